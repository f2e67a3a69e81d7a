/*
 * Dialog with Filter, Link and Node tabs holding ten selectable fields for the display options of
 * the layout kept by ClusterContext. loadOptions copies each named layout option into its field.
 * applyOptions gathers the ten selections in the order of OptionNames.names and passes them to
 * layout.checkOptions. It then marks every field with that one outcome and starts a LayoutThread,
 * which notifies the registered layout listener.
 */
package unnamed;

public class TopologyOptionsDialog extends BaseDialog
        implements OptionNames
{
    private TabbedPanel tabs = null;
    private GroupPanel linkGroup = null;
    private GroupPanel nodeGroup = null;
    private GroupPanel filterGroup = null;
    private ValidatedField ipPhonesItem = null;
    private ValidatedField accessPointsItem = null;
    private ValidatedField cpesItem = null;
    private ValidatedField candidatesItem = null;
    private ValidatedField neighborsItem = null;
    private ValidatedField interfaceIdItem = null;
    private ValidatedField actualSpeedItem = null;
    private ValidatedField hostNameItem = null;
    private ValidatedField ipAddressItem = null;
    private ValidatedField macAddressItem = null;
    private ClusterDevice localDevice;

    public TopologyOptionsDialog(AppContext appContext)
    {
        super(appContext);
        // A failed store lookup is swallowed and leaves localDevice null.
        try
        {
            ClusterDataStore store = (ClusterDataStore)appContext.getSession().get("clusterdata");
            localDevice = store.getLocalDevice();
        }
        catch (Exception e)
        {
        }
    }

    public void buildPage()
    {
        setTitle("Topology Options");
        setHelpTopic("topoptw");
        setColumns(1);
        setRows(2);
        ipPhonesItem = new ValidatedField("IP Phones");


        accessPointsItem = new ValidatedField("Access Points");
        cpesItem = new ValidatedField("CPEs");
        candidatesItem = new ValidatedField("Candidates");
        neighborsItem = new ValidatedField("Neighbors");
        interfaceIdItem = new ValidatedField("Interface ID");
        actualSpeedItem = new ValidatedField("Actual Speed");
        hostNameItem = new ValidatedField("Host Name");
        ipAddressItem = new ValidatedField("IP Address");
        macAddressItem = new ValidatedField("MAC Address");

        tabs = new TabbedPanel();
        linkGroup = new GroupPanel(1);
        nodeGroup = new GroupPanel(1);


        filterGroup = new GroupPanel(2);

        GroupPanel linkTab = new GroupPanel();
        linkTab.add(linkGroup);
        GroupPanel nodeTab = new GroupPanel();
        nodeTab.add(nodeGroup);
        GroupPanel filterTab = new GroupPanel();
        filterTab.add(filterGroup);
        linkGroup.setTitle("Link Options");
        nodeGroup.setTitle("Node Options");

        filterGroup.setTitle("Filter Options");

        linkGroup.add(interfaceIdItem);
        linkGroup.add(actualSpeedItem);

        nodeGroup.add(hostNameItem);
        nodeGroup.add(ipAddressItem);
        nodeGroup.add(macAddressItem);

        filterGroup.add(ipPhonesItem);
        filterGroup.add(accessPointsItem);
        filterGroup.add(cpesItem);
        filterGroup.add(candidatesItem);
        filterGroup.add(neighborsItem);

        // Tabs are added Filter, Link, Node, so the filter group comes first even though it was
        // built last.
        tabs.addTab(filterTab, "Filter");
        tabs.addTab(linkTab, "Link");
        tabs.addTab(nodeTab, "Node");
        add(tabs);

        addSettingsPageListener(this);
    }

    public boolean applyOptions(ValueEvent event)
    {
        // getLayout builds the layout on first use, so this call may be the one that reads the
        // option file.
        ClusterLayout layout = ((ClusterContext)appContext).getLayout();

        boolean result = true;

        // Each index must match the name at the same position in OptionNames.names; fields fill
        // positions 0 to 9 in filter, link, node order.
        boolean[] values = new boolean[OptionNames.names.length];
        try
        {
            values[0] = ipPhonesItem.isSelected();
            values[1] = accessPointsItem.isSelected();
            values[2] = cpesItem.isSelected();

            values[3] = candidatesItem.isSelected();
            values[4] = neighborsItem.isSelected();
            values[5] = interfaceIdItem.isSelected();

            values[6] = actualSpeedItem.isSelected();
            values[7] = hostNameItem.isSelected();
            values[8] = ipAddressItem.isSelected();

            values[9] = macAddressItem.isSelected();

            // The single boolean from checkOptions is given to all ten fields with one fixed
            // message, so a rejected set marks every field, not just one.
            result = layout.checkOptions(OptionNames.names, values);
            String message = "undetermined cause of error";
            ipPhonesItem.setStatus(result, message);
            accessPointsItem.setStatus(result, message);
            cpesItem.setStatus(result, message);
            candidatesItem.setStatus(result, message);
            neighborsItem.setStatus(result, message);
            interfaceIdItem.setStatus(result, message);
            actualSpeedItem.setStatus(result, message);
            hostNameItem.setStatus(result, message);
            ipAddressItem.setStatus(result, message);

            macAddressItem.setStatus(result, message);
        }
        catch (Exception e)
        {
        }
        // The thread starts whether or not the options were accepted, and applyOptions returns
        // without waiting for the listener.
        new LayoutThread(layout, this).start();
        return result;
    }

    public void loadOptions(ValueEvent event)
    {
        ClusterLayout layout = ((ClusterContext)appContext).getLayout();

        // Each field is set straight from a keyed layout option; TopologyLinkCheck reads the same
        // "LinkSpeed" key shown in actualSpeedItem.
        ipPhonesItem.setValue(layout.getOption("IPPhone"));
        accessPointsItem.setValue(layout.getOption("AP"));
        cpesItem.setValue(layout.getOption("CPE"));
        candidatesItem.setValue(layout.getOption("Candidate"));
        neighborsItem.setValue(layout.getOption("Neighbor"));
        interfaceIdItem.setValue(layout.getOption("IName"));

        actualSpeedItem.setValue(layout.getOption("LinkSpeed"));
        hostNameItem.setValue(layout.getOption("HName"));
        ipAddressItem.setValue(layout.getOption("IPAddr"));
        macAddressItem.setValue(layout.getOption("MACAddr"));
    }
}
