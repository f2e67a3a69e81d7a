/*
 * Tests the Data wizard's rules one at a time against a single AppContext. It covers how the
 * priority table follows the chosen applications, the checks on the first pages, a member running
 * short of masks, the numbering and merging of policies, and the rate table's columns. It also
 * checks the DSCP map written to a member. The wizard helper builds a wizard with one member
 * chosen on its devices page, and finish takes it through to Finish. Results are read back with
 * "show running-config" on the member.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the Data wizard: selections, the rate table, the policies per interface and the
 * cluster queue settings.
 */
public class QosRulesTest extends SwitchTest
{
    /**
     * Created once and used by every test in the class.
     */
    private static AppContext context;

    @BeforeClass
    public static void newContext()
    {
        context = new AppContext(null);
    }

    @Test
    public void priorityRowsFollowTheApplicationSelection()
    {
        QosWizard w = wizard(0);
        // Selecting applications gives one row per application in the priority table, in selection
        // order.
        w.applicationSelector.setSelectedItems(Arrays.asList(app(w, "HTTP"), app(w, "FTP [Data]")));
        ApplicationRule http = (ApplicationRule) w.priorityTable.getRows().get(0);
        // The HTTP row is given a non-default priority so the next selection can show whether the
        // row survives.
        http.priority = (PriorityOption) w.priorities.get(2);
        // Swapping FTP [Data] for SMTP keeps the very same HTTP row with its priority, drops the
        // FTP row and adds an SMTP row after it.
        w.applicationSelector.setSelectedItems(Arrays.asList(app(w, "HTTP"), app(w, "SMTP")));
        List rows = w.priorityTable.getRows();
        assertEquals(2, rows.size());
        assertSame(http, rows.get(0));
        assertSame(w.priorities.get(2), http.priority);
        assertSame(app(w, "SMTP"), ((ApplicationRule) rows.get(1)).application);

        // createDialog gives the child page behind the define-new button; a successful OK adds the
        // application, and its row is appended as the third row.
        AddApplicationPage define = (AddApplicationPage) w.createDialog(w.defineNewButton);
        define.prepare();
        define.appNameField.setValue("myapp");
        define.portField.setValue(8080L);
        assertTrue(define.okPressed());
        assertEquals("myapp", ((ApplicationRule) w.priorityTable.getRows().get(2)).application.toString());
    }

    @Test
    public void aDeviceAndAnApplicationMustBeSelected()
    {
        // Starts from the first page: the first Next passes, and the second is refused because no
        // device is chosen.
        QosWizard w = new QosWizard(context);
        w.prepare();
        assertTrue(w.nextPressed());
        assertFalse(w.nextPressed());
        assertEquals("No device has been selected", message(w));
        // The summary page carries noDevicesLabel only while no device is chosen.
        assertTrue(w.summaryPage.contains(w.noDevicesLabel));
        w.deviceSelector.setSelectedItems(w.devices.subList(0, 1));
        assertFalse(w.summaryPage.contains(w.noDevicesLabel));
        assertTrue(w.nextPressed());
        assertFalse(w.nextPressed());
        assertEquals("No applications have been selected", message(w));
    }

    @Test
    public void aMaskRestrictedMemberIsWarnedThenRefused() throws Exception
    {
        // Binds three access groups on member 1 before the wizard runs, so that only one free mask
        // is left for its policy.
        context.getSession().exec(1, "interface FastEthernet0/5\n ip access-group a1 in\n"
            + "interface FastEthernet0/6\n ip access-group a2 in\ninterface FastEthernet0/7\n ip access-group a3 in");
        QosWizard w = wizard(1);
        // Next still passes, but it leaves a warning about resource limits.
        assertTrue(w.nextPressed());
        assertEquals("Configuration may fail on sw2 (1) due to resource limitations.", message(w));
        finish(w, "FastEthernet0/1", "FastEthernet0/2");  // the second policy finds no free mask
        assertEquals("% No free masks available", message(w));
        // Fa0/1 gets datawizard_policy; Fa0/2 would have needed datawizard_policy2 and is refused.
        assertTrue(config(1).contains(" service-policy input datawizard_policy\n"));
        assertFalse(config(1).contains("input datawizard_policy2"));

        // Once the policy has taken the last mask, a new wizard refuses the devices page outright.
        w = wizard(1);
        assertFalse(w.nextPressed());
        assertEquals("Insufficient resources.  Cannot run wizard on sw2 (1)", message(w));
    }

    @Test
    public void newPoliciesAreNumberedAndAnExistingInputPolicyGetsTheClasses() throws Exception
    {
        // Member 2 already has a map named datawizard_policy and an input policy "own" on Fa0/3.
        // New maps are therefore numbered 2 and 3, and Fa0/3 keeps "own", which gets the HTTP
        // class after its class c1.
        context.getSession().exec(2, "policy-map datawizard_policy\npolicy-map own\n class c1\n"
            + "interface FastEthernet0/3\n service-policy input own");
        finish(wizard(2), "FastEthernet0/3", "FastEthernet0/4", "FastEthernet0/5");
        String c = config(2);
        assertTrue(c.contains("interface FastEthernet0/3\n service-policy input own\n"));
        assertTrue(c.contains("interface FastEthernet0/4\n service-policy input datawizard_policy2\n"));
        assertTrue(c.contains("interface FastEthernet0/5\n service-policy input datawizard_policy3\n"));
        assertTrue(c.contains("policy-map own\n class c1\n class datawizard_tcp-80\n  set ip dscp 26\n"));
    }

