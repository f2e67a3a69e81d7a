package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * Wizard page for creating an ACL together with its list of ACEs.
 */
public class AclWizardPage extends BaseDialog implements SettingsPageListener, ValueListener, ValidationListener {

	/**
	 * The top level panel for the wizard page
	 */
	protected GroupPanel outerPanel;

	/**
	 * The Panel for the ACL type and name/number interface elements
	 */
	protected GroupPanel aclPanel;

	/**
	 * The Panel for the ACE list and associated Modify/Delete interface
	 * elements
	 */
	protected GroupPanel aceListPanel;

	/**
	 * The Panel holding the ACE list
	 */
	protected GroupPanel aceListHolder;

	/**
	 * The Panel for the ACE list which contains Create, Modify and
	 * Delete button.
	 */
	protected GroupPanel aceButtons;

	/**
	 * The ChoiceField to select the type of ACL being created (standard,
	 * extended, mac)
	 */
	protected ChoiceField aclTypeChoice;

	/**
	 * The TextField for the name of the ACL being created
	 */
	protected TextField aclNameField;

	/**
	 * The AceListBox which lists all the created ACEs for the ACL
	 */
	protected AceListBox aceList;

	/**
	 * The AceListBox holding the ACLs already defined
	 */
	protected AceListBox aclListModel;

	/**
	 * The AclInfo object of the newly created ACL
	 */
	protected AclInfo aclData;

	/**
	 * The ActionButton for ACE creation
	 */
	protected ActionButton createButton;

	/**
	 * the ActionButton for ACE modification
	 */
	protected ActionButton modifyButton;

	/**
	 * The DeleteButton for ACE removal
	 */
	protected DeleteButton deleteButton;

	/**
	 * The Vector containing the names of all other ACLs defined in the
	 * aclListModel.
	 */
	protected Vector existingAclNames;

	/**
	 * The Vector of AceItem objects representing the ACEs for the ACL being
	 * created
	 */
	protected Vector aceItems;

	/**
	 * The String representing the currently selected ACL type
	 */
	protected String selectedAclType;

	/**
	 * The ClusterDevice instance of the currently managed device, which is used
	 * for feature lookups
	 */
	protected ClusterDevice device;

	/**
	 * Field set shared by the ACEs of this ACL. It is passed to the editors used when the device
	 * has mask_restricted_acl. It stays empty until the first ACE exists, and once it is set,
	 * onValueChanged does not recompute it until the list is emptied.
	 */
	protected String aclFieldSet = new String("");

	/**
	 * Index of the selected type in AclKeywords.ACL_TYPES (0, 1 or 2). It is used when deriving
	 * aclFieldSet from the ACE list.
	 */
	protected int aclTypeIndex = 0;

	/**
	 * The AclWizardPage constructor
	 *
	 * @param appContext
	 *            The AppContext object reference for the currently executing
	 *            module
	 * @param aclListModel
	 *            The AceListBox object created for any previous ACLs defined
	 *            for this device
	 * @param device
	 *            The ClusterDevice instance of the currently managed device,
	 *            which is used for feature lookups
	 */
	public AclWizardPage(AppContext appContext, AceListBox aclListModel, ClusterDevice device) {
		super(appContext);
		this.aclListModel = aclListModel;
		// This reads aclListModel, so it must run after the assignment above.
		loadExistingAclNames();
		// buildPage hands this Vector to the ACE list, so it has to exist first.
		aceItems = new Vector();
		this.device = device;
	}

