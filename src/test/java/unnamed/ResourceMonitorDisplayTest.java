package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Device > ACLs... > Attach... on sw2 with its four masks in use, with a display: the mask
 * failure's "Launch Resource Monitor" opens the monitor that the program builds.
 */
public class ResourceMonitorDisplayTest extends SwitchTest
{
    @Test
    public void theMaskFailureLaunchesTheMonitorOfTheSwitch() throws Exception
    {
        AclAttachTest.bindAcls();
        PortAclEditor e = AclAttachTest.attach(1);
        assertFalse(AclAttachTest.apply(e, AclAttachTest.modify(e, "FastEthernet0/5"), "5"));
        JButton[] launch = new JButton[1];
        await(() -> (launch[0] = showing(JButton.class, b -> "Launch Resource Monitor".equals(b.getText()))) != null);
        SwingUtilities.invokeLater(launch[0]::doClick);
        AclTreeOwner[] monitor = new AclTreeOwner[1];
        await(() -> (monitor[0] = showing(AclTreeOwner.class, o -> true)) != null);

        assertEquals("No free mask for security access group 5 (mask ip-src host).",
            find(monitor[0], JLabel.class).getText());
        assertTrue(AclAttachTest.tree(monitor[0], "Masks").contains(
            "Mask 1, Type: Security, Fields: ip, Access group: 1, Interfaces: [FastEthernet0/1]"));
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(monitor[0]).dispose());
    }

    /** The first showing component of that type, in any window, that passes test; or null. */
    private static <T extends Component> T showing(Class<T> type, Predicate<T> test)
    {
        for (Window w : Window.getWindows())
        {
            for (T c : all(w, type))
            {
                if (c.isShowing() && test.test(c))
                {
                    return c;
                }
            }
        }
        return null;
    }
}
