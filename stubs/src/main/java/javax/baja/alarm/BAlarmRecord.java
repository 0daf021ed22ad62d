// Stand-in for Niagara (host framework): one alarm, as the routing hands it to a recipient.
package javax.baja.alarm;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

public class BAlarmRecord extends BValue
{
  /**
   * Every field is fixed here by the constructor and has no setter, unlike Niagara's alarm record,
   * whose properties can be set.
   */
  public BAlarmRecord(BAbsTime timestamp, List<BOrd> source, BSourceState sourceState, BAckState ackState,
                      int priority, String alarmClass, BFacets alarmData)
  {
    this.timestamp = timestamp;
    this.source = source;
    this.sourceState = sourceState;
    this.ackState = ackState;
    this.priority = priority;
    this.alarmClass = alarmClass;
    this.alarmData = alarmData;
  }

  public BAbsTime getTimestamp() { return timestamp; }
  public List<BOrd> getSource() { return source; }
  public BSourceState getSourceState() { return sourceState; }
  public BAckState getAckState() { return ackState; }
  public int getPriority() { return priority; }
  public String getAlarmClass() { return alarmClass; }
  public BObject getAlarmFacet(String name) { return alarmData.get(name); }

  private final BAbsTime timestamp;
  private final List<BOrd> source;
  private final BSourceState sourceState;
  private final BAckState ackState;
  private final int priority;
  private final String alarmClass;
  private final BFacets alarmData;
}
