package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Dialog for attaching ACLs to interfaces and lines. The session flags choose one of three table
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
  protected ClusterDevice session;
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
    
    aceTable.addSettingsPageListener((SettingsPageListener)this);
    aceTable.addValueListener((ValueListener)this);
    
    aceTable.setPreferredSize(400, 180);
    
    mainPanel.add(aceTable);
    
    modifyButton = new ActionButton("Modify", this);
    modifyButton.setEnabled(false);
    
    mainPanel.add(modifyButton);
    
    modifyButton.setAlignment(3);
    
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
  	AclService service = session.getAclService();
  	
    // Each row pairs the edited values with the values as loaded. The basic layout uses cell 0 for
    // class type, 1 for inbound, 2 for outbound and 3 for the line port.
    Object[] pairs = aceTable.getRowPairs().toArray();   
	  
    for (int i = 0; i < pairs.length; i++) {
      RowPair pair = (RowPair)pairs[i];
        
      String classType = ((String)pair.edited.getCell(0)).trim();
      String newIn = ((String)pair.edited.getCell(1)).trim();
      String oldIn = ((String)pair.original.getCell(1)).trim();
      String newOut = ((String)pair.edited.getCell(2)).trim();
      String oldOut = ((String)pair.original.getCell(2)).trim();
    
      String linePort = ((String)pair.original.getCell(3)).trim();
      // Choosing "none" removes the old binding by its loaded name. A changed name is added. An
      // unchanged value makes no service call.
      if (newIn.equals("none") && !oldIn.equals("none")) {
      	service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldIn), "", "in");
      }
      else if (!newIn.equals(oldIn)) {
      	service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newIn, "", "in");
      }
      
      if (newOut.equals("none") && !oldOut.equals("none")) {
      	service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldOut),"", "out");
      }
      else if (!newOut.equals(oldOut)) {
      	service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newOut, "", "out");
      }
    } 
		
    // This runs after every row has been sent, so the loaded values catch up with the edits.
    aceTable.commitChanges();
    return true;
  }
  
  /**
   * Applies the routed/switch layout. Cells 2 to 5 hold the IP and MAC bindings and cell 6 holds
   * the line port. Both MAC-side branches pass "in" and tell the two bindings apart with "IP" or
   * "MAC".
   */
  private boolean applyIpMacRules() {
  	
  	AclService service = session.getAclService();
  	
    Object[] pairs = aceTable.getRowPairs().toArray();
    for (int i = 0; i < pairs.length; i++) {
      RowPair pair = (RowPair)pairs[i];
        
      String classType = ((String)pair.edited.getCell(0)).trim();
      String newIP = ((String)pair.edited.getCell(2)).trim();
      String oldIP = ((String)pair.original.getCell(2)).trim();
      String newOutIP = ((String)pair.edited.getCell(3)).trim();
      String oldOutIP = ((String)pair.original.getCell(3)).trim();
      String newMac = ((String)pair.edited.getCell(4)).trim();
      String oldMac = ((String)pair.original.getCell(4)).trim();
      String newOutMac = ((String)pair.edited.getCell(5)).trim();
      String oldOutMac = ((String)pair.original.getCell(5)).trim();
      String linePort = ((String)pair.original.getCell(6)).trim();
    
      if (oldOutMac.equals("N/A")) { //at this point we either have IP or MAC
        if (newIP.equals("none") && !oldIP.equals("none")) {
        	service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldIP), "", "in");
        }
        else if (!newIP.equals(oldIP)) {
          service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newIP, "", "in");
        }
        
		    if (newOutIP.equals("none") && !oldOutIP.equals("none")) {
		    	service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldOutIP),"", "out");
		    }
		    else if (!newOutIP.equals(oldOutIP)) {
		    	service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newOutIP, "", "out");
		    }
      }
      else {
		    if (newMac.equals("none") && !oldMac.equals("none")) {
          service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldMac), "IP", "in");
        }
        else if (!newMac.equals(oldMac)) {
          service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newMac, "IP", "in");
        }

        if (newOutMac.equals("none") && !oldOutMac.equals("none")) {
          service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldOutMac), "MAC", "in");
        }
        else if (!newOutMac.equals(oldOutMac)) {
          service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newOutMac, "MAC", "in");
        }
      }
    }
    
    aceTable.commitChanges();
    return true;
  }
  
  /**
   * Applies the mask layout, where cell 1 is inbound, cell 2 is the line port and cell 3 is the
   * mask. It stops at the first "No free masks available" reply and returns false without
   * commitChanges. Rows already sent are not revisited.
   */
  private boolean applyMaskRules() {
  	
  	AclService service = session.getAclService();
  	
  	
  	Object[] pairs = aceTable.getRowPairs().toArray();   
    for (int i = 0; i < pairs.length; i++) {
    	
      RowPair pair = (RowPair)pairs[i];
      
          
      String classType = ((String)pair.edited.getCell(0)).trim();
      String newIn = ((String)pair.edited.getCell(1)).trim();
      String newMask = ((String)pair.edited.getCell(3)).trim();
      String oldIn = ((String)pair.original.getCell(1)).trim();
      String oldMask = ((String)pair.original.getCell(3)).trim();
    
      String linePort = ((String)pair.original.getCell(2)).trim();
    
      if (newIn.equals("none") && !oldIn.equals("none")) {
        service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldIn), oldMask, "in");
      }
      else if (!newIn.equals(oldIn)) {
        // The old binding is removed first only when one existed and the mask changed. With the
        // same mask, only the new name is added.
        if (!oldIn.equals("none") && !oldMask.equals(newMask)) {
          service.removeAce(session.getDeviceId(), session.getSlot(), classType, linePort, aclNameOf(oldIn), oldMask, "in");
        }
        AceFormatter formatter = new AceFormatter(session);       
        
        String errors = service.applyAccessGroup(session.getDeviceId(), session.getSlot(), classType, linePort, newIn, newMask, "in");
         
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
          monitorButton.addValueListener((ValueListener)this);
          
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
      if (session.hasFeature("per_port_acl_only_ingress")) {
        Iterator iter = aceTable.getSelectedRows().iterator();
        AceTableRow row= null;                   
        
        // A row counts as routed when its destination port is "interface" and its wildcard is
        // "N/A". A row whose wildcard is not "N/A" counts as a switch port. With no rows selected,
        // the else branch finds neither kind and nothing is blocked.
        if (aceTable.getSelectedRows().size() == 1) {
        	row = (AceTableRow)iter.next();
        	String destWc = row.getDestWildcard();
        	if (row.getDestPort().equals("interface") && destWc.equals("N/A") && hasSwitchBinding) {
            showError("Cannot attach an ACL to a routed port because\nan ACL is attached to a switch port.");
            return null;
          }   
          else if (!destWc.equals("N/A") && (hasRoutedBinding || hasVlanMap)) {
            showError("Cannot attach an ACL to a switch port because\nan ACL is attached to a routed port or \na VLAN map is attached to a VLAN.");            
            return null;
          }
        }
        else {  
          boolean hasRouted = false;
          boolean hasSwitch = false;
          
          while (iter.hasNext()) {
          
            row = (AceTableRow)iter.next();
            if (row.getDestPort().equals("interface") && row.getDestWildcard().equals("N/A")) {
              hasRouted = true;
            }
            else if (!row.getDestWildcard().equals("N/A")) {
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
		modifyAclPage = new ModifyAclPage(super.appContext, session, aceTable, aclList);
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
  	AclService service = session.getAclService();
  	
    aclList = service.getAclInfos(session.getDeviceId());
    
    List validLabels = new ArrayList();    
    for (int i = 0; i < aclList.size(); i++) {
      validLabels.add(((AclInfo)aclList.get(i)).name);
    }
    
    List interfaces = null;
    
    try {
    	interfaces = service.getInterfaces(session.getDeviceId(), 0);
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
      info.inbound = (validLabels.contains(info.inbound) || info.inbound.equals("none"))? 
                info.inbound : "Undefined: " + info.inbound;
      info.outbound = (validLabels.contains(info.outbound) || info.outbound.equals("none"))?
                info.outbound : "Undefined: " + info.outbound;
      rows.add(new BasicAceRow(null, info.name, info.inbound, info.outbound, info.type));
    }
    aceTable.setRows(rows);
  }
  
  private void loadIpMacEntries() {
  	AclService service = session.getAclService();
  	
    aclList = service.getAclInfos(session.getDeviceId());
    
    List validLabels = new ArrayList();
    
    for (int i = 0; i < aclList.size(); i++) {
      validLabels.add(((AclInfo)aclList.get(i)).name);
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
      interfaces = service.getInterfaces(session.getDeviceId(), 0);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }
    
    Iterator iter = interfaces.iterator();        
    rows = new ArrayList();
    List interList = new ArrayList(); 
    
    while (iter.hasNext()) {
      info = (InterfaceInfo)iter.next();
      
      if (excludedNames.contains(info.name)) {
        continue;
      }
      info.inbound = (validLabels.contains(info.inbound) || info.inbound.equals("none"))? 
                info.inbound : "Undefined: " + info.inbound;
      info.outbound = (validLabels.contains(info.outbound) || info.outbound.equals("none"))?
                info.outbound : "Undefined: " + info.outbound;
      if (info.type.equals("interface")) { //for the routed ports we shall not use the line ports.      	   
           rows.add(new AceTableRow(null, info.name, new Boolean(true), info.inbound, info.outbound,
                           info.ipInbound, "N/A", info.type, info.vlanMap));		       
		       interList.add(info.name);
		       // A binding in either direction counts, including one shown as "Undefined: ...". An
		       // empty string or "none" does not count.
		       if ((!"none".equals(info.inbound) && !"".equals(info.inbound)) || (!"none".equals(info.outbound) && !"".equals(info.outbound))) {
		         hasRoutedBinding = true;
		       }
      }              
      else {
        rows.add(new AceTableRow(null, info.name, new Boolean(false), info.inbound, info.outbound,
                           info.ipInbound, "N/A", info.type, info.vlanMap));
      }
    }

    try {
      // The second list adds only names not already added as routed. If this lookup fails, the
      // method returns before setRows, so even the first pass's rows are not shown.
      interfaces = service.getInterfaces(session.getDeviceId(), 3);
    }
    catch (DeviceException e) {
    	//no action required.
    	return;
    }  	

    iter = interfaces.iterator();
    InterfaceInfo info1 = null;
    
    while (iter.hasNext()) {
      info1 = (InterfaceInfo)iter.next();
      if (excludedNames.contains(info1.name)) {
        continue;
      }
    
      // The raw names are kept because the fields below may gain the "Undefined: " prefix.
      String oldIP = info1.ipInbound;
      String oldMac = info1.macInbound;
    
      info1.ipInbound = (validLabels.contains(info1.ipInbound)|| info1.ipInbound.equals("none"))?
                info1.ipInbound : "Undefined: " + info1.ipInbound;
    
      info1.macInbound = (validLabels.contains(info1.macInbound) || info1.macInbound.equals("none"))?
                info1.macInbound : "Undefined: " + info1.macInbound;
    
      // Builds one combined inbound text. For example, an unknown IP ACL "10" with MAC "none"
      // gives "Undefined IP ACL:10". When neither name is undefined, inbound stays as returned.
      if (info1.ipInbound.startsWith("Undefined") || info1.macInbound.startsWith("Undefined")) {
        if (info1.ipInbound.startsWith("Undefined") && info1.macInbound.startsWith("Undefined")) {
          info1.inbound = "Undefined IP ACL:" + oldIP + ", Undefined MAC ACL:" + oldMac;
        }
        else if (info1.ipInbound.startsWith("Undefined")) {
          if (!info1.macInbound.equals("none")) {
            info1.inbound = "Undefined IP ACL:" + oldIP + ", MAC ACL:" + oldMac;
          }
          else {
            info1.inbound = "Undefined IP ACL:" + oldIP;
          }
        }
        else if (info1.macInbound.startsWith("Undefined")) {
          if (!info1.ipInbound.equals("none")) {
            info1.inbound = "IP ACL:" + oldIP + ", Undefined MAC ACL:" + oldMac;
          }
          else {
            info1.inbound = "Undefined MAC ACL:" + oldMac;
          }
        }
      }
    
      // These rows have no outbound binding, so they show "N/A".
      if (!interList.contains(info1.name)) {
        rows.add(new AceTableRow(null, info1.name, new Boolean(false), info1.inbound, "N/A",
                           info1.ipInbound, info1.macInbound, info1.type, info1.vlanMap));
        if (!"none".equals(info1.inbound) && !"".equals(info1.inbound)) {
          hasSwitchBinding = true;
        }
      }
    }
    
    
    // The VLAN map search runs only when no port binding was found. It stops at the first VLAN map
    // that a VLAN filter applies.
    if (!hasRoutedBinding && !hasSwitchBinding) {
      List aclObjs = service.getVlanMaps(session.getDeviceId());    	
      iter = aclObjs.iterator();
      VlanMap entryObj = null;
    
      while (iter.hasNext()) {
    	entryObj = (VlanMap)iter.next();    	
        if (service.getVlanFilter(session.getDeviceId(), entryObj.name) != null) {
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
  	AclService service = session.getAclService();
  	
  	
  	aclList = service.getAclInfos(session.getDeviceId());
    List validLabels = new ArrayList();
    
    for (int i = 0; i < aclList.size(); i++) {
      validLabels.add(((AclInfo)aclList.get(i)).name);
    }
    
    List interfaces = null;
    
    try {
      interfaces = service.getInterfaces(session.getDeviceId(), 0);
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
      info.inbound = (validLabels.contains(info.inbound) || info.inbound.equals("none"))?
                info.inbound : "Undefined: " + info.inbound;
      
      rows.add(new MaskAceRow(null, info.name, info.inbound, info.type, info.vlanMap));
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
  	// The session is fetched again on every apply, using the same flag order as loadOptions.
  	session = DeviceContextHolder.forContext(deviceContext).getDevice();
  	if (session.hasFeature("per_port_acl_only_ingress")) {
      return applyIpMacRules();
    }
    else if (session.hasFeature("mask_restricted_acl")) {
      return applyMaskRules();
    }
    else {
      return applyBasicRules();
    }    
  }
  
  public void loadOptions(ValueEvent event) throws WizardException {
  	
  	session = DeviceContextHolder.forContext(deviceContext).getDevice();
  	
    AclService service = session.getAclService();
    
    // Every member of every listed group is excluded, compared by its toString().
    Vector excludes = service.getInterfaceGroups(session.getDeviceId());
    excludedNames = new ArrayList();

    for (int i= 0; i < excludes.size(); i++) {
      Iterator iter = ((InterfaceGroup)excludes.get(i)).getMembers().iterator();
      
      while (iter.hasNext()) {
        excludedNames.add(iter.next().toString());
      }
    }
    
    if (session.hasFeature("per_port_acl_only_ingress")) {
      setRoutedColumns();
      loadIpMacEntries();
    }
    else if (session.hasFeature("mask_restricted_acl")) {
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
      DeviceEntry device = new DeviceEntry(session); 
      AclTreeOwner owner = new AclTreeOwner(super.appContext, device, failedGroup, 
                                             "security", maskName);
      owner.open((String)null);         
    }
  }
}
