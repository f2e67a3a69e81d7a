package unnamed;

import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The start job's error path: a context whose session cannot reach the switch has no members.
 */
public class ClusterContextTest extends SwitchTest
{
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
