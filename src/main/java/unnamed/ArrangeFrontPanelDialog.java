/*
 * Lets the user reorder the cluster's devices and saves that order as the local device's member
 * list. loadOptions reads the session's "clusterdata" store, remembers its local device and fills
 * the ArrangeList with device entries. applyOptions reads the list back in its current order and
 * writes the slots to the local device's config. loadOptions must therefore run before
 * applyOptions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrangeFrontPanelDialog extends BaseDialog
{
    private ArrangeList arrangeList;
    private ClusterDevice localDevice;

    public ArrangeFrontPanelDialog(AppContext appContext)
    {
        super(appContext);
    }

    protected void buildPage()
    {
        setTitle("Arrange Front Panel");
        setHelpTopic("devposdg");
        GroupPanel group = new GroupPanel(false);
        add(group);
        arrangeList = new ArrangeList();

        group.add(arrangeList);
        arrangeList.addSettingsPageListener(this);
        arrangeList.addListener(this);
    }

    public boolean applyOptions(ValueEvent event)
    {
        // Builds a comma-separated list of slots in list order. Slots 3, 1 and 2 give "3,1,2": the
        // separator is added only when another item follows, so there is never a trailing comma.
        StringBuffer buffer = new StringBuffer();

        Iterator iterator = arrangeList.getItems().iterator();

        while (iterator.hasNext())
        {
            DeviceEntry entry = (DeviceEntry)iterator.next();
            buffer.append(entry.device.getSlot());
            if (iterator.hasNext())
            {
                buffer.append(",");
            }
        }
        // localDevice is set only in loadOptions, so options must load before they are applied.
        if (localDevice == null)
        {
            showError("The cluster data could not be read");
            return false;
        }
        localDevice.getConfig().setMemberList(buffer.toString());

        arrangeList.setStatus(true, null);

        // Once the new order is written, the cached cluster data is dropped from the session.
        appContext.getSession().remove("clusterdata");
        return true;
    }

    public void loadOptions(ValueEvent event)
    {
        ClusterDataStore store;
        int[] indices;
        try
        {
            store = (ClusterDataStore)appContext.getSession().get("clusterdata");
            indices = store.getIndices();
        }
        catch (SessionException e)
        {
            showError(e.getMessage());
            return;
        }
        localDevice = store.getLocalDevice();
        List items;
        // A null index array means the store gives no order, so every device appears in store
        // order. Otherwise devices follow the index array, and indices that resolve to no device
        // are skipped.
        if (indices == null)
        {
            List devices = store.getDevices();

            items = new ArrayList(devices.size());
            Iterator iterator = devices.iterator();

            while (iterator.hasNext())
            {
                ClusterDevice device = (ClusterDevice)iterator.next();
                items.add(new DeviceEntry(device));
            }
        }
        else
        {
            items = new ArrayList(indices.length);
            for (int i = 0; i < indices.length; i++)
            {
                ClusterDevice device = store.getDevice(indices[i]);
                if (device != null)
                {
                    items.add(new DeviceEntry(device));
                }
            }
        }
        arrangeList.clear();
        arrangeList.setItems(items);
    }
}
