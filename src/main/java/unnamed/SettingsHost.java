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
            ClusterDevice device = menu.getDevice();
            try
            {
                long[] settings = device.getConfig().getDot1xSettings(device.getName());
                page.setValues(settings[0], settings[1], settings[2], settings[3], settings[4] == 1 ? "Enable" : "Disable");
            }
            catch (ConfigException e)
            {
                throw new WizardException(e.getMessage());
            }
        }
    }
}
