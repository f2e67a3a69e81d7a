package unnamed;

import java.awt.BorderLayout;
import javax.swing.JButton;

/**
 * A button that asks its page for a child dialog (createDialog) and opens it with OK/Cancel/Help.
 */
public class ActionButton extends FormField
{
    private static final String[] PLACES = { BorderLayout.CENTER, BorderLayout.NORTH, BorderLayout.WEST,
        BorderLayout.SOUTH, BorderLayout.EAST };
    private final JButton button;
    private final BaseDialog owner;

    public ActionButton(String text, BaseDialog owner)
    {
        super(null);
        this.owner = owner;
        button = new JButton(text);
        button.addActionListener(e -> pressed());
        add(button, BorderLayout.CENTER);
    }

    /** Where the button sits in its cell: a SwingConstants value (3 = BOTTOM). */
    public void setAlignment(int swingConstant)
    {
        add(button, PLACES[swingConstant]);
        revalidate();
    }

    public void setStyle(ButtonStyle style)
    {
        style.applyTo(button);
    }

    public void doClick()
    {
        button.doClick();
    }

    private void pressed()
    {
        try
        {
            BaseDialog child = owner.createDialog(this);
            if (child != null)
            {
                child.setButtonMode(2);
                child.open();
            }
        }
        catch (RuntimeException e)
        {
            owner.showError(BaseDialog.messageOf(e));
        }
    }
}
