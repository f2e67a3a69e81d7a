package unnamed;

import java.util.List;

/**
 * The member interfaces of one port-channel.
 */
public class InterfaceGroup
{
    private final List members;

    public InterfaceGroup(List members)
    {
        this.members = members;
    }

    /** Full interface names. */
    public List getMembers()
    {
        return members;
    }
}
