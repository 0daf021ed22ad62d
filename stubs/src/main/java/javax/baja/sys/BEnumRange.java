// Stand-in for Niagara (host framework): the ordinals and tags an enum may take.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new LinkedHashMap<>(), null);

  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    Map<Integer, String> map = new LinkedHashMap<>();
    for (int i = 0; i < ordinals.length; i++) map.put(ordinals[i], tags[i]);
    return new BEnumRange(map, null);
  }

  /** The range of a frozen enum class: its constants. */
  static BEnumRange make(Map<Integer, BFrozenEnum> constants)
  {
    Map<Integer, String> map = new LinkedHashMap<>();
    for (Map.Entry<Integer, BFrozenEnum> e : constants.entrySet()) map.put(e.getKey(), e.getValue().tag);
    return new BEnumRange(map, constants);
  }

  private BEnumRange(Map<Integer, String> tags, Map<Integer, BFrozenEnum> frozen)
  {
    this.tags = tags;
    this.frozen = frozen;
  }

  public String getTag(int ordinal) { String t = tags.get(ordinal); return t != null ? t : String.valueOf(ordinal); }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The enum of that ordinal; one outside the range throws unless dynamic ones are allowed. */
  public BEnum get(int ordinal, boolean allowDynamic)
  {
    if (frozen != null && frozen.containsKey(ordinal)) return frozen.get(ordinal);
    if (!tags.containsKey(ordinal) && (frozen != null || !allowDynamic)) throw new IllegalArgumentException("Invalid ordinal: " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet())
      if (e.getValue().equals(tag)) return get(e.getKey(), false);
    throw new IllegalArgumentException("Invalid tag: " + tag);
  }

  public String toString() { return tags.toString(); }

  private final Map<Integer, String> tags;
  private final Map<Integer, BFrozenEnum> frozen;
}
