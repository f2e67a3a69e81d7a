/*
 * Stores one ACL rule as four String cells in a TableRow, with read-only getters that cast each
 * cell back by its fixed index.
 */
package unnamed;

/**
 * Column order: 0 source address, 1 source mask, 2 destination address, 3 destination mask.
 */
class AclListRow extends TableRow {

	AclListRow(ListOwner owner, String sourceAddress, String sourceMask, String destinationAddress, String destinationMask) {

		this(sourceAddress, sourceMask, destinationAddress, destinationMask);
	}

	private AclListRow(String sourceAddress, String sourceMask, String destinationAddress, String destinationMask) {
		// The argument order here sets the indices that the getters read.
		super(new Object[] { sourceAddress, sourceMask, destinationAddress, destinationMask });
	}

	public String getDestination() {
		return (String) getCell(2);
	}

	public String getDestinationMask() {
		return (String) getCell(3);
	}

	public String getSource() {
		return (String) getCell(0);
	}

	public String getSourceMask() {
		return (String) getCell(1);
	}
}
