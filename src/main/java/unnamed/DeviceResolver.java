package unnamed;

/**
 * Turns the context's selection into the selected device.
 */
public final class DeviceResolver
{
    private final Object selection;

    public DeviceResolver(Object selection)
    {
        this.selection = selection;
    }

    /**
     * The selection when it is a device (the views select ClusterDevices), else null.
     */
    public ClusterDevice resolve()
    {
        return selection instanceof ClusterDevice ? (ClusterDevice) selection : null;
    }
}
