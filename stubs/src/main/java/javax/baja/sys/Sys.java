// Stand-in for Niagara (host framework): the type registry, the running station, its services,
// the station home folder and the licence manager.
package javax.baja.sys;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;

public final class Sys
{
  /** Registers the class as "module:Name": the module from the package, the name less its leading B. */
  public static Type loadType(Class<?> cls)
  {
    return TYPES.computeIfAbsent(cls, c ->
    {
      String simple = c.getSimpleName();
      if (simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)))
        simple = simple.substring(1);
      Type t = new Type(c, moduleOf(c.getPackageName()), simple);
      BY_NAME.put(t.toString(), t);
      return t;
    });
  }

  /** The type registered under "module:Name"; null when no class of that name is loaded. */
  public static Type getType(String typeSpec) { return BY_NAME.get(typeSpec); }

  private static String moduleOf(String pkg)
  {
    String[] parts = pkg.split("\\.");
    if (pkg.startsWith("solutions.onesight.") && parts.length > 2) return parts[2];
    if (pkg.equals("javax.baja.control") || pkg.equals("javax.baja.alarm")) return parts[2];
    return "baja";
  }

  public static BStation getStation() { return station; }
  static void setStation(BStation s) { station = s; }

  /** The station's home folder: the system property station.home, else ./station. */
  public static File getStationHome() { return new File(System.getProperty("station.home", "station")); }

  public static String getHostName()
  {
    try { return java.net.InetAddress.getLocalHost().getHostName(); }
    catch (Exception e) { return "localhost"; }
  }

  public static BComponent getService(Type type)
  {
    BComponent service = SERVICES.get(type);
    if (service == null) throw new BajaRuntimeException("Service not found: " + type);
    return service;
  }

  static void registerService(Type type, BComponent service) { SERVICES.put(type, service); }
  static void unregisterService(BComponent service) { SERVICES.values().removeIf(s -> s == service); }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

  private static volatile BStation station;
  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, Type> BY_NAME = new ConcurrentHashMap<>();
  private static final Map<Type, BComponent> SERVICES = new ConcurrentHashMap<>();

  private Sys() {}
}
