package unnamed;

import java.util.Vector;

/**
 * A QoS policy map: its name and its classes (ClassPolicyEntry objects).
 */
public class PolicyMap
{
    private final String name;
    private final Vector classes = new Vector();

    public PolicyMap(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /** The live list of ClassPolicyEntry objects. */
    public Vector getClasses()
    {
        return classes;
    }
}
