/*
 * Drives ACL creation through a member's DeviceContextHolder. wizard opens the Create page and
 * sets the type and name, and ace opens an entry editor on it. The entry editor's OK adds an entry
 * to the wizard, the wizard's OK adds the ACL to the holder's list, and the holder's OK sends the
 * list to the member. Other tests cover name ranges per type, refusals for duplicate or empty
 * ACLs, field-set and 100-entry limits on the mask member, and reading ACLs and interface bindings
 * back through the member's AclService and AclParser.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.swing.JList;

import org.junit.Test;

/**
 * Device > ACLs...: Create... (AclWizardPage and the ACE editors), Details..., OK sending the new
 * ACLs to the member, and the ACL and interface listings as AclParser and InterfaceParser read them.
 */
public class AclCreateTest extends SwitchTest
{
    static ClusterDevice device(int slot)
    {
        return holder(slot).menu.getDevice();
    }

    /**
     * Whether a name is valid depends on the chosen type; for example 2000 is accepted for
     * Extended but refused for Standard.
     */
    static AclWizardPage wizard(DeviceContextHolder h, String type, String name)
    {
        AclWizardPage w = (AclWizardPage) h.createDialog(h.createButton);
        w.prepare();
        w.aclTypeChoice.setValue(type);
        w.aclNameField.setValue(name);
        return w;
    }

    /**
     * With modify true the editor opens on the entry selected in aceList, so the caller must
     * select one first.
     */
    static BaseDialog ace(AclWizardPage w, boolean modify)
    {
        BaseDialog d = w.createDialog(modify ? w.modifyButton : w.createButton);
        d.prepare();
        return d;
    }

    @Test
    public void createsStandardExtendedAndMacAclsOnTheMember() throws Exception
    {
        DeviceContextHolder h = holder(2);
        AclWizardPage w = wizard(h, "Standard", "10");
        StandardAceEditor s = (StandardAceEditor) ace(w, false);
        s.sourceAddressField.setValue("10.9.9.9");
        assertTrue(s.okPressed());
        s = (StandardAceEditor) ace(w, false);
        s.keywordBox.setValue("deny");
        s.wildcardBox.setValue("any");
        s.logChoiceBox.setValue("log");
        assertTrue(s.okPressed() && w.okPressed());

        w = wizard(h, "Extended", "120");
        ExtendedAcePlain e = (ExtendedAcePlain) ace(w, false);
        e.protocolChoice.setValue("tcp");
        e.sourceWildcardChoice.setValue("any");
        e.destAddressField.setValue("10.1.1.1");
        e.portField.setValue(80L);
        assertTrue(e.okPressed());
        // Selecting index 0 makes the next ace call edit the tcp entry just made.
        find(w.aceList, JList.class).setSelectedIndex(0);
        e = (ExtendedAcePlain) ace(w, true);
        e.keywordChoice.setValue("deny");
        e.portField.setValue(null);  // the destination port may be left blank
        assertTrue(e.okPressed() && w.okPressed());

        w = wizard(h, "MAC Extended", "macl");
        AclExtMacEditor m = (AclExtMacEditor) ace(w, false);
        m.sourceMacField.setValue("0000.1111.2222");
        m.destWildcardField.setValue("any");
        m.ethertypeField.setValue("aarp");
        assertTrue(m.okPressed() && w.okPressed());

        // The holder's OK sends all three ACLs; endsWith ignores any lists that were already on
        // the member.
        assertTrue(h.okPressed());
        String lists = h.menu.getDevice().exec("show access-lists");
        assertTrue(lists, lists.endsWith("Standard IP access list 10\n    permit 10.9.9.9\n    deny any log\n"
            + "Extended IP access list 120\n    deny tcp any host 10.1.1.1\n"
            + "Extended MAC access list macl\n    permit host 0000.1111.2222 any aarp\n"));
    }

    @Test
    public void numberRangesAndNamesPerType()
    {
        AclWizardPage w = wizard(holder(0), "Standard", "");
        // Each row holds a type, names it accepts and names it refuses, with limits just outside
        // the ranges (0, 100, 1299, 2000 for Standard; 99, 200, 1999, 2700 for Extended) and names
        // that start with a digit.
        String[][] cases = { { "Standard", "1 99 1300 1999 web", "0 100 1299 2000 9web" },
            { "Extended", "100 199 2000 2699", "99 200 1999 2700" }, { "MAC Extended", "mac1", "7 1mac" } };
        for (String[] c : cases)
        {
            w.aclTypeChoice.setValue(c[0]);
            for (String name : c[1].split(" "))
            {
                w.aclNameField.setValue(name);
                assertNull(name, w.aclNameField.getErrorMessage());
            }
            for (String name : c[2].split(" "))
            {
                w.aclNameField.setValue(name);
                assertEquals(name, "Incorrect ACL number.", w.aclNameField.getErrorMessage());
            }
        }
        // The last name set was "1mac" under MAC Extended, so OK is refused with the same message.
        assertFalse(w.okPressed());
        assertEquals("Incorrect ACL number.", message(w));
    }

