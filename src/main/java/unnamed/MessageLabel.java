/*
 * Lays out the text and, when given, its value as left-aligned JLabels side by side.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Read-only text, optionally a label and its value.
 */
public class MessageLabel extends JPanel
{
    public MessageLabel(String text)
    {
        this(text, null);
    }

    public MessageLabel(String label, String value)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(label));
        // With a null value, only the first label is added.
        if (value != null)
        {
            add(new JLabel(value));
        }
    }
}
