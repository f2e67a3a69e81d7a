/*
 * Checks dotted IPv4 text: an empty field passes, anything else needs four decimal parts of 0 to
 * 255.
 */
package unnamed;

/**
 * Dotted IPv4 address text.
 */
public class AddressField extends TextField
{
    public AddressField(String label)
    {
        super(label, 15);
    }

    /** Not blank and not four parts of 0-255. */
    public boolean isInvalid()
    {
        String s = getValue();
        if (s.length() == 0)
        {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts and fails the
        // digit check.
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4)
        {
            return true;
        }
        for (String p : parts)
        {
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255)
            {
                return true;
            }
        }
        return false;
    }
}
