package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The configuration of one device: QoS, ACLs, 802.1X, host name and member order. The devName or
 * deviceId argument is ignored. QoS and ACL writes throw ConfigException with the switch's "%"
 * lines; settings writes return them ("" on success). A session is a per-device lock held by a
 * thread; a thread that holds it joins it with beginSession.
 */
public class DeviceConfig
{
    private static final String[] DOT1X = { "dot1x timeout quiet-period ", "dot1x timeout tx-period ",
        "dot1x max-req ", "dot1x timeout reauth-period " };

    private final ClusterDevice device;
    private Thread owner;
    private ConfigMonitor monitor;

    public DeviceConfig(ClusterDevice device)
    {
        this.device = device;
    }

    /** Joins the session t holds and returns its monitor; throws when t holds none. */
    public synchronized ConfigMonitor beginSession(Thread t) throws SessionBusyException
    {
        if (owner != t)
        {
            throw new SessionBusyException("No configuration session held on " + device.getDisplayName());
        }
        return monitor;
    }

    /**
     * Opens a session for owner[0], waiting up to 10 s while another thread holds it. A member that
     * is not reachable has no session to open: it stays busy.
     */
    public synchronized void retrySession(Thread[] owner, ConfigMonitor m) throws SessionBusyException
    {
        long deadline = System.currentTimeMillis() + 10000;
        String busy = "Configuration session on " + device.getDisplayName() + " is busy";
        if (!device.isReachable())
        {
            m.addMessage("\t" + device.getDisplayName() + " is not reachable: skipped");
            throw new SessionBusyException(busy);
        }
        if (this.owner != null)
        {
            m.addMessage("Waiting for configuration session on " + device.getDisplayName());
        }
        while (this.owner != null)
        {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0)
            {
                throw new SessionBusyException(busy);
            }
            try
            {
                wait(Math.min(200, left));
            }
            catch (InterruptedException e)
            {
                throw new SessionBusyException(busy);
            }
        }
        this.owner = owner[0];
        monitor = m;
    }

    /** Closes the session owner[0] holds. */
    public synchronized void endSession(Thread[] owner) throws SessionBusyException
    {
        if (this.owner != owner[0])
        {
            throw new SessionBusyException("No configuration session held on " + device.getDisplayName());
        }
        this.owner = null;
        monitor = null;
        notifyAll();
    }

    public void addAcl(String devName, AclInfo acl) throws ConfigException
    {
        write(AclService.aclText(acl));
    }

    public void addClassMap(String devName, ClassMap map) throws ConfigException
    {
        write("class-map match-all " + map.getName() + "\n match access-group name " + map.aclName);
    }

    /** Sends the whole policy map, replacing its classes. */
    public void addPolicy(String devName, PolicyMap map) throws ConfigException
    {
        StringBuilder b = new StringBuilder("policy-map ").append(map.getName());
        for (Object entry : map.getClasses())
        {
            b.append('\n').append(entry);
        }
        write(b.toString());
    }

    /** An empty argument leaves that setting alone. */
    public void attachPolicy(String devName, String ifName, String trust, String cos, String inputPolicy,
        String outputPolicy) throws ConfigException
    {
        String[] lines = { "qos trust " + trust, "qos cos " + cos, "service-policy input " + inputPolicy,
            "service-policy output " + outputPolicy };
        String[] values = { trust, cos, inputPolicy, outputPolicy };
        StringBuilder b = new StringBuilder("interface ").append(ifName);
        for (int i = 0; i < lines.length; i++)
        {
            if (!values[i].isEmpty())
            {
                b.append("\n ").append(lines[i]);
            }
        }
        write(b.toString());
    }

    public void setQosEnabled(String devName, boolean enabled) throws ConfigException
    {
        write(enabled ? "qos enable" : "no qos enable");
    }

    /** The CoS to DSCP map. */
    public void setDscpThresholds(String devName, int[] values) throws ConfigException
    {
        write("qos map cos-dscp " + join(QueueOptions.box(values), " "));
    }

    /** The DSCP to CoS map, indexed by DSCP; null entries are skipped. */
    public void setDscpMap(String devName, Integer[] map) throws ConfigException
    {
        StringBuilder b = new StringBuilder();
        Map<Integer, List<Integer>> byCos = group(map);
        for (Integer cos : byCos.keySet())
        {
            chunks(b, "qos map dscp-cos ", byCos.get(cos), " to " + cos);
        }
        write(b.toString());
    }

    /** Minimum-reserve levels. */
    public void setThresholds(String devName, int[] values) throws ConfigException
    {
        write("qos min-reserve " + join(QueueOptions.box(values), " "));
    }

    public void setQueueNumbers(String devName, int[] queues, List interfaces) throws ConfigException
    {
        write(perInterface(interfaces, " queue min-reserve " + join(QueueOptions.box(queues), " ")));
    }

    public void setReserves(String devName, int[] values, List interfaces, boolean restoreDefaults)
        throws ConfigException
    {
        write(perInterface(interfaces, restoreDefaults ? " no queue limit"
            : " queue limit " + join(QueueOptions.box(values), " ")));
    }

    /** Global when interfaces is null. */
    public void setCosQueues(String devName, Integer[] queues, List interfaces) throws ConfigException
    {
        write(globalOrPerInterface(interfaces, "queue cos-map " + join(queues, " ")));
    }

    /** Global when interfaces is null. */
    public void setQueueWeights(String devName, int[] weights, List interfaces, boolean restoreDefaults)
        throws ConfigException
    {
        write(globalOrPerInterface(interfaces, restoreDefaults ? "no queue bandwidth"
            : "queue bandwidth " + join(QueueOptions.box(weights), " ")));
    }

    public void setThreshold(String devName, int queue, int t1, int t2, boolean enable, List interfaces)
        throws ConfigException
    {
        write(perInterface(interfaces, enable ? " queue threshold " + queue + " " + t1 + " " + t2
            : " no queue threshold " + queue));
    }

    /** The DSCP to threshold map, indexed by DSCP. */
    public void setCosMap(String devName, Integer[] dscpToThreshold, List interfaces) throws ConfigException
    {
        StringBuilder b = new StringBuilder();
        Map<Integer, List<Integer>> byThreshold = group(dscpToThreshold);
        for (Integer threshold : byThreshold.keySet())
        {
            chunks(b, " queue dscp-map " + threshold + " ", byThreshold.get(threshold), "");
        }
        write(perInterface(interfaces, b.toString().stripTrailing()));
    }

    /** Trusts CoS on the interface and sets its default CoS; description may be null. */
    public void setQueue(String devName, String ifName, byte cos, String description) throws ConfigException
    {
        write("interface " + ifName + "\n qos trust cos\n qos cos " + cos
            + (description != null ? "\n description " + description : ""));
    }

    /** The class maps on the device; empty when it cannot be read. */
    public List getClassMaps(String devName)
    {
        return new ArrayList(classMaps(readConfigOrEmpty()).values());
    }

    /** The policy maps on the device; empty when it cannot be read. */
    public List getPolicyMaps(String devName)
    {
        List<List<String>> blocks = readConfigOrEmpty();
        Map classMaps = classMaps(blocks);
        List maps = new ArrayList();
        for (List<String> block : blocks)
        {
            if (block.get(0).startsWith("policy-map "))
            {
                PolicyMap map = new PolicyMap(block.get(0).substring(11));
                ClassPolicyEntry entry = null;
                for (String line : block.subList(1, block.size()))
                {
                    String[] t = line.trim().split("\\s+");
                    if (t[0].equals("class"))
                    {
                        ClassMap classMap = (ClassMap)classMaps.getOrDefault(t[1], new ClassMap(t[1], "", (byte)3, null));
                        entry = new ClassPolicyEntry("Not Trusted", (byte)0, (byte)0, classMap, null);
                        map.getClasses().add(entry);
                    }
                    else if (line.trim().startsWith("set ip dscp "))
                    {
                        entry.actionType = 1;
                        entry.value = Byte.parseByte(t[3]);
                    }
                    else if (t[0].equals("police"))
                    {
                        // police <bps> <bytes> exceed-action drop|policed-dscp-transmit
                        entry.policer = new PolicerAction(null);
                        entry.policer.setRate(Long.parseLong(t[1]) / 1000);
                        entry.policer.setBurst(Long.parseLong(t[2]) / 1024);
                        entry.policer.setMode((byte)(t[4].equals("drop") ? 1 : 2));
                    }
                }
                maps.add(map);
            }
        }
        return maps;
    }

    /** Interface name to the PolicyReference of its input policy; empty when it cannot be read. */
    public Map getPolicyReferences(String devName)
    {
        Map references = new LinkedHashMap();
        for (List<String> block : readConfigOrEmpty())
        {
            for (String line : block.subList(1, block.size()))
            {
                if (block.get(0).startsWith("interface ") && line.trim().startsWith("service-policy input "))
                {
                    references.put(block.get(0).substring(10), new PolicyReference(line.trim().substring(21)));
                }
            }
        }
        return references;
    }

    /**
     * {quiet-period, tx-period, max-req, reauth-period, reauthentication ? 1 : 0} from the global
     * dot1x lines, with the switch defaults where a line is absent.
     */
    public long[] getDot1xSettings(String devName) throws ConfigException
    {
        long[] values = { 60, 30, 2, 3600, 0 };
        for (List<String> block : readConfig())
        {
            String line = block.get(0);
            for (int i = 0; i < DOT1X.length; i++)
            {
                if (line.startsWith(DOT1X[i]))
                {
                    values[i] = Long.parseLong(line.substring(DOT1X[i].length()).trim());
                }
            }
            if (line.equals("dot1x reauthentication"))
            {
                values[4] = 1;
            }
        }
        return values;
    }

    public String resetDefaults(String devName)
    {
        return device.configure("dot1x default");
    }

    public String setQuietPeriod(String devName, long seconds)
    {
        return device.configure(DOT1X[0] + seconds);
    }

    public String setTransmissionPeriod(String devName, long seconds)
    {
        return device.configure(DOT1X[1] + seconds);
    }

    public String setMaxRequests(String devName, long count)
    {
        return device.configure(DOT1X[2] + count);
    }

    public String setReauthPeriod(String devName, long seconds)
    {
        return device.configure(DOT1X[3] + seconds);
    }

    public String setReauthEnabled(String devName, boolean enabled)
    {
        return device.configure(enabled ? "dot1x reauthentication" : "no dot1x reauthentication");
    }

    public String changeHostName(String deviceId, String newName)
    {
        return device.configure("hostname " + newName);
    }

    /** The front-panel order of member numbers, e.g. "3,1,2"; "" clears it. */
    public String setMemberList(String order)
    {
        return device.configure(order.isEmpty() ? "no cluster member-order" : "cluster member-order " + order);
    }

    private void write(String lines) throws ConfigException
    {
        String errors = device.configure(lines);
        if (!errors.isEmpty())
        {
            throw new ConfigException(errors);
        }
    }

    private List<List<String>> readConfig() throws ConfigException
    {
        try
        {
            return device.readConfig();
        }
        catch (DeviceException e)
        {
            throw new ConfigException(e.getMessage());
        }
    }

    private List<List<String>> readConfigOrEmpty()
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

    private static Map classMaps(List<List<String>> blocks)
    {
        Map maps = new LinkedHashMap();
        for (List<String> block : blocks)
        {
            // class-map match-all NAME / match access-group name ACL
            if (block.get(0).startsWith("class-map match-all ") && block.size() > 1)
            {
                String name = block.get(0).substring(20);
                String[] t = block.get(1).trim().split("\\s+");
                maps.put(name, new ClassMap(name, "", (byte)3, t[t.length - 1]));
            }
        }
        return maps;
    }

    /** The lines (each indented) under "interface X" for every interface. */
    private static String perInterface(List interfaces, String lines)
    {
        StringBuilder b = new StringBuilder();
        for (Iterator it = interfaces.iterator(); it.hasNext();)
        {
            b.append("interface ").append(it.next()).append('\n').append(lines).append('\n');
        }
        return b.toString();
    }

    private static String globalOrPerInterface(List interfaces, String line)
    {
        return interfaces == null ? line : perInterface(interfaces, " " + line);
    }

    /** The indices of map grouped by their value, values ascending; null entries skipped. */
    private static Map<Integer, List<Integer>> group(Integer[] map)
    {
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < map.length; i++)
        {
            if (map[i] != null)
            {
                groups.computeIfAbsent(map[i], k -> new ArrayList<>()).add(i);
            }
        }
        return groups;
    }

    /** prefix + up to 8 values + suffix per line. */
    private static void chunks(StringBuilder b, String prefix, List<Integer> values, String suffix)
    {
        for (int i = 0; i < values.size(); i += 8)
        {
            b.append(prefix).append(join(values.subList(i, Math.min(i + 8, values.size())).toArray(), " "))
                .append(suffix).append('\n');
        }
    }

    private static String join(Object[] values, String separator)
    {
        return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(separator));
    }
}
