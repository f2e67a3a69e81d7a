/*
 * Builds a page-based wizard that gathers interfaces, VLANs, network rows, applications and MAC
 * filter rows, then creates IP ACLs, MAC ACLs and VLAN maps on the device picked in the device
 * menu. buildPage creates every page once. loadOptions reads device features and existing ACL
 * state to switch pages on or off and to fill the pickers. validateInput and onValueChanged keep
 * pages and error marks in step with user edits, and applyConfiguration turns the final selections
 * into ACL service calls. switchPorts, routedInterfaces and the conflict flags are written when
 * loadOptions handles the inbound picker and are read later by validateInput, so that refresh must
 * come first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wizard that builds security ACLs and VLAN maps and applies them to one device. Which pages
 * appear depends on the device features read in loadOptions and on the user's selections.
 */
public class SecurityWizard extends Wizard {

    /**
     * Source of the target device. Most methods read menu.getDevice() again on each call rather
     * than caching it.
     */
    protected DeviceMenu menu;
    /**
     * Assigned only in applyConfiguration and validateInput. buildAclEntries reads this field, so
     * it is valid only after one of those has run; loadOptions and createDialog use a local
     * variable of the same name instead.
     */
    protected ClusterDevice deviceContext;

    /**
     * When loadOptions makes this page active, applyConfiguration sends nothing to the device and
     * only reports a failure message.
     */
    protected GroupPanel errorPanel;
    protected GroupPanel warningPanel;

    protected GroupPanel networkTargetPanel;
    /**
     * The two checks choose whether IP entries come from the networks table, the application
     * picker or both. onValueChanged flags an error when both are cleared.
     */
    protected ValidatedField networksCheck;
    protected ValidatedField applicationsCheck;

    protected GroupPanel targetTypePanel;
    /**
     * Takes the place of the two checks on mask_restricted_acl devices, where only one kind of
     * target is allowed. buildAclEntries reads its selected label on those devices.
     */
    protected RadioGroup targetTypeRadio;

    // Default action page
    protected GroupPanel defaultActionPanel;
    /**
     * Its value is compared with ipDefaultActions[0] to choose the action written into every IP
     * entry.
     */
    protected ChoiceField defaultActionSelector;

    // Networks page
    protected GroupPanel networksPanel;
    protected AddressField networkPickerA;
    protected AddressField networkPickerB;
    protected List pendingItems = new ArrayList();
    protected ActionButton createNetworkButton;
    protected DeleteButton deleteNetworkButton;
    /**
     * Rows are read as AclEntryRow in buildAclEntries and in onValueChanged.
     */
    protected PriorityTable networkTable;

    // Applications page
    protected GroupPanel applicationsPanel;
    protected DualListSelector applicationPicker;
    protected ActionButton defineApplicationButton;
    /**
     * Starts with the built-in TCP entries followed by the UDP entries. It is shared with
     * AddApplicationPage, which receives both this list and the picker.
     */
    protected List applicationList;

    // L2 filters page
    protected GroupPanel l2FiltersPanel;
    protected ListField l2SourceList;
    protected ListField l2DestinationList;
    protected List extraItems = new ArrayList();
    protected ActionButton createL2FilterButton;
    protected DeleteButton deleteL2FilterButton;
    /**
     * Rows are read as AclListRow in buildL2FilterEntries.
     */
    protected PriorityTable l2FilterTable;

    // Inbound interfaces page
    protected GroupPanel inboundPanel;
    protected DualListSelector inboundInterfacePicker;

    // Outbound interfaces page
    protected GroupPanel outboundPanel;
    protected DualListSelector outboundInterfacePicker;

    // VLAN page
    protected GroupPanel vlanPanel;
    protected DualListSelector vlanPicker;

    /**
     * Masks of the first network row whose masks are not both "any", or null when there is no such
     * row. createDialog passes them to NetworkAclPage on mask_restricted_acl devices.
     */
    protected String sourceMask = null;
    protected String destinationMask = null;

    protected boolean hasSwitchPorts = false;
    protected boolean hasRoutedPorts = false;
    protected boolean hasSviPorts = false;

    // Page to select the filters.
    protected GroupPanel filterPanel;
    /**
     * Used only on the filter page, which loadOptions and validateInput turn on for switch-port
     * selections.
     */
    protected ValidatedField nonIpFilterCheck;
    protected ValidatedField ipFilterCheck;

    protected GroupPanel l2DefaultActionPanel;
    protected ChoiceField l2DefaultActionSelector;

    /**
     * Names of switch ports offered on the inbound page, without a display marker. validateInput
     * uses it to detect a switch-port selection.
     */
    protected List switchPorts;
    /**
     * Names carry the "(Routed)" or "(SVI)" marker added in loadOptions, so they match the strings
     * shown in the inbound picker.
     */
    protected List routedInterfaces;

    /**
     * Set by loadOptions for per-port devices. hasNetworkOnlyConflict also controls the VLAN
     * page and the empty-selection check.
     */
    protected boolean hasLayer2Conflict;
    protected boolean hasNetworkOnlyConflict;
    /**
     * Set when an existing VLAN map has a VLAN filter. Together with hasLayer2Conflict it limits
     * the inbound list to routed interfaces.
     */
    protected boolean hasRoutedOnlySelection;

    /**
     * Every generated ACL name starts with this prefix, and buildAclName appends interface,
     * direction and protocol parts to it.
     */
    protected final String aclNamePrefix = "SecWiz";
    /**
     * Every VLAN map name starts with this prefix. vlanMapName appends "_Vlan" and the VLAN id
     * when it can find one.
     */
    protected final String vlanNamePrefix = "SecWiz";

    /**
     * Index 0 is the permit choice. Selecting it makes buildAclEntries write deny entries followed
     * by a final permit-any entry; selecting index 1 writes permit entries with nothing appended.
     */
    protected final String ipDefaultActions[] = {"permit all IP packets",
            "deny all IP packets"};
    /**
     * Same scheme as the IP actions, applied by buildL2FilterEntries to MAC entries.
     */
    protected final String nonIpDefaultActions[] = {"permit all non-IP packets",
            "deny all non-IP packets"};

    /**
     * Four columns in the order source, source mask, destination, destination mask, matching the
     * AclEntryRow getters read in buildAclEntries.
     */
    protected final String networkColumnNames[] = {"Source",
            "Source Subnet Mask", "Destination", "Destination Subnet Mask"};
    /**
     * Matches the AclListRow getters that buildL2FilterEntries copies into each MAC entry.
     */
    protected final String l2ColumnNames[] = {"Source MAC Address",
            "Source Mask", "Destination MAC Address", "Destination Mask"};

    public SecurityWizard(AppContext appContext) {
        super(appContext);
    }

