package unnamed;

/**
 * Tells the cluster-data loader whether link speeds are wanted (the topology shows them).
 */
public interface LinkSpeedCheck
{
    boolean checkLinkSpeed(boolean waitForMenu);
}
