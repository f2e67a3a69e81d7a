/*
 * Menu listener that refreshes session data when its item fires. It queues a cluster data refresh
 * on the session's executor, and also an LED refresh when the menu tree holds ">View>Front
 * Panel...". The tasks read the session captured once in the constructor.
 */
package unnamed;

public class RefreshHandler implements MenuListener
{
    protected AppContext context;
    protected Session session;

    public RefreshHandler(AppContext appContext)
    {

        context = appContext;

        session = appContext.getSession();
    }

    public void handleEvent(String command, String argument)
    {
    }

    public ViewPanel createPanel(String command)
    {

        return null;
    }

    public boolean canHandle(String command)
    {

        return false;
    }

    public void onMenuAction(String command)
    {

        refreshClusterData();
        if (context.getMenuTree().contains(">View>Front Panel..."))
        {
            refreshLeds();
        }
    }



    protected void refreshClusterData()
    {

        session.getExecutor().execute(new ClusterDataRefreshTask(this));
    }

    protected void refreshLeds()
    {

        session.getExecutor().execute(new LedRefreshTask(this));
    }
}
