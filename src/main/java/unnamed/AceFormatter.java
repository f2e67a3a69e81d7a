package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ACL field sets (the fields an ACE matches on, with their masks) and the device's mask resources.
 */
public class AceFormatter
{
    private final ClusterDevice device;
    private List masks;

    public AceFormatter(ClusterDevice d)
    {
        device = d;
    }

    /** At least two free masks, or no mask table at all. */
    public boolean hasSpareResources()
    {
        return getMasks().isEmpty() || getMasks().size() - used() >= 2;
    }

    /** Used masks as 0..4 quarters of the table; 0 without a mask table. */
    public int getResourceLevel()
    {
        return getMasks().isEmpty() ? 0 : used() * 4 / getMasks().size();
    }

    /** The field set of the named ACL on the device; "" when it has none or is unknown. */
    public String format(String aclName)
    {
        Iterator it = device.getAclService().getAclInfos(device.getDeviceId()).iterator();
        while (it.hasNext())
        {
            AclInfo acl = (AclInfo)it.next();
            if (acl.name.equals(aclName))
            {
                return getListFieldSet(acl.entries, acl.type);
            }
        }
        return "";
    }

    /** The fields one ACE of the given ACL type matches on; "" when it matches on nothing. */
    public static String getAceFieldSet(Object ace, int aclType)
    {
        List fields = new ArrayList();
        if (aclType == 0)
        {
            field(fields, "ip-src", ((StandardAclEntry)ace).mask);
        }
        else if (aclType == 1)
        {
            ExtendedAclEntry e = (ExtendedAclEntry)ace;
            field(fields, "ip-src", e.sourceMask);
            field(fields, "ip-dst", e.destinationMask);
            flag(fields, "proto", e.protocol != null && !e.protocol.equals("ip"));
            flag(fields, "src-port", e.sourceTcpPorts != null || e.sourceUdpPorts != null);
            flag(fields, "dst-port", e.destTcpPorts != null || e.destUdpPorts != null);
            flag(fields, "tos", e.tos != null);
            flag(fields, "dscp", e.dscp != null);
            flag(fields, "precedence", e.precedence != null);
        }
        else
        {
            MacAclEntry m = (MacAclEntry)ace;
            field(fields, "mac-src", m.sourceMask);
            field(fields, "mac-dst", m.destinationMask);
            flag(fields, "ethertype", m.protocolType != null);
            flag(fields, "cos", m.cos != null);
            flag(fields, "lsap", m.lsap != null);
        }
        return String.join(", ", fields);
    }

    /** The first non-empty field set in the list, or "". */
    public static String getListFieldSet(List aces, int aclType)
    {
        for (Object ace : aces)
        {
            String fieldSet = getAceFieldSet(ace, aclType);
            if (!fieldSet.isEmpty())
            {
                return fieldSet;
            }
        }
        return "";
    }

    /** One side of an ACE in command form: "any", "host A" or "A W". */
    static String address(String address, String mask)
    {
        return mask.equals("any") ? "any" : mask.equals("host") ? "host " + address : address + " " + mask;
    }

    private static void field(List fields, String name, String mask)
    {
        flag(fields, name + " " + mask, mask != null && !mask.equals("any"));
    }

    private static void flag(List fields, String name, boolean set)
    {
        if (set)
        {
            fields.add(name);
        }
    }

    private List getMasks()
    {
        if (masks == null)
        {
            masks = device.getAclService().getMasks(device.getDeviceId());
        }
        return masks;
    }

    private int used()
    {
        int used = 0;
        for (Object mask : getMasks())
        {
            if (((AclMask)mask).bindings != null)
            {
                used++;
            }
        }
        return used;
    }
}
