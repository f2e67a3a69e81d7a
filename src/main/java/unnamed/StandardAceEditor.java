package unnamed;

/**
 * Dialog that creates a standard ACE when aceEntry is null, or edits the given entry in place.
 */
public class StandardAceEditor extends BaseDialog implements SettingsPageListener, ValueListener, ValidationListener {
  
  protected GroupPanel mainPanel, sourcePanel; 
  protected ChoiceField keywordBox, wildcardBox, logChoiceBox;	
  protected AddressField sourceAddressField;    
  protected AceListBox listener;    	  
  protected StandardAclEntry aceEntry =  null;
  protected String actionChoices[] = {"permit", "deny"};
  protected String logChoices[] = {"No logging", "log"};
  
  public StandardAceEditor(AppContext context, AceListBox listener, StandardAclEntry aceEntry) {
    super(context);
    
  	this.listener = listener;    
    
    this.aceEntry = aceEntry;
  }
  
  
  /**
   * The keyword goes to name, the source address to inbound, the wildcard to outbound and the log
   * choice to type, with "No logging" stored as "". A new entry is handed to listener.addEntry,
   * while an existing one is changed and the listener refreshed.
   */
  public void updateEntry() {
    if (aceEntry == null) {
      aceEntry = new StandardAclEntry();	      
      aceEntry.name = (String)keywordBox.getSelected();
      aceEntry.inbound = sourceAddressField.getAddress();
      aceEntry.outbound = (String)wildcardBox.getSelected();
      aceEntry.type =(String)logChoiceBox.getSelected();
      
      if (aceEntry.type.equals("No logging")) {
        aceEntry.type = "";
      }	      
      listener.addEntry(aceEntry);
    }
    else {      
      aceEntry.name = (String)keywordBox.getSelected();
      aceEntry.inbound = sourceAddressField.getAddress();
      aceEntry.outbound = (String)wildcardBox.getSelected();
      aceEntry.type =(String)logChoiceBox.getSelected();
      
      if (aceEntry.type.equals("No logging")) {
        aceEntry.type = "";
      }
      
      listener.refresh();
    }
  }
  
  public void build() {
  	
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
    mainPanel.setHeading("ACL Type: Standard IP");
    
    addContent(mainPanel);
    
    
    keywordBox = new ChoiceField("Keyword:", actionChoices);
    keywordBox.addSettingsPageListener((SettingsPageListener)this);
    mainPanel.add(keywordBox);
    
    sourcePanel = new GroupPanel(2);
    
    sourceAddressField = new AddressField("Source Address:");
    sourceAddressField.setRequired(true);
    sourceAddressField.addValueListener((ValueListener)this);
    sourceAddressField.addValidationListener((ValidationListener)this);
    sourcePanel.add(sourceAddressField);
    
    wildcardBox = new ChoiceField("Source Wildcard:", AclKeywords.wildcards);
    wildcardBox.addValueListener((ValueListener)this);
    wildcardBox.addValidationListener((ValidationListener)this);
    sourcePanel.add(wildcardBox);
    
    sourcePanel.setExpandable(true);
    sourcePanel.setBordered(true);
    
    mainPanel.add(sourcePanel);
    
    logChoiceBox = new ChoiceField("Log:", logChoices);
    mainPanel.add(logChoiceBox);
  }
  
  public boolean canClose() {
    return true;
  }	  
  
  public void onChanged(ValueEvent event) {   
  }
  
  //setting up a help page for this panel.
  protected void setHelpIds() {  	
    keywordBox.setHelpId("aclsc1");
    sourcePanel.setHelpId("aclsc2");
    logChoiceBox.setHelpId("aclsc3");
  }
  
  public boolean onApply(ValueEvent event) throws WizardException {
    updateEntry();  
    return true;  
  }
  
  public void onLoad(ValueEvent event) throws WizardException {  	
  	
    if (aceEntry != null) {	
      if (aceEntry.name != null) {
         keywordBox.setSelected(aceEntry.name);
       }
      if (aceEntry.outbound != null) {
        wildcardBox.setSelected(aceEntry.outbound);
      }
      // When the wildcard is "any", the stored address is not put back into the field.
      if (aceEntry.inbound != null && !aceEntry.outbound.equals("any")) {
        sourceAddressField.setAddress(aceEntry.inbound);
      }
      // An empty type leaves the log choice at its default.
      if(aceEntry.type != null && !aceEntry.type.equals("")) {
        logChoiceBox.setSelected(aceEntry.type);
      }
    }
  }
  
  public void onValidate(ValueEvent event) {
    
    if (event == sourceAddressField || event == wildcardBox) {
      boolean value = false;
      // With "any" the address is never flagged. Otherwise a blank or malformed address is an
      // error.
      if (wildcardBox.getSelected().equals("any")) {
        value = false;
      }
      else {
        value = sourceAddressField.isBlank() || sourceAddressField.isMalformed();
      }
      
      sourceAddressField.setError(value, "Invalid Source Address.");
    }		
  }
  
  public void onAction(ValueEvent event) {
    
    if (event == wildcardBox) {
      // "any" needs no address, so the field's error is cleared and the field is disabled.
      if (wildcardBox.getSelected().equals("any")) {
        sourceAddressField.setError(false, "");
        sourceAddressField.setEnabled(false);
      }		
      else {
        sourceAddressField.setEnabled(true);
      }
    }
  }
}
