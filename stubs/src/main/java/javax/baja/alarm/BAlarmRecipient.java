// Stand-in for Niagara (host framework): a component the alarm routing hands each alarm to.
package javax.baja.alarm;

import javax.baja.sys.BComponent;

public abstract class BAlarmRecipient extends BComponent
{
  public abstract void handleAlarm(BAlarmRecord alarmRecord);
}
