package unnamed;

import javax.swing.JPanel;

/**
 * A view that opens as a tab of the main window's view area.
 */
public abstract class ViewPanel extends JPanel
{
}
