// Stand-in for Niagara (host framework): a one-line text input.
package javax.baja.ui;

public class BTextField extends BWidget
{
  public BTextField(String text, int columns) { this(text, columns, true); }

  public BTextField(String text, int columns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  private String text;
  private final boolean editable;
}
