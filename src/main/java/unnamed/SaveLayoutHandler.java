/*
 * Menu handler that saves the cluster layout and reports the outcome in the status bar.
 */
package unnamed;

/**
 * View > Save Topology Layout: writes the node positions and options.
 */
public class SaveLayoutHandler implements MenuListener
{
    private final AppContext context;

    public SaveLayoutHandler(AppContext context)
    {
        this.context = context;
    }

    public void onMenuAction(String path)
    {
        // The cast requires the context to be a ClusterContext; with no layout nothing is saved
        // and the status bar is left as it is.
        ClusterLayout layout = ((ClusterContext) context).getLayout();
        if (layout != null)
        {
            context.statusBar.setText(layout.save() ? "Topology layout saved." : "The topology layout could not be saved.");
        }
    }

    public ViewPanel createPanel(String path)
    {
        return null;
    }
}
