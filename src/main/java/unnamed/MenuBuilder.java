package unnamed;

public class MenuBuilder extends MenuBuilderBase
{
    /**
     * Handler classes are looked up by name on first use and cached in these fields.
     */
    public static Class printClass;
    public static Class refreshClass;
    public static Class frontPanelClass;
    public static Class arrangeClass;
    public static Class topologyClass;
    public static Class topologyOptionsClass;
    public static Class autoLayoutClass;
    public static Class saveLayoutClass;
    public static Class aboutClass;

    // Resolves a menu handler class by its name
    public static Class findClass(String name)
    {
        try
        {
            return Class.forName(MenuBuilder.class.getPackage().getName() + "." + name);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an Error rather than a checked exception, so building the
            // menu fails outright.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Menu paths are separated by ">". yt checks ">View>Front Panel..." and TopologyLinkCheck
     * checks ">View>Topology...", so those strings must match exactly.
     */
    public void addMenuItems()
    {
        // Entries given a null class are registered here with no handler class.
        addItem(">CMS>Page Setup...", (Class) null);
        addItem(">CMS>Print Preview...", (Class) null);
        addItem(">CMS>Print...", printClass != null ? printClass : (printClass = findClass("ev")), "ctrl P", "print16.gif");

        addItem(">CMS>Interaction Mode", (MenuCommand) null).setGroup(3);
        addItem(">View>Refresh", refreshClass != null ? refreshClass : (refreshClass = findClass("yt")), "reload.gif");

        addItem(">View>Front Panel...", frontPanelClass != null ? frontPanelClass : (frontPanelClass = findClass("yr")), "Devicegroup_tree16.gif");

        addItem(">View>Arrange Front Panel...", arrangeClass != null ? arrangeClass : (arrangeClass = findClass("zh"))).setGroup(3);

        addItem(">View>Topology...", topologyClass != null ? topologyClass : (topologyClass = findClass("ze")), "cbuilder.gif");

        addItem(">View>Topology Options...", topologyOptionsClass != null ? topologyOptionsClass : (topologyOptionsClass = findClass("yu")), "topo_optns.gif");

        addItem(">View>Automatic Topology Layout", autoLayoutClass != null ? autoLayoutClass : (autoLayoutClass = findClass("dvy")));

        addItem(">View>Save Topology Layout", saveLayoutClass != null ? saveLayoutClass : (saveLayoutClass = findClass("dvw")), "save_layout.gif").setGroup(3);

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

        addItem(">Help>About...", aboutClass != null ? aboutClass : (aboutClass = findClass("yx")));
    }
}
