package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Four pages in order: device choice, application choice, priority table, and a summary with one
 * settings panel per selected device. applyConfiguration writes ACLs, class maps and ingress
 * policies to each selected device, then sets egress queues across the whole cluster.
 */
public class QosWizard extends Wizard implements WizardListener {
   GroupPanel devicePage;           // first wizard page
   DualListSelector deviceSelector;  // select list on device page
   ClusterDevice clusterDevice;  // master device of the cluster
   /**
    * Rebuilt by loadOptions. onItemChanged iterates this list, so loadOptions must have run
    * before the device selection can change.
    */
   List devices;  // DeviceEntry objects for devices that support this wizard (for selectors)

   GroupPanel applicationPage;    // second wizard page
   DualListSelector applicationSelector;  // used to select list of applications
   ActionButton defineNewButton;
   
   GroupPanel priorityPage;       // third wizard page
   PriorityTable priorityTable;     // used to map applications to priorities
   ActionButton advancedOptionsButton;  // for source/dest and bw/burst
   
   GroupPanel summaryPage;
   MessageLabel noDevicesLabel;   
   /**
    * Holds exactly one DeviceSettingsPanel per currently selected DeviceEntry. applyConfiguration
    * reads each selected device's ACLs, policies and policy references from here.
    */
   HashMap pageByDevice;          // map DeviceEntries to pages on summary page
   
   List applications;  // list of all possible applications to select from
   List priorities;    // list of possible traffic priorities (chosen in priorityTable)
   String[] priorityColumns = { "Application", "Priority" };
   
   // names and ports of the built-in applications and services
   public static final String[] applicationNames = { "FTP [Data]", "FTP [Control]", "HTTP", "HTTPS", "IMAP", "IMAP v3", "LDAP",
       "PCMail Server", "Print Server", "POP3", "SMTP", "sunrpc", "Telnet", "Lotus Notes", "Microsoft SQL Server", "SAP", 
       "SAP [MySAP Web Interface]", "SAProuter", "Oracle Application Server", "Oracle Database [v8 or earlier]",
       "Oracle Database [post v8]", "Oracle Database [post v8]", "Oracle Database [post v8]", "Oracle Database [post v8]",
       "Oracle Names Server", "Oracle Connection Manager", "PeopleSoft HRMS", "PeopleSoft FDM", 
       "PeopleSoft JoltApp Server", "PeopleSoft JRADApp Server" };

   /**
    * Parallel to applicationNames: name i uses port i, and both arrays hold 30 entries. A name
    * added without a port at the same index makes createApplicationList throw
    * ArrayIndexOutOfBoundsException. Port 9000 appears twice, so both entries produce the ACL name
    * "datawizard_tcp-9000" and share one ACL and class map on a device.
    */
   public static final int[] applicationPorts = { 20, 21, 80, 443, 143, 220, 389, 158, 170, 110, 25, 111, 23, 1352, 
       1433, 3200, 3900, 3299, 9000, 1521, 2481, 2482, 2483, 2484, 1575, 1600, 7000, 8000, 9000, 9100 };

   /**
    * Paired by index with servicePorts, as the tcp arrays are. sunrpc 111 also appears in the tcp
    * list, but the protocol keeps the two ACL names apart ("datawizard_tcp-111" and
    * "datawizard_udp-111").
    */
   public static final String[] serviceNames = { "NTP", "SNMP", "SNMP Trap", "sunrpc", "TFTP", "Syslog" };

   public static final int[] servicePorts = { 123, 161, 162, 111, 69, 514 };
      
   // construct wizard and data members   
   public QosWizard( AppContext context ) {
      super( context );   // construct wizard
      
      // create priorities for dropdown menu of priorityTable
      priorities = new Vector();
      // 26, 18 and 10 are the DSCP codepoints AF31, AF21 and AF11. All are below 64, so the byte
      // cast in applyConfiguration keeps them intact. The order added here is the order of the
      // dropdown.
      priorities.add( new PriorityOption( this, "Critical Priority (AF3)", 26 ) );
      priorities.add( new PriorityOption( this, "High Priority (AF2)", 18 ) );
      priorities.add( new PriorityOption( this, "Medium Priority (AF1)", 10 ) );
      // Must exist before buildPage, which hands this same list to the application selector.
      // AddApplicationPage also receives it for new definitions.
      applications = createApplicationList();  // create application list
      pageByDevice = new HashMap();            // map devices to pages on summary page
   }
   
