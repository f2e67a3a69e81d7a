/*
 * Runnable that asks the owner's session to refresh its "clusterLED" entry, printing a message to
 * standard output if that fails.
 */
package unnamed;

public final class LedRefreshTask implements Runnable
{
    private final RefreshHandler owner;

    public LedRefreshTask(RefreshHandler owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            owner.session.refresh("clusterLED", 0);
        }
        catch (SessionException e)
        {
            System.out.println("Forced refresh of cluster LEDs FAILED");
        }
    }
}
