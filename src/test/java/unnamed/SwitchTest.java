package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.SwitchStandIn;

/**
 * A test class against the stand-in switch: one stand-in per class, with cms.url pointing at it,
 * and the helpers the tests share to look into component trees and to wait for the event thread.
 */
public abstract class SwitchTest
{
    protected static SwitchStandIn standIn;
    /** The logger BaseDialog writes each message it shows to, as "title: message". */
    private static final Logger DIALOG_LOG = Logger.getLogger("unnamed.0");
    private static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    static
    {
        DIALOG_LOG.addHandler(new Handler()
        {
            public void publish(LogRecord r)
            {
                shown.add(r.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
    }

    @BeforeClass
    public static void startSwitch() throws Exception
    {
        standIn = SwitchStandIn.start(0, "stubs/cluster.txt");
        System.setProperty("cms.url", "http://127.0.0.1:" + standIn.getPort());
    }

    @Before
    public void forgetShownMessages()
    {
        shown.clear();
    }

    @AfterClass
    public static void stopSwitch()
    {
        standIn.stop();
    }

    /** The components of that type inside c (c included), in tree order. */
    static <T> List<T> all(Component c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Object o : BaseDialog.components(c, new ArrayList()))
        {
            if (type.isInstance(o))
            {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    /** The first component of that type inside c, or null. */
    static <T> T find(Component c, Class<T> type)
    {
        List<T> found = all(c, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The last message d showed since the last call (all are forgotten then), or null. */
    static String message(BaseDialog d)
    {
        String prefix = d.getTitle() + ": ";
        String last = null;
        synchronized (shown)
        {
            for (String m : shown)
            {
                last = m.startsWith(prefix) ? m.substring(prefix.length()) : last;
            }
            shown.clear();
        }
        return last;
    }

    /** The page a wizard shows: its visible card. */
    static GroupPanel page(Wizard w)
    {
        for (GroupPanel p : all(w, GroupPanel.class))
        {
            if (p.getParent().getParent() == w && p.isVisible())
            {
                return p;
            }
        }
        return null;
    }

    /** Waits up to 10 s for condition, tested on the event thread. */
    static void await(BooleanSupplier condition) throws Exception
    {
        boolean[] met = new boolean[1];
        for (int i = 0; !met[0]; i++)
        {
            assertTrue("timed out", i < 100);
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
        }
    }

    /** The Device > ACLs... dialog with the member of that slot chosen. */
    static DeviceContextHolder holder(int slot)
    {
        DeviceContextHolder h = new DeviceContextHolder(new AppContext(null));
        h.prepare();
        find(h.menu, JComboBox.class).setSelectedIndex(slot);
        return h;
    }

    /** Prepares d; the nodes of its first tree, in preorder. */
    static String tree(BaseDialog d)
    {
        d.prepare();
        return Collections.list(((DefaultMutableTreeNode) find(d, JTree.class).getModel().getRoot())
            .preorderEnumeration()).toString();
    }
}
