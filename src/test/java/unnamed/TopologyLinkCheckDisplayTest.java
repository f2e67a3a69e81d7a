package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cisco.dsbu.cms.main.CMS;

/**
 * Link speeds: the check CMS hands the session answers from the Topology menu item and the
 * LinkSpeed option, and the cluster-data load reads the speeds only when it answers yes.
 */
public class TopologyLinkCheckDisplayTest extends SwitchTest
{
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void setHome()
    {
        System.setProperty("cms.home", home.getRoot().getPath());
    }

    @Test
    public void answersFromTheTopologyItemAndTheLinkSpeedOption() throws Exception
    {
        CMS cms = new CMS(System.getProperty("cms.url"));
        SwingUtilities.invokeAndWait(cms::init);
        ClusterContext context = CMS.getContext(cms);
        Session session = context.getSession();
        TopologyLinkCheck check = new TopologyLinkCheck(cms);
        assertFalse(check.checkLinkSpeed(false));
        assertNull(speed(session));

        context.getLayout().checkOptions(new String[] {"LinkSpeed"}, new boolean[] {true});
        assertTrue(check.checkLinkSpeed(false));
        session.refresh("clusterdata", 0);
        assertEquals("1000", speed(session));

        context.setMenuTree(new MenuTree());
        assertFalse(check.checkLinkSpeed(true));
        session.refresh("clusterdata", 0);
        assertNull(speed(session));
    }

    /** The speed of the command switch's link to sw2, as the loaded cluster data has it. */
    private static String speed(Session session)
    {
        ClusterDataStore store = (ClusterDataStore) session.get("clusterdata");
        return ((InterfaceLink) store.getLocalDevice().getLinks().get(0)).getSpeed();
    }
}
