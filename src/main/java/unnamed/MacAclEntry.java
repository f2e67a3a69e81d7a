package unnamed;

/**
 * A MAC ACE, with the fields AclParser writes; toString gives the command form.
 */
public class MacAclEntry
{
    public String action;
    public String sourceAddress;
    /** "any", "host" or a MAC wildcard such as "0000.0000.ffff". */
    public String sourceMask;
    public String destinationAddress;
    public String destinationMask;
    public String cos;
    public Long lsap;
    /** An ethertype keyword, or a decimal number; null for none. */
    public String protocolType;

    public String toString()
    {
        StringBuilder b = new StringBuilder(action);
        b.append(' ').append(AceFormatter.address(sourceAddress, sourceMask));
        b.append(' ').append(AceFormatter.address(destinationAddress, destinationMask));
        if (protocolType != null)
        {
            b.append(' ').append(protocolType.matches("\\d+")
                ? "0x" + Long.toHexString(Long.parseLong(protocolType)) + " 0x0" : protocolType);
        }
        if (cos != null)
        {
            b.append(" cos ").append(cos);
        }
        if (lsap != null)
        {
            b.append(" lsap 0x").append(Long.toHexString(lsap)).append(" 0x0");
        }
        return b.toString();
    }
}
