/*
 * Opens the Front Panel through the menu, then moves the fourth member up twice in the arrange
 * dialog. The stored indices, the panel's picture order and a reopened dialog must all show the
 * new order. The panel's order is compared through await rather than read once. A second test
 * makes member 0 unreachable and expects both loading and OK to report the failure.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * View > Arrange Front Panel...: the order is stored on the command switch and the front panel
 * follows it.
 */
public class ArrangeFrontPanelTest extends SwitchTest
{
    @Test
    public void storesTheArrangedOrderAndTheFrontPanelFollowsIt() throws Exception
    {
        ClusterContext ctx = new ClusterContext(null);
        Session session = ctx.getSession();
        MenuBuilder menu = new MenuBuilder();
        menu.build(ctx);
        menu.run(">View>Front Panel...", ctx);
        // Path to the pictures: the first view's split pane, then its right scroll pane's view.
        JSplitPane split = (JSplitPane) ((Container) menu.getViewArea().getComponentAt(0)).getComponent(0);
        Container pictures = (Container) ((JScrollPane) split.getRightComponent()).getViewport().getView();
        awaitNames(pictures, "sw1", "sw2", "sw3", "sw4", "sw5");

        ArrangeFrontPanelDialog arrange = new ArrangeFrontPanelDialog(ctx);
        arrange.prepare();
        // Index 3 is sw4; two Up clicks move it to index 1, giving sw1, sw4, sw2, sw3, sw5.
        find(arrange, JList.class).setSelectedIndex(3);
        button(arrange, "Up").doClick();
        button(arrange, "Up").doClick();
        assertTrue(arrange.okPressed());

        // The stored array lists the original positions in the new order: 0, 3, 1, 2, 4.
        assertArrayEquals(new int[] {0, 3, 1, 2, 4}, new ClusterDataStore(session).getIndices());
        awaitNames(pictures, "sw1", "sw4", "sw2", "sw3", "sw5");

        ArrangeFrontPanelDialog again = new ArrangeFrontPanelDialog(ctx);
        again.prepare();
        // Each item shows the name with its original position in brackets.
        assertEquals("[sw1 (0), sw4 (3), sw2 (1), sw3 (2), sw5 (4)]", find(again, ArrangeList.class).getItems().toString());
    }

    @Test
    public void aClusterThatCannotBeReadIsReportedAndNothingIsStored()
    {
        standIn.setReachable(0, false);
        try
        {
            ArrangeFrontPanelDialog arrange = new ArrangeFrontPanelDialog(new ClusterContext(null));
            arrange.prepare();
            assertEquals("Cannot load clusterdata: % Member 0 is down", message(arrange));
            assertFalse(arrange.okPressed());
            assertEquals("The cluster data could not be read", message(arrange));
        }
        finally
        {
            // Restored in finally so later tests find member 0 reachable even if an assertion
            // fails.
            standIn.setReachable(0, true);
        }
    }

    /** The button with that text inside dialog. */
    private static AbstractButton button(BaseDialog dialog, String text)
    {
        for (AbstractButton b : all(dialog, AbstractButton.class))
        {
            if (text.equals(b.getText()))
            {
                return b;
            }
        }
        // Returns null when no button has the text, so a wrong label fails at doClick.
        return null;
    }

    /** Waits up to 10 s for the front panel's pictures to show these names in this order. */
    private static void awaitNames(Container pictures, String... order) throws Exception
    {
        await(() -> Arrays.equals(order, Arrays.stream(pictures.getComponents()).map(Component::getName).toArray()));
    }
}
