// Stand-in for Niagara (host framework): a Workbench view on a component.
package javax.baja.workbench.view;

import javax.baja.workbench.BWbEditor;

public class BWbComponentView extends BWbEditor
{
}
