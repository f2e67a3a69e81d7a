/*
 * Holds one ACE table row as an eight-cell TableRow, reading and writing cells by the column
 * indices listed below. Each getter casts its cell back to String, and each setter writes through
 * TableRow.setValue. Only four columns can be set: inbound, outbound, IP inbound and MAC inbound.
 */
package unnamed;

/**
 * Column order: 0 name, 1 routed, 2 inbound, 3 outbound, 4 IP inbound, 5 MAC inbound, 6 type,
 * 7 field set. The getters and setters below depend on these indices.
 */
class AceTableRow extends TableRow {

	AceTableRow(ListOwner parent, String name, Boolean routed, String inbound, String outbound, String ipInbound, String macInbound, String type, String fieldSet) {
		this(name, routed, inbound, outbound, ipInbound, macInbound, type, fieldSet);
	}

	private AceTableRow(String name, Boolean routed, String inbound, String outbound, String ipInbound, String macInbound, String type, String fieldSet) {
		// The array order fixes every column index, so reordering these values would shift what
		// each getter and setter reaches.
		super(new Object[] { name, routed, inbound, outbound,
				ipInbound, macInbound, type, fieldSet }, new int[1]);
	}

	public String getInbound() {
		return (String) getCell(2);
	}

	public String getIpInbound() {
		return (String) getCell(4);
	}

	public String getMacInbound() {
		return (String) getCell(5);
	}

	public String getName() {
		return (String) getCell(0);
	}

	public String getType() {
		return (String) getCell(6);
	}

	public String getOutbound() {
		return (String) getCell(3);
	}

	public void setInbound(String value) {
		setValue(2, value);
	}

	public void setIpInbound(String value) {
		setValue(4, value);
	}

	public void setMacInbound(String value) {
		setValue(5, value);
	}

	public void setOutbound(String value) {
		setValue(3, value);
	}

}
