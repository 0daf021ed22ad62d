// Stand-in for Niagara (host framework): a part of a desktop screen. It holds its state and its
// child widgets (as child components) and draws nothing.
package javax.baja.ui;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Topic;

public class BWidget extends BComponent
{
  public BWidget getContent() { return content; }

  /** The widget shown inside this one, held as its child "content". */
  public void setContent(BWidget content)
  {
    if (this.content != null) remove(this.content);
    this.content = content;
    if (content != null) add("content", content);
  }

  /** Links the source's topic to a slot of this widget: each event fired there invokes the action, or fires the topic, here. */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    source.subscribe((Topic)sourceSlot, event ->
    {
      if (targetSlot instanceof Action) invoke((Action)targetSlot, event);
      else fire((Topic)targetSlot, event);
    });
  }

  private BWidget content;
}
