package unnamed;

/**
 * Told of a selection or item change on a widget or group.
 */
public interface ItemChangeListener
{
    void onItemChanged(ValueEvent e);
}