   // create list of applications made up of tcp applications and udp services
   protected Vector createApplicationList() {
      Vector result = new Vector();
      // fill result with selections for protocol + service port combos
      for ( int i = 0; i < applicationNames.length; i++ ) {
         result.add( new ApplicationEntry( "tcp", applicationNames[i], applicationPorts[i] ) );
      }
      for ( int i = 0; i < serviceNames.length; i++ ) {
         result.add( new ApplicationEntry( "udp", serviceNames[i], servicePorts[i] ) );
      }
      return result;     
   }

   public void buildPage() {
      // wizard title and welcome
      setTitle( "Priority Data Wizard" );
      setHelpTopic( "datawiz" );
      setWelcome( "Welcome to the AVVID Data Wizard." );
      
      // first page sets up device selector
      devicePage = new GroupPanel();   // no title...
      devicePage.setExpandable( true );
      devicePage.setTitle( "" );
      devicePage.addSettingsPageListener( this );
      addPage( devicePage );
      
      // Starts with no lists; loadOptions fills the available side.
      deviceSelector = new DualListSelector( "Available Devices", "Selected Devices", null, null );
      deviceSelector.addValidationListener( this );   // validate selection
      devicePage.add( deviceSelector );
      
      // second page sets up a list of built-in applications to prioritize
      applicationPage = new GroupPanel();
      applicationPage.setTitle( "Choose Applications To Prioritize" );
      applicationPage.setExpandable( true );
      addPage( applicationPage );   // add second page to panel
      
      applicationSelector =  
         new DualListSelector( "Available Applications", "Selected Applications", applications, null );
      // The value listener drives onValueChanged and the validation listener drives
      // validateInput.
      applicationSelector.addValueListener( this );   // onValueChanged on change
      applicationSelector.addValidationListener( this );   // validate selection
      applicationPage.add( applicationSelector );
      
      defineNewButton = new ActionButton( "Define New", this );
      defineNewButton.setStyle( new ButtonStyle( 13, 0, 0 ) );
      applicationPage.add( defineNewButton );
      
      // third page sets up table of applications and priorities
      priorityPage = new GroupPanel();
      priorityPage.setTitle( "Assign Priorities" );
      priorityPage.setExpandable( true );
      addPage( priorityPage );  // add priority page to panel
      
      priorityTable = new PriorityTable( priorityColumns );
      // Both arrays line up with priorityColumns. Only the Priority column can be edited, using a
      // choice drawn from priorities; Application has no editor.
      priorityTable.setColumnEditable( new boolean[] { false, true } );
      priorityTable.setColumnEditors( new FormField[] { null, new ChoiceField( priorities.toArray() ) } );
      priorityTable.setPreferredSize( 300, 100 );
      priorityTable.setMultiSelect( false );          // disable ctrl + click selections
      priorityTable.addValueListener( this );
      priorityPage.add( priorityTable );
      
      advancedOptionsButton = new ActionButton( "Advanced Options...", this );
      advancedOptionsButton.setStyle( new ButtonStyle( 13, 0, 0 ) );
      priorityPage.add( advancedOptionsButton );
      
      // fourth page shows summary panels for selected devices
      summaryPage = new GroupPanel();
      addPage( summaryPage );
      
      noDevicesLabel = new MessageLabel( "No Devices Have Been Selected." );
      // The label is on the summary page exactly when no device is selected. onItemChanged
      // keeps it that way.
      summaryPage.add( noDevicesLabel );  // initially no device selected
   }

