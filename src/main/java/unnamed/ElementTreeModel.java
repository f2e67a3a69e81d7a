/*
 * Tree model that takes a parent's children from the front panel's elements array, but only when
 * the parent's user object equals the selected name. Other parents get a single "Unknown"
 * placeholder node. The selected name starts as the root's user object.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ElementTreeModel extends DefaultTreeModel
{
    private final FrontPanelView frontPanel;
    private String selectedName;

    public ElementTreeModel(FrontPanelView frontPanel, TreeNode root)
    {
        super(root);

        this.frontPanel = frontPanel;
        selectedName = "";

        selectedName = ((String)((DefaultMutableTreeNode)root).getUserObject());
    }

    /**
     * Parents must hold String user objects. An index past the array yields a placeholder, so with
     * three elements, index 5 gives "Unknown element 5".
     */
    public Object getChild(Object parent, int index)
    {
        if (((String)((DefaultMutableTreeNode)parent).getUserObject()).equals(selectedName))
        {
            try
            {
                return frontPanel.elements[index];
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                return new DefaultMutableTreeNode(new StringBuffer("Unknown element ").append(index).toString());
            }

        }


        return new DefaultMutableTreeNode("Unknown");
    }


    public void setSelectedName(String name)
    {
        selectedName = name;
    }
}
