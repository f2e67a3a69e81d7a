package unnamed;

/**
 * Column order: 0 action, 1 logging, 2 from, 3 protocol, 4 to, 5 wildcard, 6 port, 7 options. The
 * getters and setters below depend on these indices.
 */
class AceTableRow extends TableRow {

	AceTableRow(ListOwner parent, String action, Boolean logging, String from, String proto, String to, String wildcard, String port, String options) {
		this(action, logging, from, proto, to, wildcard, port, options);
	}

	private AceTableRow(String action, Boolean logging, String from, String proto, String to, String wildcard, String port, String options) {
		super(new Object[] { action, logging, from, proto,
				to, wildcard, port, options }, new int[1]);
	}

	public String getSourceAddress() {
		return (String) getCell(2);
	}

	public String getDestination() {
		return (String) getCell(4);
	}

	public String getDestWildcard() {
		return (String) getCell(5);
	}

	public String getAction() {
		return (String) getCell(0);
	}

	public String getDestPort() {
		return (String) getCell(6);
	}

	public String getProtocol() {
		return (String) getCell(3);
	}

	public void setSourceAddress(String value) {
		setValue(2, value);
	}

	public void setDestination(String value) {
		setValue(4, value);
	}

	public void setDestWildcard(String value) {
		setValue(5, value);
	}

	public void setProtocol(String value) {
		setValue(3, value);
	}

}
