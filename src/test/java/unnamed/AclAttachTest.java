/*
 * Exercises the Attach dialog of the ACL editor on three cluster members. A class-wide setup
 * writes ACLs 1 to 5 on the member at slot 1 and binds 1 to 4. Each test opens a fresh editor with
 * attach, selects rows with modify, fills the returned page with apply, and reads the running
 * config back through config. The calls must run in that order, because modify needs the prepared
 * editor's table and apply needs the page modify returned. Slot 3 shows interface and line rows
 * with in and out choices, slot 1 one inbound choice per port, and slot 0 an IP and a MAC choice
 * per port.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device > ACLs... > Attach...: binding and unbinding ACLs in the three layouts, the per-port
 * refusals, and the resource monitor of sw2, whose four masks hold the ACLs 1 to 4 (its launch
 * from a mask failure: ResourceMonitorDisplayTest).
 */
public class AclAttachTest extends SwitchTest
{
    @BeforeClass
    public static void bindAcls() throws Exception
    {
        String lines = "";
        for (int i = 1; i <= 5; i++)
        {
            lines += "ip access-list standard " + i + "\n permit host 10.0.0." + i + "\n";
            lines += i < 5 ? "interface FastEthernet0/" + i + "\n ip access-group " + i + " in\n" : "";
        }
        // attach(1) is used only to reach that member's device; as a side effect it also defines
        // 10, 120 and m1 there.
        attach(1).device.exec(lines);
    }

    /** The Attach dialog of that member, which has the ACLs 10, 120 and m1. */
    static PortAclEditor attach(int slot) throws Exception
    {
        // Sends the three ACL definitions again on every call, so each editor lists 10, 120 and m1
        // whatever earlier tests changed.
        DeviceContextHolder h = holder(slot);
        h.menu.getDevice().exec("ip access-list standard 10\n permit any\nip access-list extended 120\n"
            + " permit ip any any\nmac access-list extended m1\n permit any any");
        // The editor must be prepared before its table rows are read.
        PortAclEditor e = (PortAclEditor) h.createDialog(h.attachButton);
        e.prepare();
        return e;
    }

    /** Selects the named rows and presses Modify...; null when the editor refuses. */
    static BaseDialog modify(PortAclEditor e, String... names)
    {
        JTable table = find(e.aceTable, JTable.class);
        // Clearing first means only the rows named here end up selected; a name that matches no
        // row's first cell simply selects nothing.
        table.clearSelection();
        List rows = e.aceTable.getRows();
        for (int i = 0; i < rows.size(); i++)
        {
            if (Arrays.asList(names).contains(((TableRow) rows.get(i)).getCell(0)))
            {
                table.addRowSelectionInterval(i, i);
            }
        }
        // A null page means the editor refused the selection and shows a message instead, so
        // prepare is skipped.
        BaseDialog page = e.createDialog(e.modifyButton);
        if (page != null)
        {
            page.prepare();
        }
        return page;
    }

    /** Sets the Modify page's choices in order; OK there and on the editor. */
    static boolean apply(PortAclEditor e, BaseDialog page, String... acls)
    {
        int i = 0;
        // The page's ChoiceFields are filled in the order they are found, so acls needs at least
        // one value per field. Because && stops on the first false, the editor's OK is not pressed
        // if the page refuses.
        for (ChoiceField c : all(page, ChoiceField.class))
        {
            c.setValue(acls[i++]);
        }
        return page.okPressed() && e.okPressed();
    }

    /**
     * Builds the monitor's tree in one grouping mode ("Masks", "ACLs" or "Interfaces") and
     * flattens it to a string.
     */
    static String tree(AclTreeOwner owner, String mode)
    {
        return tree(new AclTreeDialog(owner, null, owner.appContext, mode));
    }

    static String config(PortAclEditor e) throws Exception
    {
        // Returns the member's whole config; the assertions match neighbouring lines so they can
        // also prove that a binding is absent.
        return e.device.exec("show running-config");
    }

    @Test
    public void basicLayoutBindsAndUnbindsInterfacesAndLines() throws Exception
    {
        PortAclEditor e = attach(3);
        assertTrue(apply(e, modify(e, "FastEthernet0/1", "1"), "10", "120"));
        String bound = "interface FastEthernet0/1\n ip access-group 10 in\n ip access-group 120 out\n";
        // The trailing "interface FastEthernet0/2" proves that nothing else follows the out
        // binding.
        assertTrue(config(e).contains(bound + "interface FastEthernet0/2\n"));
        assertTrue(config(e).contains("line 1\n access-class 10 in\n access-class 120 out\n"));
        e = attach(3);
        assertTrue(apply(e, modify(e, "FastEthernet0/1", "1"), "none", "none"));
        // An interface header followed directly by the next header means both bindings were
        // removed.
        assertTrue(config(e).contains("interface FastEthernet0/1\ninterface FastEthernet0/2\n"));
        assertTrue(config(e).contains("line 1\nip access-list"));

        e.device.exec("interface FastEthernet0/3\n ip access-group 199 in");  // no such ACL
        e = attach(3);
        // A binding to an undefined ACL can still be cleared with "none".
        assertTrue(apply(e, modify(e, "FastEthernet0/3"), "none", "none"));
        assertTrue(config(e).contains("interface FastEthernet0/3\ninterface FastEthernet0/4\n"));
    }

