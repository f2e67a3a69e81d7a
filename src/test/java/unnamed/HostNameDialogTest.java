/*
 * Checks Device > Host Name...: a valid name reaches the switch, the cluster data, the tree and
 * the picture, and bad names or switch errors make okPressed fail. The first test opens the front
 * panel the way a user would, so it can watch the rename spread through the GUI. The second builds
 * its dialogs through a helper that sets the context selection directly. It then reads either the
 * field's validation error or the dialog's message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Device > Host Name...: the rename (with the dialog's own 9 s wait, off the event thread) and the
 * checks that keep a name from being sent.
 */
public class HostNameDialogTest extends SwitchTest
{
    @Test
    public void renamesTheSelectedMemberEverywhere() throws Exception
    {
        ClusterContext ctx = new ClusterContext(null);
        MenuBuilder menu = new MenuBuilder();
        menu.build(ctx);
        menu.run(">View>Front Panel...", ctx);
        JSplitPane split = (JSplitPane) ((Container) menu.getViewArea().getComponentAt(0)).getComponent(0);
        JTree tree = (JTree) ((JScrollPane) split.getLeftComponent()).getViewport().getView();
        Container pictures = (Container) ((JScrollPane) split.getRightComponent()).getViewport().getView();
        // Waits only until the pictures exist, since the tree row and picture index below rely on
        // them.
        await(() -> pictures.getComponentCount() >= 5);
        // Row 3 is sw3, whose member index is 2; that is why the checks below use getDevice(2),
        // child 2 and picture 2.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(3));

        HostNameDialog dialog = new HostNameDialog(ctx);
        dialog.prepare();
        dialog.hostNameField.setValue("core3");
        // okPressed runs on the test thread and returns only after the rename, so the checks below
        // need no await.
        assertTrue(dialog.okPressed());

        // A newly built store and the copy the session keeps under "clusterdata" must both report
        // the new name.
        assertEquals("core3", new ClusterDataStore(ctx.getSession()).getDevice(2).getName());
        assertEquals("core3", ((ClusterDataStore) ctx.getSession().get("clusterdata")).getDevice(2).getName());
        // The tree model and the components are read on the event thread, after any pending GUI
        // updates.
        SwingUtilities.invokeAndWait(() ->
        {
            assertEquals("core3", tree.getModel().getChild(tree.getModel().getRoot(), 2).toString());
            assertEquals("core3", pictures.getComponent(2).getName());
        });
    }

    @Test
    public void refusesTooLongNamesBackslashesAndSwitchErrors() throws Exception
    {
        ClusterContext ctx = new ClusterContext(null);
        // The limit depends on the member: 28 characters for the commander (index 0), 31 for other
        // members. So name28 passes on 0 and fails with one more character, while 31 characters
        // pass on 1 and 32 fail.
        String name28 = "abcdefghijklmnopqrstuvwxyzAB";
        assertEquals(null, error(dialog(ctx, 0, name28)));
        assertEquals("Host name for commander is limited to 28 characters", error(dialog(ctx, 0, name28 + "C")));
        assertEquals(null, error(dialog(ctx, 1, name28 + "CDE")));
        assertEquals("Host name for member is limited to 31 characters", error(dialog(ctx, 1, name28 + "CDEF")));

        // A backslash passes the field check but is refused by okPressed, and member 1 keeps its
        // old name sw2.
        HostNameDialog refused = dialog(ctx, 1, "a\\b");
        assertFalse(refused.okPressed());
        assertEquals("Host name cannot contain \"\\\" characters", message(refused));
        assertEquals("sw2", new ClusterDataStore(ctx.getSession()).getDevice(1).getName());

        // Member 4 is unreachable: the switch's error text becomes the dialog's message, and
        // okPressed returns false.
        HostNameDialog down = dialog(ctx, 4, "new5");
        assertFalse(down.okPressed());
        assertEquals("% Member 4 is down", message(down));
    }

    /** A prepared dialog for the given member with name typed in. */
    private static HostNameDialog dialog(ClusterContext ctx, int member, String name)
    {
        // Sets the selection from the session's cluster data instead of clicking the tree.
        ctx.setSelection(((ClusterDataStore) ctx.getSession().get("clusterdata")).getDevice(member));
        HostNameDialog dialog = new HostNameDialog(ctx);
        dialog.prepare();
        dialog.hostNameField.setValue(name);
        return dialog;
    }

    private static String error(HostNameDialog dialog)
    {
        // Gives null while the page is valid; otherwise the field's own error message.
        return dialog.isPageValid() ? null : dialog.hostNameField.getErrorMessage();
    }
}