   /**
    * For each selected device: open a session, add one ACL and class map per table row, build a
    * class policy entry per row, and append those entries to the ingress policy of every selected
    * interface. A device whose session stays busy is skipped with nothing written. A
    * ConfigException skips only the failing rule or interface.
    */
   public void applyConfiguration( ConfigMonitor monitor ) {
      // iterate selected devices on deviceSelector
      Iterator iter = deviceSelector.getSelectedItems().iterator();
      while ( iter.hasNext() ) {
         // get current device and devConfig
         DeviceEntry currentDeviceEntry = (DeviceEntry)iter.next();
         DeviceConfig devConfig = currentDeviceEntry.device.getConfig();
         String devName = currentDeviceEntry.device.getName();
         
         // setup map for Class Maps (map class names to Class Map objects)
         HashMap classMaps = new HashMap();  

         // Existing class maps by name, so a class map already on the device is not added again.
         Iterator classMapIter = devConfig.getClassMaps( devName ).iterator();
         while ( classMapIter.hasNext() ) {
            ClassMap current = (ClassMap)classMapIter.next();
            classMaps.put( current.getName(), current );  // add classMap to map
         }
         HashMap policyMaps = new HashMap();  // map interface names to policyMap objects
         PolicyMap currentPolicyMap = null;   // used for policy maps in loop
         
         // One entry per rule that succeeded. The same set is appended to every selected
         // interface's policy map on this device.
         Vector policyMapClassVector = new Vector();  // holds class policy entries for polMap obj
         
         // log header for the current device
         String logMessage = new StringBuffer( "For " ).append( 
            currentDeviceEntry.device.getDisplayName() ).append( ":\n" ).toString();
         
         // open configuration session on current device
         Thread[] owner = new Thread[1];  // array used by config functions
         owner[0] = Thread.currentThread(); // owner is current thread
         boolean alreadyStarted = false;
         
         try {
            // beginSession may throw SessionBusyException
            devConfig.beginSession( owner[0] );   
            alreadyStarted = true;

         } catch ( SessionBusyException sbEx ) {
            try {  // if not able to immediately enter session, use retrySession
               devConfig.retrySession( owner, monitor );
            } catch ( SessionBusyException secondTryEx ) { // come here if still busy
               // Still busy after the retry: this device gets no ACLs, classes or policies.
               continue;   // proceed to next device
            }
         }

         // Precondition: every selected device already has a panel here, added by
         // onItemChanged. A missing panel makes the copies below throw NullPointerException.
         DeviceSettingsPanel panel = (DeviceSettingsPanel)pageByDevice.get( currentDeviceEntry );
         // working copies of the ACLs, policies and policy references on current device
         HashMap workingAcls = new HashMap( panel.acls );
         HashMap workingPolicies = new HashMap( panel.policies );
         HashMap workingPolicyRefs = new HashMap( panel.policyRefs );
         
         // for each ApplicationRule in priorityTable, setup ACL and ClassMap
         Iterator priorityIter = priorityTable.getRows().iterator();
         while ( priorityIter.hasNext() ) {
            // add ACL entry, class map entry, and classPolEntry for each rule
            try {
               ApplicationRule tempRule = (ApplicationRule)priorityIter.next();
               
               // ACL name built from protocol and port
               String aclName = new StringBuffer( "datawizard_" ).append( tempRule.application.getProtocol() ).
                  append( "-" ).append( tempRule.application.getPort() ).toString();
                  
               // Example: HTTP over tcp port 80 gives "datawizard_tcp-80". The class map takes the
               // same name, so a later run finds both and reuses them.
               AclInfo currentAcl = new AclInfo();
               currentAcl.type = 1;  // extended Acl (not standard or IP)
               currentAcl.name = aclName;
               currentAcl.standard = false;
               
               // check map for entry in this device's ACLs (no duplicate ACLs)
               if ( !workingAcls.containsKey( aclName ) ) {  // key is ACL name here
                  // An ACL is built and sent only when the name is new. Otherwise currentAcl stays
                  // empty and only its name is used by the class map below.
                  ExtendedAclEntry currentAclEntry = new ExtendedAclEntry();
                  currentAclEntry.action = "permit";
                  currentAclEntry.protocol = tempRule.application.getProtocol();
                  currentAclEntry.destTcpPorts = new Vector();  // make operand vector
                  currentAclEntry.destTcpPorts.add( "eq" );
                  currentAclEntry.destTcpPorts.add( Integer.toString(tempRule.application.getPort()) );
                  
                  // An empty string means any source; anything else is one host. sourceIp and
                  // destinationIp must be non-null because equals is called on them.
                  if ( tempRule.sourceIp.equals( "" ) ) {
                     currentAclEntry.sourceMask = "any";
                  } else {
                     currentAclEntry.sourceMask = "host";
                     currentAclEntry.sourceAddress = tempRule.sourceIp;                     
                  }
                  
                  if ( tempRule.destinationIp.equals( "" ) ) {
                     currentAclEntry.destinationMask = "any";
                  } else {
                     currentAclEntry.destinationMask = "host";
                     currentAclEntry.destinationAddress = tempRule.destinationIp;
                  }
                  currentAclEntry.remark = "";     // no remark here
                  // add logMessage
                  logMessage = new StringBuffer( logMessage ).append( "\tFor " ).append( 
                     tempRule.application.toString() ).append( ":\n" ).append( 
                     "\t\tCreate ACL for port and protocol" ).toString();
                  // The entry must be in the AclInfo before addAcl, or the device receives an ACL
                  // with no entries. If addAcl throws, workingAcls is not updated and the rule is
                  // skipped.
                  currentAcl.entries.add( currentAclEntry );  // adds to AclInfo object
                  monitor.addMessage( logMessage );
                  devConfig.addAcl( devName, currentAcl );  // add ACL to configuration on device
                  // put new acl entry in hashmap
                  workingAcls.put( aclName, currentAcl );  
               }
               // The class map's name and its matched ACL are both aclName.
               ClassMap currentClassMap = new ClassMap( aclName, "", (byte)3, currentAcl.name );
               
               // check to be sure map doesn't already exist
               if ( !classMaps.containsKey( aclName ) ) {
                  monitor.addMessage( "\t\tCreate QoS class to match ACL" );
                  devConfig.addClassMap( devName, currentClassMap );
                  classMaps.put( aclName, currentClassMap );
               }

               // at this point, have set up ACL and if necessary, added Class Map to config session
               PolicerAction currentPolAction = new PolicerAction( null );
               currentPolAction.setMode( (byte)1 );
               // A rate or burst of 0 means none was entered, and 2000 is used instead.
               currentPolAction.setRate( (tempRule.maxRate == 0)?(long)2000:tempRule.maxRate );
               currentPolAction.setBurst( (tempRule.maxBurst == 0)?(long)2000:tempRule.maxBurst );
               
               // at this point, must create a class policy entry out of the current rule
               ClassPolicyEntry classPolEntry = 
                  new ClassPolicyEntry( "Not Trusted", (byte)1, (byte)tempRule.priority.value, 
                                        currentClassMap, currentPolAction );
               
               // now add classPolEntry to policyMapClassVector
               policyMapClassVector.add( classPolEntry );
               
            } catch ( ConfigException confEx ) {
               // a failed rule is skipped
            }
            logMessage = ""; // the device header is only logged with the first rule
         }

         // get policy maps applied to each selected interface
         String ifoName = "";
         Iterator interfaceIter = panel.interfaceSelector.getSelectedItems().iterator();
         while ( interfaceIter.hasNext() ) {
            boolean createdPolicyMap = false;  // true only if a new policy map was created for this interface
            try {
               ifoName = (String)interfaceIter.next();
               // if not currently in policyRefs hashmap, create new PolicyMap
               if ( !workingPolicyRefs.containsKey( ifoName )) {
                  // Takes the first free name: "datawizard_policy", then "datawizard_policy2",
                  // "datawizard_policy3", and so on. The name is recorded in workingPolicies after
                  // attaching, so the next new interface on this device gets the following number.
                  String tempPolMapName = "datawizard_policy";
                  int count = 2;  // counter for number of wizard policies
                  while ( workingPolicies.containsKey( tempPolMapName ) ) {
                     tempPolMapName = new StringBuffer( "datawizard_policy" ).append( count ).toString();
                     count++;
                  }
                  
                  currentPolicyMap = new PolicyMap( tempPolMapName );
                  createdPolicyMap = true;
                  monitor.addMessage( new StringBuffer( "\tCreate ingress policy for " ).append( ifoName ).toString() );
                  // The new map is sent empty here and sent again with its classes below.
                  devConfig.addPolicy( devName, currentPolicyMap );  // adds policy to configuration config
               } else {  // retrieve existing PolicyMap entry
                  // get PolicyRef out of map that holds policyMap name
                  String existingPolicyName = ((PolicyReference)workingPolicyRefs.get( ifoName )).getPolicyName();
                  if ( existingPolicyName.startsWith( "datawizard_policy" ) ) {
                     // policy created by this wizard
                     currentPolicyMap = (PolicyMap)workingPolicies.get( existingPolicyName ); 
                  } else {  // policy defined outside the wizard
                     currentPolicyMap = (PolicyMap)workingPolicies.get( existingPolicyName );
                  }
                  policyMaps.put( ifoName, currentPolicyMap );
               }
               
               // now modify policy map with the additional classes/policies
               currentPolicyMap.getClasses().addAll( policyMapClassVector );
               monitor.addMessage( new StringBuffer( "\tAdd application classes to " ).append( 
                  "ingress policy for " ).append( ifoName ).toString() );
               devConfig.addPolicy( devName, currentPolicyMap );  // add modified policy to config
               
               if ( createdPolicyMap ) {  // if true, apply attachPolicy command to this interface
                  monitor.addMessage( new StringBuffer( "\tAttach ingress policy to " ).append( 
                     ifoName ).toString() );
                  // Attach only maps created in this run. An interface already having a policy
                  // reference keeps its existing attachment.
                  devConfig.attachPolicy( devName, ifoName, "", "", currentPolicyMap.getName(), "" );
                  // after creating the new policy, add it to the maps to indicate its presence
                  policyMaps.put( ifoName, currentPolicyMap );
                  workingPolicies.put( currentPolicyMap.getName(), currentPolicyMap );
               }
            } catch ( ConfigException confEx ) {
               // a failed interface is skipped
            }
         } 
         
         // close configuration session on current device
         if ( !alreadyStarted ) {
            try {
               devConfig.endSession( owner );
            } catch ( SessionBusyException sbEx ) {
               // ignored
            }
         }
      }
      
      // apply the queue settings to the devices of the cluster
      monitor.addMessage( "Configure egress queues across cluster to recognize data priority" );
      // Runs for every device in the cluster data store, not only the selected ones, and runs even
      // if devices were skipped above. Errors are shown to the user rather than thrown.
      try {
         QosQueueConfigurator.configureQueues( 
            ((ClusterDataStore)appContext.getSession().get( "clusterdata" )).getDevices(), monitor );
         QosQueueConfigurator.configureSharedQueues( getCluster(), new Vector( ((ClusterDataStore)appContext.getSession().get( "clusterdata" )).getDevices() ), null, monitor );
      } catch ( SessionException sessionEx ) {
         showError( sessionEx.getMessage() );
      } catch ( ConfigException confEx ) {
         showError( confEx.getMessage() );
      }
   }
   
