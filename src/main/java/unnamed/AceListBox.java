package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A list of ACLs or ACEs shown with toString(). Content changes fire a value change, selection
 * changes an item change.
 */
public class AceListBox extends FormField
{
    private final JList list = new JList();
    private Vector items = new Vector();

    public AceListBox()
    {
        super(null);
        list.addListSelectionListener(e ->
        {
            if (!e.getValueIsAdjusting())
            {
                fireItemChanged();
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** v becomes the backing list. */
    public void setItems(Vector v)
    {
        items = v;
        refresh();
    }

    public List getItems()
    {
        return new Vector(items);
    }

    public void addEntry(Object entry)
    {
        items.add(entry);
        refresh();
    }

    /** Redisplays the items (also after in-place edits) and fires a value change. */
    public void refresh()
    {
        list.setListData(items);
        fireValueChanged();
    }

    public void removeSelected()
    {
        int[] selected = list.getSelectedIndices();
        for (int i = selected.length - 1; i >= 0; i--)
        {
            items.remove(selected[i]);
        }
        refresh();
    }

    public List getSelectedItems()
    {
        return list.getSelectedValuesList();
    }

    public int getItemCount()
    {
        return items.size();
    }

    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    public boolean isSelectionEmpty()
    {
        return list.isSelectionEmpty();
    }
}
