package unnamed;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This tree displays all the ACEs within an ACL.
 * 
 */
public class AclDetailsPanel extends TreeDialog {

	protected ClusterDevice tableModel;
	/**
	 * The ACEs that belong to this ACL.
	 */
	protected AclInfo[] aceEntries;

	/**
	 * Constructor. This panel is created using the ACEs that make the ACL to
	 * which this tree entry belongs.
	 * 
	 * @param aContext
	 *            The context for this 'session'.
	 * @param aceList
	 *            The list of ACE entries in this ACL.
	 * @param tableModel
	 *            The table model from which the details will be fetched if not
	 *            present here.
	 */
	public AclDetailsPanel(AppContext aContext, AceListBox aceList,
			ClusterDevice tableModel) {
		super(aContext);

		// Copies the list at construction, so later changes to aceList are not shown. Every item
		// must be an AclInfo or the cast throws.
		Object[] ace = aceList.getItems().toArray();
		aceEntries = new AclInfo[ace.length];
		for (int ii = 0; ii < ace.length; ii++) {
			aceEntries[ii] = (AclInfo) ace[ii];
		}
		this.tableModel = tableModel;
	}

	/**
	 * Add in all of the tree nodes.
	 * 
	 * @param rootNode
	 *            The root node of the tree.
	 */
	@Override
	public void populateTree(DefaultMutableTreeNode rootNode) {
		for (int i = 0; i < aceEntries.length; i++) {
			DefaultMutableTreeNode aceNode = addNode(aceEntries[i].toString(),
					rootNode);
			// Display all the entries for this ACE as its child nodes.
			Vector entries = aceEntries[i].entries;
			// If this ACE does not have the associated ACL entries then
			// retrieve the relevant set.
			if (entries.isEmpty()) {
				entries = tableModel.getAclService().lookupEntries(
						tableModel.getName(), aceEntries[i]);
			}
			if (entries != null) {
				for (int j = 0; j < entries.size(); j++) {
					addNode(entries.get(j).toString(), aceNode);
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
