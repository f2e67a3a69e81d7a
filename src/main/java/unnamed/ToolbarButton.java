package unnamed;

import javax.swing.JButton;

/**
 * A front-panel button; its two values (port name and status) show as its tooltip.
 */
public class ToolbarButton extends JButton
{
    public int originX;
    public int originY;
    public int buttonWidth = 47;

    public void setValues(String portName, String status)
    {
        setToolTipText(portName + " " + status);
    }
}
