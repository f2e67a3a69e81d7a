package unnamed;

import java.awt.Point;
import java.util.Properties;

/**
 * Topology options and node positions of the cluster, read from and written to one option file.
 * Options are stored as "HName=true", positions as "pos.<device id>=x,y".
 */
public class ClusterLayout
{
    private static final String POSITION = "pos.";
    private final Properties values = new Properties();
    private LayoutOptionFile file;

    /**
     * The context is not needed; defaults: the five filters and HName on, the rest off.
     */
    public ClusterLayout(ClusterContext context)
    {
        for (String name : new String[] {"IPPhone", "AP", "CPE", "Candidate", "Neighbor", "HName"})
        {
            values.setProperty(name, "true");
        }
    }

    public void load(LayoutOptionFile file)
    {
        this.file = file;
        values.putAll(file.read());
    }

    public boolean getOption(String name)
    {
        return Boolean.parseBoolean(values.getProperty(name));
    }

    /**
     * Sets the options and writes them beside the last saved positions; false when the write fails.
     */
    public boolean checkOptions(String[] names, boolean[] flags)
    {
        Properties saved = file.read();
        for (int i = 0; i < names.length; i++)
        {
            values.setProperty(names[i], String.valueOf(flags[i]));
            saved.setProperty(names[i], String.valueOf(flags[i]));
        }
        return file.write(saved);
    }

    public Point getPosition(String deviceId)
    {
        String value = values.getProperty(POSITION + deviceId);
        if (value == null)
        {
            return null;
        }
        int comma = value.indexOf(',');
        return new Point(Integer.parseInt(value.substring(0, comma)), Integer.parseInt(value.substring(comma + 1)));
    }

    public void setPosition(String deviceId, Point p)
    {
        values.setProperty(POSITION + deviceId, p.x + "," + p.y);
    }

    public void clearPositions()
    {
        values.keySet().removeIf(key -> ((String) key).startsWith(POSITION));
    }

    /**
     * Writes the options and positions; false when the write fails.
     */
    public boolean save()
    {
        return file.write(values);
    }
}
