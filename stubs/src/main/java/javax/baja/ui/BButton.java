// Stand-in for Niagara (host framework): a button that runs its command.
package javax.baja.ui;

import javax.baja.gx.BFont;

public class BButton extends BWidget
{
  public BButton(Command command, boolean showLabel, boolean showIcon)
  {
    this.command = command;
    this.text = command.getLabel();
  }

  public Command getCommand() { return command; }
  public void setText(String text) { this.text = text; }
  public void setFont(BFont font) { this.font = font; }

  private final Command command;
  private String text;
  private BFont font;
}
