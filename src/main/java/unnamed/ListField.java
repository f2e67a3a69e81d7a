package unnamed;

/**
 * A text field for list entries (the Security Wizard's L2 filter source and destination).
 */
public class ListField extends TextField
{
    public ListField(String label)
    {
        super(label, 20);
    }
}
