/*
 * Edits one standard IP access control entry in a dialog. buildPage creates the keyword, source
 * address, wildcard and log fields, and loadOptions fills them from the given entry when there is
 * one. validateInput and onValueChanged keep the address field in step with the wildcard, and
 * applyOptions writes the fields back through updateEntry. buildPage has to run before the other
 * methods, because they use the fields it creates.
 */
package unnamed;

public class StandardAceEditor extends BaseDialog implements SettingsPageListener, ValueListener, ValidationListener {
  
  protected GroupPanel mainPanel, sourcePanel; 
  protected ChoiceField keywordBox, wildcardBox, logChoiceBox;	
  protected AddressField sourceAddressField;    
  protected AceListBox aceList;    	  
  /**
   * A null entry puts the dialog in create mode. buildPage and updateEntry both branch on this
   * field.
   */
  protected StandardAclEntry aceEntry =  null;
  protected String actionChoices[] = {"permit", "deny"};
  protected String logChoices[] = {"No logging", "log"};
  
  public StandardAceEditor(AppContext context, AceListBox aceList, StandardAclEntry aceEntry) {
    super(context);
    
  	this.aceList = aceList;    
    
    this.aceEntry = aceEntry;
  }
  
  
  /**
   * The keyword goes to action, the source address to address, the wildcard to mask and the log
   * choice to log, with "No logging" stored as "". A new entry is handed to aceList.addEntry,
   * while an existing one is changed and aceList refreshed.
   */
  public void updateEntry() {
    // The first apply in create mode stores the new entry here. A second apply on the same dialog
    // therefore takes the else branch and refreshes the list instead of adding a duplicate entry.
    if (aceEntry == null) {
      aceEntry = new StandardAclEntry();	      
      aceEntry.action = (String)keywordBox.getValue();
      aceEntry.address = sourceAddressField.getValue();
      aceEntry.mask = (String)wildcardBox.getValue();
      aceEntry.log =(String)logChoiceBox.getValue();
      
      // "No logging" is only a display label, so it is stored as an empty log. loadOptions skips
      // empty logs, which leaves the choice at its default.
      if (aceEntry.log.equals("No logging")) {
        aceEntry.log = "";
      }	      
      aceList.addEntry(aceEntry);
    }
    else {      
      aceEntry.action = (String)keywordBox.getValue();
      aceEntry.address = sourceAddressField.getValue();
      aceEntry.mask = (String)wildcardBox.getValue();
      aceEntry.log =(String)logChoiceBox.getValue();
      
      if (aceEntry.log.equals("No logging")) {
        aceEntry.log = "";
      }
      
      aceList.refresh();
    }
  }
  
  public void buildPage() {
  	
    // The title and the help topic depend on whether an entry was passed in. The default help
    // topic is the create one in both cases.
    if (aceEntry == null) {
      setTitle("Create ACE -  Standard ");
      setHelpTopic("aclstddg");
      
    }
    else {
      setTitle("Modify ACE - Standard ");	
      setHelpTopic("aclstded");
    }
    
    setDefaultHelpTopic("aclstddg");
    
    mainPanel = new GroupPanel(2);    	  
    mainPanel.setTitle("ACL Type: Standard IP");
    
    add(mainPanel);
    
    
    keywordBox = new ChoiceField("Keyword:", actionChoices);
    keywordBox.addSettingsPageListener(this);
    mainPanel.add(keywordBox);
    
    sourcePanel = new GroupPanel(2);
    
    sourceAddressField = new AddressField("Source Address:");
    sourceAddressField.setRequired(true);
    sourceAddressField.addValueListener(this);
    sourceAddressField.addValidationListener(this);
    sourcePanel.add(sourceAddressField);
    
    wildcardBox = new ChoiceField("Source Wildcard:", AclKeywords.wildcards);
    wildcardBox.addValueListener(this);
    wildcardBox.addValidationListener(this);
    sourcePanel.add(wildcardBox);
    
    sourcePanel.setExpandable(true);
    sourcePanel.setFramed(true);
    
    mainPanel.add(sourcePanel);
    
    logChoiceBox = new ChoiceField("Log:", logChoices);
    mainPanel.add(logChoiceBox);
  }
  
  public boolean isPageValid() {
    return true;
  }	  
  
  public void onItemChanged(ValueEvent event) {   
  }
  
  //setting up a help page for this panel.
  protected void setHelpIds() {  	
    keywordBox.setHelpId("aclsc1");
    sourcePanel.setHelpId("aclsc2");
    logChoiceBox.setHelpId("aclsc3");
  }
  
  public boolean applyOptions(ValueEvent event) throws WizardException {
    updateEntry();  
    return true;  
  }
  
  public void loadOptions(ValueEvent event) throws WizardException {  	
  	
    if (aceEntry != null) {	
      if (aceEntry.action != null) {
         keywordBox.setValue(aceEntry.action);
       }
      if (aceEntry.mask != null) {
        wildcardBox.setValue(aceEntry.mask);
      }
      // With an "any" mask the stored address is not copied into the field, because validateInput
      // does not check the address for that wildcard.
      if (aceEntry.address != null && !"any".equals(aceEntry.mask)) {
        sourceAddressField.setValue(aceEntry.address);
      }
      // An empty log leaves the log choice at its default.
      if(aceEntry.log != null && !aceEntry.log.equals("")) {
        logChoiceBox.setValue(aceEntry.log);
      }
    }
  }
  
  public void validateInput(ValueEvent event) {
    
    if (event == sourceAddressField || event == wildcardBox) {
      boolean invalid = false;
      // If the wildcard is "any", the address is never flagged, even when blank. For any other
      // wildcard, a blank or malformed address marks the field with "Invalid Source Address.".
      if (wildcardBox.getValue().equals("any")) {
        invalid = false;
      }
      else {
        invalid = sourceAddressField.isBlank() || sourceAddressField.isInvalid();
      }
      
      sourceAddressField.setError(invalid, "Invalid Source Address.");
    }		
  }
  
  public void onValueChanged(ValueEvent event) {
    
    if (event == wildcardBox) {
      // The error is cleared before the field is disabled, so a disabled field cannot keep showing
      // an earlier address error.
      if (wildcardBox.getValue().equals("any")) {
        sourceAddressField.setError(false, "");
        sourceAddressField.setEnabled(false);
      }		
      else {
        sourceAddressField.setEnabled(true);
      }
    }
  }
}