   public ClusterDevice getCluster() {
      // return master cluster device
      return clusterDevice;      
   }

   /**
    * Define New opens a page that adds to the shared applications list and its selector. Advanced
    * Options edits rate and burst. Any other button opens no page.
    */
   public BaseDialog createDialog( ActionButton button ) {
      if ( button == defineNewButton ) {  // if Define New button was pressed
         return new AddApplicationPage( appContext, applications, applicationSelector );
      } else if ( button == advancedOptionsButton ) {  // Advanced Options button
         return new RateBurstPage( this, appContext );
      } else {
         return null;
      }
   }
   
   // shows the first error message, if any; returns true if the page is valid
   public boolean validate( List fields, int error, String[] errorMessages ) {
      if ( errorMessages != null && errorMessages[0] != null && !errorMessages[0].trim().equals( "" ) ) {
         showError( errorMessages[0] );
         return false;
      } else {
         return true;   // finished the page successfully
      }
   }
   
   protected void setHelpIds() {
      welcomePage.setHelpId( "datwiz0" );
      devicePage.setHelpId( "datwiz1" );
      applicationPage.setHelpId( "datwiz2" );
      priorityPage.setHelpId( "datwiz3" );
   }

   public void onPageShown( ValueEvent event ) {
      // nothing to do
   }
   
