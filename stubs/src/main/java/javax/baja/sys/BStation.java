// Stand-in for Niagara (host framework): the station root. start() starts the whole tree (each
// component's started(), parent first, then atSteadyState()); stop() stops it.
package javax.baja.sys;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);
  @Override
  public Type getType() { return TYPE; }

  public BStation() { this("station"); }
  public BStation(String stationName) { this.stationName = stationName; }

  public String getStationName() { return stationName; }

  public void start()
  {
    Sys.setStation(this);
    startTree(true);
  }

  public void stop()
  {
    stopTree();
    if (Sys.getStation() == this) Sys.setStation(null);
  }

  private final String stationName;
}
