// Stand-in for Niagara (host framework): a path of slot names, "slot:/a/b". Names are escaped: each
// character a slot name may not hold becomes $xx (its hex code).
package javax.baja.naming;

public final class SlotPath
{
  public SlotPath(String body) { this.body = body; }

  public String getBody() { return body; }
  public String[] getNames() { return body.replaceAll("^/+|/+$", "").isEmpty() ? new String[0] : body.replaceAll("^/+|/+$", "").split("/+"); }
  public String toString() { return "slot:" + body; }

  /** Letters, digits and '_' stay (a leading digit is escaped); every other character becomes $xx. */
  public static String escape(String name)
  {
    if (name == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      boolean plain = c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c)));
      if (plain) sb.append(c);
      else if (c < 256) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String name)
  {
    if (name == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (c == '$' && i + 5 < name.length() && name.charAt(i + 1) == 'u') { sb.append((char)Integer.parseInt(name.substring(i + 2, i + 6), 16)); i += 5; }
      else if (c == '$' && i + 2 < name.length()) { sb.append((char)Integer.parseInt(name.substring(i + 1, i + 3), 16)); i += 2; }
      else sb.append(c);
    }
    return sb.toString();
  }

  /** A name made friendly for display: "lastUpdate" gives "Last Update". */
  public static String friendly(String name)
  {
    if (name == null || name.isEmpty()) return name;
    StringBuilder sb = new StringBuilder().append(Character.toUpperCase(name.charAt(0)));
    for (int i = 1; i < name.length(); i++)
    {
      char c = name.charAt(i);
      char prev = name.charAt(i - 1);
      if (Character.isUpperCase(c) && (Character.isLowerCase(prev) || Character.isDigit(prev))) sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }

  private final String body;
}