   /**
    * Events are compared by reference with the source component. A device keeps its summary panel
    * while it stays selected, so edits survive changes to other devices. Deselecting drops the
    * panel from the map, so selecting the device again builds a fresh one.
    */
   public void onItemChanged( ValueEvent event ) {
      if ( event == devicePage ) {  // if device selection has changed
         List selectedDevices = deviceSelector.getSelectedItems();
         if ( summaryPage.contains( noDevicesLabel ) && !selectedDevices.isEmpty() )
            summaryPage.remove( noDevicesLabel );
         else if ( !summaryPage.contains( noDevicesLabel ) && selectedDevices.isEmpty() )
            summaryPage.add( noDevicesLabel );
         
         // add panels for new selections, remove selections that have been unchecked
         Iterator deviceIter = devices.iterator();  // set up iter for loaded devices
         while ( deviceIter.hasNext() ) {
            DeviceEntry tempEntry = (DeviceEntry)deviceIter.next();
            if ( selectedDevices.contains( tempEntry ) ) {
               if ( !pageByDevice.containsKey( tempEntry ) ) {
                  DeviceSettingsPanel tempPanel = new DeviceSettingsPanel( this, appContext, tempEntry );
                  pageByDevice.put( tempEntry, tempPanel );
                  summaryPage.add( tempPanel );
               }
            } else {
               // if there is a panel to remove
               if ( pageByDevice.containsKey( tempEntry ) ) {
                  GroupPanel pageToRemove = (GroupPanel)pageByDevice.get( tempEntry );
                  summaryPage.remove( pageToRemove );
                  pageByDevice.remove( tempEntry );
               }
            }
         }
      }
   }
   
