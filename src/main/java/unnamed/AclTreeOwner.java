package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The resource monitor: the device's ACL masks and what uses them, shown as a tree
 * (AclTreeDialog) grouped by mask, by ACL name or by binding.
 */
public class AclTreeOwner extends BaseDialog
{
    static final String[] VIEW_MODES = { "Masks", "ACLs", "Interfaces" };

    /** The device's AclMask objects. */
    List masks;
    /** The distinct ACL names of all bindings, sorted. */
    List aclNames;

    private final DeviceEntry entry;
    private final String notice;
    private ChoiceField viewChoice;

    /** group, type and mask name the access group that found no free mask (all null otherwise). */
    public AclTreeOwner(AppContext appContext, DeviceEntry device, String group, String type, String mask)
    {
        super(appContext);
        entry = device;
        notice = group == null ? null
                : "No free mask for " + type + " access group " + group + " (mask " + mask + ").";
    }

    /** Opens this dialog; its Show button opens the tree in the chosen view mode. */
    void open(String viewMode)
    {
        open();
    }

    public void buildPage()
    {
        setTitle("Resource Monitor - " + entry.device.getDisplayName());
        if (notice != null)
        {
            add(new MessageLabel(notice));
        }
        viewChoice = new ChoiceField("View:", VIEW_MODES);
        add(viewChoice);
        add(new ActionButton("Show", this));
        addSettingsPageListener(this);
    }

    public void loadOptions(ValueEvent source)
    {
        readMasks();
    }

    public BaseDialog createDialog(ActionButton button)
    {
        return new AclTreeDialog(this, null, appContext, (String) viewChoice.getValue());
    }

    private void readMasks()
    {
        ClusterDevice d = entry.device;
        masks = d.getAclService().getMasks(d.getDeviceId());
        TreeSet names = new TreeSet();
        for (Object m : masks)
        {
            if (((AclMask) m).bindings != null)
            {
                for (Object b : ((AclMask) m).bindings)
                {
                    names.addAll(((AclBinding) b).aclNames);
                }
            }
        }
        aclNames = new ArrayList(names);
    }
}
