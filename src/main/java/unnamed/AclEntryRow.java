package unnamed;

/**
 * a row in the access control list
 * 
 * 
 */
class AclEntryRow extends TableRow {

	/**
	 * a new access control entry table row
	 * 
	 */
	AclEntryRow(
			ListOwner owner,
			String sourceAddress,
			String sourceMask,
					String destinationAddress, String destinationMask) {
		// The owner argument is not stored.
		this(sourceAddress, sourceMask, destinationAddress, destinationMask);
	}

	/**
	 * a new access control entry table row
	 * 
	 */
	private AclEntryRow(String sourceAddress, String sourceMask,
			String destinationAddress, String destinationMask) {
		// Cell order is source address, source mask, destination address, destination mask. The
		// getters read cells 0 to 3 by this order.
		super(new Object[] { sourceAddress, sourceMask, destinationAddress,
				destinationMask });
	}

	/**
	 * get the destination address
	 * 
	 * @return the destination address
	 */
	public String getDestination() {
		return (String) getCell(2);
	}

	/**
	 * get the destination mask
	 * 
	 * @return the destination mask
	 */
	public String getDestinationMask() {
		return (String) getCell(3);
	}

	/**
	 * get the source address
	 * 
	 * @return the source address
	 */
	public String getSource() {
		return (String) getCell(0);
	}

	/**
	 * get the source mask
	 * 
	 * @return the source mask
	 */
	public String getSourceMask() {
		return (String) getCell(1);
	}
}
