/*
 * Drives the front panel of a cluster application and checks it: the member tree, the device
 * pictures, selection from either side, View > Refresh, and the About dialog. A single
 * @BeforeClass builds the menu, runs the Front Panel item, and pulls the tree and the picture
 * container out of the split pane in the view area. It waits until five pictures exist. Every test
 * then reads and drives these static fields. The icon helper asks the tree's cell renderer
 * directly, so a member name can be checked without finding its node.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View > Front Panel..., View > Refresh and Help > About... against the stand-in.
 */
public class FrontPanelTest extends SwitchTest
{
    /**
     * Cluster context shared by every test; both tree selection and picture clicks write their
     * choice into its selection.
     */
    private static ClusterContext ctx;
    private static MenuBuilder menu;
    private static JTree tree;
    /**
     * Holds one DeviceView per member in member order, so index 0 is sw1 and index 3 is the fourth
     * member.
     */
    private static Container pictures;

    @BeforeClass
    public static void openFrontPanel() throws Exception
    {
        ctx = new ClusterContext(null);
        menu = new MenuBuilder();
        menu.build(ctx);
        menu.run(">View>Front Panel...", ctx);
        // The view area's first tab holds a container whose first child is the split pane; these
        // casts depend on that layout and throw ClassCastException if it changes.
        JSplitPane split = (JSplitPane) ((Container) menu.getViewArea().getComponentAt(0)).getComponent(0);
        tree = (JTree) ((JScrollPane) split.getLeftComponent()).getViewport().getView();
        pictures = (Container) ((JScrollPane) split.getRightComponent()).getViewport().getView();
        // Pictures are added asynchronously; without this wait the getComponent indexes used by
        // the tests could be out of range.
        await(() -> pictures.getComponentCount() == 5);
    }

    @Test
    public void showsMembersWithTheirLedsAndSelectsTheClickedOne() throws Exception
    {
        TreeModel model = tree.getModel();
        assertEquals("sw1", model.getChild(model.getRoot(), 0).toString());
        assertEquals(5, model.getChildCount(model.getRoot()));
        DeviceView sw1 = (DeviceView) pictures.getComponent(0);
        // Each tool tip reads "<interface> <state>", and button index i is FastEthernet0/(i+1), so
        // index 7 is Fa0/8.
        assertEquals("FastEthernet0/1 connected", sw1.ports.buttons[0].getToolTipText());
        assertEquals("FastEthernet0/8 disabled", sw1.ports.buttons[7].getToolTipText());
        ToolbarButton fa10 = sw1.ports.buttons[9];
        // The two-digit label is shown whole only when the button is at least as wide as it asks
        // to be.
        assertTrue(fa10.getPreferredSize().width <= fa10.getWidth());  // "10" shows whole

        // Row 0 is the root, so row 3 is the third member, sw3. invokeAndWait makes the change on
        // the event thread and finishes it before the assertion.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(3));
        assertEquals("sw3", ((ClusterDevice) ctx.getSelection()).getName());
        Component sw2 = pictures.getComponent(1);
        // A press at (5,5) on the second picture must move the context selection to sw2, just as
        // tree selection did.
        SwingUtilities.invokeAndWait(() -> sw2.dispatchEvent(new MouseEvent(sw2, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        assertEquals("sw2", ((ClusterDevice) ctx.getSelection()).getName());
    }

    @Test
    public void treeGivesPlaceholdersAndIconsByMemberName() throws Exception
    {
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        // Index 9 is past the five members, yet the model answers with a placeholder named after
        // the index instead of failing.
        assertEquals("Unknown element 9", model.getChild(root, 9).toString());
        assertEquals("Unknown", model.getChild(model.getChild(root, 0), 0).toString());

        assertEquals("16x16_L3CommanderGreen.gif", icon("sw1"));
        assertEquals("16x16_L3MemberGreen.gif", icon("sw3"));
        assertEquals("16x16_L2MemberRed.gif", icon("sw5"));
        // A name that matches no member falls back to the cluster icon.
        assertEquals("16x16_ClusterGreen.gif", icon("no such member"));
    }

    @Test
    public void refreshShowsWhatChangedOnTheSwitch() throws Exception
    {
        ToolbarButton fa9 = ((DeviceView) pictures.getComponent(0)).ports.buttons[8];
        assertEquals("FastEthernet0/9 connected", fa9.getToolTipText());
        // Both changes are made on the switch itself, not through the GUI, so only Refresh can
        // bring them to the panel: member 3 is renamed, and Fa0/9 on sw1 is shut down.
        ctx.getSession().exec(3, "hostname edge4");
        ctx.getSession().exec(0, "interface FastEthernet0/9\n shutdown");
        menu.run(">View>Refresh", ctx);
        // Waits until both changes show together: the fourth picture's name and sw1's ninth port
        // tip.
        await(() -> "edge4".equals(pictures.getComponent(3).getName())
                && "FastEthernet0/9 disabled".equals(((DeviceView) pictures.getComponent(0)).ports.buttons[8].getToolTipText()));
        assertEquals("edge4", tree.getModel().getChild(tree.getModel().getRoot(), 3).toString());

        // An unreachable member must turn to the red member icon after Refresh; it is looked up
        // under its new name, edge4.
        standIn.setReachable(3, false);
        menu.run(">View>Refresh", ctx);
        await(() -> "16x16_L2MemberRed.gif".equals(icon("edge4")));
    }

    @Test
    public void aboutShowsLogoTitleAndVersions()
    {
        // The dialog is built and prepared but never shown; prepare is enough to create its
        // labels.
        AboutDialog about = new AboutDialog(ctx);
        about.prepare();
        List texts = new ArrayList();
        boolean logo = false;
        for (JLabel label : all(about, JLabel.class))
        {
            texts.add(label.getText());
            // The |= keeps logo true once any label has carried an icon.
            logo |= label.getIcon() != null;
        }
        assertTrue(logo);
        // The list of texts is the failure message, so a mismatch prints every label found.
        assertTrue(texts.toString(), texts.contains("Cluster Management Suite") && texts.contains("1.0(1)")
                && texts.contains(System.getProperty("java.version")));
    }

    /** The file name of the icon the tree's renderer gives a leaf labelled name. */
    private static String icon(String name)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        // Renders a detached node that is unselected, collapsed, non-leaf and unfocused. The
        // chosen icon therefore depends only on the node's text, not on the model.
        JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, false, 1, false);
        String url = ((ImageIcon) label.getIcon()).getDescription();
        // Keeps the text after the last '/', so ".../16x16_L3CommanderGreen.gif" gives
        // "16x16_L3CommanderGreen.gif"; with no '/' the whole string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
