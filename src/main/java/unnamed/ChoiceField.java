package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import javax.swing.JComboBox;

/**
 * A combo box; the first item starts selected. Its value is the selected item.
 */
public class ChoiceField extends InputField
{
    private final JComboBox box;

    public ChoiceField(Object[] items)
    {
        this(null, items);
    }

    public ChoiceField(String label, Object[] items)
    {
        super(label);
        box = new JComboBox(items);
        box.addItemListener(e ->
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                fireValueChanged();
            }
        });
        add(box, BorderLayout.CENTER);
    }

    public Object getValue()
    {
        return box.getSelectedItem();
    }

    /** Selects the item equal to v; nothing changes when there is none. */
    public void setValue(Object v)
    {
        for (int i = 0; i < box.getItemCount(); i++)
        {
            if (box.getItemAt(i).equals(v))
            {
                box.setSelectedIndex(i);
                return;
            }
        }
    }

    /** true allows free text entry. */
    public void setEditable(boolean editable)
    {
        box.setEditable(editable);
    }
}
