// Stand-in for Niagara (host framework): a text pattern whose %slotName% fields are filled from a
// component's slots.
package javax.baja.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;

public final class BFormat extends BSimple
{
  public static BFormat make(String pattern) { return new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  /** Each %slotName% becomes the text of that slot's value; other text stays as it is. */
  public String format(BComponent component)
  {
    return FIELD.matcher(pattern).replaceAll(m ->
    {
      Property p = component.getProperty(m.group(1));
      return Matcher.quoteReplacement(p == null ? m.group() : String.valueOf(component.get(p)));
    });
  }

  public String toString() { return pattern; }

  private static final Pattern FIELD = Pattern.compile("%([\\w$]+)%");
  private final String pattern;
}
