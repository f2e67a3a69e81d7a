/*
 * A dialog page that creates or edits one extended ACE. buildPage creates the fields, and
 * loadOptions needs them to fill in the entry being modified. onValueChanged keeps the address and
 * port fields enabled in step with the wildcard and protocol choices, and validateInput marks a
 * bad address. applyOptions copies the fields into a fresh entry, refuses a mismatched field set,
 * then adds that entry to the AceListBox or copies the fields onto the edited one.
 */
package unnamed;

import java.util.Vector;

/**
 * Creates (ace null) or modifies an extended IP ACE. A non-empty aclFieldSet is the field set that
 * every ACE of the ACL must share (devices with "mask_restricted_acl"); "" skips that check.
 */
public class ExtendedAcePlain extends BaseDialog
{
    /**
     * Only these protocols are offered, so a port can be set only for tcp or udp.
     */
    private static final String[] PROTOCOLS = { "ip", "tcp", "udp" };

    private final AceListBox aceList;
    private final ExtendedAclEntry ace;
    private final String aclFieldSet;
    protected ChoiceField keywordChoice;
    protected ChoiceField protocolChoice;
    protected AddressField sourceAddressField;
    protected ChoiceField sourceWildcardChoice;
    protected AddressField destAddressField;
    protected ChoiceField destWildcardChoice;
    protected PortField portField;

    public ExtendedAcePlain(AppContext appContext, AceListBox aceList, ExtendedAclEntry ace, String aclFieldSet)
    {
        super(appContext);
        this.aceList = aceList;
        this.ace = ace;
        this.aclFieldSet = aclFieldSet;
    }

    public void buildPage()
    {
        setTitle(ace == null ? "Create ACE - Extended" : "Modify ACE - Extended");
        GroupPanel panel = new GroupPanel(2);
        panel.setTitle("ACL Type: Extended IP");
        add(panel);

        keywordChoice = new ChoiceField("Keyword:", AclKeywords.KEYWORDS);
        keywordChoice.addSettingsPageListener(this);
        panel.add(keywordChoice);
        protocolChoice = new ChoiceField("Protocol:", PROTOCOLS);
        protocolChoice.addValueListener(this);
        panel.add(protocolChoice);

        sourceAddressField = new AddressField("Source Address:");
        sourceWildcardChoice = new ChoiceField("Source Wildcard:", AclKeywords.wildcards);
        destAddressField = new AddressField("Destination Address:");
        destWildcardChoice = new ChoiceField("Destination Wildcard:", AclKeywords.wildcards);
        AddressField[] addresses = { sourceAddressField, destAddressField };
        ChoiceField[] wildcards = { sourceWildcardChoice, destWildcardChoice };
        // Index 0 is the source pair and 1 the destination pair; each gets its own framed group.
        // The wildcard is also a value source, so choosing "any" can disable its address.
        for (int i = 0; i < 2; i++)
        {
            GroupPanel group = new GroupPanel(2);
            group.setFramed(true);
            addresses[i].addValidationListener(this);
            wildcards[i].addValueListener(this);
            wildcards[i].addValidationListener(this);
            group.add(addresses[i]);
            group.add(wildcards[i]);
            panel.add(group);
        }

        // Optional and disabled at first; onValueChanged enables it once a protocol other than
        // "ip" is chosen.
        portField = new PortField("Destination Port:", 0, 65535);
        portField.setRequired(false);
        portField.setEnabled(false);
        panel.add(portField);
    }

    /** Shows the entry being modified; an address is not shown when its wildcard is "any". */
    public void loadOptions(ValueEvent source)
    {
        if (ace == null)
        {
            return;
        }
        keywordChoice.setValue(ace.action);
        protocolChoice.setValue(ace.protocol);
        sourceWildcardChoice.setValue(ace.sourceMask);
        destWildcardChoice.setValue(ace.destinationMask);
        // With wildcard "any" fill stores an empty address, so there is nothing to show.
        if (!"any".equals(ace.sourceMask))
        {
            sourceAddressField.setValue(ace.sourceAddress);
        }
        if (!"any".equals(ace.destinationMask))
        {
            destAddressField.setValue(ace.destinationAddress);
        }
        // The TCP list wins over the UDP one. Only an "eq" list is shown, e.g. ["eq", "80"] shows
        // 80; a ["range", "1", "9"] list leaves the port empty.
        Vector ports = ace.destTcpPorts != null ? ace.destTcpPorts : ace.destUdpPorts;
        if (ports != null && "eq".equals(ports.get(0)))
        {
            portField.setValue(ports.get(1));
        }
    }

