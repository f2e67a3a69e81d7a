package unnamed;

/**
 * An individual policer: rate in kbps, burst in KB and the exceed action. toString gives its
 * "police" line.
 */
public class PolicerAction
{
    private byte mode;
    private long rate;
    private long burst;

    /** aggregateName null (the only use) gives an individual policer. */
    public PolicerAction(String aggregateName)
    {
    }

    /** 1 = drop, 2 = policed-dscp-transmit. */
    public void setMode(byte mode)
    {
        this.mode = mode;
    }

    public void setRate(long kbps)
    {
        rate = kbps;
    }

    public void setBurst(long kbytes)
    {
        burst = kbytes;
    }

    public String toString()
    {
        return "police " + rate * 1000 + " " + burst * 1024 + " exceed-action "
            + (mode == 1 ? "drop" : "policed-dscp-transmit");
    }
}
