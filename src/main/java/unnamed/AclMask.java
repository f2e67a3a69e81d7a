package unnamed;

import java.util.List;

/**
 * One ACL mask of a mask-restricted device and the bindings that use it.
 */
public class AclMask
{
    public final int id;
    /** "security" or "qos". */
    public final String type;
    /** AclBinding objects, or null for a free mask. */
    public final List bindings;
    private final String fields;

    public AclMask(int id, String type, String fields, List bindings)
    {
        this.id = id;
        this.type = type;
        this.fields = fields;
        this.bindings = bindings;
    }

    public String getFields()
    {
        return fields;
    }
}
