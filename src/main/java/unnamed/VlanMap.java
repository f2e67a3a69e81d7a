package unnamed;

import java.util.List;

/**
 * One sequence of a VLAN access map: the ACLs it matches and its action.
 */
public class VlanMap
{
    public String name;
    public List aclNames;
    /** The sequence number. */
    public Long priority;
    /** "forward" or "drop". */
    public String action;
}
