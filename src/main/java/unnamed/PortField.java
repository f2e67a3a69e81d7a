package unnamed;

import javax.swing.JTextField;

/**
 * A whole number in [min, max]; required unless setRequired(false) is called.
 */
public class PortField extends InputField
{
    private final JTextField text;
    private final long min;
    private final long max;

    public PortField(String label, long min, long max)
    {
        this(label, null, min, max);
    }

    public PortField(String label, Long initial, long min, long max)
    {
        super(label);
        this.min = min;
        this.max = max;
        text = textInput(10);
        text.setText(initial == null ? "" : initial.toString());
        setRequired(true);
    }

    /** The number, or null when blank or not a number. */
    public Long getValue()
    {
        try
        {
            return Long.valueOf(text.getText().trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** A Number or digit text. */
    public void setValue(Object v)
    {
        setText(text, v == null ? "" : String.valueOf(v));
    }

    public boolean isBlank()
    {
        return text.getText().trim().length() == 0;
    }

    public boolean isInvalid()
    {
        Long v = getValue();
        return !isBlank() && (v == null || v < min || v > max);
    }

    protected String check()
    {
        return isInvalid() ? "Value must be between " + min + " and " + max : super.check();
    }
}