   /**
    * If the cluster data service fails, clusterDevice is cleared and the device list and selector
    * are left as they were.
    */
   public void loadOptions( ValueEvent event ) {
      ClusterDataStore datastore = null;
      
      try {
         datastore = (ClusterDataStore)appContext.getSession().get( "clusterdata" );  // obtain datastore service
      } catch ( SessionException ex ) {
         clusterDevice = null;
         showError( "Could not obtain information about the cluster.  Establish connectivity before proceeding." );
         return;
      } 
      
      clusterDevice = datastore.getLocalDevice();  // get master device of cluster
      // get list of devices from database of type ClusterDevice
      List deviceList = datastore.getDevices();
      devices = new Vector();  // initialize internal device list (to be used in deviceSelector box)
      
      // construct entry list of only devices with the appropriate feature
      Iterator iter = deviceList.iterator();  // set up iter to go through all devices
      while ( iter.hasNext() ) {
         ClusterDevice tempDevice = (ClusterDevice)iter.next();
         
         // Only devices reporting this exact feature string are offered.
         String featureName = ">Device>AVVID Wizards>Data...";
         if ( tempDevice.hasFeature( featureName ) ) {
            // create new deviceEntry object
            DeviceEntry tempEntry = new DeviceEntry( tempDevice );
            devices.add( tempEntry );   // add entry to devlist
         }
      }
      
      deviceSelector.setAvailableItems( devices );   // load available devices into selector
      // Any earlier selection is cleared after a reload.
      deviceSelector.setSelectedItems( new Vector() );  // make all devices unselected
   }
   
