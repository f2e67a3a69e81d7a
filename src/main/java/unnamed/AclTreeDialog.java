/*
 * Shows ACL masks, their bindings and interfaces as a read-only tree in one of three views picked
 * by viewMode: by mask, by ACL name, or by binding. populateTree matches viewMode against
 * AclTreeOwner.VIEW_MODES and hands the root to one builder. Each builder walks owner.masks (and
 * owner.aclNames for the ACL view) and adds labelled nodes with addNode. A mask whose type is
 * "qos", in any case, labels its bindings as policy maps; other masks label them as access groups.
 */
package unnamed;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

class AclTreeDialog extends TreeDialog {

	private final AclTreeOwner owner;

	private String viewMode;

	AclTreeDialog(AclTreeOwner owner, TreeModel model, AppContext appContext, String viewMode) {
		this(owner, appContext, viewMode);
	}

	private AclTreeDialog(AclTreeOwner owner, AppContext appContext, String viewMode) {
		super(appContext, false);
		this.owner = owner;
		this.viewMode = viewMode;
	}

	public void populateTree(DefaultMutableTreeNode root) {
		// A viewMode matching none of the three entries leaves the root without children.
		if (viewMode.equals(AclTreeOwner.VIEW_MODES[0])) {
			addMaskNodes(root);
		} else if (viewMode.equals(AclTreeOwner.VIEW_MODES[1])) {
			addAclNodes(root);
		} else if (viewMode.equals(AclTreeOwner.VIEW_MODES[2])) {
			addInterfaceNodes(root);
		}
	}

	public void buildPage() {
		super.buildPage();
		addSettingsPageListener(this);
		setDialogSize(350, 280);
	}

	/**
	 * For each ACL name, scans every binding of every mask and adds a fresh branch under root each
	 * time a binding lists that name. A name listed by two bindings gets two same-named branches,
	 * and a name no binding lists gets none.
	 */
	private void addAclNodes(DefaultMutableTreeNode root) {
		Iterator it = owner.aclNames.iterator();
		AclBinding binding = null;
		AclMask mask = null;
		DefaultMutableTreeNode branch = null;

		while (it.hasNext()) {
			String aclName = (String) it.next();

			for (Iterator it2 = owner.masks.iterator(); it2.hasNext();) {
				mask = (AclMask) it2.next();

				if (mask.bindings == null) {
					continue;
				}
				Iterator it3 = mask.bindings.iterator();
				while (it3.hasNext()) {
					binding = (AclBinding) it3.next();

					if (binding.aclNames.contains(aclName)) {
						branch = addNode(aclName, root);

						addNode(new StringBuffer("Mask ").append(mask.id).toString(), branch);
						addNode(new StringBuffer("Type: ").append(mask.type).toString(), branch);
						addNode(new StringBuffer("Fields: ").append(mask.getFields()).toString(), branch);
						if ((mask.type.equalsIgnoreCase("qos"))) {
							addNode(new StringBuffer("Policymap: ").append(binding.name).toString(), branch);
						} else {
							addNode(new StringBuffer("Access-group: ").append(binding.name).toString(), branch);
						}

					}

				}

			}
		}
	}

	/**
	 * Adds one node per mask, with its type (QoS or Security), its fields, and one child per
	 * binding that holds its interfaces. A mask with null bindings still shows its type and
	 * fields.
	 */
	private void addMaskNodes(DefaultMutableTreeNode root) {
		DefaultMutableTreeNode maskNode = null;
		DefaultMutableTreeNode bindingTitle = null;
		AclBinding binding = null;
		AclMask mask = null;

		Iterator it = owner.masks.iterator();

		while (it.hasNext()) {
			mask = (AclMask) it.next();

			maskNode = addNode(new StringBuffer("Mask ").append(mask.id).toString(), root);

			// Add Type
			if ((mask.type.equalsIgnoreCase("qos"))) {
				addNode("Type: QoS", maskNode);

			} else {
				addNode("Type: Security", maskNode);

			}
			addNode(new StringBuffer("Fields: ").append(mask.getFields()).toString(), maskNode);
			if (mask.bindings == null) {
				continue;
			}

			Iterator it2 = mask.bindings.iterator();
			while (it2.hasNext()) {
				binding = (AclBinding) it2.next();
				if ((mask.type.equalsIgnoreCase("qos"))) {

					bindingTitle = addNode(new StringBuffer("Policy map: ").append(binding.name).toString(), maskNode);

					addNode(new StringBuffer("Interfaces: ").append(binding.getInterfaces()).toString(), bindingTitle);
				} else {

					bindingTitle = addNode(new StringBuffer("Access group: ").append(binding.name).toString(), maskNode);
					addNode(new StringBuffer("Interfaces: ").append(binding.getInterfaces()).toString(), bindingTitle);
				}
			}

		}
	}

	/**
	 * Nothing is stored, so accepting the dialog only closes it and reports success.
	 */
	public boolean applyOptions(ValueEvent e) throws WizardException {
		closeDialog();
		return true;
	}

	/**
	 * Inverts the mask view: each binding becomes a top-level node with its interfaces as the
	 * child, and the owning mask's id, type and fields sit under that interfaces node. Bindings
	 * that share a name under different masks appear as separate top-level nodes.
	 */
	private void addInterfaceNodes(DefaultMutableTreeNode root) {
		Iterator it = owner.masks.iterator();
		DefaultMutableTreeNode bindingNode = null;
		DefaultMutableTreeNode interfacesNode = null;
		AclBinding binding = null;
		while (it.hasNext()) {
			AclMask mask = (AclMask) it.next();
			if (mask.bindings == null) {
				continue;
			}
			Iterator it2 = mask.bindings.iterator();
			while (it2.hasNext()) {
				binding = (AclBinding) it2.next();
				if ((mask.type.equalsIgnoreCase("qos"))) {
					bindingNode = addNode(new StringBuffer("Policymap: ").append(binding.name).toString(), root);
				} else {
					bindingNode = addNode(new StringBuffer("Access-group: ").append(binding.name).toString(), root);
				}
				interfacesNode = addNode(new StringBuffer("Interfaces: ").append(binding.getInterfaces()).toString(), bindingNode);
				addNode(new StringBuffer("Mask ").append(mask.id).toString(), interfacesNode);
				addNode(new StringBuffer("Type: ").append(mask.type).toString(), interfacesNode);
				addNode(new StringBuffer("Fields: ").append(mask.getFields()).toString(), interfacesNode);
			}
		}
	}
}
