package unnamed;

import java.awt.BorderLayout;
import javax.swing.JButton;

/**
 * A push button whose press counts as a value change.
 */
public class DeleteButton extends FormField
{
    private final JButton button;

    public DeleteButton(String text)
    {
        super(null);
        button = new JButton(text);
        button.addActionListener(e -> fireValueChanged());
        add(button, BorderLayout.CENTER);
    }

    /** The look: 3 is text only, anything else a normal button. */
    public void setType(int type)
    {
        button.setBorderPainted(type != 3);
        button.setContentAreaFilled(type != 3);
    }

    public void doClick()
    {
        button.doClick();
    }
}
