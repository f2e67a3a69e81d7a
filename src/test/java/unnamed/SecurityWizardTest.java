/*
 * Walks the Security Wizard to Finish on each kind of member, then checks its refusals and child
 * dialogs. The members are slot 0 (per-port layer 3), slot 1 (mask-restricted), slot 2 (layer 3
 * without per-port) and slot 3 (neither feature). Checks cover the order of pages visited, the
 * progress log, and the ACLs, VLAN maps and bindings left in the running config. open picks a
 * member in the wizard's device menu. walk runs a per-page callback while Next passes, and refused
 * advances to one page and expects Next to fail with a given message. network, mac and
 * addApplication fill and confirm child dialogs, and block and acl cut sections out of the running
 * config with a regex. Private methods are reached through call.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/**
 * Device > Security Wizard... walked to Finish on each kind of member, then its rules and refusals.
 * What the wizard offers depends on what is bound already, so each test gets a fresh switch.
 */
public class SecurityWizardTest extends SwitchTest
{
    /**
     * Restarting the switch after each test stops bindings made by one test from changing the
     * pages offered in the next.
     */
    @After
    public void freshSwitch() throws Exception
    {
        stopSwitch();
        startSwitch();
    }

    @Test
    public void layer3PerPortRoutedPortsSvisAndVlans() throws Exception
    {
        // Slot 0 is the per-port layer 3 member.
        SecurityWizard w = open(0);
        List offered = available(w.inboundInterfacePicker);
        assertTrue(offered.containsAll(asList("FastEthernet0/1", "GigabitEthernet0/4(Routed)", "Vlan10(SVI)")));
        // A port-channel member is not offered on its own.
        assertFalse(offered.contains("FastEthernet0/11")); // a port-channel member
        List pages = walk(w, p ->
        {
            if (p == w.inboundPanel)
                w.inboundInterfacePicker.setSelectedItems(asList("GigabitEthernet0/4(Routed)", "Vlan1(SVI)"));
            if (p == w.outboundPanel)
                w.outboundInterfacePicker.setSelectedItems(asList("Vlan10(SVI)"));
            if (p == w.vlanPanel)
                w.vlanPicker.setSelectedItems(asList("Vlan10"));
            // Ticking both boxes on the target page makes both the networks and the applications
            // pages follow.
            checkBoth(w, p);
            if (p == w.networksPanel)
                network(w, "255.255.0.0", "10.1.0.0", "any", "");
            if (p == w.applicationsPanel)
                w.applicationPicker.setSelectedItems(asList(app(w, "HTTP")));
        });
        // Choosing a routed port and SVIs leaves out the filter and layer 2 pages; choosing Vlan10
        // on the VLAN page keeps that page in.
        assertEquals(asList(w.inboundPanel, w.outboundPanel, w.vlanPanel, w.defaultActionPanel,
                w.networkTargetPanel, w.networksPanel, w.applicationsPanel), pages);
        String log = finish(w);
        assertTrue(log.contains("Applying ACL SecWiz_Gi0_4_in_ip to GigabitEthernet0/4 in inbound direction"));
        assertTrue(log.contains("Applying VLAN Map SecWiz_Vlan10 to Vlan10"));
        // ACL names come from the interface. GigabitEthernet0/4 becomes Gi0_4, followed by the
        // direction; this port also gets _ip, while Vlan1 becomes SecWiz_Vlan1_in without it.
        assertTrue(block(w, "interface GigabitEthernet0/4").contains(" ip access-group SecWiz_Gi0_4_in_ip in\n"));
        assertTrue(block(w, "interface Vlan1").contains(" ip access-group SecWiz_Vlan1_in in\n"));
        assertTrue(block(w, "interface Vlan10").contains(" ip access-group SecWiz_Vlan10_out out\n"));
        String entries = " deny ip 10.1.0.0 0.0.255.255 any\n deny tcp any any eq 80\n permit ip any any\n";
        assertEquals(entries, acl(w, "SecWiz_Gi0_4_in_ip"));
        // The VLAN map's ACL carries the same entries, and its name is "SecWiz_Vlan" followed by
        // the VLAN's name, Vlan10.
        assertEquals(entries, acl(w, "SecWiz_VlanVlan10"));
        assertEquals(" match ip address SecWiz_VlanVlan10\n action forward\n",
                block(w, "vlan access-map SecWiz_Vlan10 10"));
        assertNotNull(block(w, "vlan filter SecWiz_Vlan10 vlan-list 10"));

        // routed ports now carry ACLs: only routed ports and SVIs are offered, without the filter page
        SecurityWizard again = open(0);
        // Switch ports such as FastEthernet0/1 are no longer offered.
        assertEquals(asList("GigabitEthernet0/4(Routed)", "Vlan1(SVI)", "Vlan10(SVI)"),
                available(again.inboundInterfacePicker));
        assertFalse(again.filterPanel.isActive());
    }