    @Test
    public void maskLayoutBindsAndUnbindsInbound() throws Exception
    {
        PortAclEditor e = attach(1);
        // This layout offers a single inbound choice.
        assertTrue(apply(e, modify(e, "FastEthernet0/6"), "1"));
        assertTrue(config(e).contains("interface FastEthernet0/6\n ip access-group 1 in\n"));
        e = attach(1);
        // Row 5 is expected to be FastEthernet0/6; its second cell shows the bound ACL after
        // reopening.
        assertEquals("1", ((TableRow) e.aceTable.getRows().get(5)).getCell(1));
        assertTrue(apply(e, modify(e, "FastEthernet0/6"), "none"));
        assertTrue(config(e).contains("interface FastEthernet0/6\ninterface"));
    }

    @Test
    public void aFullMaskTableRefusesANewAclUntilTheRowIsChosenAgain() throws Exception
    {
        PortAclEditor e = attach(1);
        // ACLs 1 to 4 from the setup already fill the four masks, so ACL 5 needs a fifth mask and
        // the OK fails without changing the config.
        assertFalse(apply(e, modify(e, "FastEthernet0/5"), "5"));
        assertTrue(message(e).contains("No free masks available"));
        assertTrue(config(e).contains("FastEthernet0/5\ninterface"));
        // a new choice for the row clears the failure: the next OK sends it
        assertTrue(apply(e, modify(e, "FastEthernet0/5"), "1"));
        assertTrue(config(e).contains("FastEthernet0/5\n ip access-group 1 in\n"));
        // Unbinding keeps the shared member at four masks for the other tests.
        assertTrue(apply(e, modify(e, "FastEthernet0/5"), "none"));
    }

    @Test
    public void theMonitorGroupsByMaskByAclAndByInterface()
    {
        assertFalse(holder(0).monitorButton.isEnabled());
        DeviceContextHolder h = holder(1);
        AclTreeOwner owner = (AclTreeOwner) h.createDialog(h.monitorButton);
        owner.prepare();
        // Each flattened tree starts with an empty root label, and the wording differs per mode
        // ("Security" and "Access group" against "security" and "Access-group"); the assertions
        // pin both forms.
        assertTrue(tree(owner, "Masks").startsWith("[, Mask 1, Type: Security, Fields: ip, Access group: 1, "
            + "Interfaces: [FastEthernet0/1], Mask 2, "));
        assertTrue(tree(owner, "ACLs").startsWith("[, 1, Mask 1, Type: security, Fields: ip, Access-group: 1, 2, "));
        assertTrue(tree(owner, "Interfaces").endsWith(", Access-group: 4, Interfaces: [FastEthernet0/4], Mask 4, "
            + "Type: security, Fields: ip]"));
    }

    @Test
    public void perPortLayoutBindsIpAndMacAndKeepsRoutedAndSwitchPortsApart() throws Exception
    {
        PortAclEditor e = attach(0);
        assertTrue(apply(e, modify(e, "FastEthernet0/2"), "120", "m1"));
        // The selected row's third cell sums up both bindings as one string.
        assertEquals("IP ACL:120, MAC ACL:m1", ((TableRow) e.aceTable.getSelectedRows().get(0)).getCell(2));
        assertTrue(config(e).contains("FastEthernet0/2\n ip access-group 120 in\n mac access-group m1 in\n"));

        e = attach(0);
        // Vlan10 is refused because FastEthernet0/2 still has an ACL; the refusal returns null and
        // leaves a message.
        assertNull(modify(e, "Vlan10"));
        assertTrue(message(e).endsWith("routed port because\nan ACL is attached to a switch port."));
        assertNull(modify(e, "FastEthernet0/3", "Vlan10"));
        assertEquals("Cannot mix both switch port and routed port.", message(e));
        assertTrue(apply(e, modify(e, "FastEthernet0/2"), "none", "none"));
        assertTrue(config(e).contains("FastEthernet0/2\ninterface"));

        e = attach(0);
        // After unbinding, the routed port can be bound, which in turn makes the switch ports
        // refuse, alone or in pairs.
        assertTrue(apply(e, modify(e, "Vlan10"), "120", "none"));
        assertTrue(config(e).contains("Vlan10\n ip address 10.0.10.1 255.255.255.0\n ip access-group 120 in\n"));
        e = attach(0);
        assertNull(modify(e, "FastEthernet0/3"));
        assertTrue(message(e).startsWith("Cannot attach an ACL to a switch port because"));
        assertNull(modify(e, "FastEthernet0/3", "FastEthernet0/4"));
        assertTrue(message(e).startsWith("Cannot attach an ACL to a switch port because"));
    }
}
