package unnamed;

/**
 * Values for a front panel: values[2i] and values[2i + 1] belong to the i-th port button.
 */
public class ButtonData
{
    private final String[] values;

    public ButtonData(String[] values)
    {
        this.values = values;
    }

    public String[] getValues()
    {
        return values;
    }
}
