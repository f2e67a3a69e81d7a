package unnamed;

import java.awt.BorderLayout;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

/**
 * A check box; its value is a Boolean.
 */
public class ValidatedField extends InputField
{
    private final JCheckBox box = new JCheckBox();
    private boolean editable = true;

    public ValidatedField()
    {
        this(null);
    }

    public ValidatedField(String label)
    {
        super(label);
        // A box that is not editable ignores presses, so the user cannot toggle it.
        box.setModel(new JToggleButton.ToggleButtonModel()
        {
            public void setPressed(boolean b)
            {
                if (editable || !b)
                {
                    super.setPressed(b);
                }
            }
        });
        box.addItemListener(e -> fireValueChanged());
        add(box, BorderLayout.CENTER);
    }

    public boolean isSelected()
    {
        return box.isSelected();
    }

    public Boolean getValue()
    {
        return Boolean.valueOf(box.isSelected());
    }

    public void setValue(Object v)
    {
        box.setSelected(Boolean.TRUE.equals(v));
    }

    /** false: the box cannot be toggled. */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }
}
