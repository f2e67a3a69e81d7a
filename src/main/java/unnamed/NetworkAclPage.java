/*
 * Dialog page that collects a source and a destination network, each an address plus a subnet mask
 * chosen from AclConstants.keywords, and appends them as one row to the owning wizard's network
 * table. buildPage creates the fields and registers the page as their listener, so mask changes
 * reach onValueChanged and edits on either side reach validateInput. A mask of "any" makes the
 * address on that side unneeded: the address is disabled, never flagged, and stored as an empty
 * string. Masks passed to the constructor can fix both mask choices before the user edits
 * anything.
 */
package unnamed;

/**
 * Security Wizard "Create" on the networks page: adds one row with source and destination network
 * address and subnet mask to the owner's network table.
 */
class NetworkAclPage extends BaseDialog
{
    private final SecurityWizard owner;

    private AddressField sourceAddressField;
    private ChoiceField sourceMaskField;
    private AddressField destAddressField;
    private ChoiceField destMaskField;
    /**
     * Constructor values kept for loadOptions; if either one is null, both mask fields stay free.
     */
    private final String initialSourceMask;
    private final String initialDestMask;

    NetworkAclPage(SecurityWizard owner, AppContext appContext, String sourceMask, String destMask)
    {
        super(appContext);
        this.owner = owner;
        initialSourceMask = sourceMask;
        initialDestMask = destMask;
    }

    public void buildPage()
    {
        GroupPanel sourcePanel = new GroupPanel(2);
        sourcePanel.setTitle("Specify Source Network");
        sourceAddressField = new AddressField("Source IP Address:");
        sourceMaskField = new ChoiceField("Source Subnet Mask:", AclConstants.keywords);
        sourcePanel.add(sourceAddressField);
        sourcePanel.add(sourceMaskField);
        add(sourcePanel);

        GroupPanel destPanel = new GroupPanel(2);
        destPanel.setTitle("Specify Destination Network");
        destAddressField = new AddressField("Destination IP Address:");
        destMaskField = new ChoiceField("Destination Subnet Mask:", AclConstants.keywords);
        destPanel.add(destAddressField);
        destPanel.add(destMaskField);
        add(destPanel);

        // The page hears settings load and apply only through the source address field; every
        // address and mask field reports validation, and only the two mask fields report value
        // changes, which drive onValueChanged.
        sourceAddressField.addSettingsPageListener(this);
        sourceAddressField.addValidationListener(this);
        destAddressField.addValidationListener(this);
        sourceMaskField.addValueListener(this);
        sourceMaskField.addValidationListener(this);
        destMaskField.addValueListener(this);
        destMaskField.addValidationListener(this);
    }

    /** Masks remembered from the table (not both "any") are set and locked. */
    public void loadOptions(ValueEvent source)
    {
        if (initialSourceMask != null && initialDestMask != null
                && !(initialSourceMask.equals("any") && initialDestMask.equals("any")))
        {
            sourceMaskField.setValue(initialSourceMask);
            sourceMaskField.setEnabled(false);
            destMaskField.setValue(initialDestMask);
            destMaskField.setEnabled(false);
        }
    }

    public void validateInput(ValueEvent e)
    {
        // Events are matched by identity against the fields, so a mask change rechecks the address
        // on its own side; an event from any other source checks nothing.
        if (e == sourceAddressField || e == sourceMaskField)
        {
            check(sourceMaskField, sourceAddressField, "Invalid Source Address.");
        }
        else if (e == destAddressField || e == destMaskField)
        {
            check(destMaskField, destAddressField, "Invalid Destination Address.");
        }
    }

    /** A mask of "any" needs no address: the address is cleared of errors and disabled. */
    public void onValueChanged(ValueEvent e)
    {
        if (e == sourceMaskField || e == destMaskField)
        {
            // Picks the address on the same side as the mask that changed.
            AddressField address = e == sourceMaskField ? sourceAddressField : destAddressField;
            boolean any = ((ChoiceField) e).getValue().equals("any");
            if (any)
            {
                // The error is cleared before disabling so a disabled field keeps no stale mark
                // from an earlier blank or bad address; switching back from "any" re-enables it
                // without a recheck here.
                address.setError(false, "");
            }
            address.setEnabled(!any);
        }
    }

    public boolean applyOptions(ValueEvent source)
    {
        // The first row value is null, and each address goes through address(), so an "any" side
        // stores "" next to the mask "any"; true is returned with no further checks here.
        owner.networkTable.addRow(new AclEntryRow(null, address(sourceMaskField, sourceAddressField),
                (String) sourceMaskField.getValue(), address(destMaskField, destAddressField),
                (String) destMaskField.getValue()));
        return true;
    }

    private static void check(ChoiceField mask, AddressField address, String message)
    {
        // An error is set only when the mask is not "any" and the address is blank or invalid:
        // mask "any" with a blank address clears the error, while any other mask with a blank
        // address sets it with message.
        address.setError(!mask.getValue().equals("any") && (address.isInvalid() || address.isBlank()), message);
    }

    private static String address(ChoiceField mask, AddressField address)
    {
        return mask.getValue().equals("any") ? "" : address.getValue();
    }
}
