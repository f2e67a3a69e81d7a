/*
 * Action that opens the topology through the view's openTopology, passing itself and a null second
 * argument.
 */
package unnamed;

public final class TopologyAction extends ActionBase
{
    private final TopologyView frame;

    public TopologyAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.openTopology(this, null);
    }
}
