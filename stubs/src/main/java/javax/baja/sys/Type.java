// Stand-in for Niagara (host framework): the registered type of a class, "module:Name".
package javax.baja.sys;

public final class Type
{
  Type(Class<?> cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }
  public Class<?> getTypeClass() { return cls; }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public String toString() { return module + ":" + name; }

  /** A new instance made through the class's no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new BajaRuntimeException("Cannot make " + this, e);
    }
  }

  private final Class<?> cls;
  private final String module;
  private final String name;
}
