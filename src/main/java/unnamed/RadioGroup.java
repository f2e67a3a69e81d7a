package unnamed;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio buttons, one per label, required by default and so starting with the first selected; a
 * selection fires a value change.
 */
public class RadioGroup extends FormField
{
    private final ButtonGroup group = new ButtonGroup();
    private final JRadioButton[] buttons;

    public RadioGroup(String[] labels)
    {
        super(null);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        buttons = new JRadioButton[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            buttons[i] = new JRadioButton(labels[i]);
            buttons[i].addItemListener(e ->
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    fireValueChanged();
                }
            });
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        add(panel);
        setRequired(true);
    }

    /** The selected label, or "" when none is selected. */
    public String getSelectedLabel()
    {
        for (JRadioButton b : buttons)
        {
            if (b.isSelected())
            {
                return b.getText();
            }
        }
        return "";
    }

    /** true: the first label is selected now and a selection is always kept. */
    public void setRequired(boolean required)
    {
        super.setRequired(required);
        if (required && group.getSelection() == null)
        {
            buttons[0].setSelected(true);
        }
    }
}
