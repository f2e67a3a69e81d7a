/*
 * A plain holder of one extended IP ACE. toString joins its non-null fields with single spaces in
 * a fixed order: action, protocol, source and its ports, destination and its ports, then flags,
 * ICMP and IGMP types, the precedence, tos and dscp options, and log. remark is never written.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * An extended IP ACE, with the fields AclParser writes; toString gives the command form.
 */
public class ExtendedAclEntry
{
    public String action;
    public String protocol;
    public String sourceAddress;
    public String sourceMask;
    public String destinationAddress;
    public String destinationMask;
    /** Port lists: [op, port] or ["range", low, high]. */
    public Vector sourceTcpPorts;
    public Vector sourceUdpPorts;
    public Vector destTcpPorts;
    public Vector destUdpPorts;
    public Vector tcpFlags;
    public Vector icmpTypes;
    public Vector igmpTypes;
    public String precedence;
    public String tos;
    public String dscp;
    public String log;
    /** Not sent. */
    public String remark;

    public String toString()
    {
        StringBuilder b = new StringBuilder(action).append(' ').append(protocol);
        b.append(' ').append(AceFormatter.address(sourceAddress, sourceMask));
        // When both port lists are set, only the TCP one is written.
        append(b, sourceTcpPorts != null ? sourceTcpPorts : sourceUdpPorts);
        b.append(' ').append(AceFormatter.address(destinationAddress, destinationMask));
        append(b, destTcpPorts != null ? destTcpPorts : destUdpPorts);
        append(b, tcpFlags);
        append(b, icmpTypes);
        append(b, igmpTypes);
        option(b, "precedence", precedence);
        option(b, "tos", tos);
        option(b, "dscp", dscp);
        // log is a bare word and is skipped when null or empty.
        if (log != null && !log.isEmpty())
        {
            b.append(' ').append(log);
        }
        return b.toString();
    }

    /**
     * Each word gets a leading space; e.g. ["range", "1000", "1010"] appends " range 1000 1010".
     */
    private static void append(StringBuilder b, List words)
    {
        if (words != null)
        {
            for (Object word : words)
            {
                b.append(' ').append(word);
            }
        }
    }

    /**
     * A keyword is written only with its value; e.g. dscp "ef" appends " dscp ef".
     */
    private static void option(StringBuilder b, String keyword, String value)
    {
        if (value != null)
        {
            b.append(' ').append(keyword).append(' ').append(value);
        }
    }
}
