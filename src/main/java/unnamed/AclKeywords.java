package unnamed;

/**
 * Choice lists of the ACL editors and the named ethertypes AclParser recognises.
 */
public interface AclKeywords
{
    String[] ACL_TYPES = { "Standard", "Extended", "MAC Extended" };
    String[] KEYWORDS = { "permit", "deny" };
    /** Wildcards of the mask-restricted editors (IP and MAC). */
    String[] WILDCARDS = { "host", "any" };
    /** Wildcards of the unrestricted standard editor. */
    String[] wildcards = { "host", "any", "0.0.0.255", "0.0.255.255", "0.255.255.255" };
    String[] ETHERTYPE_VALUES = { "aarp", "diagnostic", "dsm", "etype-6000", "etype-8042", "lat", "lavc-sca",
        "mop-console", "mop-dump", "netbios", "xns-idp" };
    String[] ETHERTYPES = { "none", "aarp", "diagnostic", "dsm", "etype-6000", "etype-8042", "lat", "lavc-sca",
        "mop-console", "mop-dump", "netbios", "xns-idp" };
    String[] MASK_VALUES = { "any", "host", "0000.0000.ffff", "0000.00ff.ffff", "0000.ffff.ffff" };
}
