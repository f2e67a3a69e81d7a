/*
 * Thread that hands its layout to the listener registered on the page's ClusterContext, doing
 * nothing when none is set. The page's context must be a ClusterContext for the cast to succeed.
 */
package unnamed;

public final class LayoutThread extends Thread
{
    private final ClusterLayout layout;
    private final TopologyOptionsDialog page;

    public LayoutThread(ClusterLayout layout, TopologyOptionsDialog page)
    {
        this.layout = layout;
        this.page = page;
    }

    public void run()
    {
        LayoutListener listener = ((ClusterContext)page.appContext).getListener();
        if (listener != null)
        {
            listener.onLayout(layout);
        }
    }
}
