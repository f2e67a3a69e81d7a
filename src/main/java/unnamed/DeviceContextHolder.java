package unnamed;

import java.util.Vector;

/**
 * Device > ACLs...: the chosen device's ACLs, read from the switch. Opens the ACL pages and sends
 * the ACLs created by AclWizardPage (state 1) on OK/Apply.
 */
public class DeviceContextHolder extends BaseDialog
{
    DeviceMenu menu;
    AceListBox aclList;
    ActionButton createButton, detailsButton, attachButton, monitorButton;

    public DeviceContextHolder(AppContext appContext)
    {
        super(appContext);
    }

    /** The owner's device menu; PortAclEditor reads the chosen device from it. */
    static DeviceMenu forContext(DeviceContextHolder holder)
    {
        return holder.menu;
    }

    public void buildPage()
    {
        setTitle("ACLs");
        menu = new DeviceMenu(appContext);
        menu.setMenuPath(">Device>ACLs...");
        menu.addValueListener(this);
        aclList = new AceListBox();
        aclList.addSettingsPageListener(this);
        createButton = new ActionButton("Create...", this);
        detailsButton = new ActionButton("Details...", this);
        attachButton = new ActionButton("Attach...", this);
        monitorButton = new ActionButton("Resource Monitor...", this);
        GroupPanel buttons = new GroupPanel(true);
        buttons.add(createButton);
        buttons.add(detailsButton);
        buttons.add(attachButton);
        buttons.add(monitorButton);
        add(menu);
        add(aclList);
        add(buttons);
    }

    /** Reads the chosen device's ACLs; ACLs not yet sent for another device are dropped. */
    public void loadOptions(ValueEvent source)
    {
        ClusterDevice d = menu.getDevice();
        aclList.setItems(d == null ? new Vector() : d.getAclService().getAclInfos(d.getDeviceId()));
        createButton.setEnabled(d != null);
        detailsButton.setEnabled(d != null);
        attachButton.setEnabled(d != null);
        monitorButton.setEnabled(d != null && d.hasFeature("mask_restricted_acl"));
    }

    public void onValueChanged(ValueEvent e)
    {
        if (e == menu)
        {
            loadOptions(e);
        }
    }

    public BaseDialog createDialog(ActionButton button)
    {
        ClusterDevice d = menu.getDevice();
        if (button == createButton)
        {
            return new AclWizardPage(appContext, aclList, d);
        }
        if (button == detailsButton)
        {
            return new AclDetailsPanel(appContext, aclList, d);
        }
        if (button == attachButton)
        {
            return new PortAclEditor(this, appContext);
        }
        if (button == monitorButton)
        {
            return new AclTreeOwner(appContext, new DeviceEntry(d), null, null, null);
        }
        return null;
    }

    /** Sends every ACL created in this dialog, then marks it as on the switch; stops at a refusal. */
    public boolean applyOptions(ValueEvent source)
    {
        ClusterDevice d = menu.getDevice();
        for (Object item : aclList.getItems())
        {
            AclInfo acl = (AclInfo) item;
            if (acl.state == 1)
            {
                AclService service = d.getAclService();
                service.createAcl(d.getDeviceId(), acl.name, acl.type);
                String error = service.setAclEntries(d.getDeviceId(), acl);
                if (!isValid(error))
                {
                    showError(error);
                    return false;
                }
                acl.state = 0;
            }
        }
        return true;
    }
}
