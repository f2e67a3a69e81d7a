/*
 * Action whose perform call is forwarded to the topology view's runLink, passing the action
 * itself.
 */
package unnamed;

public final class LinkAction extends ActionBase
{
    private final TopologyView frame;

    public LinkAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runLink(this);
    }
}