    /**
     * Pages are added in this order. loadOptions and the event handlers then decide which of
     * them are active.
     */
    public void buildPage() {

        this.setTitle("Security Wizard");
        setHelpTopic("securwiz");

        setWelcome("Welcome to the Security Wizard.");

        // Device pull down menu
        menu = new DeviceMenu(appContext);
        // A value change on the menu reaches onValueChanged, which resets the whole wizard
        // whenever the device changes.
        menu.setMenuPath(">Device>Security Wizard...");
        menu.addValueListener(this);
        menu.addValidationListener(this);
        setDeviceMenu(menu);

        // Error Panel
        errorPanel = new GroupPanel();
        MessageLabel error = new MessageLabel(
                "ERROR: Insufficient resources. Cannot run wizard on this device.");
        errorPanel.add(error);
        errorPanel.setCompact(true);
        // The error and warning pages are added first so they come before any input page once
        // loadOptions activates them.
        addPage(errorPanel);

        // Warning Panel
        warningPanel = new GroupPanel();
        MessageLabel warning = new MessageLabel(
                "WARNING: Configuration may fail due to resource limitations on this device.");
        warningPanel.add(warning);
        warningPanel.setCompact(true);
        addPage(warningPanel);

        // Inbound panel
        inboundPanel = new GroupPanel();
        inboundPanel.setTitle("Select Interfaces for Inbound Traffic");
        inboundInterfacePicker = new DualListSelector("Available Interfaces",
                "Selected Interfaces", null, null);
        // loadOptions checks for this picker as the event source to rebuild the interface lists
        // and page states.
        inboundInterfacePicker.addSettingsPageListener(this);
        // validateInput enforces the rule against mixing switch and routed ports, and the rule
        // against empty selections, for this picker.
        inboundInterfacePicker.addValidationListener(this);
        inboundPanel.add(inboundInterfacePicker);
        addPage(inboundPanel);

        // Outbound panel
        outboundPanel = new GroupPanel();
        outboundPanel.setTitle("Select Interfaces for Outbound Traffic");
        outboundInterfacePicker = new DualListSelector("Available Interfaces",
                "Selected Interfaces", null, null);
        outboundInterfacePicker.addSettingsPageListener(this);
        // No validation listener is added here. Emptiness of the outbound selection is checked
        // only together with the other pickers when validateInput handles the VLAN picker.
        outboundPanel.add(outboundInterfacePicker);
        addPage(outboundPanel);

        // VLAN panel
        vlanPanel = new GroupPanel();
        vlanPanel.setTitle("Select VLANs");
        vlanPicker = new DualListSelector("Available VLANs",
                "Selected VLANs", null, null);
        vlanPicker.addSettingsPageListener(this);
        // validateInput raises an error on this picker only when the inbound, outbound and VLAN
        // selections are all empty.
        vlanPicker.addValidationListener(this);
        vlanPanel.add(vlanPicker);
        addPage(vlanPanel);

        // Filter panel
        filterPanel = new GroupPanel();
        filterPanel.setCompact(true);
        filterPanel.setTitle("Select Filters");
        ipFilterCheck = new ValidatedField("Filter IP packets");
        ipFilterCheck.addSettingsPageListener(this);
        ipFilterCheck.addValueListener(this);
        // Both filter checks start cleared, so on the filter page the user must tick at least one
        // before onValueChanged clears the error.
        ipFilterCheck.setValue(false);
        filterPanel.add(ipFilterCheck);
        nonIpFilterCheck = new ValidatedField("Filter non-IP packets");
        nonIpFilterCheck.addSettingsPageListener(this);
        nonIpFilterCheck.addValueListener(this);
        nonIpFilterCheck.setValue(false);
        filterPanel.add(nonIpFilterCheck);

        addPage(filterPanel);

        // Default action panel. This panel is for ipFilter only.
        defaultActionPanel = new GroupPanel(2);
        defaultActionPanel.setTitle("Select Default Action");
        defaultActionSelector = new ChoiceField("Default Action:",
                ipDefaultActions);
        // Applies to IP ACLs only. The non-IP default action lives on a separate page built
        // further down.
        defaultActionPanel.add(defaultActionSelector);
        addPage(defaultActionPanel);

        // Define network or application panel.
        networkTargetPanel = new GroupPanel();

        networkTargetPanel.setCompact(true);
        networksCheck = new ValidatedField("Networks");
        networksCheck.addSettingsPageListener(this);
        networksCheck.addValueListener(this);
        // Starts cleared, so the networks page stays inactive until onValueChanged sees this check
        // selected while the target page is active.
        networksCheck.setValue(false);
        networkTargetPanel.add(networksCheck);

        applicationsCheck = new ValidatedField("Applications");
        applicationsCheck.addValueListener(this);
        applicationsCheck.setValue(false);
        networkTargetPanel.add(applicationsCheck);
        addPage(networkTargetPanel);

        targetTypePanel = new GroupPanel();
        targetTypePanel.setCompact(true);
        // The labels "Networks" and "Applications" are compared as strings in buildAclEntries,
        // validateInput and onValueChanged, so renaming them means updating every one of those
        // comparisons.
        targetTypeRadio = new RadioGroup(new String[] {"Networks",
                "Applications"});
        targetTypeRadio.setRequired(false);
        targetTypeRadio.addValueListener(this);

        targetTypePanel.add(targetTypeRadio);
        addPage(targetTypePanel);

        // Networks Panel
        networksPanel = new GroupPanel();
        networksPanel.setTitle("Specify Networks");
        networksPanel.setCompact(true);
        GroupPanel networkTableGroup = new GroupPanel();
        networkTableGroup.setTitle("Networks");
        // Column headers come from networkColumnNames; row contents are supplied by the dialog
        // that createDialog opens for the Create button.
        networkTable = new PriorityTable(networkColumnNames);
        networkPickerA = new AddressField(null);
        networkPickerB = new AddressField(null);
        networkTable.addSettingsPageListener(this);
        networkTable.addValueListener(this);
        // Listeners route table changes to onItemChanged for the delete button, to onValueChanged
        // for mask tracking, and to validateInput for the empty check.
        networkTable.addValidationListener(this);

        networkTable.setPreferredSize(60, 80);
        networkTableGroup.add(networkTable);
        networksPanel.add(networkTableGroup);

        GroupPanel networkButtonPanel = new GroupPanel(2);
        networkButtonPanel.setCompact(true);
        // Passing this wizard lets createDialog match the pressed button by identity and open a
        // NetworkAclPage.
        createNetworkButton = new ActionButton("Create", this);
        networkButtonPanel.add(createNetworkButton);
        deleteNetworkButton = new DeleteButton("Delete");
        // Stays disabled until onItemChanged sees a selected row in the networks table.
        deleteNetworkButton.setEnabled(false);
        deleteNetworkButton.addValueListener(this);
        networkButtonPanel.add(deleteNetworkButton);
        networksPanel.add(networkButtonPanel);
        addPage(networksPanel);

        // Applications panel.
        applicationsPanel = new GroupPanel();
        applicationsPanel.setTitle("Specify Applications");
        applicationsPanel.setCompact(true);

        applicationList = new ArrayList();
        int i;

        // The loop bound is the port array, so the name array must be at least as long. Entries
        // are paired by index.
        for (i = 0; i < AclConstants.tcpPorts.length; i++) {
            ApplicationEntry applicationEntry = new ApplicationEntry("tcp",
                    AclConstants.tcpNames[i], AclConstants.tcpPorts[i]);
            applicationList.add(applicationEntry);
        }
        for (i = 0; i < AclConstants.udpPorts.length; i++) {
            ApplicationEntry applicationEntry = new ApplicationEntry("udp",
                    AclConstants.udpNames[i], AclConstants.udpPorts[i]);
            applicationList.add(applicationEntry);
        }

        // The available side starts as the shared applicationList and nothing is selected.
        applicationPicker = new DualListSelector("Available Applications",
                "Selected Applications", applicationList, null);
        applicationPicker.addValueListener(this);
        applicationPicker.addSettingsPageListener(this);
        applicationPicker.addValidationListener(this);

        applicationsPanel.add(applicationPicker);
        // createDialog answers this button with an AddApplicationPage that can add entries to
        // applicationList and the picker.
        defineApplicationButton = new ActionButton("Define New", this);
        defineApplicationButton.setStyle(new ButtonStyle(13, 0, 0));
        applicationsPanel.add(defineApplicationButton);
        addPage(applicationsPanel);

        // Default Action for L2filterAcl
        l2DefaultActionPanel = new GroupPanel(2);
        l2DefaultActionPanel.setTitle("Select Default Action");
        l2DefaultActionSelector = new ChoiceField("Default Action:",
                nonIpDefaultActions);
        l2DefaultActionPanel.add(l2DefaultActionSelector);
        addPage(l2DefaultActionPanel);

        // L2FilterAcl Panel
        l2FiltersPanel = new GroupPanel();
        l2FiltersPanel.setTitle("Specify L2 Filters");
        l2FiltersPanel.setCompact(true);

        GroupPanel l2FilterTableGroup = new GroupPanel();
        l2FilterTableGroup.setTitle("L2 Filters");
        // Filled through the MacSecurityWizardPage dialog that createDialog opens for the L2
        // Create button.
        l2FilterTable = new PriorityTable(l2ColumnNames);
        l2SourceList = new ListField(null);
        l2DestinationList = new ListField(null);
        l2FilterTable.addSettingsPageListener(this);
        l2FilterTable.addValueListener(this);
        l2FilterTable.addValidationListener(this);

        l2FilterTable.setPreferredSize(60, 80);
        l2FilterTableGroup.add(l2FilterTable);
        l2FiltersPanel.add(l2FilterTableGroup);

        GroupPanel l2FilterButtonPanel = new GroupPanel(2);
        l2FilterButtonPanel.setCompact(true);
        createL2FilterButton = new ActionButton("Create", this);
        l2FilterButtonPanel.add(createL2FilterButton);
        deleteL2FilterButton = new DeleteButton("Delete");
        // Enabled by onItemChanged only while a row in the L2 table is selected.
        deleteL2FilterButton.setEnabled(false);
        deleteL2FilterButton.addValueListener(this);
        l2FilterButtonPanel.add(deleteL2FilterButton);
        l2FiltersPanel.add(l2FilterButtonPanel);

        addPage(l2FiltersPanel);
    }

