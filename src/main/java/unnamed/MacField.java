package unnamed;

/**
 * MAC address text; invalid when MacFormatter cannot read it.
 */
public class MacField extends TextField
{
    public MacField(String label)
    {
        super(label, 17);
    }

    public boolean isInvalid()
    {
        return getValue().length() > 0 && MacFormatter.format(getValue()) == null;
    }
}
