package unnamed;

/**
 * Names of the ten topology options, in the order of the Topology Options fields.
 */
public interface OptionNames
{
    String[] names = {"IPPhone", "AP", "CPE", "Candidate", "Neighbor", "IName", "LinkSpeed", "HName", "IPAddr", "MACAddr"};
}
