/*
 * Holds the items in a Vector that backs the JList: setItems and clear replace it through display,
 * and the Up and Down buttons call move to shift the selected item by one place. Both setItems and
 * getItems work on copies, so callers never share the backing Vector.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An ordered list with Up and Down buttons that move the selected item.
 */
public class ArrangeList extends FormField
{
    private final JList list = new JList();
    private Vector items = new Vector();

    public ArrangeList()
    {
        super(null);
        JButton up = new JButton("Up");
        JButton down = new JButton("Down");
        up.addActionListener(e -> move(-1));
        down.addActionListener(e -> move(1));
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(up);
        buttons.add(down);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public void setItems(List items)
    {
        display(new Vector(items));
    }

    /** The items in the displayed order. */
    public List getItems()
    {
        return new Vector(items);
    }

    public void clear()
    {
        display(new Vector());
    }

    private void display(Vector v)
    {
        // Compared before replacing, so loading the same items again or clearing an empty list
        // fires no change.
        boolean changed = !v.equals(items);
        items = v;
        list.setListData(items);
        if (changed)
        {
            fireValueChanged();
        }
    }

    private void move(int step)
    {
        int i = list.getSelectedIndex();
        int j = i + step;
        // No selection gives i = -1, and moving the first item up (j = -1) or the last down (j =
        // size) does nothing. E.g. A,B,C with B selected and step -1: B leaves index 1 and is
        // inserted at 0, giving B,A,C with B still selected.
        if (i >= 0 && j >= 0 && j < items.size())
        {
            items.add(j, items.remove(i));
            list.setListData(items);
            list.setSelectedIndex(j);
            fireValueChanged();
        }
    }
}