    @Test
    public void duplicateAndEmptyAclsAreRefused()
    {
        DeviceContextHolder h = holder(0);
        AclWizardPage w = wizard(h, "Standard", "5");
        // ACL 5 already exists on member 0, so Create refuses before any entry editor opens and
        // returns null.
        assertNull(w.createDialog(w.createButton));
        assertEquals("ACL with same name/number already exists, can not create", message(w));

        w.aclNameField.setValue("6");
        StandardAceEditor s = (StandardAceEditor) ace(w, false);
        s.wildcardBox.setValue("any");
        assertTrue(s.okPressed());
        w.aclNameField.setValue("5");  // renamed to an existing ACL after its ACE was made
        assertFalse(w.okPressed());
        assertEquals("ACL with same name/number already exists, can not create", message(w));
        w.aclNameField.setValue("6");
        find(w.aceList, JList.class).setSelectedIndex(0);
        // Deleting the only entry leaves the ACL empty, and an empty ACL cannot be made.
        w.deleteButton.doClick();
        assertTrue(w.aceList.isEmpty());
        assertFalse(w.okPressed());
        assertEquals("Can not create: No ACE created for ACL", message(w));
        // Neither refused OK added anything, so the holder still lists only ACL 5.
        assertEquals(1, h.aclList.getItemCount());
    }

    @Test
    public void maskRestrictedMembersKeepOneFieldSetAndAHundredAces()
    {
        DeviceContextHolder h = holder(1);
        // On the slot 1 member a standard ACL opens StandardAcePage rather than StandardAceEditor.
        assertTrue(ace(wizard(h, "Standard", "8"), false) instanceof StandardAcePage);
        AclWizardPage w = wizard(h, "Extended", "101");
        ExtendedAcePlain e = (ExtendedAcePlain) ace(w, false);
        e.sourceAddressField.setValue("10.0.0.1");
        e.destWildcardChoice.setValue("any");
        assertTrue(e.okPressed());
        e = (ExtendedAcePlain) ace(w, false);
        e.sourceWildcardChoice.setValue("any");
        e.destAddressField.setValue("10.0.0.2");
        // The first entry used a source address with any destination; this one uses any source
        // with a destination address, so the field sets differ and the entry is refused.
        assertFalse(e.okPressed());
        assertEquals("The field sets of all the ACEs in an ACL should match.", message(e));
        assertEquals(1, w.aceList.getItemCount());

        while (w.aceList.getItemCount() < 100)
        {
            // Copies the first entry directly into the list until it holds 100, so the next Create
            // hits the limit.
            w.aceList.addEntry(w.aceList.getItems().get(0));
        }
        assertNull(w.createDialog(w.createButton));
        assertEquals("You can not create more than 100 ACEs in an ACL 101", message(w));
    }

    @Test
    public void detailsShowEachAclWithItsEntriesReadWhenMissing()
    {
        DeviceContextHolder h = holder(0);
        String expected = "[ACL Details, 5, permit host 10.1.1.1, permit 10.2.0.0 0.0.255.255, deny any]";
        assertEquals(expected, tree(h.createDialog(h.detailsButton)));
        ((AclInfo) h.aclList.getItems().get(0)).entries.clear();
        assertEquals(expected, tree(h.createDialog(h.detailsButton)));
    }

    @Test
    public void aRefusedAclIsShownAndKeptUnsent()
    {
        DeviceContextHolder h = holder(4);
        AclWizardPage w = wizard(h, "Standard", "11");
        StandardAceEditor s = (StandardAceEditor) ace(w, false);
        s.wildcardBox.setValue("any");
        assertTrue(s.okPressed() && w.okPressed());
        // The member answers with an error, and the holder's OK fails with that message.
        assertFalse(h.okPressed());
        assertEquals("% Member 4 is down", message(h));
        // The ACL is kept in the list, with state 1 recording that it was not sent.
        assertEquals(1, ((AclInfo) h.aclList.getItems().get(0)).state);
    }

    /** Each InterfaceInfo as "name type inbound/outbound ip/mac". */
    static String interfaces(int slot, int kind) throws Exception
    {
        List names = new ArrayList();
        // The kind selects the listing: 1 gives interfaces, 0 adds lines, and 3 fills the IP/MAC
        // columns, as the tests below show.
        for (Object o : device(slot).getAclService().getInterfaces("", kind))
        {
            InterfaceInfo i = (InterfaceInfo) o;
            names.add(i.name + " " + i.type + " " + i.inbound + "/" + i.outbound + " " + i.ipInbound + "/"
                + i.macInbound);
        }
        return String.join("; ", names);
    }

