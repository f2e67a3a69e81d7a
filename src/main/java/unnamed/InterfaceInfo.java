package unnamed;

/**
 * An interface or line with its ACL bindings, as InterfaceParser fills it. Equal by name.
 */
public class InterfaceInfo
{
    public String name;
    /** "interface" or "line". */
    public String type;
    /** "IP", "MAC" or null. */
    public String family;
    public String inbound;
    public String outbound;
    public String ipInbound;
    public String macInbound;
    /** The qualifier handed back to AclService.applyAccessGroup; never null. */
    public String fieldSet = "";

    public boolean equals(Object o)
    {
        return o instanceof InterfaceInfo && name.equals(((InterfaceInfo)o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }
}
