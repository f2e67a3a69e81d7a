package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The start job: a context whose session points at the switch lists the cluster's members.
 */
public class ClusterContextTest extends SwitchTest
{
    @Test
    public void listsTheMembersOfTheCommandSwitch()
    {
        System.setProperty("cms.url", "http://127.0.0.1:" + standIn.getPort());
        ClusterDevice[] devices = new ClusterContext(null).getClusterDevices();

        String[] names = new String[devices.length];
        for (int i = 0; i < devices.length; i++)
        {
            names[i] = devices[i].getName();
        }
        assertArrayEquals(new String[] {"sw1", "sw2", "sw3", "sw4", "sw5"}, names);
        assertTrue(devices[0].isCommander());
        assertFalse(devices[4].isReachable());
    }

    @Test
    public void anUnreachableSwitchGivesNull() throws Exception
    {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("cms.url", "http://127.0.0.1:" + closedPort);
        assertNull(new ClusterContext(null).getClusterDevices());
    }
}
