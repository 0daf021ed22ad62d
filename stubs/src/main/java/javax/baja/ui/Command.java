// Stand-in for Niagara (host framework): something the person can do from a button or a menu.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class Command
{
  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  public BWidget getOwner() { return owner; }
  public String getLabel() { return label; }
  public BImage getIcon() { return null; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Runs the command, as pressing its button does. */
  public CommandArtifact invoke() { return doInvoke(); }
  public CommandArtifact doInvoke() { return null; }

  private final BWidget owner;
  private final String label;
  private boolean enabled = true;
}
