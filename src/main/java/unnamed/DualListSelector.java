/*
 * Keeps a candidate list and a selection that stays an ordered, duplicate-free subset of the
 * candidates, since every change goes through select. The Add and Remove buttons and both setters
 * build a new selection list and pass it to select. select filters it, redraws both JLists and
 * fires a value change only when the result differs from the current selection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Two lists: the candidates not selected, and the selected items, with Add and Remove buttons.
 * A change of the selection fires a value change.
 */
public class DualListSelector extends FormField
{
    private final JList availableList = new JList();
    private final JList selectedList = new JList();
    private List all = new ArrayList();
    private List selected = new ArrayList();

    public DualListSelector(String availableTitle, String selectedTitle, List available, List selected)
    {
        super(null);
        JButton add = new JButton("Add >");
        JButton remove = new JButton("< Remove");
        add.addActionListener(e ->
        {
            // Works on a copy so the current list is still intact when select compares old and
            // new; highlighted items are never already selected, since the available list leaves
            // them out.
            List s = new ArrayList(this.selected);
            s.addAll(availableList.getSelectedValuesList());
            select(s);
        });
        remove.addActionListener(e ->
        {
            List s = new ArrayList(this.selected);
            // removeAll drops every equal occurrence of each highlighted item from the copy.
            s.removeAll(selectedList.getSelectedValuesList());
            select(s);
        });
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(add);
        buttons.add(remove);
        JPanel middle = new JPanel(new GridBagLayout());
        middle.add(buttons);
        JPanel lists = new JPanel(new BorderLayout(4, 0));
        lists.add(titled(availableList, availableTitle), BorderLayout.WEST);
        lists.add(middle, BorderLayout.CENTER);
        lists.add(titled(selectedList, selectedTitle), BorderLayout.EAST);
        add(lists, BorderLayout.CENTER);
        // Candidates must be set first: select drops every item that is not a candidate, so the
        // reverse order would discard the whole initial selection.
        setAvailableItems(available);
        setSelectedItems(selected);
    }

    /** A new, modifiable list of the selected items. */
    public List getSelectedItems()
    {
        return new ArrayList(selected);
    }

    /** The candidates; selected items that are no candidates are dropped. */
    public void setAvailableItems(List all)
    {
        // Copied, so later changes to the caller's list do not alter the candidates; null gives no
        // candidates, which also empties the selection.
        this.all = all == null ? new ArrayList() : new ArrayList(all);
        // Re-filters the current selection; e.g. selection [a, b] with new candidates [b, c]
        // becomes [b] and fires a change.
        select(selected);
    }

    /** null selects none; items that are no candidates are dropped. */
    public void setSelectedItems(List sel)
    {
        select(sel == null ? new ArrayList() : sel);
    }

    private void select(List sel)
    {
        List s = new ArrayList();
        for (Object o : sel)
        {
            // Keeps the order of sel and drops its repeats and non-candidates, comparing by
            // equals.
            if (all.contains(o) && !s.contains(o))
            {
                s.add(o);
            }
        }
        // List equality is order-sensitive, so the same items in a new order also count as a
        // change.
        boolean changed = !s.equals(selected);
        selected = s;
        // The left list shows the candidates minus the selection, in candidate order.
        Vector left = new Vector(all);
        left.removeAll(selected);
        availableList.setListData(left);
        selectedList.setListData(new Vector(selected));
        if (changed)
        {
            fireValueChanged();
        }
    }

    private static JScrollPane titled(JList list, String title)
    {
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        pane.setPreferredSize(new Dimension(200, 130));
        return pane;
    }
}
