// Stand-in for Niagara (host framework): resolves one scheme of an ord ("scheme:body") from the
// object the part before it resolved to (null when it is the first part).
package javax.baja.naming;

import javax.baja.sys.BObject;

public interface OrdScheme
{
  BObject resolve(BObject base, String body);
}
