package unnamed;

import java.util.List;

/**
 * An access group or policy map held by a mask: its ACLs and the interfaces it is bound to.
 */
public class AclBinding
{
    /** Access-group ACL name or policy-map name. */
    public final String name;
    public final List aclNames;
    private final List interfaces;

    public AclBinding(String name, List aclNames, List interfaces)
    {
        this.name = name;
        this.aclNames = aclNames;
        this.interfaces = interfaces;
    }

    public List getInterfaces()
    {
        return interfaces;
    }
}
