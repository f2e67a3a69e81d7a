package unnamed;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This tree displays all the ACEs within an ACL.
 * 
 */
public class AclDetailsPanel extends TreeDialog {

	protected ClusterDevice device;
	/**
	 * The ACLs shown, each with its ACEs.
	 */
	protected AclInfo[] acls;

	/**
	 * Constructor. This panel is created using the ACEs that make the ACL to
	 * which this tree entry belongs.
	 * 
	 * @param aContext
	 *            The context for this 'session'.
	 * @param aclList
	 *            The list of ACLs to show.
	 * @param device
	 *            The device from which the details will be fetched if not
	 *            present here.
	 */
	public AclDetailsPanel(AppContext aContext, AceListBox aclList,
			ClusterDevice device) {
		super(aContext);

		// Copies the list at construction, so later changes to aclList are not shown. Every item
		// must be an AclInfo or the cast throws.
		Object[] items = aclList.getItems().toArray();
		acls = new AclInfo[items.length];
		for (int ii = 0; ii < items.length; ii++) {
			acls[ii] = (AclInfo) items[ii];
		}
		this.device = device;
	}

	/**
	 * Add in all of the tree nodes.
	 * 
	 * @param rootNode
	 *            The root node of the tree.
	 */
	@Override
	public void populateTree(DefaultMutableTreeNode rootNode) {
		for (int i = 0; i < acls.length; i++) {
			DefaultMutableTreeNode aclNode = addNode(acls[i].toString(),
					rootNode);
			// Display all the entries for this ACL as its child nodes.
			Vector entries = acls[i].entries;
			// If this ACL does not have its entries then
			// retrieve the relevant set.
			if (entries.isEmpty()) {
				entries = device.getAclService().lookupEntries(
						device.getName(), acls[i]);
			}
			if (entries != null) {
				for (int j = 0; j < entries.size(); j++) {
					addNode(entries.get(j).toString(), aclNode);
				}
			}
		}
	}

	/**
	 * Create the GUI interface, set the page name.
	 */
	@Override
	public void buildPage() {
		setTitle("ACL Details");
		setHelpTopic("acldet");
		// Title and page name are set before the superclass builds the controls.
		super.buildPage();
	}

	@Override
	/**
	 * Set the help identifiers for the context-sensitive help for this page.
	 */
	protected void setHelpIds() {
		treeView.setHelpId("acldet1");
	}
}