    // generate the acl name
    private String buildAclName(String interface_,
                                        java.lang.String layer3Protocol, java.lang.String direction) {
        // Example: "FastEthernet0/12(Routed)" with protocol "ip" and direction "in" finds the
        // slash at index 13, takes "0" from index 12 and "12" after the slash, giving
        // "SecWiz_Fa0_12_in_ip". Only the one character right before the slash is used.
        String aclName = aclNamePrefix;
        int slashIndex;
        String shortInterfaceName;

        // The slash is found in the raw name but used on the stripped one. This works because
        // stripDisplayMarker only cuts from the end, so earlier positions do not move.
        slashIndex = interface_.indexOf('/');
        shortInterfaceName = stripDisplayMarker(interface_);
        // A name with a slash but neither Ethernet prefix gets only the protocol suffix appended,
        // with no interface or direction part.
        if (slashIndex != -1) {
            if (shortInterfaceName.indexOf("FastEthernet") != -1) {
                aclName += "_Fa"
                        + shortInterfaceName.substring(slashIndex - 1,
                        slashIndex);
                aclName += "_"
                        + shortInterfaceName.substring(slashIndex + 1,
                        shortInterfaceName.length());
                aclName += "_" + direction;
            }
            if (shortInterfaceName.indexOf("GigabitEthernet") != -1) {
                aclName += "_Gi"
                        + shortInterfaceName.substring(slashIndex - 1,
                        slashIndex);
                aclName += "_"
                        + shortInterfaceName.substring(slashIndex + 1,
                        shortInterfaceName.length());
                aclName += "_" + direction;
            }
            // An empty protocol adds nothing. applyConfiguration passes "ip" only on
            // per_port_acl_only_ingress devices, and passes "mac" for every MAC ACL.
            if (!layer3Protocol.equals(""))

                aclName += "_" + layer3Protocol;
        } else {
            // Names without a slash come from SVI interfaces or from the VLAN picker. An SVI keeps
            // its name and direction, for example "Vlan10(SVI)" with "in" gives
            // "SecWiz_Vlan10_in".
            if (interface_.indexOf("(SVI)") != -1) {

                aclName += "_" + stripDisplayMarker(shortInterfaceName) + "_"
                        + direction;
            } else {
                // VLAN picker entries get "_Vlan" plus the whole stripped name, and the direction
                // is ignored.
                aclName += "_"+ "Vlan"+ stripDisplayMarker(shortInterfaceName);
            }
        }
        return aclName;
    }

    // generate the vlan map name
    private String vlanMapName(String vlanName) {
        // A name without "Vlan" keeps the bare prefix, so all such VLANs would share one map name.
        String vlanMapName = vlanNamePrefix;

        if (vlanName.indexOf("Vlan") != -1) {
            // Example: "Vlan20" becomes "SecWiz_Vlan20", because extractVlanId drops the first
            // four characters.
            vlanMapName = vlanNamePrefix + "_" + "Vlan"
                    + extractVlanId(vlanName);
        }
        return vlanMapName;
    }