    public void validateInput(ValueEvent e)
    {
        // Each field passes itself as the event, so the source is found by identity.
        if (e == sourceAddressField || e == sourceWildcardChoice)
        {
            check(sourceWildcardChoice, sourceAddressField, "Invalid Source Address.");
        }
        else if (e == destAddressField || e == destWildcardChoice)
        {
            check(destWildcardChoice, destAddressField, "Invalid Destination Address.");
        }
    }

    /** Wildcard "any" disables its address; protocol "ip" disables the port. */
    public void onValueChanged(ValueEvent e)
    {
        if (e == protocolChoice)
        {
            portField.setEnabled(!protocolChoice.getValue().equals("ip"));
        }
        else if (e == sourceWildcardChoice || e == destWildcardChoice)
        {
            AddressField address = e == sourceWildcardChoice ? sourceAddressField : destAddressField;
            boolean any = ((ChoiceField) e).getValue().equals("any");
            if (any)
            {
                // The error mark is cleared before the address is disabled; otherwise the mark
                // would stay on a field the user can no longer edit.
                address.setError(false, "");
            }
            address.setEnabled(!any);
        }
    }

    /** Refuses an entry whose field set differs from the ACL's, leaving the list unchanged. */
    public boolean applyOptions(ValueEvent source)
    {
        // A scratch entry is checked first, so a refused apply leaves the edited ACE untouched.
        ExtendedAclEntry entry = new ExtendedAclEntry();
        fill(entry);
        String fieldSet = AceFormatter.getAceFieldSet(entry, 1);
        // An empty value on either side skips the check; e.g. an ACL field set of "" accepts any
        // entry, and the check refuses only two non-empty sets that differ.
        if (!aclFieldSet.equals("") && !fieldSet.equals("") && !aclFieldSet.equals(fieldSet))
        {
            showError("The field sets of all the ACEs in an ACL should match.");
            return false;
        }
        if (ace == null)
        {
            aceList.addEntry(entry);
        }
        else
        {
            // Writes into the object the list already holds, so refresh only redraws; fields this
            // page does not set, such as dscp or tcpFlags, keep their values.
            fill(ace);
            aceList.refresh();
        }
        return true;
    }

    private void fill(ExtendedAclEntry e)
    {
        e.action = (String) keywordChoice.getValue();
        e.protocol = (String) protocolChoice.getValue();
        e.sourceMask = (String) sourceWildcardChoice.getValue();
        e.sourceAddress = e.sourceMask.equals("any") ? "" : sourceAddressField.getValue();
        e.destinationMask = (String) destWildcardChoice.getValue();
        e.destinationAddress = e.destinationMask.equals("any") ? "" : destAddressField.getValue();
        Vector ports = null;
        Long port = portField.getValue();
        // A port list is built only for tcp or udp with a port entered, e.g. port 443 gives ["eq",
        // "443"].
        if (!e.protocol.equals("ip") && port != null)
        {
            ports = new Vector();
            ports.add("eq");
            ports.add(port.toString());
        }
        // At most one port list is set, and the other is cleared, so switching tcp to udp drops
        // the old TCP list.
        e.destTcpPorts = e.protocol.equals("tcp") ? ports : null;
        e.destUdpPorts = e.protocol.equals("udp") ? ports : null;
    }

    private static void check(ChoiceField wildcard, AddressField address, String message)
    {
        // An address is in error only while its wildcard is not "any" and the address is invalid
        // or blank.
        address.setError(!wildcard.getValue().equals("any") && (address.isInvalid() || address.isBlank()), message);
    }
}
