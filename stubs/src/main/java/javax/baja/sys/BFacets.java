// Stand-in for Niagara (host framework): an immutable ordered map of named values describing a slot.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets extends BSimple implements Context
{
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String MULTI_LINE = "multiLine";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String RANGE = "range";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());

  public static BFacets make(String key, BObject value) { return make(new String[] { key }, new BObject[] { value }); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> map = new LinkedHashMap<>();
    // Null values are skipped in this stub, so such a key is simply absent from the facets.
    for (int i = 0; i < keys.length; i++) if (values[i] != null) map.put(keys[i], values[i]);
    return new BFacets(map);
  }

  /** The two merged: a key in the second replaces the same key in the first. */
  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> map = new LinkedHashMap<>();
    if (a != null) map.putAll(a.map);
    if (b != null) map.putAll(b.map);
    return new BFacets(map);
  }

  public static BFacets makeNumeric() { return make(PRECISION, BInteger.make(1)); }
  public static BFacets makeNumeric(int precision) { return make(PRECISION, BInteger.make(precision)); }
  public static BFacets makeBoolean() { return makeBoolean("true", "false"); }
  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) });
  }
  public static BFacets makeEnum() { return make(RANGE, BEnumRange.DEFAULT); }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { return map.getOrDefault(key, def); }
  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public int size() { return map.size(); }
  public boolean isNull() { return map.isEmpty(); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
      sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
    return sb.toString();
  }

  private final Map<String, BObject> map;
}
