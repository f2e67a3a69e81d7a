package unnamed;

import java.util.Comparator;

/**
 * Sorts the Attach table rows by interface name (cell 0) in InterfaceComparator order.
 */
final class AclRowComparator implements Comparator<TableRow>
{
    private final InterfaceComparator names = new InterfaceComparator();

    /** The editor is not needed; the call site passes it. */
    AclRowComparator(PortAclEditor editor)
    {
    }

    public int compare(TableRow a, TableRow b)
    {
        return names.compare((String) a.getCell(0), (String) b.getCell(0));
    }
}
