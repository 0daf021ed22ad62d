// Stand-in for Niagara (host framework): a mouse event (a click on a table cell, say).
package javax.baja.ui.event;

public class BMouseEvent
{
}
