/*
 * Dialog for creating or modifying one MAC Extended ACE, where a null aceData means create mode.
 * buildPage creates the fields and registers this dialog as their listener. loadOptions fills the
 * fields from an existing entry, onValueChanged enables or disables each MAC field according to
 * its wildcard, and validateInput flags bad MAC input. applyOptions calls apply, which builds the
 * entry, checks its field set against originalFieldSet, and then either adds the entry to the
 * owner list or updates the existing entry in place and refreshes the list.
 */
package unnamed;

import java.util.Arrays;

/**
 * Dialog to Add and Edit an ACE in an ACL of type MAC Extended.
 */
public class AclExtMacEditor extends BaseDialog implements
		SettingsPageListener, ValueListener, ValidationListener {

	protected GroupPanel mainGroup;

	protected ChoiceField keywordField;

	protected MacField sourceMacField;

	protected ChoiceField sourceWildcardField;

	protected MacField destMacField;

	protected ChoiceField destWildcardField;

	protected ChoiceField ethertypeField;

	protected AceListBox owner;

	/**
	 * Null selects create mode in buildPage, loadOptions and apply; after a successful add it
	 * holds the entry that was handed to the owner.
	 */
	protected MacAclEntry aceData;

	/**
	 * Field set the new or edited ACE must match; when it is empty the match check is skipped.
	 */
	protected String originalFieldSet;

	public AclExtMacEditor(AppContext aContext, AceListBox owner,
			MacAclEntry data, String originalFieldSet) {
		super(aContext);
		this.owner = owner;
		aceData = data;
		this.originalFieldSet = originalFieldSet;
	}

	/**
	 * All three blocks read the fields the same way: the MAC is read only when its wildcard is not
	 * "any", and an ethertype of "none" is stored as null. Returns false only when the field set
	 * check fails.
	 */
	public boolean apply() {

		if (aceData == null) {
			// Add a new entry:
			aceData = new MacAclEntry();
			aceData.action = (String) keywordField.getValue();

			aceData.sourceMask = (String) sourceWildcardField.getValue();
			// The MAC is read only when the wildcard is not "any", so a new entry with "any" keeps
			// a null sourceAddress.
			if (!aceData.sourceMask.equals("any")) {
				aceData.sourceAddress = sourceMacField.getValue();
			}

			aceData.destinationMask = (String) destWildcardField.getValue();
			if (!aceData.destinationMask.equals("any")) {
				aceData.destinationAddress = destMacField.getValue();
			}
			// This dialog has no cos or lsap fields, so both are always cleared.
			aceData.cos = null;
			aceData.lsap = null;

			aceData.protocolType = (String) ethertypeField.getValue();
			if (aceData.protocolType.equals("none")) {
				aceData.protocolType = null;
			}
			String fieldSet = AceFormatter.getAceFieldSet(aceData, 2);
			// The check fails only when both field sets are nonempty and differ. For example, an
			// empty originalFieldSet always passes.
			if (!originalFieldSet.equals("") && !fieldSet.equals("")
					&& !originalFieldSet.equals(fieldSet)) {
				showError("The field sets of all the ACEs in an ACL should match.");
				// Resetting to null keeps the dialog in create mode, so a later apply builds a
				// fresh entry instead of editing one that was never added.
				aceData = null;
				return false;
			}
			owner.addEntry(aceData);
		} else {
			// It's an existing entry:
			MacAclEntry tempAceData = new MacAclEntry();
			tempAceData.action = (String) keywordField.getValue();

			tempAceData.sourceMask = (String) sourceWildcardField
					.getValue();
			if (!tempAceData.sourceMask.equals("any")) {
				tempAceData.sourceAddress = sourceMacField.getValue();
			}

			tempAceData.destinationMask = (String) destWildcardField.getValue();
			if (!tempAceData.destinationMask.equals("any")) {
				tempAceData.destinationAddress = destMacField.getValue();
			}
			tempAceData.cos = null;
			tempAceData.lsap = null;

			tempAceData.protocolType = (String) ethertypeField.getValue();
			if (tempAceData.protocolType.equals("none")) {
				tempAceData.protocolType = null;
			}

			String fieldSet = AceFormatter.getAceFieldSet(tempAceData, 2);
			if (!originalFieldSet.equals("") && !fieldSet.equals("")
					&& !originalFieldSet.equals(fieldSet)) {
				showError("The field sets of all the ACEs in an ACL should match.");
				return false;
			}

			// The fields are read again into the entry the list already holds. When a wildcard is
			// now "any", the earlier address on aceData is left as it was.
			aceData.action = (String) keywordField.getValue();

			aceData.sourceMask = (String) sourceWildcardField.getValue();
			if (!aceData.sourceMask.equals("any")) {
				aceData.sourceAddress = sourceMacField.getValue();
			}

			aceData.destinationMask = (String) destWildcardField.getValue();
			if (!aceData.destinationMask.equals("any")) {
				aceData.destinationAddress = destMacField.getValue();
			}
			aceData.cos = null;
			aceData.lsap = null;

			aceData.protocolType = (String) ethertypeField.getValue();
			if (aceData.protocolType.equals("none")) {
				aceData.protocolType = null;
			}
			// The entry is already in the list, so it is refreshed rather than added.
			owner.refresh();
		}
		return true;
	}

	@Override
	public void buildPage() {

		if (aceData == null) {
			setTitle("Create ACE -  MAC Extended");
			setHelpTopic("aclextmc");
		} else {
			setTitle("Modify ACE -  MAC Extended");
			setHelpTopic("acledmac");
		}
		// Both modes fall back to the create topic as their default help.
		setDefaultHelpTopic("aclextmc");

		mainGroup = new GroupPanel(2);
		mainGroup.addLabel("ACL Type: MAC Extended");
		add(mainGroup);

		// Only this field registers a settings page listener, and loadOptions reacts only to
		// events from this field.
		keywordField = new ChoiceField("Keyword:", AclKeywords.KEYWORDS);
		keywordField.addValueListener(this);
		keywordField.addSettingsPageListener(this);
		mainGroup.add(keywordField);

		sourceWildcardField = new ChoiceField("Source Wildcard:",
				AclKeywords.WILDCARDS);
		sourceWildcardField.addValueListener(this);
		sourceWildcardField.addValidationListener(this);
		mainGroup.add(sourceWildcardField);

		sourceMacField = new MacField("Source MAC Address:");
		sourceMacField.setWide(true);
		sourceMacField.addValueListener(this);
		sourceMacField.addValidationListener(this);
		mainGroup.add(sourceMacField);

		destWildcardField = new ChoiceField("Dest Wildcard:",
				AclKeywords.WILDCARDS);
		destWildcardField.addValueListener(this);
		destWildcardField.addValidationListener(this);
		mainGroup.add(destWildcardField);

		destMacField = new MacField("Dest MAC Address:");
		destMacField.setWide(true);
		destMacField.addValueListener(this);
		destMacField.addValidationListener(this);
		mainGroup.add(destMacField);

		// No validation listener is added, so validateInput never sees ethertype changes.
		ethertypeField = new ChoiceField("Ethertype:", AclKeywords.ETHERTYPES);
		ethertypeField.addValueListener(this);
		mainGroup.add(ethertypeField);
	}

	/**
	 * Always true, so errors marked on the MAC fields do not stop apply from running through this
	 * method.
	 */
	public boolean isPageValid() {
		return true;
	}

	public void onItemChanged(ValueEvent evt) {
	}

	/**
	 * Set the help identifiers for the context-sensitive help for this page.
	 */
	@Override
	protected void setHelpIds() {
		keywordField.setHelpId("aclmc1");
		sourceWildcardField.setHelpId("aclmc2");
		sourceMacField.setHelpId("aclmc2");
		destWildcardField.setHelpId("aclmc3");
		destMacField.setHelpId("aclmc3");

		ethertypeField.setHelpId("aclmc6");
	}

	/**
	 * Passes the result of apply straight through.
	 */
	public boolean applyOptions(ValueEvent evt) {
		if (!apply()) {
			return false;
		}
		return true;
	}

	public void loadOptions(ValueEvent evt) {
		// Acts only in edit mode, and only for an event that compares equal to the keyword field.
		if (evt == keywordField && aceData != null) {
			if (aceData.action != null)
				keywordField.setValue(aceData.action);

			if (aceData.sourceMask != null) {
				sourceWildcardField.setValue(aceData.sourceMask);
			}
			if (aceData.sourceAddress != null
					&& !aceData.sourceMask.equals("any"))
				sourceMacField.setValue(aceData.sourceAddress);

			if (aceData.destinationMask != null) {
				destWildcardField.setValue(aceData.destinationMask);
			}
			if (aceData.destinationAddress != null && !aceData.destinationMask.equals("any"))
				destMacField.setValue(aceData.destinationAddress);

			// The ethertype is set only when it is one of ETHERTYPE_VALUES; otherwise the field
			// keeps its initial choice.
			if (aceData.protocolType != null
					&& Arrays.asList(AclKeywords.ETHERTYPE_VALUES).contains(
							aceData.protocolType)) {
				ethertypeField.setValue(aceData.protocolType);
			}
		}
	}

	/**
	 * In error only when the wildcard is not "any" and the MAC is malformed or empty. Events
	 * from other fields change no error state.
	 */
	public void validateInput(ValueEvent evt) {
		// Update the validity state of the MAC address field of the group
		// whose field changed.
		boolean invalid = false;
		if (evt == sourceMacField || evt == sourceWildcardField) {
			if (!sourceWildcardField.getValue().equals("any")
					&& (sourceMacField.isInvalid() || sourceMacField.isBlank())) {
				invalid = true;
			}
			sourceMacField.setError(invalid, "Invalid Source Address.");
		} else if (evt == destMacField || evt == destWildcardField) {
			if (!destWildcardField.getValue().equals("any")
					&& (destMacField.isInvalid() || destMacField.isBlank())) {
				invalid = true;
			}
			destMacField
					.setError(invalid, "Invalid Destination Address.");
		}

	}

	/**
	 * When a wildcard is set to "any", its MAC field has its error cleared before it is disabled,
	 * so no stale error stays on the disabled field.
	 */
	public void onValueChanged(ValueEvent evt) {
		// If one of the wildcards is any, then disable the
		// mac address for that group.
		if (evt == sourceWildcardField) {
			if (sourceWildcardField.getValue().equals("any")) {
				sourceMacField.setError(false, "");
				sourceMacField.setEnabled(false);
			} else {
				sourceMacField.setEnabled(true);
			}
		} else if (evt == destWildcardField) {
			if (destWildcardField.getValue().equals("any")) {
				destMacField.setError(false, "");
				destMacField.setEnabled(false);
			} else {
				destMacField.setEnabled(true);
			}
		}
	}
}
