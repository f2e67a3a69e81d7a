/*
 * Draws the cluster's switches as square nodes and their links as lines on one lazily built panel,
 * with labels chosen by the layout's options. Popup items and "clusterdata" property changes queue
 * action objects on the session's executor, and each action calls back one run method here. Those
 * methods read data on the session thread and hand any change to the graph state back to the event
 * thread through invokeLater. openTopology rebuilds nodes and the de-duplicated links list, and
 * paintGraph and pick both get every position from place. A hierarchy listener switches between
 * activate and standby as the panel gains or loses a parent.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * View > Topology...: the switches as nodes and their links as lines, labelled per the topology
 * options. Nodes can be dragged and selected; popup menus hand the topology actions to the
 * session's thread, and each action calls back one method here.
 */
public class TopologyView implements MenuListener, LayoutListener
{
    /**
     * Side of a node square in pixels; pick also uses half of it on each side of the centre as the
     * hit box.
     */
    private static final int SIZE = 32;
    private final AppContext context;
    private final Session session;
    /**
     * Kept in a field so that runStandby removes the same listener instance that activate added.
     */
    private final PropertyChangeListener reload = e -> queue(new TopologyAction(this));
    private ViewPanel view;
    private JPopupMenu viewMenu;
    private JPopupMenu nodeMenu;
    private JPopupMenu linkMenu;
    /**
     * Guards activate so the listener, the property listener and the initial load are set up once
     * per opening; only runStandby clears it.
     */
    private boolean active;
    /**
     * Stays null until the first successful openTopology, and until then nodes is empty, so
     * painting and dragging never reach it.
     */
    private volatile ClusterLayout layout;
    private ClusterDevice[] nodes = new ClusterDevice[0];
    /** Each link once, as {device, its InterfaceLink}. */
    private final List links = new ArrayList();
    /**
     * Written by pick and openTopology on the event thread and read by action callbacks on the
     * session thread.
     */
    private volatile ClusterDevice selected;
    private volatile Object[] selectedLink;
    /**
     * Set only by a left-button press on a node and cleared on every release.
     */
    private ClusterDevice dragged;

    public TopologyView(AppContext context)
    {
        this.context = context;
        session = context.getSession();
    }

    /**
     * Does nothing; the view is opened through createPanel and acts through its own popups.
     */
    public void onMenuAction(String path)
    {
    }

    /**
     * Builds the view once. While it is in the view area it is the context's layout listener and
     * follows "clusterdata" refreshes; when it is closed it goes idle (StandbyAction).
     */
    public ViewPanel createPanel(String path)
    {
        // Later calls reuse the panel and menus that were already built and only reactivate.
        if (view == null)
        {
            view = new ViewPanel()
            {
                protected void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    // The graph is drawn after the background fill, so it sits on top.
                    paintGraph(g);
                }
            };
            view.setBackground(Color.WHITE);
            // Labels and actions alternate, one pair per menu item.
            viewMenu = menu("Refresh", new ClusterRefreshAction(this), "Reload Layout", new ReloadAction(this),
                    "Save Layout", new SaveLayoutAction(this));
            nodeMenu = menu("Refresh Device", new DeviceRefreshAction(this));
            linkMenu = menu("Link Report...", new LinkAction(this));
            MouseAdapter mouse = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    pick(e);
                }

                public void mouseReleased(MouseEvent e)
                {
                    // A release always ends any drag, before a popup is considered.
                    dragged = null;
                    // Popup triggers are tested on both press and release because platforms differ
                    // in which event carries the trigger.
                    if (e.isPopupTrigger())
                    {
                        popup(e);
                    }
                }