    @Test
    public void layer3PerPortSwitchPortsGetIpAndMacFilters() throws Exception
    {
        SecurityWizard w = open(0);
        List pages = walk(w, p ->
        {
            if (p == w.inboundPanel)
                w.inboundInterfacePicker.setSelectedItems(asList("FastEthernet0/1"));
            if (p == w.filterPanel)
            {
                // Ticking both IP and non-IP filters brings in the layer 2 default action and
                // filter pages.
                w.ipFilterCheck.setValue(true);
                w.nonIpFilterCheck.setValue(true);
            }
            if (p == w.defaultActionPanel)
                w.defaultActionSelector.setValue("deny all IP packets");
            if (p == w.networkTargetPanel)
                w.networksCheck.setValue(true);
            if (p == w.networksPanel)
                network(w, "255.255.255.255", "10.2.2.2", "255.255.0.0", "10.3.0.0");
            if (p == w.l2FiltersPanel)
                mac(w, "host", "0000.1111.2222");
        });
        assertEquals(asList(w.inboundPanel, w.filterPanel, w.defaultActionPanel, w.networkTargetPanel,
                w.networksPanel, w.l2DefaultActionPanel, w.l2FiltersPanel), pages);
        finish(w);
        assertEquals(" ip access-group SecWiz_Fa0_1_in_ip in\n mac access-group SecWiz_Fa0_1_in_mac in\n",
                block(w, "interface FastEthernet0/1"));
        assertEquals(" permit ip host 10.2.2.2 10.3.0.0 0.0.255.255\n", acl(w, "SecWiz_Fa0_1_in_ip"));
        // The layer 2 default is left unchanged here: the listed MAC is denied and everything else
        // is permitted.
        assertEquals(" deny host 0000.1111.2222 any\n permit any any\n", acl(w, "SecWiz_Fa0_1_in_mac"));

        // a switch port now has an inbound ACL: only switch ports, no outbound page, a selection is required
        SecurityWizard again = open(0);
        assertFalse(available(again.inboundInterfacePicker).contains("GigabitEthernet0/4(Routed)"));
        assertFalse(again.outboundPanel.isActive());
        // With nothing selected on the inbound page, Next is refused there.
        refused(again, again.inboundPanel, "No interfaces selected.");
    }

