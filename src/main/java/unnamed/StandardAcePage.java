package unnamed;

/**
 * This class is the first dialog in the standard ACE
 * creation/ACE modification workflow. All the validations
 * for this dialog are present here.
 */
public class StandardAcePage extends BaseDialog implements SettingsPageListener, ValueListener, ValidationListener {

	/**
	 * The top level panel for the wizard page
	 */
	protected GroupPanel panel;

	/**
	 * The ChoiceField containing the keyword
	 */
	protected ChoiceField keywordChoice;

	/**
	 * The address GroupPanel which contains fields for source
	 */
	protected GroupPanel addressPanel;

	/**
	 * The field containing the source address
	 */
	protected AddressField sourceAddressField;

	/**
	 * The ChoiceField containing the source wild card
	 */
	protected ChoiceField sourceWildcardChoice;

	/**
	 * The AceListBox containing the list of Aces
	 */
	protected AceListBox aceList;

	/**
	 * The instance of StandardAclEntry being created/modified
	 */
	protected StandardAclEntry ace = null;

	/**
	 * Field set of the ACL's existing ACEs. An empty value disables the match check.
	 */
	protected String aclFieldSet;

	/**
	 * The array of keywords for this ACE type
	 */
	protected String[] keywords = { "permit", "deny" };

	/**
	 * The StandardAcePage constructor
	 *
	 * @param appContext
	 *            The AppContext object reference for the currently executing
	 *            module
	 *
	 * @param aceList
	 *            The reference to the ACE list which is checked to see if this
	 *            is an ACE creation or an ACE modification
	 *
	 * @param ace
	 *            The reference to the StandardAclEntry currently being created
	 *            or modified
	 */
	public StandardAcePage(AppContext appContext, AceListBox aceList, StandardAclEntry ace, String aclFieldSet) {
		super(appContext);
		this.aceList = aceList;
		this.ace = ace;
		this.aclFieldSet = aclFieldSet;
	}

	/**
	 * Creates a new entry when ace is null and otherwise updates it in place. Returns false when
	 * the field sets do not match, leaving the list unchanged.
	 */
	public boolean saveAce() {

		if (ace == null) {

			ace = new StandardAclEntry();

			ace.action = (String) keywordChoice.getValue();
			ace.address = sourceAddressField.getValue();
			ace.mask = (String) sourceWildcardChoice.getValue();
			ace.log = "";

			// Type index 0 selects the standard field set.
			String fieldSet = AceFormatter.getAceFieldSet(ace, 0);

			// The check runs only when both field sets are non-empty.
			if (!aclFieldSet.equals("") && !fieldSet.equals("") && !aclFieldSet.equals(fieldSet)) {

				showError("The field sets of all the ACEs in an" + " ACL should match.");

				// Reset so the next attempt still creates rather than modifies.
				ace = null;
				return false;
			}

			aceList.addEntry(ace);
		} else {

			// The new values are checked on a scratch entry first, so a rejected edit leaves the
			// existing entry untouched.
			StandardAclEntry localAce = new StandardAclEntry();

			localAce.action = (String) keywordChoice.getValue();
			localAce.address = sourceAddressField.getValue();
			localAce.mask = (String) sourceWildcardChoice.getValue();
			localAce.log = "";

			String fieldSet = AceFormatter.getAceFieldSet(localAce, 0);

			if (!aclFieldSet.equals("") && !fieldSet.equals("") && !aclFieldSet.equals(fieldSet)) {

				showError("The field sets of all the ACEs in an" + " ACL should match.");

				return false;
			}
			ace.action = (String) keywordChoice.getValue();
			ace.address = sourceAddressField.getValue();
			ace.mask = (String) sourceWildcardChoice.getValue();
			ace.log = "";

			// The entry was changed in place, so the list is only refreshed, not re-added.
			aceList.refresh();
		}
		return true;
	}

	/**
	 * Draws the page
	 */
	public void buildPage() {
		if (ace == null) {
			setTitle("Create ACE -  Standard ");
			setHelpTopic("aclstddg");
		} else {
			setTitle("Modify ACE - Standard ");
			setHelpTopic("aclstded");
		}

		setDefaultHelpTopic("aclstddg");

		// top-level panel
		panel = new GroupPanel(2);
		panel.setTitle("ACL Type: Standard IP");
		add(panel);

		// add Permit/Deny keyword
		keywordChoice = new ChoiceField("Keyword:", keywords);

		keywordChoice.addSettingsPageListener(this);

		panel.add(keywordChoice);

		// add address/mask info about the source address
		addressPanel = new GroupPanel(2);
		sourceAddressField = new AddressField("Source Address:");
		sourceAddressField.setRequired(true);
		sourceAddressField.addValueListener(this);
		sourceAddressField.addValidationListener(this);

		addressPanel.add(sourceAddressField);

		sourceWildcardChoice = new ChoiceField("Source Wildcard:", AclKeywords.WILDCARDS);
		sourceWildcardChoice.addValueListener(this);
		sourceWildcardChoice.addValidationListener(this);

		addressPanel.add(sourceWildcardChoice);
		addressPanel.setFramed(true);
		addressPanel.setExpandable(true);
		panel.add(addressPanel);
	}

	/**
	 * Returns whether the page is valid (fields have valid values). Currently
	 * the page is always valid.
	 */
	public boolean isPageValid() {
		return true;
	}

	/**
	 * Nothing is done here for this page.
	 */
	public void onItemChanged(ValueEvent e) {

	}

	/**
	 * Sets the help IDs of the page's components
	 */
	protected void setHelpIds() {
		keywordChoice.setHelpId("aclsc1");
		addressPanel.setHelpId("aclsc2");
	}

	/**
	 * Saves the ACE when the page is finished.
	 */
	public boolean applyOptions(ValueEvent e) throws WizardException {
		// update the ACE's state
		if (!saveAce()) {
			return false;
		}

		return true;
	}

	/**
	 * If an ACE is being modified, its previous values are set for the fields.
	 */
	public void loadOptions(ValueEvent e) throws WizardException {
		// Fills the fields from the entry being modified. Null values keep the field defaults.
		if (ace != null) {
			if (ace.action != null) {
				keywordChoice.setValue(ace.action);
			}

			if (ace.mask != null) {
				sourceWildcardChoice.setValue(ace.mask);
			}

			// With the wildcard "any", the address field is left empty.
			if (ace.address != null && !"any".equals(ace.mask)) {
				sourceAddressField.setValue(ace.address);
			}

		}
	}

	/**
	 * Validates address and mask values
	 *
	 */
	public void validateInput(ValueEvent e) {
		if (e == sourceAddressField || e == sourceWildcardChoice) {
			boolean invalid = false;
			// A source address is required only when the wildcard is not "any".
			if (!sourceWildcardChoice.getValue().equals("any") && (sourceAddressField.isInvalid() || sourceAddressField.isBlank())) {
				invalid = true;
			}
			sourceAddressField.setError(invalid, "Invalid Source Address.");
		}
	}

	/**
	 * Listens for wildcard changes
	 */
	public void onValueChanged(ValueEvent e) {
		if (e == sourceWildcardChoice) {
			// Choosing "any" clears any error and disables the address, so a blank address is
			// accepted.
			if (sourceWildcardChoice.getValue().equals("any")) {
				sourceAddressField.setError(false, "");
				sourceAddressField.setEnabled(false);
			} else {
				sourceAddressField.setEnabled(true);
			}
		}
	}

}
