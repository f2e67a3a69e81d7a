package unnamed;

/**
 * Attach table row of the mask layout: interface, inbound ACL, kind, mask.
 */
class MaskAceRow extends TableRow
{
    MaskAceRow(ListOwner owner, String name, String inbound, String type, String fieldSet)
    {
        super(new Object[] { name, inbound, type, fieldSet });
    }
}