   /**
    * The device page needs at least one device. Devices with "mask_restricted_acl" are checked for
    * ACL room. The application page needs at least one application.
    */
   public void validateInput( ValueEvent event ) {
      if ( event == deviceSelector ) {
         List selectedDevices = deviceSelector.getSelectedItems();
         if ( selectedDevices.isEmpty() ) {
            deviceSelector.setError( true, "No device has been selected" );
            return;
         } else {  // check the ACL resources of each selected device
            Iterator deviceIter = selectedDevices.iterator();
            while ( deviceIter.hasNext() ) {
               ClusterDevice currentDevice = ((DeviceEntry)deviceIter.next()).device;
               if ( currentDevice.hasFeature( "mask_restricted_acl" ) ) {
                  AceFormatter aceTest = new AceFormatter( currentDevice );
                  // The first device hitting either case ends the check: later devices are not
                  // examined, and an existing error is not cleared.
                  if ( !aceTest.hasSpareResources() && aceTest.getResourceLevel() < 4 ) {
                     showWarning( new StringBuffer( "Configuration may fail on " ).append( 
                        currentDevice.getDisplayName() ).append( " due to resource limitations." ).toString() );
                     return;
                  } else if ( aceTest.getResourceLevel() == 4 ) {
                     deviceSelector.setError( true, new StringBuffer( "Insufficient resources.  Cannot run wizard on " ).append( 
                        currentDevice.getDisplayName() ).toString() );
                     return;
                  }
               }
            }
            // Cleared only when every selected device passed.
            deviceSelector.setError( false, null );  // no problems with the device page
         }
      } else if ( event == applicationSelector ) {  // check for selection on page 1
         if ( applicationSelector.getSelectedItems().isEmpty() ) {
            applicationSelector.setError( true, "No applications have been selected" );
            return;
         } else {   // problem-free application selector
            applicationSelector.setError( false, null );
         }
      }
   }
   
   /**
    * Brings the table rows in line with the selection without recreating rows that are kept, so
    * their priority, addresses, rate and burst survive. Example: with rows {HTTP, FTP} and a
    * selection of {HTTP, SMTP}, HTTP is kept, an SMTP row is added and the FTP row is removed.
    */
   public void onValueChanged( ValueEvent event ) {
      // update Applications table to reflect changes made in application page
      if ( event == applicationSelector ) {
         // with a value changed, need to modify rules in table to reflect
         List unmatchedEntries = new ArrayList( applicationSelector.getSelectedItems() );
         Iterator selIter = applicationSelector.getSelectedItems().iterator();
         // list all applications matching applications in table
         List unmatchedRows = new ArrayList( priorityTable.getRows() );
         
         ApplicationEntry tempEntry;
         while ( selIter.hasNext() ) {
            tempEntry = (ApplicationEntry)selIter.next();
            Iterator tableIter = unmatchedRows.iterator();
            while ( tableIter.hasNext() ) {
               ApplicationRule tempRule = (ApplicationRule)tableIter.next();
               if ( tempRule.application.equals( tempEntry ) ) {
                  // Matching uses ApplicationEntry.equals. The break pairs each selected entry
                  // with at most one row.
                  unmatchedEntries.remove( tempEntry );  // remove from both lists
                  unmatchedRows.remove( tempRule );
                  break;
               }
            }
            // if an entry is not found in unmatchedRows, it will remain in unmatchedEntries
         }
         // add rules corresponding to rest of applicationSelector.getSelectedItems() list objects
         selIter = unmatchedEntries.iterator();
         while ( selIter.hasNext() ) {
            tempEntry = (ApplicationEntry)selIter.next();
            // one rule needed for each new ApplicationEntry object
            ApplicationRule newRule = new ApplicationRule( this, tempEntry );
            priorityTable.addRow( newRule );
         }
         
         // iterate remaining priority list for occurrences to delete
         Iterator tableIter = unmatchedRows.iterator();
         while ( tableIter.hasNext() ) {
            ApplicationRule tempRule = (ApplicationRule)tableIter.next();
            priorityTable.removeRow( tempRule );
            // reset the rows to update the table view
            priorityTable.setRows( new ArrayList( priorityTable.getRows() ) );
         }
      }
   }   
}
