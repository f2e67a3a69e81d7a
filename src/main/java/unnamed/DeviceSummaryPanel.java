package unnamed;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog header naming the device; without an entry, a choice of all cluster devices.
 */
public class DeviceSummaryPanel extends JPanel
{
    private final ClusterDevice device;
    private ChoiceField choice;

    public DeviceSummaryPanel(AppContext appContext, DeviceEntry entry, BaseDialog owner)
    {
        super(new GridLayout(0, 1));
        if (entry != null)
        {
            device = entry.device;
            add(new JLabel("Host Name: " + device.getName()));
            add(new JLabel("Device: " + device.getDisplayName()));
        }
        else
        {
            device = null;
            choice = new ChoiceField("Device:", DeviceMenu.devices(appContext).toArray());
            add(choice);
        }
    }

    /** The entry's device, or the chosen one (null when the cluster has none). */
    public ClusterDevice getDevice()
    {
        return choice == null ? device : (ClusterDevice) choice.getValue();
    }
}
