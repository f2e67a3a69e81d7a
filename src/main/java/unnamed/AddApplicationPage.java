/*
 * Defines a new application from a protocol, a name and a port, then adds it to the caller's
 * application list and to the selector's selected items. The caller's appList is changed in place
 * and set back on the selector as its available items.
 */
package unnamed;

import java.util.List;

public class AddApplicationPage extends BaseDialog {
	protected ChoiceField protocolChoice;

	protected TextField appNameField;

	protected PortField portField;

	protected List appList;

	protected DualListSelector applicationSelector;

	protected GroupPanel panel;

	/**
	 * These are the display labels; applyOptions lowercases the chosen one, so "TCP" is stored as
	 * "tcp".
	 */
	protected String[] protocols = { "TCP", "UDP" };

	public AddApplicationPage(AppContext context, List appList, DualListSelector applicationSelector) {
		super(context);
		this.appList = appList;
		this.applicationSelector = applicationSelector;
	}

	public void buildPage() {
		setTitle("Add New Application");

		setHelpTopic("securwiz");

		panel = new GroupPanel(2);
		panel.setFramed(true);

		protocolChoice = new ChoiceField("Protocol:", protocols);
		panel.add(protocolChoice);

		appNameField = new TextField("Application Name: ", 15);
		appNameField.setExcludedChars("%+? \\/~`!@#$^&*\",><|#+=:;',.? ()-/][}{ ");
		// Because the name is not required, an empty name can be passed to ApplicationEntry.
		appNameField.setRequired(false);
		appNameField.addValidationListener(this);
		appNameField.addSettingsPageListener(this);

		// The bounds cover the full TCP/UDP port range, 0 to 65535.
		portField = new PortField("TCP/UDP Port:", 0L, 65535L);
		panel.add(appNameField);
		panel.add(portField);
		add(panel);
	}

	protected void setHelpIds() {
		panel.setHelpId("scrwizb");
	}

	public boolean applyOptions(ValueEvent e) {
		String protocol = ((String) protocolChoice.getValue()).toLowerCase();
		String appName = appNameField.getValue();
		int port = portField.getValue().intValue();

		ApplicationEntry appObj = new ApplicationEntry(protocol, appName, port);

		appList.add(appObj);

		// the new application is added to the selection as well
		List selected = applicationSelector.getSelectedItems();
		selected.add(appObj);

		applicationSelector.setAvailableItems(appList);
		// The selection read before the new entry was added is set back with that entry appended,
		// so the new application shows on the selected side too.
		applicationSelector.setSelectedItems(selected);

		return true;
	}

	public void validateInput(ValueEvent e) {

	}
}
