// Stand-in for Niagara (host framework): the call context handed through sets and invokes.
package javax.baja.sys;

public interface Context
{
}
