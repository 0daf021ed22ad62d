// Stand-in for Niagara (host framework): the common base of the numeric values.
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
}
