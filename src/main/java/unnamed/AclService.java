package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The ACLs, access groups, VLAN maps and masks of one device. The deviceId and name arguments are
 * ignored: the service belongs to its device. Writes return the switch's "%" lines or "".
 */
public class AclService
{
    private static final String[] HEADERS = { "ip access-list standard ", "ip access-list extended ",
        "mac access-list extended " };
    private static final String[] LISTS = { "Standard IP access list ", "Extended IP access list ",
        "Extended MAC access list " };

    private final ClusterDevice device;

    public AclService(ClusterDevice device)
    {
        this.device = device;
    }

    /** Every ACL on the device with its entries; empty when the device cannot be read. */
    public Vector getAclInfos(String deviceId)
    {
        Vector acls = new Vector();
        String text;
        try
        {
            text = device.exec("show access-lists");
        }
        catch (DeviceException e)
        {
            return acls;
        }
        AclInfo acl = null;
        StringBuilder section = new StringBuilder();
        for (String line : (text + "\n" + LISTS[0]).split("\n"))
        {
            for (int type = 0; type < LISTS.length; type++)
            {
                if (line.startsWith(LISTS[type]))
                {
                    // A section, header included, goes to the parser; the last header is a sentinel.
                    if (acl != null)
                    {
                        acl.entries = new AclParser(section.toString(), acl.type).getEntries();
                        acls.add(acl);
                    }
                    acl = new AclInfo();
                    acl.type = type;
                    acl.name = line.substring(LISTS[type].length()).trim();
                    section.setLength(0);
                }
            }
            section.append(line).append('\n');
        }
        return acls;
    }

    /** The entries of one ACL; null when there is no such ACL or the device cannot be read. */
    public Vector lookupEntries(String deviceName, AclInfo acl)
    {
        try
        {
            String text = device.exec("show access-lists " + acl.name);
            return text.isBlank() ? null : new AclParser(text, acl.type).getEntries();
        }
        catch (DeviceException e)
        {
            return null;
        }
    }

    /** type 0 standard, 1 extended, 2 MAC. */
    public void createAcl(String deviceId, String name, int type)
    {
        device.configure(HEADERS[type] + name);
    }

    /** Replaces the ACL's entries on the device with acl.entries; returns the error text or "". */
    public String setAclEntries(String deviceId, AclInfo acl)
    {
        return device.configure(aclText(acl));
    }

    /**
     * Binds an ACL. kind is "interface" or "line"; qualifier "MAC" gives a MAC access group, any
     * other an IP one. The result holds "No free masks available" when the mask table is full.
     */
    public String applyAccessGroup(String deviceId, int slot, String ifName, String kind, String aclName,
        String qualifier, String direction)
    {
        return device.configure(bindingText(ifName, kind, aclName, qualifier, direction, ""));
    }

    /** Removes the binding applyAccessGroup makes with the same arguments. */
    public String removeAccessGroup(String deviceId, int slot, String ifName, String kind, String aclName,
        String qualifier, String direction)
    {
        return device.configure(bindingText(ifName, kind, aclName, qualifier, direction, "no "));
    }

    /**
     * kind 0: IP interfaces, then lines; kind 1: IP interfaces only; kind 3: switch ports of a
     * per-port device; any other kind: empty.
     */
    public List getInterfaces(String deviceId, int kind) throws DeviceException
    {
        InterfaceParser p = new InterfaceParser();
        if (kind == 0 || kind == 1)
        {
            addIpInterfaces(p);
            if (kind == 0)
            {
                p.parseLines(device.exec("show line"));
            }
        }
        else if (kind == 3)
        {
            p.parseMacAcls(device.exec("show mac access-group"), true);
            p.parseAclAssignments(device.exec("show ip interface"), true);
        }
        List interfaces = p.getInterfaces();
        if (device.hasFeature("mask_restricted_acl"))
        {
            // The qualifier of an inbound binding is the field set of its ACL.
            Map fieldSets = new HashMap();
            for (Object o : getAclInfos(deviceId))
            {
                AclInfo acl = (AclInfo)o;
                fieldSets.put(acl.name, AceFormatter.getListFieldSet(acl.entries, acl.type));
            }
            for (Object o : interfaces)
            {
                InterfaceInfo info = (InterfaceInfo)o;
                info.fieldSet = (String)fieldSets.getOrDefault(info.inbound, "");
            }
        }
        return interfaces;
    }

    /** One InterfaceGroup per port-channel, from the interfaces' channel-group lines. */
    public Vector getInterfaceGroups(String deviceId)
    {
        Map groups = new LinkedHashMap();
        for (List<String> block : readConfig())
        {
            for (String line : block.subList(1, block.size()))
            {
                // interface X / channel-group G mode ...
                String[] t = line.trim().split("\\s+");
                if (block.get(0).startsWith("interface ") && t[0].equals("channel-group"))
                {
                    ((List)groups.computeIfAbsent(t[1], k -> new ArrayList())).add(block.get(0).substring(10));
                }
            }
        }
        Vector result = new Vector();
        for (Object members : groups.values())
        {
            result.add(new InterfaceGroup((List)members));
        }
        return result;
    }

    public void createVlanMap(String deviceId, VlanMap m)
    {
        device.configure("vlan access-map " + m.name + " " + m.priority);
    }

