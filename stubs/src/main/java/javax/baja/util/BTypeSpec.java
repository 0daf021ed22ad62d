// Stand-in for Niagara (host framework): the name of a type, "module:Name", resolved on demand.
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec DEFAULT = new BTypeSpec("baja:Object");

  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }
  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module + ":" + name); }

  private BTypeSpec(String spec) { this.spec = spec; }

  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }

  /** The registered type of this name; throws when no loaded class has it. */
  public Type getResolvedType()
  {
    Type t = Sys.getType(spec);
    if (t == null) throw new IllegalStateException("Unknown type: " + spec);
    return t;
  }

  public String toString() { return spec; }

  private final String spec;
}
