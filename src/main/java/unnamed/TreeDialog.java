package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A read-only tree viewer (OK/Help); subclasses fill the tree in populateTree.
 */
public abstract class TreeDialog extends BaseDialog
{
    /** Holds the tree. */
    protected GroupPanel treeView;

    public TreeDialog(AppContext appContext)
    {
        this(appContext, true);
    }

    public TreeDialog(AppContext appContext, boolean modal)
    {
        super(appContext);
        this.modal = modal;
        setButtonMode(1);
    }

    /** Hook: adds the nodes under the root, which is labelled with the title. */
    protected abstract void populateTree(DefaultMutableTreeNode root);

    protected void buildPage()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(getTitle());
        populateTree(root);
        JTree tree = new JTree(root);
        tree.expandRow(0);
        // A page without a title shows its nodes without an empty root.
        tree.setRootVisible(getTitle().length() > 0);
        tree.setShowsRootHandles(true);
        treeView = new GroupPanel();
        treeView.add(new JScrollPane(tree));
        add(treeView);
    }

    /** Appends a child labelled text to parent and returns it. */
    public DefaultMutableTreeNode addNode(String text, DefaultMutableTreeNode parent)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(text);
        parent.add(node);
        return node;
    }
}
