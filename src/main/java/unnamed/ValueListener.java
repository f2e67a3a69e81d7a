package unnamed;

/**
 * Told when a widget's value or content changed.
 */
public interface ValueListener
{
    void onValueChanged(ValueEvent e);
}