    /**
     * Runs four passes in turn: inbound IP ACLs, outbound IP ACLs, VLAN maps, and inbound MAC
     * ACLs. Each one creates the ACL, writes its entries and then attaches it, reporting progress
     * messages through configProgress.
     */
    public void applyConfiguration(ConfigMonitor configProgress) {
        // Stored in the field because buildAclEntries reads deviceContext to check the
        // mask_restricted_acl feature.
        deviceContext = menu.getDevice();
        AclService aclModule = deviceContext.getAclService();

        // The error page is active only when loadOptions found no resources; in that case
        // nothing is sent to the device.
        if (errorPanel.isActive()) {
            configProgress
                    .addMessage("Failed to do any security configuration, due to non avialability of resources.");
            return;
        }

        List inbound = null;
        inbound = inboundInterfacePicker.getSelectedItems();

        // Skipped when the IP default-action page is inactive. onValueChanged turns that page off
        // when the IP filter check is cleared on the filter page.
        if (defaultActionPanel.isActive() && inbound.size()>0) {
            AclInfo aclInfo;
            Iterator it = inbound.iterator();
            while (it.hasNext()) {
                String interface_ = (String)it.next();
                aclInfo = new AclInfo();
                // Type 1 is used for IP ACLs here and type 2 for the MAC ACLs further down.
                aclInfo.type = 1;

                if(deviceContext.hasFeature("per_port_acl_only_ingress")) {

                    aclInfo.name = buildAclName(interface_, "ip", "in");
                } else

                    aclInfo.name = buildAclName(interface_, "", "in");

                // Each interface gets a fresh entry list built from the same page state, so every
                // selected interface receives identical entries under its own ACL name.
                buildAclEntries(aclInfo.entries, false);
                configProgress.addMessage("Creating ACL "+aclInfo.name+" based on provided criteria");

                aclModule.createAcl(deviceContext.getDeviceId(), aclInfo.name, aclInfo.type);
                aclModule.setAclEntries(deviceContext.getDeviceId(), aclInfo);
                configProgress.addMessage("Applying ACL "+aclInfo.name+" to "+stripDisplayMarker(interface_)+" in inbound direction");

                // The device receives the interface name without the "(Routed)" or "(SVI)" display
                // marker.
                aclModule.applyAccessGroup(deviceContext.getDeviceId(), deviceContext.getSlot(), stripDisplayMarker(interface_), "interface", aclInfo.name, "IP",
                        "in");
            }
        }

        // No page-activity test is made here. The outbound selection is emptied by loadOptions on
        // refresh and by validateInput when switch ports are selected inbound.
        List outbound  = outboundInterfacePicker.getSelectedItems();
	    if (outbound.size()>0){

            configProgress.addMessage("Applying ACL to interfaces in outbound direction");
            Iterator outboundIt = outbound.iterator();
            while (outboundIt.hasNext()){
                AclInfo aclInfo;
                String interface1= (String)outboundIt.next();

                aclInfo = new AclInfo();
                aclInfo.type = 1;

                if (deviceContext.hasFeature("per_port_acl_only_ingress")){

                    aclInfo.name = buildAclName(interface1, "ip", "out");
                }
                else {
                    aclInfo.name = buildAclName(interface1, "", "out");

                }
                buildAclEntries(aclInfo.entries, false);

                configProgress
                            .addMessage("Creating ACL " + aclInfo.name+ " based on provided criteria");

                aclModule.createAcl(deviceContext.getDeviceId(), aclInfo.name,aclInfo.type);
                aclModule.setAclEntries(deviceContext.getDeviceId(), aclInfo);

                configProgress.addMessage("Applying ACL "+ aclInfo.name + " to "+stripDisplayMarker(interface1) + " in outbound direction");

                aclModule.applyAccessGroup(deviceContext.getDeviceId(), deviceContext.getSlot(), stripDisplayMarker(interface1), "interface", aclInfo.name, "IP",
                                "out");
            }
        }

        // Process Vlan panel
        List selectedVlans = vlanPicker.getSelectedItems();
        if (selectedVlans.size()>0){
            Iterator vlanIt = selectedVlans.iterator();
            while (vlanIt.hasNext()){
                String vlanName = (String)vlanIt.next();
                // applyVlanMap takes a list of ids; each selected VLAN gets its own single-element
                // list and its own map.
                List vlanIds = new ArrayList();
                vlanIds.add(extractVlanId(vlanName));

                AclInfo aclInfo  = new AclInfo();
                aclInfo.type = 1;
                // The VLAN name has no slash and no "(SVI)" marker, so buildAclName produces the
                // "_Vlan" form with no direction.
                aclInfo.name = buildAclName(vlanName, "", "");
                buildAclEntries(aclInfo.entries, true);
                configProgress.addMessage("Creating ACL " + aclInfo.name + " based on provided criteria");
                aclModule.createAcl(deviceContext.getDeviceId(), aclInfo.name,aclInfo.type);
                aclModule.setAclEntries(deviceContext.getDeviceId(), aclInfo);

                VlanMap vlanMap = new VlanMap();
                vlanMap.name = vlanMapName(vlanName);
                vlanMap.aclNames = new ArrayList();
                vlanMap.aclNames.add(aclInfo.name);
                // Each map holds exactly one ACL at priority 10 with a forward action; the ACL
                // entries carry the permit or deny decision.
                vlanMap.priority = new Long(10);
                vlanMap.action = "forward";
                configProgress.addMessage("Creating VLAN Map " + vlanMap.name);
                aclModule.createVlanMap(deviceContext.getDeviceId(), vlanMap);
                aclModule.setVlanMapEntries(deviceContext.getDeviceId(), vlanMap);
                configProgress.addMessage("Applying VLAN Map");
                configProgress.addMessage("Applying VLAN Map " + vlanMap.name + " to " + vlanName);

                aclModule.applyVlanMap(deviceContext.getDeviceId(), vlanMap.name, vlanIds);
            }
        }
        // MAC ACLs reuse the inbound selection. validateInput turns this page on for a
        // switch-port selection, and onValueChanged ties it to the non-IP filter check.
        if (l2DefaultActionPanel.isActive() && inbound.size()>0) {
            AclInfo macAclInfo;
            Iterator it = inbound.iterator();
            while (it.hasNext()) {
                String interface_ = (String)it.next();
                macAclInfo = new AclInfo();
                // Type 2 marks a MAC ACL, and the access group is applied with "MAC" rather than
                // "IP".
                macAclInfo.type = 2;
                macAclInfo.name = buildAclName(interface_, "mac", "in");

                // Entries come from the L2 filter table and the non-IP default action, not from
                // the IP pages.
                buildL2FilterEntries(macAclInfo.entries);
                configProgress.addMessage("Creating ACL "+macAclInfo.name+" based on provided criteria");
                aclModule.createAcl(deviceContext.getDeviceId(), macAclInfo.name, macAclInfo.type);
                aclModule.setAclEntries(deviceContext.getDeviceId(), macAclInfo);
                configProgress.addMessage("Applying ACL "+macAclInfo.name+" to "+stripDisplayMarker(interface_)+" in inbound direction");
                aclModule.applyAccessGroup(deviceContext.getDeviceId(), deviceContext.getSlot(), stripDisplayMarker(interface_), "interface", macAclInfo.name, "MAC",
                        "in");
            }

        }
    }

    /**
     * Reads the menu each time rather than returning the deviceContext field, which may still be
     * unset or stale.
     */
    public ClusterDevice getDeviceContext() {
        return menu.getDevice();
    }

    /**
     * Returns null for any button other than the three Create/Define buttons.
     */
    public BaseDialog createDialog(ActionButton button) {
        BaseDialog newPage = null;
        ClusterDevice deviceContext = menu.getDevice();
        if (button == createNetworkButton) {
            // On these devices the dialog is seeded with the masks remembered from the network
            // table, which are null until a row with a mask other than "any" exists.
            if (deviceContext.hasFeature("mask_restricted_acl")) {
                newPage = new NetworkAclPage(this, appContext, sourceMask,
                        destinationMask);
            } else {
                newPage = new NetworkAclPage(this, appContext, null, null);
            }
        } else if (button == defineApplicationButton) {
            newPage = new AddApplicationPage(appContext, applicationList,
                    applicationPicker);
        } else if (button == createL2FilterButton) {
            newPage = new MacSecurityWizardPage(this, appContext, null, null);
        }

        return newPage;
    }