    @Test
    public void theRateTableDependsOnTheMembersAndRefusesOddRatesWhenReduced()
    {
        // With only sw2 chosen, the table has four columns and no address columns. Column 2 is the
        // rate, which refuses 1500 and accepts 2000; column 3 is the burst.
        QosWizard w = wizard(1);  // sw2 cannot match addresses
        w.applicationSelector.setSelectedItems(Arrays.asList(app(w, "HTTP")));
        ApplicationRule rule = (ApplicationRule) w.priorityTable.getRows().get(0);
        RateBurstPage page = (RateBurstPage) w.createDialog(w.advancedOptionsButton);
        page.prepare();
        JTable t = find(page, JTable.class);
        assertEquals(4, t.getColumnCount());
        assertFalse(edit(t, 2, 1500L));
        assertTrue(edit(t, 2, 2000L));
        assertTrue(edit(t, 3, 16L));
        assertTrue(page.okPressed());
        assertEquals(2000, rule.maxRate);
        assertEquals(16, rule.maxBurst);

        // With member 0 chosen instead, there are six columns: address columns come in at 2, and
        // the rate moves to column 4. The 2000 entered above is carried over.
        w.deviceSelector.setSelectedItems(w.devices.subList(0, 1));
        page = (RateBurstPage) w.createDialog(w.advancedOptionsButton);
        page.prepare();
        t = find(page, JTable.class);
        assertEquals(6, t.getColumnCount());
        assertEquals("", t.getValueAt(0, 2));
        assertEquals(2000L, t.getValueAt(0, 4));
        assertTrue(edit(t, 2, "10.1.1.1"));
        assertTrue(edit(t, 4, 1500L));
        assertEquals("10.1.1.1", rule.sourceIp);
        assertEquals(1500, rule.maxRate);

        // a member that cannot match addresses joins: the rows drop them
        w.deviceSelector.setSelectedItems(w.devices.subList(0, 2));
        // Preparing a new rate page with sw2 among the members is what clears the address the rule
        // held.
        w.createDialog(w.advancedOptionsButton).prepare();
        assertEquals("", rule.sourceIp);
    }

    @Test
    public void aMemberWithoutDscp0To63GetsAMapUpTo56() throws Exception
    {
        // A one-element array lets the anonymous subclass below hand back the map it receives.
        Integer[][] got = new Integer[1][];
        ClusterDevice d = device(3);
        // The overridden setDscpMap keeps the map instead of sending it, so the test sees exactly
        // what is built for member 3.
        QosQueueConfigurator.configureDscpMaps(d, new DeviceConfig(d)
        {
            public void setDscpMap(String name, Integer[] map)
            {
                got[0] = map;
            }
        }, "");
        // The expected map is indexed by DSCP value 0 to 56. Each listed value holds its bucket
        // number, for example dscp[26] = 3 and dscp[46] = 5, and every other value stays null.
        Integer[] dscp = new Integer[57];
        int[][] buckets = {{0}, {8, 10, 16}, {18, 24}, {26, 32}, {34, 40}, {46}, {48}, {56}};
        for (int b = 0; b < buckets.length; b++)
        {
            for (int v : buckets[b])
            {
                dscp[v] = b;
            }
        }
        // assertArrayEquals also compares the null entries, so the built map must leave unlisted
        // values unset too.
        assertArrayEquals(dscp, got[0]);
    }

    /** A wizard on the devices page with one member selected. */
    private static QosWizard wizard(int member)
    {
        QosWizard w = new QosWizard(context);
        w.prepare();
        // The first Next moves to the devices page; its result is not checked.
        w.nextPressed();
        // subList(member, member + 1) is a one-element list holding just that member.
        w.deviceSelector.setSelectedItems(w.devices.subList(member, member + 1));
        return w;
    }

    /** Selects HTTP and the interfaces, then Finish. */
    private static void finish(QosWizard w, String... interfaces)
    {
        w.applicationSelector.setSelectedItems(Arrays.asList(app(w, "HTTP")));
        // Presses Next until it is refused, which lands on the last page provided nothing is
        // refused earlier.
        while (w.nextPressed())
        {
        }
        ((DeviceSettingsPanel) w.pageByDevice.values().iterator().next()).interfaceSelector
            .setSelectedItems(Arrays.asList(interfaces));
        // Two lines earlier, the interfaces go to the settings panel of the first device, which is
        // the only one since the wizard helper chooses a single member.
        assertTrue(w.finishPressed());
    }

    private static Object app(QosWizard w, String name)
    {
        // Linear search by display text; when no entry matches, null is returned and becomes part
        // of the selection.
        for (Object a : w.applications)
        {
            if (a.toString().equals(name))
            {
                return a;
            }
        }
        return null;
    }

    /** Types v into the cell of row 0 as a user would; false when the table refuses it. */
    private static boolean edit(JTable t, int column, Object v)
    {
        // editCellAt starts the column's editor, whose component is an InputField. stopCellEditing
        // returns false when the typed value is refused, and the edit then stays open.
        t.editCellAt(0, column);
        ((InputField) t.getEditorComponent()).setValue(v);
        return t.getCellEditor().stopCellEditing();
    }

    private static ClusterDataStore store()
    {
        // The cluster data the session keeps under "clusterdata".
        return (ClusterDataStore) context.getSession().get("clusterdata");
    }

    private static ClusterDevice device(int member)
    {
        return (ClusterDevice) store().getDevices().get(member);
    }

    private static String config(int member) throws DeviceException
    {
        // The member's whole running configuration, as text.
        return context.getSession().exec(member, "show running-config");
    }
}
