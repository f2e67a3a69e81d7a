/*
 * Action whose perform call is handed to the topology view's runClusterRefresh, together with the
 * action itself.
 */
package unnamed;

public final class ClusterRefreshAction extends ActionBase
{
    private final TopologyView frame;

    public ClusterRefreshAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runClusterRefresh(this);
    }
}