    /**
     * Inspects the first text of a device response. Only the "No free masks available" message
     * stops the step with an error dialog; a null first element passes.
     */
    public boolean validate(List errors, int action, String[] line) {
        if ((line[0] != null) && (line[0].indexOf("No free masks available") != -1)) {
            showError(

                    "Failed to attach access group. No free masks available on device.\n"
                            + "For more information please go to Resource Monitor.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * keywords and keywordValues are parallel arrays. A trimmed mask found in keywords maps to the
     * value at the same index, and any other text maps to keywordValues[0].
     */
    private String lookupKeyword(java.lang.String mask) {

        String result;
        if (Arrays.asList(AclConstants.keywords).contains(mask.trim())) {
            result = AclConstants.keywordValues[Arrays.asList(AclConstants.keywords).indexOf(
                    mask.trim())];
        } else {
            result = AclConstants.keywordValues[0];
        }
        return result;

    }

    /**
     * Appends to entryList in place. Example: the "permit all IP packets" default with two network
     * rows gives deny, deny, then permit ip any any. The "deny all IP packets" default gives
     * permit, permit with nothing appended.
     */
    private void buildAclEntries(Vector entryList, boolean createVlanMap) {
        String permitDenyKeyword;

        permitDenyKeyword = "permit";
        if (((String) defaultActionSelector.getValue()).equalsIgnoreCase(ipDefaultActions[0]))
        {
            permitDenyKeyword = "deny";
        }
        // Mask-restricted devices take one kind of target from the radio. Other devices add
        // network rows and application entries whenever their pages are active, so both kinds can
        // appear in one ACL.
        if (deviceContext.hasFeature("mask_restricted_acl")) {
            if (targetTypeRadio.getSelectedLabel().equals("Networks")) {
                Iterator it = networkTable.getRows().iterator();
                while (it.hasNext()) {
                    ExtendedAclEntry entry = new ExtendedAclEntry();
                    AclEntryRow row = (AclEntryRow) it.next();
                    entry.action = permitDenyKeyword;
                    entry.protocol = "ip";
                    entry.sourceAddress = row.getSource();
                    // Masks go through lookupKeyword, so any text not in the keyword list becomes
                    // keywordValues[0].
                    entry.sourceMask = lookupKeyword(row.getSourceMask());
                    entry.destinationAddress = row.getDestination();
                    entry.destinationMask = lookupKeyword(row.getDestinationMask());
                    entry.remark = "";
                    entryList.add(entry);
                }
            } else if (targetTypeRadio.getSelectedLabel().equals("Applications")) {
                Iterator applicationIt = applicationPicker.getSelectedItems()
                .iterator();

                while (applicationIt.hasNext()) {
                    ExtendedAclEntry entry = new ExtendedAclEntry();
                    ApplicationEntry applicationEntry = (ApplicationEntry) applicationIt
                            .next();
                    entry.action = permitDenyKeyword;
                    entry.protocol = applicationEntry.getProtocol();

                    // Application entries match any source and any destination and filter only on
                    // the destination port.
                    entry.sourceMask = "any";
                    entry.destinationMask = "any";
                    // Example: a tcp entry with port 80 gets destTcpPorts ["eq", "80"]. A protocol
                    // other than tcp or udp gets no port list.
                    if (entry.protocol.equals("tcp")) {
                        entry.destTcpPorts = new Vector();
                        entry.destTcpPorts.add("eq");
                        entry.destTcpPorts.add(Integer.toString(applicationEntry
                                .getPort()));

                    } else if (entry.protocol.equals("udp")) {
                        entry.destUdpPorts = new Vector();
                        entry.destUdpPorts.add("eq");
                        entry.destUdpPorts.add(Integer.toString(applicationEntry
                                .getPort()));
                    }
                    entry.remark = "";
                    entryList.add(entry);
                }
            }
        } else {

            if (networksPanel.isActive()) {
                Iterator it = networkTable.getRows().iterator();
                permitDenyKeyword = "permit";
                if (((String) defaultActionSelector.getValue())
                        .equalsIgnoreCase(ipDefaultActions[0])) {
                    permitDenyKeyword = "deny";
                }
                while (it.hasNext()) {
                    ExtendedAclEntry entry = new ExtendedAclEntry();
                    AclEntryRow row = (AclEntryRow) it.next();
                    entry.action = permitDenyKeyword;
                    entry.protocol = "ip";
                    entry.sourceAddress = row.getSource();
                    entry.sourceMask = lookupKeyword(row.getSourceMask());
                    entry.destinationAddress = row.getDestination();
                    entry.destinationMask = lookupKeyword(row.getDestinationMask());
                    entry.remark = "";
                    entryList.add(entry);
                }
            }

            // Checked independently of the networks page, so both blocks can append to the same
            // list.
            if (applicationsPanel.isActive()) {

                Iterator applicationIt = applicationPicker.getSelectedItems()
                        .iterator();
                while (applicationIt.hasNext()) {
                    ExtendedAclEntry entry = new ExtendedAclEntry();
                    ApplicationEntry applicationEntry = (ApplicationEntry) applicationIt
                            .next();
                    entry.action = permitDenyKeyword;
                    entry.protocol = applicationEntry.getProtocol();

                    entry.destinationMask = "any";
                    entry.sourceMask = "any";
                    if (entry.protocol.equals("tcp")) {
                        entry.destTcpPorts = new Vector();
                        entry.destTcpPorts.add("eq");
                        entry.destTcpPorts.add(Integer.toString(applicationEntry
                                .getPort()));

                    } else if (entry.protocol.equals("udp")) {
                        entry.destUdpPorts = new Vector();
                        entry.destUdpPorts.add("eq");
                        entry.destUdpPorts.add(Integer.toString(applicationEntry
                                .getPort()));
                    }
                    entry.remark = "";
                    entryList.add(entry);
                }
            }

        }
        // Appended after every row so that the catch-all permit is evaluated last and the deny
        // rows above it take effect first.
        if (((String) defaultActionSelector.getValue())
                .equalsIgnoreCase(ipDefaultActions[0])) {

            ExtendedAclEntry entry = new ExtendedAclEntry();
            entry.action = "permit";
            entry.protocol = "ip";
            entry.sourceMask = "any";
            entry.destinationMask = "any";
            entry.remark = "";
            entryList.add(entry);

        }

    }

    /**
     * Follows the same scheme as buildAclEntries, driven by the non-IP default action. Masks are
     * copied as typed, without the keyword lookup.
     */
    private void buildL2FilterEntries(Vector entryList) {

        Iterator it = l2FilterTable.getRows().iterator();
        String permitDenyKeyword = "permit";

        if (((String) l2DefaultActionSelector.getValue())
                .equalsIgnoreCase(nonIpDefaultActions[0])) {
            permitDenyKeyword = "deny";
        }

        while (it.hasNext()) {
            MacAclEntry entry = new MacAclEntry();
            AclListRow row = (AclListRow) it.next();

            // The verdict comes from the default action; the row's four cells are the source
            // address and mask and the destination address and mask.
            entry.action = permitDenyKeyword;
            entry.sourceAddress = row.getSource();
            entry.sourceMask = row.getSourceMask();
            entry.destinationAddress = row.getDestination();
            entry.destinationMask = row.getDestinationMask();

            entryList.add(entry);
        }

        if (((String) l2DefaultActionSelector.getValue())
                .equalsIgnoreCase(nonIpDefaultActions[0])) {

            // The trailing catch-all entry sets only action and masks; its address fields are left
            // unset.
            MacAclEntry entry = new MacAclEntry();
            entry.action = "permit";
            entry.sourceMask = "any";
            entry.destinationMask = "any";
            entryList.add(entry);

        }

    }

    /**
     * Compares the event with each table by identity and enables the matching delete button only
     * while rows are selected.
     */
    public void onItemChanged(ValueEvent e) {

        if (e == networkTable) {
            deleteNetworkButton.setEnabled(!networkTable.isSelectionEmpty());
        } else if (e == l2FilterTable) {
            deleteL2FilterButton.setEnabled(!l2FilterTable.isSelectionEmpty());
        }

    }

    /**
     * Attaches help topics to pages and fields; welcomePage is inherited from the Wizard base
     * class.
     */
    protected void setHelpIds() {
        welcomePage.setHelpId("scrwiz0");
        menu.setHelpId("scrwiz1");
        errorPanel.setHelpId("scrwizerr");
        warningPanel.setHelpId("scrwizwar");
        inboundInterfacePicker.setHelpId("scrwiz2");
        outboundInterfacePicker.setHelpId("scrwiz3");
        vlanPicker.setHelpId("scrwiz4");
        filterPanel.setHelpId("scrwiz4a");
        defaultActionSelector.setHelpId("scrwiz5");

        networkTargetPanel.setHelpId("scrwiz6");

        targetTypePanel.setHelpId("scrwiz6a");

        applicationsPanel.setHelpId("scrwiza");
        networksPanel.setHelpId("scrwiz7");
        l2DefaultActionSelector.setHelpId("scrwiz14");
        l2FiltersPanel.setHelpId("scrwiz15");

    }

    /**
     * Cuts the name at the first "(SVI)", or else at the first "(Routed)", dropping everything
     * after it. Example: "Vlan5(SVI)" gives "Vlan5". A name without either marker comes back
     * unchanged.
     */
    private String stripDisplayMarker(String interfaceName) {
        String result;

        if (interfaceName.indexOf("(SVI)") != -1) {
            result = interfaceName.substring(0, interfaceName.indexOf("(SVI)"));
        } else {
            if (interfaceName.indexOf("(Routed)") != -1) {
                result = interfaceName.substring(0, interfaceName.indexOf("(Routed)"));
            } else {
                result = interfaceName;
            }
        }
        return result;
    }

    /**
     * Any name containing "Vlan" or "vlan" anywhere loses its first four characters, so "Vlan30"
     * gives "30". Such a name has at least four characters, so the substring call cannot go out of
     * range; other names give "".
     */
    private String extractVlanId(String vlanName) {
        String result = "";

        if (vlanName.indexOf("Vlan") >= 0 || vlanName.indexOf("vlan") >= 0) {
            result = vlanName.substring(4);
        }
        return result;
    }

    /**
     * Handles two event sources. For the inbound picker it classifies the device by features,
     * rebuilds the interface lists and sets which pages are active. For the VLAN picker it decides
     * whether the VLAN page shows and fills it.
     */
    public void loadOptions(ValueEvent e) {
        ClusterDevice deviceContext = menu.getDevice();

        AclService aclModule = deviceContext.getAclService();
        // Re-enabled on every refresh, because the resource-error path further down disables
        // networksCheck.
        networksCheck.setEditable(true);
        applicationsCheck.setEditable(true);
        nonIpFilterCheck.setEditable(true);
        ipFilterCheck.setEditable(true);

        if (e == inboundInterfacePicker) {
            // Default page states for every branch below; later branches may switch these off
            // again.
            defaultActionPanel.setActive(true);
            networksPanel.setActive(true);
            errorPanel.setActive(false);
            warningPanel.setActive(false);

            Vector interfaceGroups;

            // Recreated on every inbound refresh. validateInput reads these two lists to tell
            // switch ports from routed ports.
            switchPorts = new ArrayList();
            routedInterfaces = new ArrayList();

            interfaceGroups = deviceContext.getAclService().getInterfaceGroups(deviceContext.getDeviceId());
            // interfaces that belong to a group are not offered
            List groupedInterfaces = new ArrayList();
            for (int i = 0; i < interfaceGroups.size(); i++) {
                InterfaceGroup interfaceGroup = (InterfaceGroup) interfaceGroups.get(i);
                Iterator ite = interfaceGroup.getMembers().iterator();

                Object obj;
                while (ite.hasNext()) {
                    obj = ite.next();

                    groupedInterfaces.add(obj.toString());
                }
            }
            if (deviceContext.hasFeature("is_layer_3")) {
                if (deviceContext.hasFeature("per_port_acl_only_ingress")) {

                    // Flags are reset here so that each refresh recomputes them from the current
                    // device state.
                    inboundPanel.setActive(true);
                    hasLayer2Conflict = false;
                    hasNetworkOnlyConflict = false;
                    hasRoutedOnlySelection = false;

                    List interfaceList = null;
                    try {
                        interfaceList = aclModule.getInterfaces(deviceContext.getDeviceId(),
                                1);
                    } catch (DeviceException exc) {
                        // A failed query ends the refresh with the page states set so far left in
                        // place.
                        return;
                    }
                    Iterator it = interfaceList.iterator();
                    List refreshedInterfaceList = new ArrayList();
                    List outboundList = new ArrayList();

                    InterfaceInfo interfaceInfo = null;
                    while (it.hasNext()) {

                        interfaceInfo = (InterfaceInfo) it.next();

                        if ((groupedInterfaces.contains(interfaceInfo.name))) {
                            continue;
                        }
                        // Routed names go into the outbound list before the marker is appended,
                        // while SVI names are marked first. The marker is written into the
                        // InterfaceInfo object itself.
                        if (interfaceInfo.name.indexOf("vlan") < 0
                                && interfaceInfo.name.indexOf("Vlan") < 0) {

                            outboundList.add(interfaceInfo.name);
                            interfaceInfo.name += "(Routed)";
                        } else {
                            interfaceInfo.name += "(SVI)";
                            outboundList.add(interfaceInfo.name);
                        }
                        routedInterfaces.add(interfaceInfo.name);

                        // && binds tighter than ||, so any value other than "none" or "" in either
                        // the inbound or the outbound field marks a conflict.
                        if (!interfaceInfo.inbound.equals("none")
                                && !interfaceInfo.inbound.equals("")
                                || !interfaceInfo.outbound.equals("none")
                                && !interfaceInfo.outbound.equals("")) {
                            hasLayer2Conflict = true;
                        }
                    }
                    // check for layer 2 conflicting networks before listing it in
                    // inbound interface list
                    if (!hasLayer2Conflict) {

                        List switchPortList = null;
                        try {
                            switchPortList = aclModule
                                    .getInterfaces(
                                            deviceContext.getDeviceId(),
                                            3);
                        } catch (DeviceException exc) {
                            return;
                        }
                        Iterator switchPortIt = switchPortList
                                .iterator();
                        while (switchPortIt.hasNext()) {
                            InterfaceInfo switchPortInfo = (InterfaceInfo) switchPortIt
                                    .next();

                            // Skips grouped ports and any name already present in
                            // routedInterfaces.
                            if ((!(groupedInterfaces.contains(switchPortInfo.name)))
                                    && (routedInterfaces
                                    .indexOf(switchPortInfo.name) == -1)) {
                                switchPorts.add(switchPortInfo.name);

                                // An inbound value other than "none" or "" on an offered switch
                                // port sets hasNetworkOnlyConflict, which later hides the outbound
                                // page and the VLAN page.
                                if (!switchPortInfo.inbound.equals("none")
                                        && !switchPortInfo.inbound.equals("")) {
                                    hasNetworkOnlyConflict = true;
                                }
                            }
                        }
                    }

                    // VLAN maps are checked only when neither conflict was found; the first map
                    // with a non-null VLAN filter sets the flag and ends the scan.
                    if (!(hasLayer2Conflict || hasNetworkOnlyConflict)) {
                        List vlanMaps = aclModule.getVlanMaps(deviceContext.getDeviceId());
                        Iterator vlanMapIt = vlanMaps.iterator();

                        while (vlanMapIt.hasNext()) {
                            String vlanMapName = ((VlanMap) vlanMapIt.next()).name;
                            if ((aclModule.getVlanFilter(deviceContext.getDeviceId(),
                                    vlanMapName)) != null) {
                                hasRoutedOnlySelection = true;
                                break;

                            }

                        }
                    }
                    // Three outcomes: only routed interfaces, with the filter page off; only
                    // switch ports, with the outbound page off and the filter page on; or both
                    // kinds, with the outbound picker refilled.
                    if (hasLayer2Conflict || hasRoutedOnlySelection) {
                        refreshedInterfaceList.addAll(routedInterfaces);

                        outboundInterfacePicker.setAvailableItems(outboundList);
                        outboundInterfacePicker.setSelectedItems(null);

                        filterPanel.setActive(false);
                    } else if (hasNetworkOnlyConflict) {
                        refreshedInterfaceList.addAll(switchPorts);
                        outboundPanel.setActive(false);
                        filterPanel.setActive(true);
                    } else {
                        refreshedInterfaceList.addAll(switchPorts);
                        refreshedInterfaceList.addAll(routedInterfaces);
                        outboundInterfacePicker.setAvailableItems(outboundList);
                        outboundInterfacePicker.setSelectedItems(null);
                    }
                    // Sorted so the picker order does not depend on the order the device returned.
                    Collections.sort(refreshedInterfaceList,
                            new InterfaceComparator());

                    inboundInterfacePicker.setAvailableItems(refreshedInterfaceList);
                    inboundInterfacePicker.setSelectedItems(null);
                    networkTargetPanel.setActive(true);

                    applicationsPanel.setActive(true);
                    // These devices use the two target checks, so the radio page stays off.
                    targetTypePanel.setActive(false);

                } else {

                    // Without the per-port feature the same list feeds both pickers, only VLAN
                    // interfaces get a marker, and the MAC filter pages stay off.
                    inboundPanel.setActive(true);
                    outboundPanel.setActive(true);

                    List interfaceList = null;
                    try {
                        interfaceList = aclModule.getInterfaces(deviceContext.getDeviceId(),
                                1);
                    } catch (DeviceException exc) {
                        return;
                    }
                    Iterator it = interfaceList.iterator();

                    List refreshedInterfaceList = new ArrayList();
                    InterfaceInfo interfaceInfo = null;
                    while (it.hasNext()) {
                        interfaceInfo = (InterfaceInfo) it.next();
                        if ((groupedInterfaces.contains(interfaceInfo.name))) {
                            continue;
                        }
                        if (interfaceInfo.name.indexOf("vlan") >= 0
                                || interfaceInfo.name.indexOf("Vlan") >= 0) {
                            interfaceInfo.name += "(SVI)";
                        }
                        refreshedInterfaceList.add(interfaceInfo.name);
                    }
                    inboundInterfacePicker.setAvailableItems(refreshedInterfaceList);
                    inboundInterfacePicker.setSelectedItems(null);
                    outboundInterfacePicker.setAvailableItems(refreshedInterfaceList);
                    outboundInterfacePicker.setSelectedItems(null);

                    filterPanel.setActive(false);

                    networkTargetPanel.setActive(true);
                    applicationsPanel.setActive(true);
                    l2DefaultActionPanel.setActive(false);
                    l2FiltersPanel.setActive(false);
                    targetTypePanel.setActive(false);

                }
            } else if (deviceContext.hasFeature("mask_restricted_acl")) {
                AceFormatter aceFormatter = new AceFormatter(deviceContext);

                // The wizard runs when spare resources exist or the resource level is below 4. A
                // warning page is shown when it runs without spare resources.
                if (aceFormatter.hasSpareResources() || aceFormatter.getResourceLevel() < 4) {
                    errorPanel.setActive(false);
                    if (!aceFormatter.hasSpareResources())
                        warningPanel.setActive(true);

                    inboundPanel.setActive(true);
                    outboundPanel.setActive(false);

                    filterPanel.setActive(false);

                    List interfaceList = null;
                    try {
                        interfaceList = aclModule.getInterfaces(deviceContext.getDeviceId(),
                                1);
                    } catch (DeviceException exc) {
                        return;
                    }
                    Iterator it = interfaceList.iterator();

                    List refreshedInterfaceList = new ArrayList();
                    InterfaceInfo interfaceInfo = null;
                    while (it.hasNext()) {
                        interfaceInfo = (InterfaceInfo) it.next();
                        if ((groupedInterfaces.contains(interfaceInfo.name))) {
                            continue;
                        }
                        refreshedInterfaceList.add(interfaceInfo.name);
                    }
                    inboundInterfacePicker.setAvailableItems(refreshedInterfaceList);
                    inboundInterfacePicker.setSelectedItems(null);
                    // show targetTypePanel
                    targetTypePanel.setActive(true);

                    l2DefaultActionPanel.setActive(false);
                    l2FiltersPanel.setActive(false);
                    networkTargetPanel.setActive(false);
                    applicationsPanel.setActive(false);

                } else {
                    // Exactly level 4 with no spare resources activates the error page and turns
                    // every input page off. A level above 4 without spare resources leaves the
                    // pages as they were set above.
                    if (aceFormatter.getResourceLevel() == 4) {
                        errorPanel.setActive(true);
                        defaultActionPanel.setActive(false);
                        networksCheck.setEnabled(false);
                        networksPanel.setActive(false);
                        networkTable.setError(false, "");
                        inboundPanel.setActive(false);
                        outboundPanel.setActive(false);

                        filterPanel.setActive(false);
                        l2DefaultActionPanel.setActive(false);
                        l2FiltersPanel.setActive(false);
                        targetTypePanel.setActive(false);
                        networkTargetPanel.setActive(false);
                        applicationsPanel.setActive(false);
                    }
                }
            } else {

                // Devices without the layer 3 or mask features get no interface pages, so the VLAN
                // page is their only target.
                inboundPanel.setActive(false);
                outboundPanel.setActive(false);
                // show networks and application panel.
                networkTargetPanel.setActive(true);
                applicationsPanel.setActive(true);
                networkTargetPanel.setActive(true);
                l2DefaultActionPanel.setActive(false);
                filterPanel.setActive(false);
                l2FiltersPanel.setActive(false);

                targetTypePanel.setActive(false);
            }
        } else if (e == vlanPicker) {
            // On per-port devices the VLAN page is offered only when no switch port already has an
            // inbound setting.
            if (deviceContext.hasFeature("per_port_acl_only_ingress")) {
                if (!hasNetworkOnlyConflict) {

                    vlanPanel.setActive(true);
                    String vlanNames[] = aclModule.getVlanNames(
                            deviceContext.getDeviceId());
                    List vlanList = new ArrayList();
                    // skip VLANs 1002 to 1005
                    for (int i = 0; i < vlanNames.length; i++) {
                        // The test is a substring match, so any name that contains one of these
                        // four numbers is left out.
                        if ((vlanNames[i].indexOf("1002") == -1)
                                && (vlanNames[i].indexOf("1003") == -1)
                                && (vlanNames[i].indexOf("1004") == -1)
                                && (vlanNames[i].indexOf("1005") == -1))
                            vlanList.add(vlanNames[i]);
                    }
                    //update vlanpicker

                    vlanPicker.setAvailableItems(vlanList);
                    vlanPicker.setSelectedItems(null);
                } else {
                    // hide the vlanPanel
                    vlanPanel.setActive(false);
                }

            } else if (deviceContext.hasFeature("mask_restricted_acl")
                    || deviceContext.hasFeature("per_port_acl_only_ingress")) {
                // Mask-restricted devices never get the VLAN page.
                vlanPanel.setActive(false);
            } else {
                vlanPanel.setActive(true);
                String vlanNames[] = aclModule.getVlanNames(
                        deviceContext.getDeviceId());
                List vlanList = new ArrayList();
                for (int i = 0; i < vlanNames.length; i++) {
                    if ((vlanNames[i].indexOf("1002") == -1)
                            && (vlanNames[i].indexOf("1003") == -1)
                            && (vlanNames[i].indexOf("1004") == -1)
                            && (vlanNames[i].indexOf("1005") == -1))
                        vlanList.add(vlanNames[i]);
                }
                //update vlanpicker
                vlanPicker.setAvailableItems(vlanList);
                vlanPicker.setSelectedItems(null);
            }

        }
    }

    /**
     * Checks the event source by identity and sets or clears the error mark on that field. For the
     * inbound picker it also activates pages according to the kind of port selected.
     */
    public void validateInput(ValueEvent e) {
        boolean hasSwitchSelection;
        boolean hasRoutedSelection;
        if (e == inboundInterfacePicker) {
            deviceContext = menu.getDevice();
            if (deviceContext.hasFeature("per_port_acl_only_ingress")) {
                // mixing of switch and routed ports is not allowed
                List selectedInterfaces = inboundInterfacePicker.getSelectedItems();
                if (selectedInterfaces.size() > 0) {

                    hasSwitchSelection = false;
                    hasRoutedSelection = false;
                    Iterator inboundInterfaceIterator = selectedInterfaces.iterator();
                    String interfaceName;
                    while (inboundInterfaceIterator.hasNext()) {
                        interfaceName = (String) inboundInterfaceIterator.next();
                        // A name found in neither list counts as neither kind of port.
                        if (switchPorts.contains(interfaceName))
                            hasSwitchSelection = true;
                        else if (routedInterfaces.contains(interfaceName))
                            hasRoutedSelection = true;
                        if (hasSwitchSelection && hasRoutedSelection)
                            break;
                    }

                    if (hasSwitchSelection && hasRoutedSelection) {
                        inboundInterfacePicker.setError(true,
                                "Cannot mix both switch port and routed port");
                        return;
                    }

                    // only (switch) select
                    if (hasSwitchSelection) {
                        outboundPanel.setActive(false);
                        outboundInterfacePicker.setSelectedItems(null);
                        filterPanel.setActive(true);
                        vlanPanel.setActive(false);
                        vlanPicker.setSelectedItems(null);
                        l2DefaultActionPanel.setActive(true);
                        l2FiltersPanel.setActive(true);

                    } else if (hasRoutedSelection) {
                        outboundPanel.setActive(true);
                        vlanPanel.setActive(true);
                        filterPanel.setActive(false);
                        l2DefaultActionPanel.setActive(false);
                        l2FiltersPanel.setActive(false);
                    }
                    // Reached only when the selection does not mix kinds, so any earlier mixing
                    // error is cleared.
                    inboundInterfacePicker.setError(false,
                            "Cannot mix both switch port and routed port");
                } else {

                    filterPanel.setActive(false);
                    l2DefaultActionPanel.setActive(false);
                    l2FiltersPanel.setActive(false);

                    // With no conflict, an empty inbound selection is allowed here because
                    // outbound or VLAN targets can still be chosen; the VLAN picker check catches
                    // the case where everything is empty.
                    if (!hasNetworkOnlyConflict) {
                        outboundPanel.setActive(true);
                        vlanPanel.setActive(true);
                    } else {
                        // The selection was just found empty, so this sets the error; with a
                        // network-only conflict the inbound page is the only target left.
                        hasSwitchSelection = (inboundInterfacePicker.getSelectedItems()
                                .size() > 0 ? false : true);

                        inboundInterfacePicker.setError(hasSwitchSelection,
                                "No interfaces selected.");
                        return;
                    }

                }

            } else {
                boolean noInterfaces = false;

                // When the VLAN page is active a VLAN can be the target, so an empty inbound list
                // is not an error.
                if (!vlanPanel.isActive()) {

                    List selectedInterfaces = inboundInterfacePicker.getSelectedItems();

                    if (selectedInterfaces.size() > 0)
                        noInterfaces = false;
                    else
                        noInterfaces = true;

                } else
                    noInterfaces = false;

                inboundInterfacePicker
                        .setError(noInterfaces, "No interfaces selected.");
            }

        } else if (e == vlanPicker) {
            boolean noSelection = false;
            // Errors only when all three pickers are empty, so at least one inbound, outbound or
            // VLAN target exists.
            if ((inboundInterfacePicker.getSelectedItems().size() > 0)
                    || (outboundInterfacePicker.getSelectedItems().size() > 0)
                    || (vlanPicker.getSelectedItems().size() > 0))
                noSelection = false;
            else
                noSelection = true;
            vlanPicker.setError(noSelection,
                    "No interface of VLAN is selected.");

        } else if (e == applicationPicker) {
            boolean noApplications = false;
            // Applications are required only when they were chosen as a target, either by the
            // check or by the radio.
            if ((networkTargetPanel.isActive() && applicationsCheck.isSelected())
                    || (targetTypePanel.isActive() && targetTypeRadio.getSelectedLabel().equals(
                    "Applications"))) {
                noApplications = (applicationPicker.getSelectedItems().size() > 0 ? false
                        : true);
            }

            applicationPicker.setError(noApplications, "No applications selected.");
        } else if (e == networkTable) {
            boolean noNetworks = false;
            // Same rule as for applications: the table may be empty unless networks were chosen as
            // a target.
            if ((networkTargetPanel.isActive() && networksCheck.isSelected())
                    || (targetTypePanel.isActive() && targetTypeRadio
                    .getSelectedLabel().equals("Networks"))) {
                noNetworks = networkTable.isEmpty();
            }
            // error if the network table is empty
            networkTable.setError(noNetworks,
                    "No networks specified.");
        } else if (e == l2FilterTable) {
            boolean noL2Filters = false;
            // The L2 table must have rows only when its page is active and non-IP filtering is
            // selected.
            if ((l2FiltersPanel.isActive()) && nonIpFilterCheck.isSelected()) {
                noL2Filters = l2FilterTable.isEmpty();
            }
            // error if the l2 filter table is empty
            l2FilterTable.setError(noL2Filters,
                    "No l2 filters specified.");
        }
    }

    /**
     * Reacts to value changes by identity of the source. The filter and target checks respond only
     * while their own page is active.
     */
    public void onValueChanged(ValueEvent e) {

        if ((e == nonIpFilterCheck) && (filterPanel.isActive())) {

            // Both MAC pages follow the non-IP check, and applyConfiguration builds MAC ACLs only
            // while the default-action page is active.
            l2DefaultActionPanel.setActive(nonIpFilterCheck.isSelected());
            l2FiltersPanel.setActive(nonIpFilterCheck.isSelected());

            boolean noFilter = false;

            if ((!(nonIpFilterCheck.isSelected()))
                    && (!(ipFilterCheck.isSelected())))
                noFilter = true;
            // The error is shown on both checks so the user sees it whichever one was cleared
            // last.
            nonIpFilterCheck.setError(noFilter,
                    "No filter selected.");
            ipFilterCheck.setError(noFilter, "No filter selected.");

        } else if ((e == ipFilterCheck) && (filterPanel.isActive())) {

            defaultActionPanel.setActive(ipFilterCheck.isSelected());
            networkTargetPanel.setActive(ipFilterCheck.isSelected());
            // Each detail page needs both its own check and an active target page, so clearing the
            // IP filter hides them even if their checks stay selected.
            networksPanel.setActive((networksCheck.isSelected())
                    && (networkTargetPanel.isActive()));
            applicationsPanel.setActive((applicationsCheck.isSelected())
                    && (networkTargetPanel.isActive()));

            boolean noFilter = false;

            if ((!(nonIpFilterCheck.isSelected()))
                    && (!(ipFilterCheck.isSelected())))
                noFilter = true;
            nonIpFilterCheck.setError(noFilter,
                    "No filter selected.");
            ipFilterCheck.setError(noFilter, "No filter selected.");

        } else if ((e == networksCheck) && (networkTargetPanel.isActive())) {
            networksPanel.setActive(networksCheck.isSelected());
            // Clears a stale empty-table error when the page is toggled, since validateInput may
            // have set it.
            if (networkTable.isEmpty()) {
                networkTable.setError(false, "");
            }

            boolean noTarget = false;

            if ((!(networksCheck.isSelected()))
                    && (!(applicationsCheck.isSelected())))
                noTarget = true;
            // The text "No filter selected." is also used for the target checks.
            networksCheck.setError(noTarget, "No filter selected.");
            applicationsCheck.setError(noTarget,
                    "No filter selected.");

        } else if ((e == applicationsCheck) && (networkTargetPanel.isActive())) {
            applicationsPanel.setActive(applicationsCheck.isSelected());

            boolean noTarget = false;

            if ((!(networksCheck.isSelected()))
                    && (!(applicationsCheck.isSelected())))
                noTarget = true;
            networksCheck.setError(noTarget, "No filter selected.");
            applicationsCheck.setError(noTarget,
                    "No filter selected.");

        } else if (e == deleteNetworkButton && (networksPanel.isActive())) {
            // Rows are deleted only while the networks page is active.
            networkTable.deleteSelectedRows();

        } else if (e == targetTypeRadio) {
            if (targetTypeRadio.getSelectedLabel().equals("Applications")) {
                networksPanel.setActive(false);
                applicationsPanel.setActive(true);
            } else if (targetTypeRadio.getSelectedLabel().equals("Networks")) {
                networksPanel.setActive(true);
                applicationsPanel.setActive(false);
            }
        } else if (e == networkTable) {
            // Example: rows (any, any) then (m1, any) set sourceMask to m1 and destinationMask to
            // "any". If every row is any/any, both end up null.
            if (!networkTable.isEmpty()) {
                // remember the first row that is not "any" on both sides
                Iterator ite = networkTable.getRows().iterator();
                while (ite.hasNext()) {
                    AclEntryRow row = (AclEntryRow) ite.next();

                    if ((!(row.getSourceMask().equals("any")))
                            || (!(row.getDestinationMask().equals("any")))) {
                        sourceMask = row.getSourceMask();
                        destinationMask = row.getDestinationMask();
                        return;
                    }
                    sourceMask = null;
                    destinationMask = null;
                }

            } else {
                sourceMask = null;
                destinationMask = null;
            }
        } else if (e == menu) {

            // A device change discards all selections, since the pages depend on the features of
            // the chosen device.
            resetWizard();
        } else if (e == deleteL2FilterButton) {
            // L2 rows are deleted only while the L2 filters page is active.
            if (l2FiltersPanel.isActive()) {
                l2FilterTable.deleteSelectedRows();
            }
        }

    }

}
