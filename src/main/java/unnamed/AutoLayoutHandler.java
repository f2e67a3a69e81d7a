/*
 * Handles the menu action by clearing the positions of the cluster layout and then passing that
 * layout to the layout listener, when one is set. createPanel returns null, so this action opens
 * no view panel.
 */
package unnamed;

/**
 * View > Automatic Topology Layout: drops the node positions so the topology places the nodes.
 */
public class AutoLayoutHandler implements MenuListener
{
    private final AppContext context;

    public AutoLayoutHandler(AppContext context)
    {
        this.context = context;
    }

    public void onMenuAction(String path)
    {
        // The context must be a ClusterContext, or this cast throws ClassCastException.
        ClusterContext clusterContext = (ClusterContext) context;
        ClusterLayout layout = clusterContext.getLayout();
        // Without a layout there are no positions to drop, and the listener is not told.
        if (layout == null)
        {
            return;
        }
        layout.clearPositions();
        LayoutListener listener = clusterContext.getListener();
        if (listener != null)
        {
            listener.onLayout(layout);
        }
    }

    public ViewPanel createPanel(String path)
    {
        return null;
    }
}