    @Test
    public void layer3WithoutPerPortInboundOutboundNetworksAndApplications() throws Exception
    {
        // Slot 2 is layer 3 without per-port ACLs: both the inbound and outbound pages are
        // offered.
        SecurityWizard w = open(2);
        walk(w, p ->
        {
            if (p == w.inboundPanel)
                w.inboundInterfacePicker.setSelectedItems(asList("FastEthernet0/1"));
            if (p == w.outboundPanel)
                w.outboundInterfacePicker.setSelectedItems(asList("GigabitEthernet0/2"));
            checkBoth(w, p);
            if (p == w.networksPanel)
                network(w, "any", "", "255.255.255.0", "10.0.20.0");
            if (p == w.applicationsPanel)
                addApplication(w, "UDP", "game", "27015");
        });
        assertTrue(finish(w).contains("Applying ACL SecWiz_Gi0_2_out to GigabitEthernet0/2 in outbound direction"));
        assertTrue(block(w, "interface FastEthernet0/1").contains(" ip access-group SecWiz_Fa0_1_in in\n"));
        assertTrue(block(w, "interface GigabitEthernet0/2").contains(" ip access-group SecWiz_Gi0_2_out out\n"));
        assertEquals(" deny ip any 10.0.20.0 0.0.0.255\n"
                + " deny udp any any eq 27015\n permit ip any any\n", acl(w, "SecWiz_Gi0_2_out"));
    }

    @Test
    public void maskRestrictedInboundOnlyWithWarningAndErrorPages() throws Exception
    {
        // Slot 1 is the mask-restricted member, which only gets inbound pages and a radio choice
        // between networks and applications.
        SecurityWizard w = open(1);
        List pages = walk(w, p ->
        {
            if (p == w.inboundPanel)
            {
                w.inboundInterfacePicker.setSelectedItems(
                        asList("FastEthernet0/1", "FastEthernet0/2", "FastEthernet0/3"));
            }
            // the radio left as it opens: Networks
            if (p == w.networksPanel)
                network(w, "255.255.255.255", "10.5.5.5", "any", "");
        });
        assertEquals(asList(w.inboundPanel, w.defaultActionPanel, w.targetTypePanel, w.networksPanel), pages);
        finish(w);
        // All three chosen ports are bound; Fa0/3's ACL is the one checked.
        assertEquals(" deny ip host 10.5.5.5 any\n permit ip any any\n", acl(w, "SecWiz_Fa0_3_in"));
        assertTrue(block(w, "interface FastEthernet0/3").contains(" ip access-group SecWiz_Fa0_3_in in\n"));

        // 3 of 4 masks used: the warning page; the fifth binding is refused through the validate hook
        SecurityWizard w2 = open(1);
        pages = walk(w2, p ->
        {
            if (p == w2.inboundPanel)
                w2.inboundInterfacePicker.setSelectedItems(asList("FastEthernet0/4", "FastEthernet0/5"));
            // Picks the Applications radio wherever the current page has radio buttons.
            radio(w2, p, "Applications");
            if (p == w2.applicationsPanel)
                w2.applicationPicker.setSelectedItems(asList(app(w2, "Telnet")));
        });
        // The warning page comes before the inbound page.
        assertEquals(asList(w2.warningPanel, w2.inboundPanel, w2.defaultActionPanel, w2.targetTypePanel,
                w2.applicationsPanel), pages);
        assertTrue(w2.finishPressed());
        // Finish still returns true, but the message reports the refused binding: Fa0/4 is bound
        // and Fa0/5 is not.
        assertTrue(message(w2).startsWith("Failed to attach access group. No free masks available"));
        assertTrue(block(w2, "interface FastEthernet0/4").contains(" ip access-group SecWiz_Fa0_4_in in\n"));
        // The interface header is present with no indented lines, so block returns "" rather than
        // null.
        assertEquals("", block(w2, "interface FastEthernet0/5"));

        // all masks used: only the error page, and Finish configures nothing
        SecurityWizard w3 = open(1);
        // With every mask in use, the error page is the only page after the opening ones.
        assertEquals(asList(w3.errorPanel), walk(w3, p -> { }));
        // A snapshot of the config to prove that Finish changes nothing.
        String config = w3.menu.getDevice().exec("show running-config");
        assertTrue(finish(w3).startsWith("Failed to do any security configuration"));
        assertEquals(config, w3.menu.getDevice().exec("show running-config"));
    }

