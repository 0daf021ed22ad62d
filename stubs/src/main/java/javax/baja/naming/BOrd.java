// Stand-in for Niagara (host framework): an ord, "scheme:body" parts joined by '|', resolved left
// to right: "station:" (the running station), "local:", "slot:/a/b" (absolute from the root of the
// base, or of the station) and "slot:a/b" (relative to the base), "bql:select ... from module:Type"
// (the components of that type below the resolved root, as a table), and the schemes that other
// subsystems register (job:, file:).
package javax.baja.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String text) { return text == null || text.isEmpty() ? NULL : new BOrd(text); }
  public static BOrd make(BOrd base, String child) { return make(base.isNull() ? child : base.text + "|" + child); }

  /** Stand-in hook: lets a subsystem resolve its own scheme. */
  public static void registerScheme(String scheme, OrdScheme resolver) { SCHEMES.put(scheme, resolver); }

  private BOrd(String text) { this.text = text; }

  public boolean isNull() { return text.isEmpty(); }
  public BOrd relativizeToSession() { return this; }
  public String encodeToString() { return text; }
  public String toString() { return text; }

  public BObject get() { return get(null); }

  public BObject get(BObject base)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    BObject current = base;
    for (String part : text.split("\\|"))
    {
      int colon = part.indexOf(':');
      if (colon < 0) throw new SyntaxException("Invalid ord: " + text);
      String scheme = part.substring(0, colon);
      String body = part.substring(colon + 1);
      switch (scheme)
      {
        case "local": break;
        case "station": current = station(); break;
        case "slot": current = slot(current, body); break;
        case "bql": current = Bql.query(current == null ? station() : (BComponent)current, body); break;
        default:
          OrdScheme resolver = SCHEMES.get(scheme);
          if (resolver == null) throw new UnresolvedException("Unknown scheme: " + scheme);
          current = resolver.resolve(current, body);
      }
      if (current == null) throw new UnresolvedException(text);
    }
    return current;
  }

  private static BComponent station()
  {
    BComponent station = Sys.getStation();
    if (station == null) throw new UnresolvedException("No station is running");
    return station;
  }

  private BObject slot(BObject base, String body)
  {
    BComponent from = base instanceof BComponent ? (BComponent)base : station();
    if (body.startsWith("/")) from = from.getRoot();
    BObject current = from;
    for (String name : new SlotPath(body).getNames())
    {
      if (!(current instanceof BComponent)) throw new UnresolvedException(text);
      BComponent c = (BComponent)current;
      BValue next = name.equals("..") ? c.getParent() : c.get(name);
      if (next == null) throw new UnresolvedException(text);
      current = next;
    }
    return current;
  }

  private final String text;
  private static final Map<String, OrdScheme> SCHEMES = new ConcurrentHashMap<>();
  static { registerScheme("file", new javax.baja.file.BFileSpace()); }
}
