package unnamed;

/**
 * A QoS class map that matches one ACL by name ("match access-group name").
 */
public class ClassMap
{
    private final String name;
    /** The matched ACL. */
    final String aclName;

    /** matchType 3 (match access-group name matchValue) is the only form; description is not sent. */
    public ClassMap(String name, String description, byte matchType, String matchValue)
    {
        this.name = name;
        this.aclName = matchValue;
    }

    public String getName()
    {
        return name;
    }
}