                public void mouseDragged(MouseEvent e)
                {
                    if (dragged != null)
                    {
                        // The position is stored in the layout by device id, so place returns it
                        // on the next paint and Save Layout writes it.
                        layout.setPosition(dragged.getDeviceId(), e.getPoint());
                        view.repaint();
                    }
                }
            };
            view.addMouseListener(mouse);
            view.addMouseMotionListener(mouse);
            view.addHierarchyListener(e ->
            {
                // Only parent changes count: losing the parent means the tab was closed, and
                // gaining one means it was opened again.
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
                {
                    if (e.getChanged().getParent() == null)
                    {
                        // Performed directly on the event thread rather than queued.
                        new StandbyAction(this).perform();
                    }
                    else
                    {
                        activate();
                    }
                }
            });
        }
        // Runs on every request; the active flag makes a repeat call do nothing.
        activate();
        return view;
    }

    /**
     * Expects alternating label and action arguments; each item queues its action instead of
     * running it on the event thread.
     */
    private JPopupMenu menu(Object... labelsAndActions)
    {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < labelsAndActions.length; i += 2)
        {
            ActionBase action = (ActionBase) labelsAndActions[i + 1];
            menu.add((String) labelsAndActions[i]).addActionListener(e -> queue(action));
        }
        return menu;
    }

    private void queue(ActionBase action)
    {
        // Keeps topology work off the event thread, and its results come back through the run
        // methods.
        session.getExecutor().execute(action::perform);
    }

    private void activate()
    {
        if (!active)
        {
            active = true;
            ((ClusterContext) context).setListener(this);
            session.addPropertyChangeListener("clusterdata", reload);
            // Queues the first load, then a separate task that decides whether link speeds must be
            // fetched.
            queue(new TopologyAction(this));
            session.getExecutor().execute(() -> checkLinkSpeed(((ClusterContext) context).getLayout()));
        }
    }

    /**
     * Topology options were applied.
     */
    public void onLayout(ClusterLayout layout)
    {
        // Performed on the calling thread; it only repaints.
        new RefreshAction(this).perform();
        checkLinkSpeed(layout);
    }

    /**
     * Link speeds are read with the cluster data only while LinkSpeed is on, so when it is on and
     * no shown link has a speed yet, the cluster is read again. Done on applying the options and
     * on opening the view.
     */
    private void checkLinkSpeed(ClusterLayout layout)
    {
        if (layout != null && layout.getOption("LinkSpeed"))
        {
            // links is changed only on the event thread, so the scan runs there. The first link
            // with a speed ends it; otherwise one cluster refresh is queued, even when there are
            // no links.
            SwingUtilities.invokeLater(() ->
            {
                for (Object link : links)
                {
                    if (((InterfaceLink) ((Object[]) link)[1]).getSpeed() != null)
                    {
                        return;
                    }
                }
                queue(new ClusterRefreshAction(this));
            });
        }
    }

    /**
     * Reads devices and layout (off the event thread), then rebuilds the graph. select, or else
     * the device selected before, stays selected.
     */
    public void openTopology(TopologyAction a, ClusterDevice select)
    {
        // The device and layout reads happen on the caller's thread; only the graph fields change
        // on the event thread.
        ClusterContext clusterContext = (ClusterContext) context;
        ClusterDevice[] devices = clusterContext.getClusterDevices();
        ClusterLayout newLayout = clusterContext.getLayout();
        SwingUtilities.invokeLater(() ->
        {
            // keep is taken before selected is cleared, and the match below uses device ids
            // because the devices that were read again may be different objects.
            ClusterDevice keep = select != null ? select : selected;
            selected = null;
            selectedLink = null;
            links.clear();
            // After a failed read, nodes is emptied and the old layout is kept, so nothing is
            // drawn.
            if (devices == null || newLayout == null)
            {
                nodes = new ClusterDevice[0];
                context.statusBar.setText("The cluster data could not be read.");
            }
            else
            {
                nodes = devices;
                layout = newLayout;
            }
            for (ClusterDevice device : nodes)
            {
                if (keep != null && keep.getDeviceId().equals(device.getDeviceId()))
                {
                    selected = device;
                }
                for (Object link : device.getLinks())
                {
                    // Each link is listed by both of its ends; keeping it only from the end with
                    // the lower slot stores it once. For a link between slots 1 and 3, only slot
                    // 1's entry is added.
                    if (device.getSlot() < ((InterfaceLink) link).getPeer().getSlot())
                    {
                        links.add(new Object[] {device, link});
                    }
                }
            }
            view.repaint();
        });
    }

    /**
     * Popup "Refresh": re-reads the cluster; the "clusterdata" listener redraws.
     */
    public void runClusterRefresh(ClusterRefreshAction a)
    {
        try
        {
            session.refresh("clusterdata", 0);
        }
        catch (SessionException e)
        {
            // Runs on the session thread, so the message goes through status to reach the event
            // thread.
            status("The cluster data could not be read: " + e.getMessage());
        }
    }

    /**
     * Redraws with the current options.
     */
    public void runRefresh(RefreshAction a)
    {
        // paintGraph reads the options from the layout at paint time, so a repaint is enough.
        view.repaint();
    }

    /**
     * Popup "Reload Layout": back to the saved positions and options.
     */
    public void runRefresh(ReloadAction a)
    {
        ((ClusterContext) context).setLayout(null);
        // The context's layout is cleared first, so openTopology takes whatever getLayout returns
        // after the clear.
        openTopology(null, null);
    }

    /**
     * Node popup "Refresh Device": re-reads the selected switch's interfaces.
     */
    public void runRefresh(DeviceRefreshAction a)
    {
        // The selection is read once and used for both the reload and the reselect. With nothing
        // selected, the graph is still rebuilt.
        ClusterDevice device = selected;
        if (device != null)
        {
            device.loadInterfaces();
        }
        openTopology(null, device);
    }

    /**
     * Link popup "Link Report...": both ends' switch and interface, and the speed when known.
     */
    public void runLink(LinkAction a)
    {
        // Null when the last press hit no link.
        Object[] link = selectedLink;
        if (link == null)
        {
            return;
        }
        InterfaceLink end = (InterfaceLink) link[1];
        // The speed suffix is added only when the link has a speed.
        String report = ((ClusterDevice) link[0]).getDisplayName() + " " + end.getLocalInterface() + " - "
                + end.getPeer().getDisplayName() + " " + end.getPeerInterface()
                + (end.getSpeed() != null ? ", speed " + end.getSpeed() : "");
        SwingUtilities.invokeLater(() ->
        {
            // No dialog can be shown without a display, so the report goes to the status bar
            // instead.
            if (GraphicsEnvironment.isHeadless())
            {
                context.statusBar.setText(report);
            }
            else
            {
                JOptionPane.showMessageDialog(view, report, "Link Report", JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    /**
     * The view was closed: it stops listening until it is opened again.
     */
    public void runStandby(StandbyAction a)
    {
        ClusterContext clusterContext = (ClusterContext) context;
        // Clears the listener only while it is still this view, so a listener registered by other
        // code is left in place.
        if (clusterContext.getListener() == this)
        {
            clusterContext.setListener(null);
        }
        session.removePropertyChangeListener("clusterdata", reload);
        // The next opening runs the full setup in activate again.
        active = false;
    }

    /**
     * Popup "Save Layout": writes positions and options.
     */
    public void saveLayout(SaveLayoutAction a)
    {
        ClusterLayout current = layout;
        // A null layout counts as a failed save.
        status(current != null && current.save() ? "Topology layout saved." : "The topology layout could not be saved.");
    }

    private void status(String message)
    {
        SwingUtilities.invokeLater(() -> context.statusBar.setText(message));
    }

    /**
     * The node's stored position, else its place on a circle in member order (so no link line
     * runs through a third node).
     */
    private Point place(ClusterDevice device)
    {
        // layout is non-null here because place is reached only while nodes is non-empty.
        Point p = layout.getPosition(device.getDeviceId());
        if (p != null)
        {
            return p;
        }
        // Finds the device by identity; the device must be in nodes, or the loop runs past the
        // end.
        int i = 0;
        while (nodes[i] != device)
        {
            i++;
        }
        // The radius grows by 40 per node up to 250, so 3 nodes give 120 and 7 or more give 250.
        // Node i sits clockwise from the top at angle 2πi/n. With r = 120 the centre is (220,
        // 180), node 0 is at (220, 60) and node 1 of 3 is near (323, 240).
        int r = Math.min(250, 40 * nodes.length);
        double angle = 2 * Math.PI * i / nodes.length;
        return new Point(100 + r + (int) (r * Math.sin(angle)), 60 + r - (int) (r * Math.cos(angle)));
    }

    private void paintGraph(Graphics g)
    {
        FontMetrics metrics = g.getFontMetrics();
        // Links are drawn first, so the node squares cover the ends of the lines.
        for (Object o : links)
        {
            Object[] link = (Object[]) o;
            InterfaceLink end = (InterfaceLink) link[1];
            Point a = place((ClusterDevice) link[0]);
            Point b = place(end.getPeer());
            // Compared by identity, since selectedLink holds an element of links.
            g.setColor(link == selectedLink ? Color.BLUE : Color.DARK_GRAY);
            g.drawLine(a.x, a.y, b.x, b.y);
            g.setColor(Color.BLACK);
            if (layout.getOption("IName"))
            {
                // Each interface name sits a quarter of the way from its own switch, and the speed
                // sits at the midpoint.
                label(g, end.getLocalInterface(), a.x + (b.x - a.x) / 4, a.y + (b.y - a.y) / 4);
                label(g, end.getPeerInterface(), b.x + (a.x - b.x) / 4, b.y + (a.y - b.y) / 4);
            }
            if (layout.getOption("LinkSpeed") && end.getSpeed() != null)
            {
                label(g, end.getSpeed(), (a.x + b.x) / 2, (a.y + b.y) / 2);
            }
        }
        for (ClusterDevice device : nodes)
        {
            Point p = place(device);
            // The square is centred on the node's position.
            int x = p.x - SIZE / 2;
            int y = p.y - SIZE / 2;
            g.setColor(device == selected ? Color.CYAN : Color.WHITE);
            g.fillRect(x, y, SIZE, SIZE);
            // The border colour shows reachability.
            g.setColor(device.isReachable() ? Color.GREEN.darker() : Color.RED);
            g.drawRect(x, y, SIZE, SIZE);
            Icon icon = DeviceView.icon(device, context.getImageLoader());
            if (icon != null)
            {
                icon.paintIcon(view, g, p.x - icon.getIconWidth() / 2, p.y - icon.getIconHeight() / 2);
            }
            g.setColor(Color.BLACK);
            int line = y + SIZE + metrics.getHeight();
            // Up to three lines are stacked below the square, and options that are off leave no
            // blank line; the MAC line shows the device id.
            for (String text : new String[] {layout.getOption("HName") ? device.getName() : null,
                    layout.getOption("IPAddr") ? device.getIpAddress() : null, layout.getOption("MACAddr") ? device.getDeviceId() : null})
            {
                if (text != null)
                {
                    label(g, text, p.x, line);
                    line += metrics.getHeight();
                }
            }
        }
    }

    private static void label(Graphics g, String text, int x, int y)
    {
        // Centres the text on x; y is the baseline.
        g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, y);
    }

    /**
     * A press selects the node under the mouse (also as the context's selection) or the link.
     */
    private void pick(MouseEvent e)
    {
        // Every press clears both selections. Among overlapping nodes the last in the array wins,
        // which is also the one painted on top.
        selected = null;
        for (ClusterDevice device : nodes)
        {
            Point p = place(device);
            if (Math.abs(e.getX() - p.x) <= SIZE / 2 && Math.abs(e.getY() - p.y) <= SIZE / 2)
            {
                selected = device;
            }
        }
        selectedLink = null;
        for (Object o : links)
        {
            Object[] link = (Object[]) o;
            Point a = place((ClusterDevice) link[0]);
            Point b = place(((InterfaceLink) link[1]).getPeer());
            // Links are tested only when no node was hit. A link counts when the press is under 4
            // pixels from the segment, and the last match wins.
            if (selected == null && Line2D.ptSegDist(a.x, a.y, b.x, b.y, e.getX(), e.getY()) < 4)
            {
                selectedLink = link;
            }
        }
        if (selected != null)
        {
            // Only a left-button press starts a drag, so a right-click on a node does not move it.
            context.setSelection(selected);
            dragged = SwingUtilities.isLeftMouseButton(e) ? selected : null;
        }
        if (e.isPopupTrigger())
        {
            popup(e);
        }
        view.repaint();
    }

    /**
     * The menu follows what the press selected: the node menu first, then the link menu, else the
     * view menu.
     */
    private void popup(MouseEvent e)
    {
        (selected != null ? nodeMenu : selectedLink != null ? linkMenu : viewMenu).show(view, e.getX(), e.getY());
    }
}
