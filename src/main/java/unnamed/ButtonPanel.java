package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import javax.swing.JPanel;

/**
 * A panel of front-panel buttons placed by their bounds (no layout manager).
 */
public class ButtonPanel extends JPanel
{
    protected ToolbarButton[] buttons;

    public ButtonPanel()
    {
        super(null);
    }

    /** Large enough to show every button with the same margin on the right and bottom. */
    public Dimension getPreferredSize()
    {
        Rectangle r = new Rectangle();
        for (Component c : getComponents())
        {
            r = r.union(c.getBounds());
        }
        return new Dimension(r.x + r.width + 10, r.y + r.height + 10);
    }
}
