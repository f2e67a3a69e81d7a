/*
 * Action whose perform call is forwarded to the topology view's runStandby, passing the action
 * itself.
 */
package unnamed;

public final class StandbyAction extends ActionBase
{
    private final TopologyView frame;

    public StandbyAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runStandby(this);
    }
}
