package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cluster as "show cluster members" reports it: the devices in member-number order, the links
 * between them and the stored front-panel order.
 */
public class ClusterDataStore
{
    private final TreeMap devices = new TreeMap();
    private int[] indices;

    public ClusterDataStore(Session s) throws DeviceException
    {
        List<String[]> rows = new ArrayList<>();
        for (String line : s.exec(0, "show cluster members").split("\n"))
        {
            String[] t = line.trim().split("\\s+");
            if (line.startsWith("Member order:"))
            {
                String[] order = line.substring(13).trim().split(",");
                indices = new int[order.length];
                for (int i = 0; i < order.length; i++)
                {
                    indices[i] = Integer.parseInt(order[i].trim());
                }
            }
            else if (t.length == 10 && t[0].matches("\\d+"))
            {
                // SN MAC-Address IP-Address Name Model Version State Up-SN Up-Port Port
                int slot = Integer.parseInt(t[0]);
                devices.put(slot, new ClusterDevice(s, slot, t[1], t[2], t[3], t[4], t[5], t[6].equals("Up")));
                rows.add(t);
            }
        }
        for (String[] t : rows)
        {
            if (!t[7].equals("-"))
            {
                // Port on this member <-> Up-Port on member Up-SN; both ends get a link.
                ClusterDevice device = getDevice(Integer.parseInt(t[0]));
                ClusterDevice upstream = getDevice(Integer.parseInt(t[7]));
                device.getLinks().add(new InterfaceLink(t[9], upstream, t[8]));
                upstream.getLinks().add(new InterfaceLink(t[8], device, t[9]));
            }
        }
    }

    /** Every device, unreachable ones included, in member-number order (a new list). */
    public List getDevices()
    {
        return new ArrayList(devices.values());
    }

    public ClusterDevice getDevice(int slot)
    {
        return (ClusterDevice)devices.get(slot);
    }

    /** The stored front-panel order of member numbers, or null when none is stored. */
    public int[] getIndices()
    {
        return indices;
    }

    /** Member 0, the command switch this program talks to. */
    public ClusterDevice getLocalDevice()
    {
        return getDevice(0);
    }

    public boolean isClustered()
    {
        return devices.size() > 1;
    }

    /** Reads the speed of each link end from its device; a device that cannot be read keeps null. */
    void readLinkSpeeds()
    {
        for (Object o : devices.values())
        {
            ClusterDevice device = (ClusterDevice)o;
            try
            {
                Map speeds = new HashMap();
                for (String[] row : device.readStatus())
                {
                    speeds.put(row[0], row[2]);
                }
                for (Object link : device.getLinks())
                {
                    ((InterfaceLink)link).speed = (String)speeds.get(((InterfaceLink)link).getLocalInterface());
                }
            }
            catch (DeviceException e)
            {
                // unreachable member: its link ends keep no speed
            }
        }
    }
}