	/**
	 * Draws the wizard contents
	 */
	public void buildPage() {
		// window title
		setTitle("Create ACL");

		// context-sensitive help ID
		setHelpTopic("acltypdg");

		// outer container panel
		outerPanel = new GroupPanel();
		add(outerPanel);

		// panel containing fields for new ACL name
		aclPanel = new GroupPanel(2);
		aclPanel.setFramed(true);
		aclPanel.setTitle("ACL Information");

		aclTypeChoice = new ChoiceField("ACL Type:", AclKeywords.ACL_TYPES);
		aclTypeChoice.addValueListener(this);
		aclTypeChoice.addValidationListener(this);
		aclTypeChoice.setEditable(false);
		aclPanel.add(aclTypeChoice);

		aclNameField = new TextField("ACL Name/Number:", 15);
		aclNameField.setRestrictedChars("~`!@#$^&*\",><|#+=:;',.? ()_-/][}{ %\\");
		aclNameField.setExcludedChars("%+? \\/");
		aclNameField.addValueListener(this);
		aclNameField.addValidationListener(this);
		aclPanel.add(aclNameField);
		outerPanel.add(aclPanel);

		// panel containing a list of created ACEs
		// and the associated buttons for managing them

		aceListPanel = new GroupPanel(false);
		aceListPanel.setTitle("ACE List");
		aceListPanel.setFramed(true);

		aceListHolder = new GroupPanel();

		aceList = new AceListBox();
		aceList.setItems(aceItems);
		aceList.addSettingsPageListener(this);
		aceList.addValueListener(this);
		aceListHolder.add(aceList);

		aceButtons = new GroupPanel();

		createButton = new ActionButton("Create", this);
		aceButtons.add(createButton);
		modifyButton = new ActionButton("Modify", this);
		modifyButton.setEnabled(false);
		aceButtons.add(modifyButton);
		deleteButton = new DeleteButton("Delete");
		deleteButton.addValueListener(this);
		deleteButton.setEnabled(false);
		aceButtons.add(deleteButton);

		aceButtons.setHorizontal(true);

		aceListPanel.add(aceListHolder);
		aceListPanel.add(aceButtons);

		aceButtons.setActive(false);
		outerPanel.add(aceListPanel);
	}

	private void resetAceList() {
		aceList.removeSelected();
	}

