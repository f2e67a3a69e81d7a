package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * One cluster member as the cluster listing reports it, with its features (by model, from
 * features.txt) and its services. All switch traffic of the program goes through exec.
 */
public class ClusterDevice
{
    private static final Map<String, Set<String>> FEATURES = loadFeatures();

    private final Session session;
    private final int slot;
    private final String mac;
    private final String ip;
    private String name;
    private final String model;
    private final String version;
    private final boolean reachable;
    private final List links = new ArrayList();
    private final List interfaces = new ArrayList();
    private boolean interfacesLoaded;
    private AclService aclService;
    private DeviceConfig config;
    private Object view;

    public ClusterDevice(Session s, int slot, String mac, String ip, String name, String model, String version,
        boolean reachable)
    {
        this.session = s;
        this.slot = slot;
        this.mac = mac;
        this.ip = ip;
        this.name = name;
        this.model = model;
        this.version = version;
        this.reachable = reachable;
    }

    /** Member number in the cluster; 0 is the command switch. */
    public int getSlot()
    {
        return slot;
    }

    /** The member's MAC address, stable across renames. */
    public String getDeviceId()
    {
        return mac;
    }

    public String getIpAddress()
    {
        return ip;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The host name with the member number, unique in the cluster. */
    public String getDisplayName()
    {
        return name + " (" + slot + ")";
    }

    public String toString()
    {
        return getDisplayName();
    }

    public String getIosVersion()
    {
        return version;
    }

    public boolean isReachable()
    {
        return reachable;
    }

    public boolean isCommander()
    {
        return slot == 0;
    }

    public boolean hasFeature(String feature)
    {
        Set<String> features = FEATURES.get(model);
        return features != null && features.contains(feature);
    }

    public synchronized AclService getAclService()
    {
        if (aclService == null)
        {
            aclService = new AclService(this);
        }
        return aclService;
    }

    public synchronized DeviceConfig getConfig()
    {
        if (config == null)
        {
            config = new DeviceConfig(this);
        }
        return config;
    }

    /** The live list of interface names, loaded on first use. */
    public List getInterfaces()
    {
        if (!interfacesLoaded)
        {
            loadInterfaces();
        }
        return interfaces;
    }

    /** Re-reads the interface names into the same list; unchanged when the switch cannot be read. */
    public void loadInterfaces()
    {
        interfacesLoaded = true;
        try
        {
            List<String[]> rows = readStatus();
            interfaces.clear();
            for (String[] row : rows)
            {
                interfaces.add(row[0]);
            }
        }
        catch (DeviceException e)
        {
            // keep the list as it was
        }
    }

    /** The InterfaceLinks where this device is one end. */
    public List getLinks()
    {
        return links;
    }

    /** The front-panel view of this device, set by the front panel. */
    public Object getView()
    {
        return view;
    }

    public void setView(Object view)
    {
        this.view = view;
    }

    /** One row of max(8, n) buttons: a ValueButton per interface, then plain padding buttons. */
    public List getButtonRows()
    {
        int n = getInterfaces().size();
        ToolbarButton[] buttons = new ToolbarButton[Math.max(8, n)];
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i] = i < n ? new ValueButton() : new ToolbarButton();
        }
        return Collections.singletonList(new ButtonRow(buttons));
    }

    /**
     * Sends command lines to this member. A reply with "%" lines goes to the reply check of the
     * wizard apply running on this thread, if any.
     */
    public String exec(String commands) throws DeviceException
    {
        String reply = session.exec(slot, commands);
        String errors = errorText(reply);
        ConfigMonitor monitor = ConfigMonitor.current();
        if (!errors.isEmpty() && monitor != null)
        {
            monitor.checkReply(Arrays.asList(commands.split("\n")), 0, errors.split("\n"));
        }
        return reply;
    }

    /** Sends configuration lines; returns the "%" lines of the reply, the failure text, or "". */
    String configure(String lines)
    {
        try
        {
            return errorText(exec(lines));
        }
        catch (DeviceException e)
        {
            return e.getMessage();
        }
    }

    /** The rows of "show interfaces status" as tokens: name, status, speed. */
    List<String[]> readStatus() throws DeviceException
    {
        List<String[]> rows = new ArrayList<>();
        String[] lines = exec("show interfaces status").split("\n");
        for (int i = 1; i < lines.length; i++)
        {
            if (!lines[i].isBlank())
            {
                rows.add(lines[i].trim().split("\\s+"));
            }
        }
        return rows;
    }

    /** The running configuration as blocks: a line at column 0, then its indented lines. */
    List<List<String>> readConfig() throws DeviceException
    {
        List<List<String>> blocks = new ArrayList<>();
        List<String> block = null;
        for (String line : exec("show running-config").split("\n"))
        {
            if (line.startsWith(" "))
            {
                if (block != null)
                {
                    block.add(line);
                }
            }
            else if (!line.isBlank())
            {
                block = new ArrayList<>();
                block.add(line.trim());
                blocks.add(block);
            }
        }
        return blocks;
    }

    private static String errorText(String reply)
    {
        return Arrays.stream(reply.split("\n")).filter(l -> l.startsWith("%")).collect(Collectors.joining("\n"));
    }

    private static Map<String, Set<String>> loadFeatures()
    {
        Map<String, Set<String>> features = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
            ClusterDevice.class.getResourceAsStream("/features.txt"), StandardCharsets.UTF_8)))
        {
            Set<String> current = null;
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]"))
                {
                    current = new HashSet<>();
                    features.put(line.substring(1, line.length() - 1), current);
                }
                else if (current != null && !line.isEmpty() && !line.startsWith("#"))
                {
                    current.add(line);
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return features;
    }
}
