package unnamed;

/**
 * Wizard page that adds a row with source and destination MAC address and
 * mask.
 */
class MacSecurityWizardPage extends BaseDialog {

	private final SecurityWizard owner;

	GroupPanel sourcePanel;

	MacField sourceMacField;

	ChoiceField sourceMaskField;

	GroupPanel destPanel;

	MacField destMacField;

	ChoiceField destMaskField;

	String initialSourceMask;

	String initialDestMask;

	MacSecurityWizardPage(SecurityWizard owner, AppContext appContext,
			String sourceMask, String destMask) {
		super(appContext);
		this.owner = owner;

		initialSourceMask = sourceMask;
		initialDestMask = destMask;
	}

	@Override
	public void buildPage() {

		setHelpTopic("securwiz");

		sourcePanel = new GroupPanel(2);
		sourcePanel.setTitle("Specify Source MAC Address and Mask");
		sourcePanel.setWide(true);

		sourceMacField = new MacField("Source MAC Address:");
		sourceMacField.setWide(true);
		sourceMacField.addValueListener(this);
		sourceMacField.addValidationListener(this);
		sourceMacField.addSettingsPageListener(this);
		sourcePanel.add(sourceMacField);

		sourceMaskField = new ChoiceField("Source Mask:", AclKeywords.MASK_VALUES);
		sourceMaskField.addValueListener(this);
		sourceMaskField.addValidationListener(this);
		sourcePanel.add(sourceMaskField);

		add(sourcePanel);

		destPanel = new GroupPanel(2);
		destPanel.setTitle("Specify Destination MAC Address and Mask");
		destPanel.setWide(true);

		destMacField = new MacField("Destination MAC Address:");
		destMacField.setWide(true);
		destMacField.addValueListener(this);
		destMacField.addValidationListener(this);
		destPanel.add(destMacField);

		destMaskField = new ChoiceField("Destination Mask:", AclKeywords.MASK_VALUES);
		destMaskField.addValueListener(this);
		destMaskField.addValidationListener(this);
		destPanel.add(destMaskField);

		add(destPanel);
	}

	@Override
	protected void setHelpIds() {
		sourcePanel.setHelpId("scrwiz16");
		destPanel.setHelpId("scrwiz17");
	}

	/**
	 * Appends exactly one row to the owner's l2FilterTable and always returns true. With mask
	 * "any", the address stays "" and the mask is stored as "any".
	 */
	public boolean applyOptions(ValueEvent evt) {
		String sourceMacAddress = "";
		String sourceMask = "";
		String destMacAddress = "";
		String destMask = "";

		if (!sourceMaskField.getValue().equals("any")) {
			sourceMask = (String) sourceMaskField.getValue();
			sourceMacAddress = MacFormatter.format(sourceMacField.getValue());
		} else {
			sourceMask = (String) sourceMaskField.getValue();
		}

		if (!destMaskField.getValue().equals("any")) {
			destMask = (String) destMaskField.getValue();
			destMacAddress = MacFormatter.format(destMacField.getValue());
		} else {
			destMask = (String) destMaskField.getValue();
		}

		// The row is created with a null owner.
		AclListRow row = new AclListRow(null, sourceMacAddress, sourceMask,
				destMacAddress, destMask);
		owner.l2FilterTable.addRow(row);
		return true;
	}

	/**
	 * If initial masks were given and they are not both any, set the mask
	 * fields to them and disable the mask fields.
	 */
	public void loadOptions(ValueEvent evt) {
		// The mask fields are locked only when both initial masks are non-null and at least one of
		// them is not "any". For example, "any" and "any" leaves both fields editable.
		if (!(initialSourceMask == null || initialDestMask == null)) {
			if (!(initialSourceMask.equals("any") && initialDestMask
					.equals("any"))) {
				// set the masks to the values specified.
				sourceMaskField.setValue(initialSourceMask);
				sourceMaskField.setEnabled(false);
				destMaskField.setValue(initialDestMask);
				destMaskField.setEnabled(false);
			}
		}
	}

	/**
	 * Update the validity state of the MAC address field of the group whose
	 * field changed.
	 */
	public void validateInput(ValueEvent evt) {
		boolean invalid = false;
		// In error only when the mask is not "any" and the MAC is malformed or empty.
		if (evt == sourceMacField || evt == sourceMaskField) {
			if (!sourceMaskField.getValue().equals("any")
					&& (sourceMacField.isInvalid() || sourceMacField.isBlank())) {
				invalid = true;
			}
			sourceMacField.setError(invalid, "Invalid Source MAC Address.");
		} else if (evt == destMacField || evt == destMaskField) {
			if (!destMaskField.getValue().equals("any")
					&& (destMacField.isInvalid() || destMacField.isBlank())) {
				invalid = true;
			}
			destMacField.setError(invalid, "Invalid Destination MAC Address.");
		}
	}

	/**
	 * If one of the masks is any, then disable the MAC address field for that
	 * group.
	 */
	public void onValueChanged(ValueEvent evt) {
		if (evt == sourceMaskField) {
			if (sourceMaskField.getValue().equals("any")) {
				// Validity is cleared with an empty message before the field is disabled.
				sourceMacField.setError(false, "");
				sourceMacField.setEnabled(false);
			} else {
				sourceMacField.setEnabled(true);
			}
		} else if (evt == destMaskField) {
			if (destMaskField.getValue().equals("any")) {
				destMacField.setError(false, "");
				destMacField.setEnabled(false);
			} else {
				destMacField.setEnabled(true);
			}
		}
	}

}