    @Test
    public void memberWithNeitherFeatureGetsVlanMapsOnly() throws Exception
    {
        // Slot 3 has neither feature, so the walk starts on the VLAN page.
        SecurityWizard w = open(3);
        List pages = walk(w, p ->
        {
            if (p == w.vlanPanel)
                w.vlanPicker.setSelectedItems(asList("Vlan1"));
            checkBoth(w, p);
            if (p == w.networkTargetPanel)
                w.networksCheck.setValue(false);
            if (p == w.applicationsPanel)
            {
                w.applicationPicker.setSelectedItems(asList(app(w, "Telnet")));
                addApplication(w, "UDP", "sip", "5060");
            }
        });
        assertEquals(asList(w.vlanPanel, w.defaultActionPanel, w.networkTargetPanel, w.applicationsPanel), pages);
        assertTrue(finish(w).contains("Creating VLAN Map SecWiz_Vlan1"));
        // "permit all IP packets": the listed applications are denied before the final permit
        assertEquals(" deny tcp any any eq 23\n deny udp any any eq 5060\n permit ip any any\n",
                acl(w, "SecWiz_VlanVlan1"));
        assertEquals(" match ip address SecWiz_VlanVlan1\n action forward\n",
                block(w, "vlan access-map SecWiz_Vlan1 10"));
        assertNotNull(block(w, "vlan filter SecWiz_Vlan1 vlan-list 1"));
    }

    @Test
    public void namesAndMasks() throws Exception
    {
        // extractVlanId and lookupKeyword are private and are reached by reflection through call.
        SecurityWizard w = open(0);
        // A port-channel name carries no VLAN id and gives "".
        assertEquals("", call(w, "extractVlanId", "Port-channel1"));
        assertEquals("host", call(w, "lookupKeyword", "255.255.255.128"));
    }

    @Test
    public void refusalsShowTheirMessages()
    {
        SecurityWizard w = open(0);
        // Inbound ports must all be switch ports or all be routed ports.
        w.inboundInterfacePicker.setSelectedItems(asList("FastEthernet0/1", "GigabitEthernet0/4(Routed)"));
        refused(w, w.inboundPanel, "Cannot mix both switch port and routed port");
        w.inboundInterfacePicker.setSelectedItems(asList("FastEthernet0/1"));
        // Ticking and then unticking leaves no filter chosen, which the filter page refuses.
        w.ipFilterCheck.setValue(true);
        w.ipFilterCheck.setValue(false);
        refused(w, w.filterPanel, "No filter selected.");
        w.ipFilterCheck.setValue(true);
        w.networksCheck.setValue(true);
        w.applicationsCheck.setValue(true);
        // The networks page refuses while it is empty; after one network is added, the
        // applications page refuses while no application is chosen.
        refused(w, w.networksPanel, "No networks specified.");
        network(w, "any", "", "any", "");
        refused(w, w.applicationsPanel, "No applications selected.");

        SecurityWizard w2 = open(1);
        // A mask-restricted member must have an interface chosen, and a member with neither
        // feature must have a VLAN.
        refused(w2, w2.inboundPanel, "No interfaces selected.");
        SecurityWizard w4 = open(3);
        refused(w4, w4.vlanPanel, "No interface of VLAN is selected.");
    }

