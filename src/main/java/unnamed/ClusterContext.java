/*
 * Application context for the cluster views, holding a lazily built cluster layout and one layout
 * listener. getClusterDevices copies the devices of the session's "clusterdata" store into an
 * array. getLayout loads the layout from the local device's "layoutOption.txt" option file on
 * first use and returns the cached copy afterwards. setListener stores the listener that
 * LayoutThread later notifies.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JApplet;

public class ClusterContext extends AppContext
{
    private LayoutListener listener = null;
    private ClusterLayout layout = null;

    public ClusterContext(JApplet applet)
    {
        super(applet);
        setImageLoader(new ImageLoader("/images/"));
    }

    /**
     * Returns an empty array when there is no session, and null when reading the store throws a
     * SessionException, so callers must handle both cases.
     */
    public ClusterDevice[] getClusterDevices()
    {
        Session session = getSession();
        if (session == null)
        {
            return new ClusterDevice[0];
        }
        ClusterDevice[] devices;
        try
        {
            ClusterDataStore store = (ClusterDataStore)session.get("clusterdata");
            Collection deviceList = store.getDevices();

            int i = 0;

            // The array is sized from the collection and filled in iterator order, index i
            // advancing once per device.
            devices = new ClusterDevice[deviceList.size()];
            Iterator iterator = deviceList.iterator();
            while (iterator.hasNext())
            {
                devices[(i++)] = ((ClusterDevice)iterator.next());
            }
            return devices;
        }
        catch (SessionException e)
        {
            logger.error(new StringBuffer("Error while getting [clusterdata] - ").append(e).toString());

            devices = null;
        }
        return devices;
    }

    public ClusterLayout getLayout()
    {
        if (layout != null)
        {
            return layout;
        }

        // If any step throws, setLayout is never reached and layout stays null, so the next call
        // tries the load again.
        try
        {
            Session session = getSession();

            ClusterDataStore store = (ClusterDataStore)session.get("clusterdata");
            ClusterDevice localDevice = store.getLocalDevice();

            LayoutOptionFile optionFile = new LayoutOptionFile(localDevice.getName(), localDevice, "layoutOption.txt", false);

            ClusterLayout newLayout = new ClusterLayout(this);
            newLayout.load(optionFile);
            setLayout(newLayout);
        }
        catch (Exception e)
        {
        }
        return layout;
    }

    public LayoutListener getListener()
    {
        return listener;
    }

    public void setLayout(ClusterLayout layout)
    {
        this.layout = layout;
    }

    public void setListener(LayoutListener listener)
    {
        this.listener = listener;
    }
}
