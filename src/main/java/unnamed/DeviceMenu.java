package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A choice of the cluster devices that have a menu feature; choosing one fires a value change.
 */
public class DeviceMenu extends FormField
{
    private final AppContext appContext;
    private final JComboBox choice = new JComboBox();

    public DeviceMenu(AppContext appContext)
    {
        super("Device:");
        this.appContext = appContext;
        choice.addItemListener(e ->
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                fireValueChanged();
            }
        });
        add(choice, BorderLayout.CENTER);
    }

    /**
     * Lists the devices d with d.hasFeature(path); the app selection is chosen when listed, else
     * the first device.
     */
    public void setMenuPath(String path)
    {
        DefaultComboBoxModel m = new DefaultComboBoxModel();
        ClusterDevice selected = new DeviceResolver(appContext.getSelection()).resolve();
        for (Object o : devices(appContext))
        {
            ClusterDevice d = (ClusterDevice) o;
            if (d.hasFeature(path))
            {
                m.addElement(d);
                if (selected != null && d.getDeviceId().equals(selected.getDeviceId()))
                {
                    m.setSelectedItem(d);
                }
            }
        }
        choice.setModel(m);
    }

    /** The chosen device, or null. */
    public ClusterDevice getDevice()
    {
        return (ClusterDevice) choice.getSelectedItem();
    }

    /** The devices of the cluster; empty without a session or when the load fails. */
    static List devices(AppContext appContext)
    {
        Session s = appContext.getSession();
        try
        {
            return s == null ? new ArrayList() : ((ClusterDataStore) s.get("clusterdata")).getDevices();
        }
        catch (SessionException e)
        {
            return new ArrayList();
        }
    }
}
