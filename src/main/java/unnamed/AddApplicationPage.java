package unnamed;

import java.util.List;

public class AddApplicationPage extends BaseDialog {
	protected ChoiceField protocolChoice;

	protected AppNameField appNameField;

	protected PortField portField;

	protected List appList;

	protected DualListSelector aclParent;

	protected GroupPanel panel;

	protected String[] protocols = { "TCP", "UDP" };

	public AddApplicationPage(AppContext m, List appList, DualListSelector aclParent) {
		super(m);
		this.appList = appList;
		this.aclParent = aclParent;
	}

	public void buildPage() {
		setPageTitle("Add New Application");

		setHelpTopic("securwiz");

		panel = new GroupPanel(2);
		panel.setFramed(true);

		protocolChoice = new ChoiceField("Protocol:", protocols);
		panel.addItem(protocolChoice);

		appNameField = new AppNameField("Application Name: ", 15);
		appNameField.setExcludedChars("%+? \\/~`!@#$^&*\",><|#+=:;',.? ()-/][}{ ");
		// The application name may be left empty.
		appNameField.setRequired(false);
		appNameField.addValidationListener(this);
		appNameField.addSettingsListener(this);

		// Port range is 0 to 65535.
		portField = new PortField("TCP/UDP Port:", 0L, 65535L);
		panel.addItem(appNameField);
		panel.addItem(portField);
		addPanel(panel);
	}

	protected void setHelpIds() {
		panel.setHelpId("scrwizb");
	}

	public boolean onFinish(ValueEvent e) {
		// Stored in lower case, for example "tcp".
		String protocol = ((String) protocolChoice.getValue()).toLowerCase();
		String appName = appNameField.getInput();
		int port = portField.getNumber().intValue();

		ApplicationEntry appObj = new ApplicationEntry(protocol, appName, port);

		appList.add(appObj);

		// the new application is added to the selection as well
		List l = aclParent.getSelectedItems();
		l.add(appObj);

		aclParent.setAllItems(appList);
		aclParent.setSelectedItems(l);

		return true;
	}

	public void validateInput(ValueEvent e) {

	}
}
