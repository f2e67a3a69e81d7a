package unnamed;

/**
 * A standard IP ACE, with the fields AclParser writes; toString gives the command form.
 */
public class StandardAclEntry
{
    public String action;
    /** "" when the mask is "any". */
    public String address;
    /** "any", "host" or wildcard bits such as "0.0.0.255". */
    public String mask;
    /** null, "" or "log". */
    public String log;

    public String toString()
    {
        return action + " " + AceFormatter.address(address, mask) + (log != null && !log.isEmpty() ? " log" : "");
    }
}
