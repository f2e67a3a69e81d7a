package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Dialog for attaching ACLs to interfaces and lines. The feature flags choose one of three table
 * layouts: "per_port_acl_only_ingress" first, then "mask_restricted_acl", otherwise the basic
 * layout. loadOptions and applyOptions test the flags in the same order, so the apply method always reads
 * the cell layout that the matching loader built.
 */
class PortAclEditor extends BaseDialog implements SettingsPageListener, ValueListener, ValidationListener {

	private final DeviceContextHolder deviceContext;
  
  protected GroupPanel mainPanel;
  protected PriorityTable aceTable; 
  protected ChoiceField actionBox, logBox; 
  protected ActionButton modifyButton;
  protected Vector aclList;
  protected String[] defaultChoices = { "none"};   
  protected ClusterDevice device;
  protected DeleteButton monitorButton;
  protected String failedGroup, maskName;
  /**
   * These are set only by loadIpMacEntries and read by createDialog to block mixing
   * routed-port bindings, switch-port bindings and VLAN maps.
   */
  boolean hasRoutedBinding, hasSwitchBinding, hasVlanMap;
  /**
   * This is rebuilt in every loadOptions before any loader runs. Every loader skips interfaces whose
   * name appears here.
   */
  List excludedNames;
  
  public PortAclEditor(DeviceContextHolder deviceContext, AppContext context) {
    super(context);  
    this.deviceContext = deviceContext;
    actionBox = null;
    logBox = null;
    hasRoutedBinding = false;
    hasSwitchBinding = false;
    hasVlanMap = false;
  }
  
  
  public void buildPage() {  
    
    setTitle("Attach");
    
    setHelpTopic("aclcfgdg");
  
    mainPanel = new GroupPanel();
    mainPanel.setExpandable(true);
    
    aceTable = new PriorityTable();
    
    aceTable.addSettingsPageListener(this);
    aceTable.addValueListener(this);
    
    aceTable.setPreferredSize(400, 180);
    
    mainPanel.add(aceTable);
    
    modifyButton = new ActionButton("Modify", this);
    modifyButton.setEnabled(false);
    
    mainPanel.add(modifyButton);
    
    modifyButton.setAlignment(SwingConstants.BOTTOM);
    
    add(mainPanel);
  }
  
  /** The ACL name a loaded cell shows, without the "Undefined: " prefix the loaders give it. */
  private static String aclNameOf(String cell) {
    return cell.startsWith("Undefined: ") ? cell.substring("Undefined: ".length()) : cell;
  }

