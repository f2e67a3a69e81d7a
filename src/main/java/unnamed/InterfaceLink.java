package unnamed;

/**
 * One end of a cluster link: the local interface, the device at the other end and its interface.
 */
public class InterfaceLink
{
    private final String localInterface;
    private final ClusterDevice peer;
    private final String peerInterface;
    /** Set by ClusterDataStore when the link speeds are read. */
    String speed;

    public InterfaceLink(String localInterface, ClusterDevice peer, String peerInterface)
    {
        this.localInterface = localInterface;
        this.peer = peer;
        this.peerInterface = peerInterface;
    }

    public String getLocalInterface()
    {
        return localInterface;
    }

    public ClusterDevice getPeer()
    {
        return peer;
    }

    public String getPeerInterface()
    {
        return peerInterface;
    }

    /** The speed of the local interface (e.g. "100"), or null when it was not read. */
    public String getSpeed()
    {
        return speed;
    }
}
