package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Puts any component into a GroupPanel, spanning the full row.
 */
public class ComponentItem extends JPanel
{
    public ComponentItem(JComponent component)
    {
        super(new BorderLayout());
        add(component, BorderLayout.CENTER);
        putClientProperty(GroupPanel.WIDE, Boolean.TRUE);
    }
}