  /*
   * Applies the edited inbound and outbound bindings of each row:
   * a binding set to "none" is removed, a changed one is added.
   */
  private boolean applyBasicRules() {
  	AclService service = device.getAclService();
  	
    // Each row pairs the edited values with the values as loaded. The basic layout uses cell 0 for
    // the interface name, 1 for inbound, 2 for outbound and 3 for its kind.
    Object[] pairs = aceTable.getRowPairs().toArray();   
	  
    for (int i = 0; i < pairs.length; i++) {
      RowPair pair = (RowPair)pairs[i];
        
      String ifName = ((String)pair.edited.getCell(0)).trim();
      String newIn = ((String)pair.edited.getCell(1)).trim();
      String oldIn = ((String)pair.original.getCell(1)).trim();
      String newOut = ((String)pair.edited.getCell(2)).trim();
      String oldOut = ((String)pair.original.getCell(2)).trim();
    
      String kind = ((String)pair.original.getCell(3)).trim();
      // Choosing "none" removes the old binding by its loaded name. A changed name is added. An
      // unchanged value makes no service call.
      if (newIn.equals("none") && !oldIn.equals("none")) {
      	service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldIn), "", "in");
      }
      else if (!newIn.equals(oldIn)) {
      	service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newIn, "", "in");
      }
      
      if (newOut.equals("none") && !oldOut.equals("none")) {
      	service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldOut),"", "out");
      }
      else if (!newOut.equals(oldOut)) {
      	service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newOut, "", "out");
      }
    } 
		
    // This runs after every row has been sent, so the loaded values catch up with the edits.
    aceTable.commitChanges();
    return true;
  }
  
  /**
   * Applies the routed/switch layout. Cells 2 to 5 hold the IP and MAC bindings and cell 6 holds
   * the kind. Both MAC-side branches pass "in" and tell the two bindings apart with "IP" or
   * "MAC".
   */
  private boolean applyIpMacRules() {
  	
  	AclService service = device.getAclService();
  	
    Object[] pairs = aceTable.getRowPairs().toArray();
    for (int i = 0; i < pairs.length; i++) {
      RowPair pair = (RowPair)pairs[i];
        
      String ifName = ((String)pair.edited.getCell(0)).trim();
      String newIn = ((String)pair.edited.getCell(2)).trim();
      String oldIn = ((String)pair.original.getCell(2)).trim();
      String newOut = ((String)pair.edited.getCell(3)).trim();
      String oldOut = ((String)pair.original.getCell(3)).trim();
      String newIp = ((String)pair.edited.getCell(4)).trim();
      String oldIp = ((String)pair.original.getCell(4)).trim();
      String newMac = ((String)pair.edited.getCell(5)).trim();
      String oldMac = ((String)pair.original.getCell(5)).trim();
      String kind = ((String)pair.original.getCell(6)).trim();
    
      if (oldMac.equals("N/A")) { //at this point we either have IP or MAC
        if (newIn.equals("none") && !oldIn.equals("none")) {
        	service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldIn), "", "in");
        }
        else if (!newIn.equals(oldIn)) {
          service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newIn, "", "in");
        }
        
		    if (newOut.equals("none") && !oldOut.equals("none")) {
		    	service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldOut),"", "out");
		    }
		    else if (!newOut.equals(oldOut)) {
		    	service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newOut, "", "out");
		    }
      }
      else {
		    if (newIp.equals("none") && !oldIp.equals("none")) {
          service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldIp), "IP", "in");
        }
        else if (!newIp.equals(oldIp)) {
          service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newIp, "IP", "in");
        }

        if (newMac.equals("none") && !oldMac.equals("none")) {
          service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldMac), "MAC", "in");
        }
        else if (!newMac.equals(oldMac)) {
          service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newMac, "MAC", "in");
        }
      }
    }
    
    aceTable.commitChanges();
    return true;
  }
  
  /**
   * Applies the mask layout, where cell 1 is inbound, cell 2 is the kind and cell 3 is the
   * mask. It stops at the first "No free masks available" reply and returns false without
   * commitChanges. Rows already sent are not revisited.
   */
  private boolean applyMaskRules() {
  	
  	AclService service = device.getAclService();
  	
  	
  	Object[] pairs = aceTable.getRowPairs().toArray();   
    for (int i = 0; i < pairs.length; i++) {
    	
      RowPair pair = (RowPair)pairs[i];
      
          
      String ifName = ((String)pair.edited.getCell(0)).trim();
      String newIn = ((String)pair.edited.getCell(1)).trim();
      String newMask = ((String)pair.edited.getCell(3)).trim();
      String oldIn = ((String)pair.original.getCell(1)).trim();
      String oldMask = ((String)pair.original.getCell(3)).trim();
    
      String kind = ((String)pair.original.getCell(2)).trim();
    
      if (newIn.equals("none") && !oldIn.equals("none")) {
        service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldIn), oldMask, "in");
      }
      else if (!newIn.equals(oldIn)) {
        // The old binding is removed first only when one existed and the mask changed. With the
        // same mask, only the new name is added.
        if (!oldIn.equals("none") && !oldMask.equals(newMask)) {
          service.removeAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, aclNameOf(oldIn), oldMask, "in");
        }
        AceFormatter formatter = new AceFormatter(device);       
        
        String errors = service.applyAccessGroup(device.getDeviceId(), device.getSlot(), ifName, kind, newIn, newMask, "in");
         
        // Failure is detected by finding this text in the returned string. A null reply counts as
        // success.
        if (errors != null && errors.indexOf("No free masks available") != -1) {
          String message = "Failed to attach access group " 
              + newIn
              + ".\nNo free masks available on device.\n"
              + "For more information please go to "
              + "ResourceMonitor.";
              
          // These are kept for onValueChanged, which opens the resource monitor on this group and mask.
          failedGroup = newIn;
          maskName = formatter.format(newIn);
          
          // A new button is made on each failure. onValueChanged matches by identity, so only the latest
          // button responds.
          monitorButton = new DeleteButton("Launch Resource Monitor");
          monitorButton.addValueListener(this);
          
          aceTable.markRow(pair, false, 1,  "No free masks available on device");
          
          aceTable.setStatus(false, message);     
          showErrorWithAction(message, monitorButton);

          return false;
        }
      }
    } 
    
    aceTable.commitChanges();
    return true; 
  }
  
  /**
   * Returns null when another button triggered the call or when a routed/switch check fails.
   * Otherwise it returns a new ModifyAclPage.
   */
  public BaseDialog createDialog(ActionButton trigger) {
  	BaseDialog modifyAclPage = null;
    if (trigger == modifyButton) {  	
      /*      
       With 'per_port_acl_only_ingress' set, the selected rows are checked first:
       - routed ports and switch ports cannot be selected together,
       - a routed port cannot get an ACL while a switch port has one,
       - a switch port cannot get an ACL while a routed port has one
         or a VLAN map is attached to a VLAN.
       */
      if (device.hasFeature("per_port_acl_only_ingress")) {
        Iterator iter = aceTable.getSelectedRows().iterator();
        AceTableRow row= null;                   
        
        // A row counts as routed when its type is "interface" and its MAC inbound ACL is
        // "N/A". A row whose MAC inbound ACL is not "N/A" counts as a switch port. With no rows selected,
        // the else branch finds neither kind and nothing is blocked.
        if (aceTable.getSelectedRows().size() == 1) {
        	row = (AceTableRow)iter.next();
        	String macInbound = row.getMacInbound();
        	if (row.getType().equals("interface") && macInbound.equals("N/A") && hasSwitchBinding) {
            showError("Cannot attach an ACL to a routed port because\nan ACL is attached to a switch port.");
            return null;
          }   
          else if (!macInbound.equals("N/A") && (hasRoutedBinding || hasVlanMap)) {
            showError("Cannot attach an ACL to a switch port because\nan ACL is attached to a routed port or \na VLAN map is attached to a VLAN.");            
            return null;
          }
        }
        else {  
          boolean hasRouted = false;
          boolean hasSwitch = false;
          
          while (iter.hasNext()) {
          
            row = (AceTableRow)iter.next();
            if (row.getType().equals("interface") && row.getMacInbound().equals("N/A")) {
              hasRouted = true;
            }
            else if (!row.getMacInbound().equals("N/A")) {
                hasSwitch = true;
              }
          } 
          if (hasRouted && hasSwitch) {
            showError("Cannot mix both switch port and routed port.");
            return null;
          }
          else if (hasRouted && hasSwitchBinding) {
              showError("Cannot attach an ACL to a routed port because\nan ACL is attached to a switch port.");
              return null;
            }
          else if (hasSwitch && (hasRoutedBinding || hasVlanMap)) {                  
            showError("Cannot attach an ACL to a switch port because\nan ACL is attached to a routed port or \na VLAN map is attached to a VLAN.");            
            return null;
          }
        }                   
      } 
		// This is reached when the flag is off or every check passed.
		modifyAclPage = new ModifyAclPage(super.appContext, device, aceTable, aclList);
    }
    return modifyAclPage;
  }
  
  public boolean isPageValid() {
    return true;
  }
  
  /**
   * Names that are neither a known ACL nor "none" are shown with a prefix. For example, an unknown
   * "101" becomes "Undefined: 101". If the interface lookup fails, the table keeps its previous
   * rows.
   */
  private void loadBasicEntries() {  
  	AclService service = device.getAclService();
  	
    aclList = service.getAclInfos(device.getDeviceId());
    
    List aclNames = new ArrayList();    
    for (int i = 0; i < aclList.size(); i++) {
      aclNames.add(((AclInfo)aclList.get(i)).name);
    }
    
    List interfaces = null;
    
    try {
    	interfaces = service.getInterfaces(device.getDeviceId(), 0);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }
    
    Iterator iter = interfaces.iterator();
    List rows = new ArrayList();
    InterfaceInfo info = null;
    
    while (iter.hasNext()) {
      info = (InterfaceInfo)iter.next();
      if (excludedNames.contains(info.name)) {
        continue;
      }
      info.inbound = (aclNames.contains(info.inbound) || info.inbound.equals("none"))? 
                info.inbound : "Undefined: " + info.inbound;
      info.outbound = (aclNames.contains(info.outbound) || info.outbound.equals("none"))?
                info.outbound : "Undefined: " + info.outbound;
      rows.add(new BasicAceRow(null, info.name, info.inbound, info.outbound, info.type));
    }
    aceTable.setRows(rows);
  }
  
  private void loadIpMacEntries() {
  	AclService service = device.getAclService();
  	
    aclList = service.getAclInfos(device.getDeviceId());
    
    List aclNames = new ArrayList();
    
    for (int i = 0; i < aclList.size(); i++) {
      aclNames.add(((AclInfo)aclList.get(i)).name);
    }
    
    List interfaces = null;
    List rows = null;
    InterfaceInfo info = null;
    // These are reset so a reload recomputes them. An early return below leaves them at whatever
    // was found so far.
    hasRoutedBinding = false;
    hasSwitchBinding = false;
    hasVlanMap = false;
    
    try {
      interfaces = service.getInterfaces(device.getDeviceId(), 0);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }
    
    Iterator iter = interfaces.iterator();        
    rows = new ArrayList();
    List routedNames = new ArrayList(); 
    
    while (iter.hasNext()) {
      info = (InterfaceInfo)iter.next();
      
      if (excludedNames.contains(info.name)) {
        continue;
      }
      info.inbound = (aclNames.contains(info.inbound) || info.inbound.equals("none"))? 
                info.inbound : "Undefined: " + info.inbound;
      info.outbound = (aclNames.contains(info.outbound) || info.outbound.equals("none"))?
                info.outbound : "Undefined: " + info.outbound;
      if (info.type.equals("interface")) { //for the routed ports we shall not use the line ports.      	   
           rows.add(new AceTableRow(null, info.name, new Boolean(true), info.inbound, info.outbound,
                           info.ipInbound, "N/A", info.type, info.fieldSet));		       
		       routedNames.add(info.name);
		       // A binding in either direction counts, including one shown as "Undefined: ...". An
		       // empty string or "none" does not count.
		       if ((!"none".equals(info.inbound) && !"".equals(info.inbound)) || (!"none".equals(info.outbound) && !"".equals(info.outbound))) {
		         hasRoutedBinding = true;
		       }
      }              
      else {
        rows.add(new AceTableRow(null, info.name, new Boolean(false), info.inbound, info.outbound,
                           info.ipInbound, "N/A", info.type, info.fieldSet));
      }
    }

    try {
      // The second list adds only names not already added as routed. If this lookup fails, the
      // method returns before setRows, so even the first pass's rows are not shown.
      interfaces = service.getInterfaces(device.getDeviceId(), 3);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }  	

    iter = interfaces.iterator();
    InterfaceInfo portInfo = null;
    
    while (iter.hasNext()) {
      portInfo = (InterfaceInfo)iter.next();
      if (excludedNames.contains(portInfo.name)) {
        continue;
      }
    
      // The raw names are kept because the fields below may gain the "Undefined: " prefix.
      String oldIP = portInfo.ipInbound;
      String oldMac = portInfo.macInbound;
    
      portInfo.ipInbound = (aclNames.contains(portInfo.ipInbound)|| portInfo.ipInbound.equals("none"))?
                portInfo.ipInbound : "Undefined: " + portInfo.ipInbound;
    
      portInfo.macInbound = (aclNames.contains(portInfo.macInbound) || portInfo.macInbound.equals("none"))?
                portInfo.macInbound : "Undefined: " + portInfo.macInbound;
    
      // Builds one combined inbound text. For example, an unknown IP ACL "10" with MAC "none"
      // gives "Undefined IP ACL:10". When neither name is undefined, inbound stays as returned.
      if (portInfo.ipInbound.startsWith("Undefined") || portInfo.macInbound.startsWith("Undefined")) {
        if (portInfo.ipInbound.startsWith("Undefined") && portInfo.macInbound.startsWith("Undefined")) {
          portInfo.inbound = "Undefined IP ACL:" + oldIP + ", Undefined MAC ACL:" + oldMac;
        }
        else if (portInfo.ipInbound.startsWith("Undefined")) {
          if (!portInfo.macInbound.equals("none")) {
            portInfo.inbound = "Undefined IP ACL:" + oldIP + ", MAC ACL:" + oldMac;
          }
          else {
            portInfo.inbound = "Undefined IP ACL:" + oldIP;
          }
        }
        else if (portInfo.macInbound.startsWith("Undefined")) {
          if (!portInfo.ipInbound.equals("none")) {
            portInfo.inbound = "IP ACL:" + oldIP + ", Undefined MAC ACL:" + oldMac;
          }
          else {
            portInfo.inbound = "Undefined MAC ACL:" + oldMac;
          }
        }
      }
    
      // These rows have no outbound binding, so they show "N/A".
      if (!routedNames.contains(portInfo.name)) {
        rows.add(new AceTableRow(null, portInfo.name, new Boolean(false), portInfo.inbound, "N/A",
                           portInfo.ipInbound, portInfo.macInbound, portInfo.type, portInfo.fieldSet));
        if (!"none".equals(portInfo.inbound) && !"".equals(portInfo.inbound)) {
          hasSwitchBinding = true;
        }
      }
    }
    
    
    // The VLAN map search runs only when no port binding was found. It stops at the first VLAN map
    // that a VLAN filter applies.
    if (!hasRoutedBinding && !hasSwitchBinding) {
      List vlanMaps = service.getVlanMaps(device.getDeviceId());    	
      iter = vlanMaps.iterator();
      VlanMap vlanMap = null;
    
      while (iter.hasNext()) {
    	vlanMap = (VlanMap)iter.next();    	
        if (service.getVlanFilter(device.getDeviceId(), vlanMap.name) != null) {
          hasVlanMap = true;
          break;
        }
      } 
    }
    
    // Only this layout sorts its rows.
    Collections.sort(rows, new AclRowComparator(this));
    aceTable.setRows(rows);
  }
  
  
  private void loadMaskEntries() {
  	AclService service = device.getAclService();
  	
  	
  	aclList = service.getAclInfos(device.getDeviceId());
    List aclNames = new ArrayList();
    
    for (int i = 0; i < aclList.size(); i++) {
      aclNames.add(((AclInfo)aclList.get(i)).name);
    }
    
    List interfaces = null;
    
    try {
      interfaces = service.getInterfaces(device.getDeviceId(), 0);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }
    
    Iterator iter = interfaces.iterator();    
    List rows = new ArrayList();
    InterfaceInfo info = null;
    
    while (iter.hasNext()) {
      info = (InterfaceInfo)iter.next();
      
      if (excludedNames.contains(info.name)) {
        continue;
      }
      info.inbound = (aclNames.contains(info.inbound) || info.inbound.equals("none"))?
                info.inbound : "Undefined: " + info.inbound;
      
      rows.add(new MaskAceRow(null, info.name, info.inbound, info.type, info.fieldSet));
    }
    aceTable.setRows(rows);
    
    // The selection may have changed when the rows were replaced, so the Modify state is
    // refreshed.
    modifyButton.setEnabled(!aceTable.isSelectionEmpty());
  }
  
  // Modify is enabled only while table rows are selected.
  public void onItemChanged(ValueEvent event) {
    if (event == aceTable) {
      modifyButton.setEnabled(!aceTable.isSelectionEmpty());
    }
  }
  
  private void setBasicColumns() {
  
    aceTable.setColumnNames(new String[] { "Interface/Line", "Inbound", "Outbound"});
    // A new boolean[] is all false, so none of these columns is marked editable.
    aceTable.setColumnEditable(new boolean[3]);
    FormField[] editors = new FormField[3];
    aceTable.setColumnEditors(editors);
  }
  
  
  private void setRoutedColumns() {
  
    aceTable.setColumnNames(new String[] { "Interface/Line", "Routed", "Inbound", "Outbound" });
    aceTable.setColumnEditable(new boolean[4]);
    FormField[] editors = new FormField[4];
    // Only the "Routed" column gets an editor.
    editors[1] = new ValidatedField();
    aceTable.setColumnEditors(editors);
  }
  
  
  private void setMaskColumns() {
  
    aceTable.setColumnNames(new String[] { "Interface/Line", "Inbound" });
    aceTable.setColumnEditable(new boolean[2]);
    FormField[] editors = new FormField[2];
    aceTable.setColumnEditors(editors); 
  }
  
  protected void setHelpIds() {
    mainPanel.setHelpId("aclatt1");
  }
  
  public boolean applyOptions(ValueEvent event) throws WizardException {
  	// The device is fetched again on every apply, using the same flag order as loadOptions.
  	device = DeviceContextHolder.forContext(deviceContext).getDevice();
  	if (device.hasFeature("per_port_acl_only_ingress")) {
      return applyIpMacRules();
    }
    else if (device.hasFeature("mask_restricted_acl")) {
      return applyMaskRules();
    }
    else {
      return applyBasicRules();
    }    
  }
  
  public void loadOptions(ValueEvent event) throws WizardException {
  	
  	device = DeviceContextHolder.forContext(deviceContext).getDevice();
  	
    AclService service = device.getAclService();
    
    // Every member of every listed group is excluded, compared by its toString().
    Vector interfaceGroups = service.getInterfaceGroups(device.getDeviceId());
    excludedNames = new ArrayList();

    for (int i= 0; i < interfaceGroups.size(); i++) {
      Iterator iter = ((InterfaceGroup)interfaceGroups.get(i)).getMembers().iterator();
      
      while (iter.hasNext()) {
        excludedNames.add(iter.next().toString());
      }
    }
    
    if (device.hasFeature("per_port_acl_only_ingress")) {
      setRoutedColumns();
      loadIpMacEntries();
    }
    else if (device.hasFeature("mask_restricted_acl")) {
      setMaskColumns();
      loadMaskEntries();
    }
    else {
      setBasicColumns();
      loadBasicEntries();
    }
  }
  
  public void validateInput(ValueEvent event) {
    //not implemented 
  }
  
  public void onValueChanged(ValueEvent event) {
    // Only the button created by the last mask failure matches here.
    if (event == monitorButton) {
      DeviceEntry deviceEntry = new DeviceEntry(device); 
      AclTreeOwner owner = new AclTreeOwner(super.appContext, deviceEntry, failedGroup, 
                                             "security", maskName);
      owner.open((String)null);         
    }
  }
}