	/**
	 * Called when the createButton or modifyButton is clicked.
	 *
	 * @param source
	 *            The ActionButton which generated the event
	 *
	 * @return The next dialog to be displayed, or null
	 */
	public BaseDialog createDialog(ActionButton source) {
		BaseDialog dialog = null;

		if (source == createButton) {
			// Next stage is ACE creation
			if (device.hasFeature("mask_restricted_acl") && aceList.getItemCount() >= 100) {
				showError(new StringBuffer("You can not create more than 100" + " ACEs in an ACL ").append(aclNameField.getValue()).toString());
				return dialog;
			} else {
				// The modify branch below reads selectedAclType as last set here or by
				// onValueChanged.
				selectedAclType = ((String) aclTypeChoice.getValue()).trim();
				// Index 0 is standard and index 1 is extended. Any other value is handled as MAC
				// in this branch.
				if (selectedAclType.equals(AclKeywords.ACL_TYPES[0])) {
					// Standard
					if (!aclNameField.isInvalid()) {
						// The duplicate check uses exact string equality against the names loaded
						// at construction time.
						if (!(existingAclNames.contains(aclNameField.getValue()))) {
							if (device.hasFeature("mask_restricted_acl")) {
								// Restricted devices get the editors that take aclFieldSet, so each
								// new ACE can be matched against the ACL's field set.
								dialog = new StandardAcePage(super.appContext, aceList, null, aclFieldSet);
							} else {
								dialog = new StandardAceEditor(super.appContext, aceList, null);
							}
						} else {
							showError("ACL with same name/number already exists, can" + " not create");
						}
					} else {
						showError("Can not create: Invalid ACL name/number");
					}
				} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[1])) {
					// Extended
					if (!aclNameField.isInvalid()) {
						if (!(existingAclNames.contains(aclNameField.getValue()))) {
							if (device.hasFeature("mask_restricted_acl")) {
								dialog = new ExtendedAcePlain(super.appContext, aceList, null, aclFieldSet);
							} else {
								dialog = new ExtendedAcePlain(super.appContext, aceList, null, "");
							}
						} else {
							showError("ACL with same name/number already exists, can" + " not create");
						}
					} else {
						showError("Can not create: Invalid ACL name/number");
					}
				} else {
					// MAC
					if (!aclNameField.isInvalid()) {
						if (!(existingAclNames.contains(aclNameField.getValue()))) {
							if (device.hasFeature("mask_restricted_acl")) {
								dialog = new AclExtMacEditor(super.appContext, aceList, null, aclFieldSet);
							} else {
								dialog = new AclExtMacEditor(super.appContext, aceList, null, "");
							}
						} else {
							showError("ACL with same name/number already exists, can" + " not create");
						}
					} else {
						showError("Can not create: Invalid ACL name/number");
					}
				}
			}
		} else if (source == modifyButton) {
			// Next stage is ACE modification
			Object[] objects = aceList.getSelectedItems().toArray();
			if (selectedAclType.equals(AclKeywords.ACL_TYPES[0])) {
				if (device.hasFeature("mask_restricted_acl")) {
					dialog = new StandardAcePage(super.appContext, aceList, (StandardAclEntry) objects[0], aclFieldSet);
				} else {
					dialog = new StandardAceEditor(super.appContext, aceList, (StandardAclEntry) objects[0]);
				}
			} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[1])) {
				if (device.hasFeature("mask_restricted_acl")) {
					dialog = new ExtendedAcePlain(super.appContext, aceList, (ExtendedAclEntry) objects[0], aclFieldSet);
				} else {
					dialog = new ExtendedAcePlain(super.appContext, aceList, (ExtendedAclEntry) objects[0], "");
				}
			} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[2])) {
				if (device.hasFeature("mask_restricted_acl")) {
					dialog = new AclExtMacEditor(super.appContext, aceList, (MacAclEntry) objects[0], aclFieldSet);
				} else {
					dialog = new AclExtMacEditor(super.appContext, aceList, (MacAclEntry) objects[0], "");
				}
			}
		}
		return dialog;
	}

	// Tells whether the String "num" is numeric or not
	private boolean isNumeric(String num) {
		try {
			Integer.parseInt(num);
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}

	/**
	 * Whether the page is valid
	 */
	public boolean isPageValid() {
		return true;
	}

	private boolean isValidAclNumber(String aclType, String aclNum) {

		// An empty name with no ACEs is accepted, so the field is not flagged before anything is
		// typed.
		if (aceList.isEmpty() && aclNameField.getValue().equals("")) {
			return true;
		}
		// A numeric value is valid only for standard or extended. For the third type it falls
		// through to false. For example, 150 fails for standard but passes for extended.
		if (isNumeric(aclNum)) {
			int aclInt = Integer.parseInt(aclNum);
			if (aclType.equals(AclKeywords.ACL_TYPES[0])) {
				// standard acl numbers range 1-99 and 1300-1999
				if (((aclInt >= 1) && (aclInt <= 99)) || ((aclInt >= 1300) && (aclInt <= 1999))) {
					return true;
				} else {
					return false;
				}
			} else if (aclType.equals(AclKeywords.ACL_TYPES[1])) {
				// extended acl numbers range 100-199 and 2000-2699
				if (((aclInt >= 100) && (aclInt <= 199)) || ((aclInt >= 2000) && (aclInt <= 2699))) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			// a name must not start with a digit
			if ((aclNum.indexOf('0') != 0) && (aclNum.indexOf('1') != 0) && (aclNum.indexOf('2') != 0) && (aclNum.indexOf('3') != 0) && (aclNum.indexOf('4') != 0) && (aclNum.indexOf('5') != 0)
					&& (aclNum.indexOf('6') != 0) && (aclNum.indexOf('7') != 0) && (aclNum.indexOf('8') != 0) && (aclNum.indexOf('9') != 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every item in aclListModel must be an AclInfo, or the cast fails.
	 */
	private void loadExistingAclNames() {
		existingAclNames = new Vector();
		List acls = aclListModel.getItems();
		for (int i = 0; i < acls.size(); i++) {
			AclInfo info = (AclInfo) acls.get(i);
			existingAclNames.add(info.name);
		}
	}

	/**
	 * Handle the case when the ACE List is changed
	 */
	public void onItemChanged(ValueEvent e) {
		// Events are matched by identity against the component that raised them.
		if (e == aceList) {
			deleteButton.setEnabled(!aceList.isSelectionEmpty());
			modifyButton.setEnabled(!aceList.isSelectionEmpty());
		}
	}

	/**
	 * Sets the help IDs of the page's panels
	 */
	protected void setHelpIds() {
		aclPanel.setHelpId("acl3");
		aceListPanel.setHelpId("acl4");
	}

	/**
	 * Builds the AclInfo instance for the ACL being created and adds it to the
	 * ACL list.
	 */
	public boolean applyOptions(ValueEvent e) throws WizardException {
		// Type codes follow the ACL_TYPES index. An unmatched type leaves the type at its default.
		aclData = new AclInfo();

		String aclType = (String) aclTypeChoice.getValue();
		if (aclType.equals(AclKeywords.ACL_TYPES[0])) {
			aclData.type = 0;
		} else if (aclType.equals(AclKeywords.ACL_TYPES[1])) {
			aclData.type = 1;
		} else if (aclType.equals(AclKeywords.ACL_TYPES[2])) {
			aclData.type = 2;
		}
		aclData.name = aclNameField.getValue();
		aclData.entries = (Vector) aceList.getItems();
		// The name may have changed since the ACEs were created, so it is checked again here.
		if (existingAclNames.contains(aclData.name)) {
			showError("ACL with same name/number already exists, can" + " not create");
			return false;
		}
		// An ACL is added to aclListModel only if it has at least one ACE. Otherwise finishing is
		// refused.
		if (aclData.entries.size() > 0) {
			aclData.state = 1;
			// For example, "101" is stored as numbered and "web" is not.
			if (isNumeric(aclData.name)) {
				aclData.numbered = true;
			} else {
				aclData.numbered = false;
			}
			aclListModel.addEntry(aclData);
		} else {
			showError("Can not create: No ACE created for ACL");
			return false;
		}

		return true;
	}

	/**
	 * Nothing is done in this method.
	 */
	public void loadOptions(ValueEvent e) throws WizardException {
	}

	/**
	 * Validates an Acl number
	 *
	 */
	public void validateInput(ValueEvent e) {
		if ((e == aclNameField) || (e == aclTypeChoice)) {
			// Runs on a change to either the name or the type, so switching type rechecks a number
			// already entered against the new range.
			aclNameField.setError(!isValidAclNumber((String) aclTypeChoice.getValue(), aclNameField.getValue()), "Incorrect ACL number.");
		}
	}

	/**
	 * Receives notification of changes to the ACL type, the ACE list, the ACL
	 * name or of ACE deletion.
	 */
	public void onValueChanged(ValueEvent e) {

		if (e == aclTypeChoice) {
			selectedAclType = (String) aclTypeChoice.getValue();
			if (selectedAclType.equals(AclKeywords.ACL_TYPES[0]) || selectedAclType.equals(AclKeywords.ACL_TYPES[1])) {
				aclNameField.setLabel("ACL Name/Number");
			} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[2])) {
				aclNameField.setLabel("ACL Name");
			}
			if (selectedAclType.equals(AclKeywords.ACL_TYPES[0])) {
				aclTypeIndex = 0;
			} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[1])) {
				aclTypeIndex = 1;
			} else if (selectedAclType.equals(AclKeywords.ACL_TYPES[2])) {
				aclTypeIndex = 2;
			}

		} else if (e == deleteButton) {
			resetAceList();
		} else if (e == aceList) {
			// the ACL type can only be changed while no ACE exists
			aclTypeChoice.setEnabled(aceList.isEmpty());

			// The field set is taken from the list while it is still empty, and cleared with the list.
			if (aclFieldSet.equals("") || aceList.isEmpty()) {
				if (!aceList.isEmpty()) {
					aclFieldSet = AceFormatter.getListFieldSet(aceList.getItems(), aclTypeIndex);
				} else {
					aclFieldSet = "";
				}
			}
		} else if (e == aclNameField) {
			// The ACE list panel is usable only while a name has been typed.
			if (!aclNameField.getValue().equals("")) {
				aceListPanel.setActive(true);
			} else {
				aceListPanel.setActive(false);
			}
		}

	}
}
