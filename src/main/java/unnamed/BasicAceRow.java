package unnamed;

/**
 * Attach table row of the basic layout: interface, inbound ACL, outbound ACL, kind.
 */
class BasicAceRow extends TableRow
{
    BasicAceRow(ListOwner owner, String name, String inbound, String outbound, String type)
    {
        super(new Object[] { name, inbound, outbound, type });
    }
}
