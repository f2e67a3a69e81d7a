/*
 * Declares the whole menu structure in one method. Each addItem call names a path under a
 * top-level menu, and most attach a handler class. Some also give a key stroke such as "ctrl P" or
 * "F1", or an icon file name, and setGroup(3) is applied to the result of some calls.
 */
package unnamed;

public class MenuBuilder extends MenuBuilderBase
{
    /**
     * Menu paths are separated by ">". RefreshHandler checks ">View>Front Panel..." and TopologyLinkCheck
     * checks ">View>Topology...", so those strings must match exactly.
     */
    public void addMenuItems()
    {
        // The (Class) cast makes the compiler choose the class-taking overload for a null handler.
        addItem(">CMS>Page Setup...", (Class) null);
        addItem(">CMS>Print Preview...", (Class) null);
        addItem(">CMS>Print...", PrintHandler.class, "ctrl P", "print16.gif");

        // The (MenuCommand) cast selects the command-taking overload instead.
        addItem(">CMS>Interaction Mode", (MenuCommand) null).setGroup(3);
        addItem(">View>Refresh", RefreshHandler.class, "reload.gif");

        addItem(">View>Front Panel...", FrontPanelView.class, "Devicegroup_tree16.gif");

        addItem(">View>Arrange Front Panel...", ArrangeFrontPanelDialog.class).setGroup(3);

        addItem(">View>Topology...", TopologyView.class, "cbuilder.gif");

        addItem(">View>Topology Options...", TopologyOptionsDialog.class, "topo_optns.gif");

        addItem(">View>Automatic Topology Layout", AutoLayoutHandler.class);

        addItem(">View>Save Topology Layout", SaveLayoutHandler.class, "save_layout.gif").setGroup(3);

        addItem(">Device>Host Name...", HostNameDialog.class);
        addItem(">Device>ACLs...", DeviceContextHolder.class);
        addItem(">Device>802.1X...", SettingsHost.class);
        addItem(">Device>Security Wizard...", SecurityWizard.class);
        addItem(">Device>AVVID Wizards>Data...", QosWizard.class);
        addItem(">Window", (MenuCommand) null);
        addItem(">Help>Overview...", (Class) null);
        addItem(">Help>What's New?...", (Class) null);
        addItem(">Help>Help For Active Window...", null, "F1", "help16.gif");

        addItem(">Help>Contents...", (Class) null);
        addItem(">Help>Legend...", null, "legend16.gif");

        addItem(">Help>About...", AboutDialog.class);
    }
}