    public void setVlanMapEntries(String deviceId, VlanMap m)
    {
        device.configure("vlan access-map " + m.name + " " + m.priority + "\n match ip address "
            + String.join(" ", m.aclNames) + "\n action " + m.action);
    }

    /** vlanIds are Strings such as "10". */
    public void applyVlanMap(String deviceId, String mapName, List vlanIds)
    {
        device.configure("vlan filter " + mapName + " vlan-list " + String.join(",", vlanIds));
    }

    public List getVlanMaps(String deviceId)
    {
        List maps = new ArrayList();
        for (List<String> block : readConfig())
        {
            String[] h = block.get(0).split("\\s+");
            if (block.get(0).startsWith("vlan access-map ") && h.length == 4)
            {
                VlanMap map = new VlanMap();
                map.name = h[2];
                map.priority = Long.valueOf(h[3]);
                map.aclNames = new ArrayList();
                for (String line : block.subList(1, block.size()))
                {
                    List<String> t = Arrays.asList(line.trim().split("\\s+"));
                    if (line.trim().startsWith("match ip address "))
                    {
                        map.aclNames.addAll(t.subList(3, t.size()));
                    }
                    else if (t.get(0).equals("action"))
                    {
                        map.action = t.get(1);
                    }
                }
                maps.add(map);
            }
        }
        return maps;
    }

    /** The VLAN list the map filters (e.g. "10,20"), or null when the map is not applied. */
    public String getVlanFilter(String deviceId, String mapName)
    {
        String prefix = "vlan filter " + mapName + " vlan-list ";
        for (List<String> block : readConfig())
        {
            if (block.get(0).startsWith(prefix))
            {
                return block.get(0).substring(prefix.length()).trim();
            }
        }
        return null;
    }

    /** "Vlan" + id for every VLAN of the device. */
    public String[] getVlanNames(String deviceId)
    {
        List names = new ArrayList();
        for (List<String> block : readConfig())
        {
            if (block.get(0).matches("vlan \\d+"))
            {
                names.add("Vlan" + block.get(0).substring(5));
            }
        }
        return (String[])names.toArray(new String[0]);
    }

    /** Every AclMask of the device, free ones included; empty without a mask table. */
    public List getMasks(String deviceId)
    {
        List masks = new ArrayList();
        String text;
        try
        {
            text = device.exec("show acl masks");
        }
        catch (DeviceException e)
        {
            return masks;
        }
        for (String line : text.split("\n"))
        {
            // Mask <id> <security|qos> <fields> <binding> <acl,acl|-> <if,if|->
            String[] t = line.trim().split("\\s+");
            if (t.length == 7 && t[0].equals("Mask"))
            {
                List bindings = null;
                if (!t[4].equals("-"))
                {
                    bindings = new ArrayList();
                    bindings.add(new AclBinding(t[4], names(t[5]), names(t[6])));
                }
                masks.add(new AclMask(Integer.parseInt(t[1]), t[2], t[3], bindings));
            }
        }
        return masks;
    }

    /** The ACL header and its entries, one indented line each. */
    static String aclText(AclInfo acl)
    {
        StringBuilder b = new StringBuilder(HEADERS[acl.type]).append(acl.name);
        for (Iterator it = acl.entries.iterator(); it.hasNext();)
        {
            b.append("\n ").append(it.next());
        }
        return b.toString();
    }

    private static String bindingText(String ifName, String kind, String aclName, String qualifier,
        String direction, String no)
    {
        String group = kind.equals("line") ? "access-class " : qualifier.equals("MAC") ? "mac access-group "
            : "ip access-group ";
        return (kind.equals("line") ? "line " : "interface ") + ifName + "\n " + no + group + aclName + " " + direction;
    }

    /**
     * The IP interfaces of "show ip interface" with their outgoing and inbound ACL lines. On a
     * per-port device the switch ports are left out.
     */
    private void addIpInterfaces(InterfaceParser p) throws DeviceException
    {
        List switchPorts = new ArrayList();
        if (device.hasFeature("per_port_acl_only_ingress"))
        {
            InterfaceParser scratch = new InterfaceParser();
            scratch.parseMacAcls(device.exec("show mac access-group"), false);
            for (Object o : scratch.getInterfaces())
            {
                switchPorts.add(((InterfaceInfo)o).name);
            }
        }
        String name = null;
        String outgoing = null;
        String inbound = null;
        for (String line : (device.exec("show ip interface") + "\nend").split("\n"))
        {
            if (!line.startsWith(" ") && !line.isBlank())
            {
                // A block starts at column 0; "end" closes the last one.
                if (name != null && !switchPorts.contains(name))
                {
                    p.addInterface(name, outgoing + " " + inbound);
                }
                name = line.trim().split("\\s+")[0];
            }
            else if (line.contains("Outgoing access list is"))
            {
                outgoing = line.trim();
            }
            else if (line.trim().startsWith("Inbound"))
            {
                inbound = line.trim();
            }
        }
    }

    private List<List<String>> readConfig()
    {
        try
        {
            return device.readConfig();
        }
        catch (DeviceException e)
        {
            return new ArrayList<>();
        }
    }

    private static List names(String list)
    {
        return list.equals("-") ? new ArrayList() : new ArrayList(Arrays.asList(list.split(",")));
    }
}
