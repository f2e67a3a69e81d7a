/*
 * Runnable that asks the owner's session to refresh its "clusterdata" entry, printing a message to
 * standard output if the refresh fails.
 */
package unnamed;

public final class ClusterDataRefreshTask implements Runnable
{
    private final RefreshHandler owner;

    public ClusterDataRefreshTask(RefreshHandler owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            owner.session.refresh("clusterdata", 0);
        }
        catch (SessionException e)
        {
            System.out.println("Forced refresh of cluster data FAILED");
        }
    }
}
