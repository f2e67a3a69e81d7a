package unnamed;

/**
 * A cluster device as an item of selectors and lists.
 */
public final class DeviceEntry
{
    public final ClusterDevice device;

    public DeviceEntry(ClusterDevice device)
    {
        this.device = device;
    }

    public String toString()
    {
        return device.getDisplayName();
    }
}
