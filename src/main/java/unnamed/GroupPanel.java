package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * A titled group of widgets in a grid of columns (one cell each); a settings source, and in a
 * wizard a page that setActive switches on and off.
 */
public class GroupPanel extends JPanel implements ValueEvent
{
    /** Client property: a child with this set to TRUE spans the whole row. */
    static final String WIDE = "wide";
    private final List listeners = new ArrayList();
    private final int columns;
    private boolean horizontal;
    private boolean framed;
    private boolean compact;
    private boolean expandable;
    private boolean active = true;
    private String title = "";
    String helpId;

    public GroupPanel()
    {
        this(1);
    }

    public GroupPanel(int columns)
    {
        super(new GridBagLayout());
        this.columns = columns;
    }

    public GroupPanel(boolean horizontal)
    {
        this(1);
        this.horizontal = horizontal;
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        super.addImpl(comp, constraints, index);
        arrange();
    }

    public void remove(int index)
    {
        super.remove(index);
        arrange();
    }

    public boolean contains(Component c)
    {
        return c.getParent() == this;
    }

    /** A TitledBorder when framed, otherwise a bold heading; "" for none. */
    public void setTitle(String title)
    {
        this.title = title;
        updateBorder();
    }

    public void setFramed(boolean framed)
    {
        this.framed = framed;
        updateBorder();
    }

    /** The group grows with its parent GroupPanel. */
    public void setExpandable(boolean expandable)
    {
        this.expandable = expandable;
    }

    /** The group spans the whole row of its parent GroupPanel. */
    public void setWide(boolean wide)
    {
        putClientProperty(WIDE, Boolean.valueOf(wide));
    }

    /** Smaller gaps between the cells. */
    public void setCompact(boolean compact)
    {
        this.compact = compact;
        arrange();
    }

    /** All cells in one row. */
    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
        arrange();
    }

    public void setHelpId(String helpId)
    {
        this.helpId = helpId;
    }

    /** A line of text spanning a row. */
    public void addLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.putClientProperty(WIDE, Boolean.TRUE);
        add(label);
    }

    /** Makes this group a settings source of the listener (load, apply and item changes). */
    public void addSettingsPageListener(SettingsPageListener listener)
    {
        listeners.add(listener);
    }

    public List getSettingsPageListeners()
    {
        return listeners;
    }

    /**
     * Sets the flag on this group and every group inside it, then shows the widgets inside enabled
     * only where FormField.isActive() holds. Fires the property "active" on each changed group.
     */
    public void setActive(boolean active)
    {
        List inside = BaseDialog.components(this, new ArrayList());
        for (Iterator it = inside.iterator(); it.hasNext();)
        {
            Object c = it.next();
            if (c instanceof GroupPanel)
            {
                GroupPanel group = (GroupPanel) c;
                boolean old = group.active;
                group.active = active;
                group.firePropertyChange("active", old, active);
            }
        }
        for (Iterator it = inside.iterator(); it.hasNext();)
        {
            Object c = it.next();
            if (c instanceof FormField)
            {
                enable((FormField) c, ((FormField) c).isActive());
            }
        }
    }

    public boolean isActive()
    {
        return active;
    }

    private static void enable(Container c, boolean on)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            children[i].setEnabled(on);
            if (children[i] instanceof Container)
            {
                enable((Container) children[i], on);
            }
        }
    }

    private void updateBorder()
    {
        if (title.length() == 0)
        {
            setBorder(framed ? BorderFactory.createEtchedBorder() : null);
        }
        else if (framed)
        {
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        }
        else
        {
            TitledBorder heading = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title);
            heading.setTitleFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD));
            setBorder(heading);
        }
    }

    /** Places the children: row by row in the grid; wide ones take a row, groups that grow and scroll panes fill. */
    private void arrange()
    {
        if (!(getLayout() instanceof GridBagLayout))
        {
            return; // a subclass lays itself out
        }
        GridBagLayout layout = (GridBagLayout) getLayout();
        int gap = compact ? 1 : 4;
        int x = 0;
        int y = 0;
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++)
        {
            Component c = children[i];
            boolean wide = !horizontal && c instanceof JComponent
                    && Boolean.TRUE.equals(((JComponent) c).getClientProperty(WIDE));
            boolean grow = c instanceof JScrollPane || c instanceof GroupPanel && ((GroupPanel) c).expandable;
            if (wide && x > 0)
            {
                x = 0;
                y++;
            }
            layout.setConstraints(c, new GridBagConstraints(x, y, wide ? GridBagConstraints.REMAINDER : 1, 1,
                    1.0, grow ? 1.0 : 0.0, GridBagConstraints.NORTHWEST,
                    grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
            x++;
            if (wide || !horizontal && x >= columns)
            {
                x = 0;
                y++;
            }
        }
        revalidate();
        repaint();
    }
}