    @Test
    public void childPagesAddRows() throws Exception
    {
        SecurityWizard w = open(1);
        // "10.1" is an incomplete destination, so OK fails with its message. The source address
        // field is inactive because the source mask is "any".
        NetworkAclPage n = (NetworkAclPage) network(w, "any", "", "255.255.255.0", "10.1");
        assertEquals("Invalid Destination Address.", message(n));
        assertFalse(all(n, AddressField.class).get(0).isActive());
        all(n, AddressField.class).get(1).setValue("10.1.0.0");
        assertTrue(n.okPressed());
        // A network row holds source address, source mask, destination address and destination
        // mask, in that order.
        assertEquals(asList("", "any", "10.1.0.0", "255.255.255.0"), cells(w.networkTable.getRows().get(0), 4));
        // on a mask-restricted member the next network takes the masks of the first
        BaseDialog next = w.createDialog(w.createNetworkButton);
        next.prepare();
        List<ChoiceField> masks = all(next, ChoiceField.class);
        // The new dialog's two mask choices come preset from the first network and cannot be
        // changed.
        assertEquals(asList("any", "255.255.255.0", false, false), asList(masks.get(0).getValue(),
                masks.get(1).getValue(), masks.get(0).isEnabled(), masks.get(1).isEnabled()));

        // "00-11" is refused as a MAC address, while mask "any" with an empty address is accepted.
        assertEquals("Invalid Source MAC Address.", message(mac(w, "host", "00-11")));
        assertNull(message(mac(w, "any", "")));
        assertEquals(asList("", "any", "", "any"), cells(w.l2FilterTable.getRows().get(0), 4));
        // With non-IP denied by default, the any/any filter added above becomes a permit.
        w.l2DefaultActionSelector.setValue("deny all non-IP packets");
        Vector entries = new Vector();
        call(w, "buildL2FilterEntries", entries);
        assertEquals("[permit any any]", entries.toString());

        w.applicationPicker.setSelectedItems(asList(app(w, "SSH")));
        // A port must lie in 0 to 65535 and cannot be empty. The accepted 8080 entry is appended
        // with its protocol lowercased and selected after SSH.
        assertEquals("Value must be between 0 and 65535", message(addApplication(w, "TCP", "web", "65536")));
        assertEquals("A value is required", message(addApplication(w, "TCP", "web", "")));
        assertNull(message(addApplication(w, "TCP", "web", "8080")));
        ApplicationEntry web = new ApplicationEntry("tcp", "web", 8080);
        assertEquals(web, w.applicationList.get(w.applicationList.size() - 1));
        assertEquals(asList(app(w, "SSH"), web), w.applicationPicker.getSelectedItems());
    }

    /** The wizard of the menu, with the member of that slot chosen in its device menu. */
    static SecurityWizard open(int slot)
    {
        // Each wizard gets its own new AppContext.
        SecurityWizard w = new SecurityWizard(new AppContext(null));
        w.prepare();
        // The first combo box in the wizard's device menu chooses the member by index.
        find(w.menu, JComboBox.class).setSelectedIndex(slot);
        return w;
    }

    /** Lets user act on each page and presses Next up to the last page; the pages after the device page. */
    static List walk(SecurityWizard w, Consumer<GroupPanel> user)
    {
        List pages = new ArrayList();
        do
        {
            // The page is recorded before the callback acts on it, so the list shows every page
            // visited, including the last one.
            pages.add(page(w));
            user.accept(page(w));
        }
        while (w.nextPressed());
        // The loop ends at the first refused Next; a null message shows that this was the last
        // page, not a refusal.
        assertNull(message(w));
        // The first two pages visited, up to and including the device page, are dropped.
        return pages.subList(2, pages.size());
    }

    /** Presses Next up to page, then Next there must be refused with message. */
    static void refused(SecurityWizard w, GroupPanel page, String message)
    {
        while (page(w) != page)
        {
            // Fails at once if a page before the target refuses Next, instead of looping.
            assertTrue(w.nextPressed());
        }
        assertFalse(w.nextPressed());
        assertEquals(message, message(w));
    }

    /** Finish; the progress log. */
    static String finish(SecurityWizard w)
    {
        assertTrue(w.finishPressed());
        assertNull(message(w));
        // The page shown after Finish holds the progress log in its first text area.
        return all(page(w), JTextArea.class).get(0).getText();
    }

    static void checkBoth(SecurityWizard w, GroupPanel p)
    {
        if (p == w.networkTargetPanel)
        {
            w.networksCheck.setValue(true);
            w.applicationsCheck.setValue(true);
        }
    }

