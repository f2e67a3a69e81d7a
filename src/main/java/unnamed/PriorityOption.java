package unnamed;

/**
 * A priority choice of the Data wizard: its label and DSCP value.
 */
public class PriorityOption
{
    private final String label;
    /** The DSCP value. */
    public final int value;

    public PriorityOption(QosWizard owner, String label, int value)
    {
        this.label = label;
        this.value = value;
    }

    public String toString()
    {
        return label;
    }
}
