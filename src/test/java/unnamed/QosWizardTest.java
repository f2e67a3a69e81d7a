package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Data wizard job: walked to Finish for two members, it writes the priority policy on them
 * and the queue settings on every reachable member by its features.
 */
public class QosWizardTest extends SwitchTest
{
    private static AppContext context;

    @BeforeClass
    public static void newContext()
    {
        context = new AppContext(null);
    }

    @Test
    public void finishWritesThePolicyOnTheChosenMembersAndQueuesAcrossTheCluster() throws Exception
    {
        QosWizard w = new QosWizard(context);
        w.prepare();
        assertTrue(w.nextPressed());
        w.deviceSelector.setSelectedItems(Arrays.asList(w.devices.get(0), w.devices.get(2)));
        assertTrue(w.nextPressed());
        w.applicationSelector.setSelectedItems(Arrays.asList(w.applications.get(2)));  // HTTP
        assertTrue(w.nextPressed());
        assertTrue(w.nextPressed());
        for (Object panel : w.pageByDevice.values())
        {
            ((DeviceSettingsPanel) panel).interfaceSelector.setSelectedItems(Arrays.asList("FastEthernet0/1"));
        }
        assertTrue(w.finishPressed());
        assertNull(message(w));  // sw5 is down: skipped, no error

        for (int member : new int[] {0, 2})
        {
            assertTrue(config(member).contains("ip access-list extended datawizard_tcp-80\n permit tcp any any eq 80\n"
                + "class-map match-all datawizard_tcp-80\n match access-group name datawizard_tcp-80\n"
                + "policy-map datawizard_policy\n class datawizard_tcp-80\n  set ip dscp 26\n"
                + "  police 2000000 2048000 exceed-action drop\n"));  // no rate or burst given: 2000
            assertTrue(config(member).contains("interface FastEthernet0/1\n service-policy input datawizard_policy\n"));
        }
        assertFalse(config(1).contains("datawizard"));

        // sw1: DSCP maps, per-interface queues and thresholds, queue limits, QoS on
        assertTrue(config(0).contains("interface FastEthernet0/2\n queue limit 65 15 10 10\n"
            + " queue cos-map 1 1 2 2 3 4 4 4\n queue bandwidth 10 20 40 80\n queue threshold 1 40 100\n"));
        assertTrue(config(0).contains(" queue dscp-map 2 10 16 26 34 36\n"));
        assertTrue(config(0).contains("qos map dscp-cos 56 to 7\nqos map cos-dscp 0 10 18 26 34 46 48 56\n"));
        // sw2: minimum reserve, queue numbers on the Fast, limits on the Gigabit ports, global queues
        assertTrue(config(1).contains("interface FastEthernet0/8\n queue min-reserve 1 2 3 3\n"
            + "interface GigabitEthernet0/1\n queue limit 65 15 10 10\n"));
        assertTrue(config(1).endsWith("qos min-reserve 65 15 10 100 100 100 100 100\n"
            + "queue cos-map 1 1 2 2 3 4 4 4\nqueue bandwidth 10 20 40 80\nqos enable\n"));
        // sw4: global queues only
        assertTrue(config(3).endsWith("line 1\nqueue cos-map 1 1 2 2 3 4 4 4\nqueue bandwidth 10 20 40 80\n"));
        assertTrue(config(3).contains("interface GigabitEthernet0/1\n qos trust cos\n qos cos 7\n"));
        // both ends of each link from the command switch
        assertEquals(4, config(0).split(" qos trust cos\n qos cos 7\n").length);

        // sw3 goes down after the cluster was read: its queue settings fail, its session is released
        standIn.setReachable(2, false);
        try
        {
            QosWizard again = new QosWizard(context);
            again.prepare();
            assertTrue(again.nextPressed());
            again.deviceSelector.setSelectedItems(Arrays.asList(again.devices.get(0)));
            assertTrue(again.nextPressed());
            again.applicationSelector.setSelectedItems(Arrays.asList(again.applications.get(2)));
            assertTrue(again.nextPressed() && again.nextPressed() && again.finishPressed());
            assertEquals("% Member 2 is down", message(again));
            DeviceConfig sw3 = ((ClusterDataStore) context.getSession().get("clusterdata")).getDevice(2).getConfig();
            assertThrows(SessionBusyException.class, () -> sw3.beginSession(Thread.currentThread()));
        }
        finally
        {
            standIn.setReachable(2, true);
        }
    }

    private static String config(int member) throws DeviceException
    {
        return context.getSession().exec(member, "show running-config");
    }
}
