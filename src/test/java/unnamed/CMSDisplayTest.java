package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cisco.dsbu.cms.main.CMS;
/**
 * The start job with a display: the main window's menus and the Front Panel listing the members.
 */
public class CMSDisplayTest extends SwitchTest
{
    @Test
    public void opensTheMenusAndTheFrontPanel() throws Exception
    {
        CMS cms = new CMS("http://127.0.0.1:" + standIn.getPort());
        SwingUtilities.invokeAndWait(cms::init);

        JMenuBar bar = cms.getJMenuBar();
        String[] menus = new String[bar.getMenuCount()];
        for (int i = 0; i < menus.length; i++)
        {
            menus[i] = bar.getMenu(i).getText();
        }
        assertEquals("[CMS, View, Device, Window, Help]", java.util.Arrays.toString(menus));
        MenuTree paths = CMS.getContext(cms).getMenuTree();
        assertTrue(paths.contains(">View>Front Panel...") && paths.contains(">View>Topology...")
                && paths.contains(">Device>ACLs...") && paths.contains(">Help>About..."));

        JTabbedPane views = find(cms.getContentPane(), JTabbedPane.class);
        assertEquals("Front Panel...", views.getTitleAt(0));
        JTree tree = find(views, JTree.class);
        await(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) >= 5);
        Object root = tree.getModel().getRoot();
        assertEquals(5, tree.getModel().getChildCount(root));
        assertEquals("sw1", tree.getModel().getChild(root, 0).toString());
    }
}
