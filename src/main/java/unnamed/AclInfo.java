package unnamed;

import java.util.Vector;

/**
 * One ACL: its name, type (0 standard, 1 extended, 2 MAC, as AclKeywords.ACL_TYPES) and entries.
 */
public class AclInfo
{
    public String name;
    public int type;
    /** StandardAclEntry, ExtendedAclEntry or MacAclEntry objects; never null. */
    public Vector entries = new Vector();
    /** 0 = as read from the device; 1 = created in a dialog and not yet sent. */
    public int state;
    public boolean numbered;
    public boolean standard;

    public String toString()
    {
        return name;
    }
}
