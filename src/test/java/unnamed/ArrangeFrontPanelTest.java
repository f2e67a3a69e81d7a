package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.SwitchStandIn;

/**
 * View > Arrange Front Panel...: the order is stored on the command switch and the front panel
 * follows it; with the cluster listing it rests on.
 */
public class ArrangeFrontPanelTest
{
    private static SwitchStandIn standIn;

    @BeforeClass
    public static void start() throws Exception
    {
        standIn = SwitchStandIn.start(0, "stubs/cluster.txt");
        System.setProperty("cms.url", "http://127.0.0.1:" + standIn.getPort());
    }

    @AfterClass
    public static void stop()
    {
        standIn.stop();
    }

    @Test
    public void storesTheArrangedOrderAndTheFrontPanelFollowsIt() throws Exception
    {
        ClusterContext ctx = new ClusterContext(null);
        Session session = ctx.getSession();
        ClusterDataStore listed = new ClusterDataStore(session);
        assertNull(listed.getIndices());
        assertEquals("sw5", listed.getDevice(4).getName());
        assertFalse(listed.getDevice(4).isReachable());
        assertTrue(listed.getDevice(3).isReachable());

        MenuBuilder menu = new MenuBuilder();
        menu.build(ctx);
        menu.run(">View>Front Panel...", ctx);
        JSplitPane split = (JSplitPane) ((Container) menu.getViewArea().getComponentAt(0)).getComponent(0);
        Container pictures = (Container) ((JScrollPane) split.getRightComponent()).getViewport().getView();
        awaitNames(pictures, "sw1", "sw2", "sw3", "sw4", "sw5");

        zh arrange = new zh(ctx);
        arrange.prepare();
        JList list = (JList) find(arrange, "");
        list.setSelectedIndex(3);
        ((AbstractButton) find(arrange, "Up")).doClick();
        ((AbstractButton) find(arrange, "Up")).doClick();
        assertTrue(arrange.okPressed());

        assertArrayEquals(new int[] {0, 3, 1, 2, 4}, new ClusterDataStore(session).getIndices());
        awaitNames(pictures, "sw1", "sw4", "sw2", "sw3", "sw5");

        zh again = new zh(ctx);
        again.prepare();
        assertEquals("[sw1 (0), sw4 (3), sw2 (1), sw3 (2), sw5 (4)]", ((ArrangeList) find(again, null)).getItems().toString());
    }

    /** The JList (text ""), the ArrangeList (null) or the button with that text inside dialog. */
    private static Component find(BaseDialog dialog, String text)
    {
        for (Object c : BaseDialog.components(dialog, new ArrayList()))
        {
            if (text == null ? c instanceof ArrangeList : text.isEmpty() ? c instanceof JList
                    : c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
            {
                return (Component) c;
            }
        }
        return null;
    }

    /** Waits up to 10 s for the front panel's pictures to show these names in this order. */
    private static void awaitNames(Container pictures, String... order) throws Exception
    {
        List names = new ArrayList();
        for (int i = 0; i < 100 && !names.equals(Arrays.asList(order)); i++)
        {
            Thread.sleep(100);
            names.clear();
            SwingUtilities.invokeAndWait(() ->
            {
                for (Component c : pictures.getComponents())
                {
                    names.add(c.getName());
                }
            });
        }
        assertEquals(Arrays.asList(order), names);
    }
}