    @Test
    public void standardExtendedAndMacEntriesReadBackAsSent() throws Exception
    {
        String[][] acls = { { "ip access-list standard 7", "permit host 10.1.1.1",
            "permit 10.2.0.0 0.0.255.255 log", "deny any" },
            { "ip access-list extended 150", "permit tcp any host 10.1.1.1 eq 80",
                "permit udp host 10.2.2.2 range 1000 2000 10.3.0.0 0.0.255.255 eq 123",
                "permit tcp 10.4.0.0 0.0.0.255 gt 1023 any established", "permit icmp any any echo",
                "deny ip any any dscp 46 log" },
            { "mac access-list extended macl", "permit host 0000.1111.2222 any", "deny any any aarp",
                "permit 0000.1111.0000 0000.0000.ffff any 0x800 0x0", "permit any host 0000.3333.4444 cos 3" } };
        for (String[] acl : acls)
        {
            // Joining with "\n " places each entry indented under its header line.
            device(3).exec(String.join("\n ", acl));
        }
        Vector read = device(3).getAclService().getAclInfos("");
        for (int i = 0; i < acls.length; i++)
        {
            // Read-back order and type numbers follow the array: 0 standard, 1 extended, 2 MAC.
            assertEquals(i, ((AclInfo) read.get(i)).type);
            // The entries' toString must equal the lines sent, so every form here reads back
            // unchanged.
            assertEquals(Arrays.asList(acls[i]).subList(1, acls[i].length).toString(),
                ((AclInfo) read.get(i)).entries.toString());
        }
        ExtendedAclEntry udp = (ExtendedAclEntry) ((AclInfo) read.get(1)).entries.get(1);
        // The udp entry keeps its source range and its destination eq as separate port lists.
        assertEquals("[range, 1000, 2000] [eq, 123]", udp.sourceUdpPorts + " " + udp.destUdpPorts);
        MacAclEntry mac = (MacAclEntry) ((AclInfo) read.get(2)).entries.get(2);
        // The ethertype given as 0x800 reads back in decimal as 2048.
        assertEquals("2048", mac.protocolType);
        for (int type = 0; type < 3; type++)
        {
            // A blank config gives no entries for any of the three types.
            assertTrue(new AclParser(" ", type).getEntries().isEmpty());
        }
    }

    @Test
    public void interfacesAndLinesWithTheirBindings() throws Exception
    {
        device(2).exec("interface FastEthernet0/1\n ip access-group 101 in\ninterface Vlan20\n"
            + " ip access-group 120 out\nline 1\n access-class 10 in\nline 2\n access-class 1999 in\n"
            + " access-class 1300 out");
        String ip = "FastEthernet0/1 interface 101/none N/A/N/A; FastEthernet0/2 interface none/none N/A/N/A; ";
        String vlan = "Vlan20 interface none/120 N/A/N/A";
        String kind1 = interfaces(2, 1);
        assertTrue(kind1, kind1.startsWith(ip) && kind1.endsWith(vlan));
        String kind0 = interfaces(2, 0);
        // Kind 0 is the kind 1 listing with the two lines appended, each showing in/out class
        // numbers.
        assertEquals(kind1 + "; 1 line 10/none N/A/N/A; 2 line 1999/1300 N/A/N/A", kind0);

        device(0).exec("interface FastEthernet0/3\n ip access-group 5 in\n mac access-group m2 in\n"
            + "interface FastEthernet0/4\n mac access-group m2 in");
        String kind3 = interfaces(0, 3);
        // On this member inbound combines both bindings as "IP ACL:5, MAC ACL:m2", outbound is
        // N/A, and the last column gives the IP and MAC ACLs separately.
        assertTrue(kind3, kind3.startsWith("FastEthernet0/1 interface none/N/A none/none; ") && kind3.contains("; "
            + "FastEthernet0/3 interface IP ACL:5, MAC ACL:m2/N/A 5/m2; FastEthernet0/4 interface MAC ACL:m2/N/A "
            + "none/m2; "));
        assertEquals("GigabitEthernet0/4 interface none/none N/A/N/A; Vlan1 interface none/none N/A/N/A; "
            + "Vlan10 interface none/none N/A/N/A; 1 line none/none N/A/N/A; 2 line none/none N/A/N/A",
            interfaces(0, 0));

        device(3).exec("no line 1");  // only the console line is left
        assertTrue(interfaces(3, 0).endsWith("Vlan1 interface none/none N/A/N/A"));
    }
}