    static void radio(SecurityWizard w, GroupPanel p, String label)
    {
        for (JRadioButton b : all(p, JRadioButton.class))
        {
            // Selects the button whose text matches and deselects every other radio button on that
            // page.
            b.setSelected(b.getText().equals(label));
        }
    }

    /** Create on the networks page: mask, then address, per side; OK. */
    static BaseDialog network(SecurityWizard w, String srcMask, String src, String dstMask, String dst)
    {
        // The dialog's fields run source address, source mask, destination address, destination
        // mask. Each mask is set before its address because a mask of "any" makes the address
        // field inactive.
        BaseDialog d = w.createDialog(w.createNetworkButton);
        d.prepare();
        List<InputField> f = all(d, InputField.class);
        f.get(1).setValue(srcMask);
        f.get(0).setValue(src);
        f.get(3).setValue(dstMask);
        f.get(2).setValue(dst);
        // The result of OK is ignored; callers read the dialog's message or the table rows.
        d.okPressed();
        return d;
    }

    static BaseDialog mac(SecurityWizard w, String srcMask, String src)
    {
        MacSecurityWizardPage d = (MacSecurityWizardPage) w.createDialog(w.createL2FilterButton);
        d.prepare();
        d.sourceMaskField.setValue(srcMask);
        d.sourceMacField.setValue(src);
        d.okPressed();
        return d;
    }

    static BaseDialog addApplication(SecurityWizard w, String protocol, String name, String port)
    {
        AddApplicationPage d = (AddApplicationPage) w.createDialog(w.defineApplicationButton);
        d.prepare();
        d.protocolChoice.setValue(protocol);
        d.appNameField.setValue(name);
        d.portField.setValue(port);
        d.okPressed();
        return d;
    }

    static Object app(SecurityWizard w, String name)
    {
        for (Object a : w.applicationList)
        {
            if (a.toString().equals(name))
                return a;
        }
        return null;
    }

    static List available(DualListSelector picker)
    {
        // The picker's first list is read as the items it offers.
        JList list = all(picker, JList.class).get(0);
        List items = new ArrayList();
        for (int i = 0; i < list.getModel().getSize(); i++)
        {
            items.add(list.getModel().getElementAt(i));
        }
        return items;
    }

    static List cells(Object row, int n)
    {
        List cells = new ArrayList();
        for (int i = 0; i < n; i++)
        {
            cells.add(((TableRow) row).getCell(i));
        }
        return cells;
    }

    /** The indented lines under the running-config line that matches header (a regex), or null. */
    static String block(SecurityWizard w, String header) throws DeviceException
    {
        // (?m) makes ^ match at each line start, and header is used as a regex. The "\n" after
        // header keeps "interface Vlan1" from matching "interface Vlan10". Group 1 collects the
        // following lines that begin with a space: for example "interface Vlan10\n ip access-group
        // SecWiz_Vlan10_out out\n" gives " ip access-group SecWiz_Vlan10_out out\n".
        Matcher m = Pattern.compile("(?m)^" + header + "\n((?: .*\n)*)")
                .matcher(w.menu.getDevice().exec("show running-config"));
        return m.find() ? m.group(1) : null;
    }

    static String acl(SecurityWizard w, String name) throws DeviceException
    {
        // The ".* " prefix lets any text before "access-list extended" match at the start of the
        // header line.
        return block(w, ".* access-list extended " + name);
    }

    static Object call(SecurityWizard w, String name, Object... args) throws Exception
    {
        // Takes the first declared method with that name, whatever its parameters; gives null when
        // there is none.
        for (Method m : SecurityWizard.class.getDeclaredMethods())
        {
            if (m.getName().equals(name))
            {
                m.setAccessible(true);
                return m.invoke(w, args);
            }
        }
        return null;
    }
}
