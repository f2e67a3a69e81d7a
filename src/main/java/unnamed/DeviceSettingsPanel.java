package unnamed;

import java.util.HashMap;

/**
 * One selected device on the Data wizard's summary page: the ACLs, policy maps and input policy
 * references the device already has, and the choice of interfaces that get the priority policy.
 */
class DeviceSettingsPanel extends GroupPanel
{
    /** ACL name to AclInfo. */
    HashMap acls = new HashMap();
    /** Policy-map name to PolicyMap. */
    HashMap policies = new HashMap();
    /** Interface name to the PolicyReference of its input policy. */
    HashMap policyRefs = new HashMap();
    DualListSelector interfaceSelector;

    DeviceSettingsPanel(QosWizard wizard, AppContext appContext, DeviceEntry entry)
    {
        ClusterDevice d = entry.device;
        setTitle(entry.toString());
        setFramed(true);
        for (Object item : d.getAclService().getAclInfos(d.getDeviceId()))
        {
            acls.put(((AclInfo) item).name, item);
        }
        for (Object item : d.getConfig().getPolicyMaps(d.getName()))
        {
            policies.put(((PolicyMap) item).getName(), item);
        }
        policyRefs.putAll(d.getConfig().getPolicyReferences(d.getName()));
        interfaceSelector = new DualListSelector("Available Interfaces", "Selected Interfaces", d.getInterfaces(), null);
        add(interfaceSelector);
    }
}
