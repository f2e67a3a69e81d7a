package unnamed;

/**
 * Performing hands this action to the frame's runRefresh.
 */
public final class DeviceRefreshAction extends ActionBase
{
    private final TopologyView frame;

    public DeviceRefreshAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runRefresh(this);
    }
}
