package unnamed;

/**
 * Column order: 0 action, 1 source, 2 mask, 3 type.
 */
class AclListRow extends TableRow {

	AclListRow(ListOwner owner, String action, String source, String mask, String type) {

		this(action, source, mask, type);
	}

	private AclListRow(String action, String source, String mask, String type) {
		super(new Object[] { action, source, mask, type });
	}

	public String getMask() {
		return (String) getCell(2);
	}

	public String getType() {
		return (String) getCell(3);
	}

	public String getAction() {
		return (String) getCell(0);
	}

	public String getSource() {
		return (String) getCell(1);
	}
}
