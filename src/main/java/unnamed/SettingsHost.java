package unnamed;

/**
 * Device > 802.1X...: chooses the device and opens DeviceSettingsPage filled with the device's
 * current 802.1X values.
 */
public class SettingsHost extends BaseDialog
{
    DeviceMenu menu;
    ActionButton settingsButton;
    private DeviceSettingsPage page;

    public SettingsHost(AppContext appContext)
    {
        super(appContext);
    }

    /** The owner's device menu; DeviceSettingsPage reads the chosen device from it. */
    static DeviceMenu current(SettingsHost host)
    {
        return host.menu;
    }

    public void buildPage()
    {
        setTitle("802.1X");
        menu = new DeviceMenu(appContext);
        menu.setMenuPath(">Device>802.1X...");
        settingsButton = new ActionButton("Device Settings...", this);
        settingsButton.setEnabled(menu.getDevice() != null);
        add(menu);
        add(settingsButton);
    }

    /**
     * The page applies its own fields; this host fills them when the page loads, so the page's
     * isChanged() is relative to the values on the switch.
     */
    public BaseDialog createDialog(ActionButton button)
    {
        page = new DeviceSettingsPage(this, appContext);
        page.addSettingsPageListener(page);
        page.addSettingsPageListener(this);
        return page;
    }

    public void loadOptions(ValueEvent source) throws WizardException
    {
        if (source == page)
        {
            ClusterDevice d = menu.getDevice();
            try
            {
                long[] v = d.getConfig().getDot1xSettings(d.getName());
                page.setValues(v[0], v[1], v[2], v[3], v[4] == 1 ? "Enable" : "Disable");
            }
            catch (ConfigException e)
            {
                throw new WizardException(e.getMessage());
            }
        }
    }
}
