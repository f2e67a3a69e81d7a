package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * View > Front Panel...: the cluster as a tree and one picture per switch with its port buttons.
 * Selecting a switch in either makes it the context's selection.
 */
public class FrontPanelView implements MenuListener
{
    /** The context whose image loader the tree renderer uses. */
    static AppContext resources;
    /** The shown switches' views by member number; null where there is no member. */
    static DeviceView[] deviceViews = new DeviceView[0];
    /** One tree node per shown switch, labelled with its name; the root's children. */
    DefaultMutableTreeNode[] elements = new DefaultMutableTreeNode[0];
    JTree tree;
    private final AppContext context;
    private final Session session;
    private final JPanel pictures = new JPanel();
    private ViewPanel view;
    /** The shown switches, in the order of elements. */
    private volatile ClusterDevice[] shown = new ClusterDevice[0];

    public FrontPanelView(AppContext context)
    {
        this.context = context;
        session = context.getSession();
        resources = context;
    }

    public void onMenuAction(String path)
    {
    }

    /**
     * Builds the view once; it then follows the session's "clusterdata" and "clusterLED" refreshes.
     */
    public ViewPanel createPanel(String path)
    {
        if (view == null)
        {
            tree = new JTree(new DefaultMutableTreeNode("Cluster"));
            tree.setCellRenderer(new ClusterTreeRenderer(this));
            tree.addTreeSelectionListener(e -> select(e.getNewLeadSelectionPath()));
            pictures.setLayout(new BoxLayout(pictures, BoxLayout.Y_AXIS));
            view = new ViewPanel()
            {
            };
            view.setLayout(new BorderLayout());
            view.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(pictures)));
            session.addPropertyChangeListener("clusterdata", e -> load());
            session.addPropertyChangeListener("clusterLED", e -> showLeds((Map) e.getNewValue()));
            load();
        }
        return view;
    }

    private void select(TreePath path)
    {
        int i = path == null ? -1 : Arrays.asList(elements).indexOf(path.getLastPathComponent());
        if (i >= 0)
        {
            context.setSelection(shown[i]);
        }
    }

    /**
     * Reads the cluster on the session's thread, then shows it on the event thread.
     */
    private void load()
    {
        session.getExecutor().execute(() ->
        {
            try
            {
                ClusterDevice[] devices = ordered((ClusterDataStore) session.get("clusterdata"));
                ButtonData[] data = buttonData(devices, leds());
                SwingUtilities.invokeLater(() -> show(devices, data, ""));
            }
            catch (SessionException e)
            {
                String message = "The cluster data could not be read: " + e.getMessage();
                SwingUtilities.invokeLater(() -> show(new ClusterDevice[0], new ButtonData[0], message));
            }
        });
    }

    /**
     * The devices in the stored front-panel order, then any the order does not name.
     */
    private static ClusterDevice[] ordered(ClusterDataStore store)
    {
        Set devices = new LinkedHashSet();
        int[] indices = store.getIndices();
        for (int i = 0; indices != null && i < indices.length; i++)
        {
            ClusterDevice device = store.getDevice(indices[i]);
            if (device != null)
            {
                devices.add(device);
            }
        }
        devices.addAll(store.getDevices());
        return (ClusterDevice[]) devices.toArray(new ClusterDevice[0]);
    }

    private Map leds()
    {
        try
        {
            return (Map) session.get("clusterLED");
        }
        catch (SessionException e)
        {
            return Map.of();
        }
    }

    /**
     * Per device: interface name and LED status of each port, padded with "" to 16 values.
     */
    private static ButtonData[] buttonData(ClusterDevice[] devices, Map leds)
    {
        ButtonData[] data = new ButtonData[devices.length];
        for (int i = 0; i < devices.length; i++)
        {
            List names = devices[i].getInterfaces();
            Map status = (Map) leds.get(devices[i].getDeviceId());
            String[] values = new String[Math.max(16, 2 * names.size())];
            Arrays.fill(values, "");
            for (int j = 0; j < names.size(); j++)
            {
                values[2 * j] = (String) names.get(j);
                if (status != null && status.get(names.get(j)) != null)
                {
                    values[2 * j + 1] = (String) status.get(names.get(j));
                }
            }
            data[i] = new ButtonData(values);
        }
        return data;
    }

    /**
     * Rebuilds tree and pictures; selects the previously selected switch, else the command switch.
     */
    private void show(ClusterDevice[] devices, ButtonData[] data, String message)
    {
        Object old = context.getSelection();
        String keep = old instanceof ClusterDevice ? ((ClusterDevice) old).getDeviceId() : null;
        int slots = 0;
        for (ClusterDevice device : devices)
        {
            slots = Math.max(slots, device.getSlot() + 1);
        }
        DeviceView[] views = new DeviceView[slots];
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Cluster");
        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[devices.length];
        int pick = -1;
        pictures.removeAll();
        for (int i = 0; i < devices.length; i++)
        {
            ClusterDevice device = devices[i];
            DeviceView deviceView = new DeviceView(device);
            deviceView.ports.setData(data[i]);
            device.setView(deviceView);
            views[device.getSlot()] = deviceView;
            nodes[i] = new DefaultMutableTreeNode(device.getName());
            root.add(nodes[i]);
            TreePath path = new TreePath(nodes[i].getPath());
            deviceView.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    tree.setSelectionPath(path);
                }
            });
            pictures.add(deviceView);
            if (device.getDeviceId().equals(keep) || (pick < 0 && device.isCommander()))
            {
                pick = i;
            }
        }
        deviceViews = views;
        elements = nodes;
        shown = devices;
        ClusterRegistry.devices = devices;
        ClusterRegistry.frontPanel = this;
        tree.setModel(new ElementTreeModel(this, root));
        if (pick >= 0)
        {
            tree.setSelectionPath(new TreePath(nodes[pick].getPath()));
        }
        pictures.revalidate();
        pictures.repaint();
        context.statusBar.setText(message);
    }

    /**
     * New LED states (on the refreshing thread) go to the port buttons on the event thread.
     */
    private void showLeds(Map leds)
    {
        ClusterDevice[] devices = shown;
        ButtonData[] data = buttonData(devices, leds);
        SwingUtilities.invokeLater(() ->
        {
            for (int i = 0; i < devices.length; i++)
            {
                ((DeviceView) devices[i].getView()).ports.setData(data[i]);
            }
        });
    }
}
