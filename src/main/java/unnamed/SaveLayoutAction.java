/*
 * Action whose perform call is forwarded to the topology view's saveLayout, passing the action
 * itself.
 */
package unnamed;

public final class SaveLayoutAction extends ActionBase
{
    private final TopologyView frame;

    public SaveLayoutAction(TopologyView frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.saveLayout(this);
    }
}
