package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * One switch in the front panel: its name strip above its port buttons.
 */
public class DeviceView extends JPanel
{
    final ClusterDevice device;
    final ToolbarPanel ports;

    public DeviceView(ClusterDevice device)
    {
        super(new BorderLayout());
        this.device = device;
        ports = new ToolbarPanel(device);
        // The name is painted by this panel, in the space above the buttons.
        ports.setOpaque(false);
        Rectangle bounds = new Rectangle();
        for (Component button : ports.getComponents())
        {
            bounds = bounds.union(button.getBounds());
        }
        ports.setPreferredSize(new Dimension(bounds.width + 16, bounds.height + 8));
        add(ports);
        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(getPreferredSize());
        setAlignmentX(LEFT_ALIGNMENT);
    }

    /**
     * The host name is read at each paint, so a repaint after a rename shows the new name.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawString(device.getName(), 8, 20);
    }

    /**
     * The device's current host name (what the tree labels are matched with).
     */
    public String getName()
    {
        return device.getName();
    }

    public Icon getIcon()
    {
        return icon(device, FrontPanelView.resources.getImageLoader());
    }

    /**
     * The 16x16 icon of a device's kind and state (the commander is always the green one).
     */
    static Icon icon(ClusterDevice d, ImageLoader loader)
    {
        return loader.getImage("/images/16x16_" + (d.hasFeature("is_layer_3") ? "L3" : "L2")
                + (d.isCommander() ? "CommanderGreen" : d.isReachable() ? "MemberGreen" : "MemberRed") + ".gif");
    }
}
