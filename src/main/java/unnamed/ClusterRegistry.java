package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The devices the views show, so that a host name change reaches the instances they hold.
 */
public final class ClusterRegistry
{
    /** Set by the front panel on each load; null before. */
    static ClusterDevice[] devices;
    /** The front panel, once it has loaded. */
    static FrontPanelView frontPanel;

    /**
     * Relabels the front panel's tree node named oldName.
     */
    static void renameDevice(String oldName, String newName)
    {
        FrontPanelView panel = frontPanel;
        if (panel == null)
        {
            return;
        }
        for (DefaultMutableTreeNode node : panel.elements)
        {
            if (oldName.equals(node.getUserObject()))
            {
                node.setUserObject(newName);
                ((DefaultTreeModel) panel.tree.getModel()).nodeChanged(node);
            }
        }
    }
}
