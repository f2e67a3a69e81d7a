/*
 * Action whose perform call is forwarded to the topology view's runRefresh, passing the action
 * itself.
 */
package unnamed;

public final class RefreshAction extends ActionBase
{
    private final TopologyView frame;

    public RefreshAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runRefresh(this);
    }
}
