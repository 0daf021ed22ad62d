// Stand-in for Niagara (host framework): an enum whose range is fixed by its class's constants
// (its public static final fields of its own class; the field name is the tag).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public BEnumRange getRange()
  {
    return RANGES.computeIfAbsent(getClass(), c ->
    {
      Map<Integer, BFrozenEnum> constants = new LinkedHashMap<>();
      for (Field f : c.getDeclaredFields())
      {
        // This stub finds constants by reflection: each static field of the class's own type names
        // its ordinal, the first field seen winning, so aliases like DEFAULT are skipped.
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != c) continue;
        try
        {
          f.setAccessible(true);
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          if (e != null && !constants.containsKey(e.ordinal))
          {
            e.tag = f.getName();
            constants.put(e.ordinal, e);
          }
        }
        catch (IllegalAccessException ex) { throw new BajaRuntimeException(ex.toString(), ex); }
      }
      return BEnumRange.make(constants);
    });
  }

  @Override
  public String getTag() { getRange(); return tag; }

  @Override
  public boolean equals(Object o) { return o == this || (o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }

  @Override
  public int hashCode() { return ordinal; }

  String tag;
  private final int ordinal;
  private static final Map<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();
}
