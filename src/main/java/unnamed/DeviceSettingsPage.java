/*
 * Page with five device settings and a button that restores their defaults. The settings are quiet
 * period, transmission period, maximum requests, a reauthentication switch and the
 * reauthentication period. buildPage creates range-limited fields and registers the page on each
 * one. As a result, onItemChanged keeps the period field enabled only while reauthentication is
 * on, and the defaults button enabled only while some value differs from its default. applyOptions
 * writes to the device currently selected in the SettingsHost. Fields exist only after buildPage,
 * so setValues and resetToDefaults must come later.
 */
package unnamed;

/**
 * Settings page for the host's current device. The defaults 60, 30, 2, 3600 and "Disable" are
 * repeated in buildPage, resetToDefaults, applyOptions and onItemChanged, and all four must stay in
 * step.
 */
class DeviceSettingsPage extends BaseDialog
{
    /**
     * Source of the device being edited, read anew through SettingsHost.current on every apply.
     */
    private final SettingsHost host;
    private DeleteButton setDefaultsButton;
    private PortField quietPeriodItem;
    private PortField transmissionPeriodItem;
    private PortField maxRequestsItem;
    private ChoiceField reauthItem;
    private PortField reauthPeriodItem;
    private GroupPanel settingsGroup;

    public DeviceSettingsPage(SettingsHost settingsHost, AppContext appContext)
    {
        super(appContext);

        host = settingsHost;

        setDefaultsButton = null;
        quietPeriodItem = null;
        transmissionPeriodItem = null;
        maxRequestsItem = null;
        reauthItem = null;
        reauthPeriodItem = null;
        settingsGroup = null;
    }

    public void buildPage()
    {
        setTitle("Device Settings");
        setDefaultsButton = new DeleteButton("Set Defaults");
        // Each field takes a label, a default, a minimum and a maximum; maxRequestsItem, for
        // example, starts at 2 and accepts 1 through 10.
        quietPeriodItem = new PortField("Quiet Period (Secs): [0 - 65535]", 60L, 0L, 65535L);
        transmissionPeriodItem = new PortField("Transmission Period (Secs): [1 - 65535]", 30L, 1L, 65535L);
        maxRequestsItem = new PortField("Max Requests: [1 - 10]", 2L, 1L, 10L);
        String enableLabel = "Enable";
        String disableLabel = "Disable";
        reauthItem = new ChoiceField("Enable Reauthentication:", new String[] { enableLabel, disableLabel });
        // The upper bound 4294967295 exceeds Integer.MAX_VALUE, so it is parsed and held as a
        // long.
        reauthPeriodItem = new PortField("Reauthentication Period (Secs): [1 - 4294967295]", 3600L, 1L, Long.parseLong("4294967295"));

        settingsGroup = new GroupPanel(2);

        settingsGroup.add(quietPeriodItem);
        settingsGroup.add(transmissionPeriodItem);
        settingsGroup.add(maxRequestsItem);
        settingsGroup.add(reauthItem);
        settingsGroup.add(reauthPeriodItem);

        add(settingsGroup);
        add(setDefaultsButton);
        setDefaultsButton.setType(3);
        // Every field change ends in onItemChanged.
        reauthItem.addListener(this);
        setDefaultsButton.addListener(this);
        quietPeriodItem.addListener(this);
        transmissionPeriodItem.addListener(this);
        maxRequestsItem.addListener(this);
        reauthPeriodItem.addListener(this);
    }

    /**
     * Changes only the on-screen fields; nothing reaches the device until applyOptions runs.
     */
    void resetToDefaults()
    {
        quietPeriodItem.setValue("60");
        transmissionPeriodItem.setValue("30");
        maxRequestsItem.setValue("2");
        reauthPeriodItem.setValue("3600");
        reauthItem.setValue("Disable");
    }

    /**
     * Changed fields are written in a fixed order, and the first failure stops the rest. If
     * setTransmissionPeriod returns an error, result turns false and that field shows the error.
     * Max requests, reauthentication period and reauthentication state are then not written, even
     * if changed. Quiet period is always attempted because result starts true.
     */
    public boolean applyOptions(ValueEvent event)
    {
        // The device's name identifies it in every config call.
        ClusterDevice device = SettingsHost.current(host).getDevice();
        DeviceConfig config = device.getConfig();
        String name = device.getName();

        boolean result = true;
        // Each config call returns a message string, and isValid decides whether it means success.
        String error = "";
        // All fields at their defaults: restore the device defaults in one step
        if ((Long.valueOf(60L).equals(quietPeriodItem.getValue())) && (Long.valueOf(30L).equals(transmissionPeriodItem.getValue())) && (Long.valueOf(2L).equals(maxRequestsItem.getValue())) && (Long.valueOf(3600L).equals(reauthPeriodItem.getValue())) && (reauthItem.getValue().equals("Disable")))
        {
            // In the all-defaults case one reset call covers the device, and all five fields show
            // its single outcome.
            error = config.resetDefaults(name);
            result = result && isValid(error);
            quietPeriodItem.setStatus(result, error);
            transmissionPeriodItem.setStatus(result, error);
            maxRequestsItem.setStatus(result, error);
            reauthPeriodItem.setStatus(result, error);
            reauthItem.setStatus(result, error);
        }
        else
        {
            if (quietPeriodItem.isChanged())
            {
                error = config.setQuietPeriod(name, quietPeriodItem.getValue().longValue());
                result = result && isValid(error);
                quietPeriodItem.setStatus(result, error);
            }
            if ((transmissionPeriodItem.isChanged()) && (result))
            {
                error = config.setTransmissionPeriod(name, transmissionPeriodItem.getValue().longValue());
                result = result && isValid(error);
                transmissionPeriodItem.setStatus(result, error);
            }
            if ((maxRequestsItem.isChanged()) && (result))
            {
                error = config.setMaxRequests(name, maxRequestsItem.getValue().longValue());
                result = result && isValid(error);
                maxRequestsItem.setStatus(result, error);
            }
            if ((reauthPeriodItem.isChanged()) && (result))
            {
                error = config.setReauthPeriod(name, reauthPeriodItem.getValue().longValue());
                result = result && isValid(error);
                reauthPeriodItem.setStatus(result, error);
            }
            if ((reauthItem.isChanged()) && (result))
            {
                // The choice field becomes a boolean: only the exact label "Enable" switches
                // reauthentication on.
                error = config.setReauthEnabled(name, reauthItem.getValue().equals("Enable"));

                result = result && isValid(error);
                reauthItem.setStatus(result, error);
            }
        }
        return result;
    }

    public void loadOptions(ValueEvent event)
            throws WizardException
    {
    }

    /**
     * Fills the fields without writing to the device. reauthState is compared elsewhere against
     * the labels "Enable" and "Disable".
     */
    public void setValues(long quietPeriod, long transmissionPeriod, long maxRequests, long reauthPeriod, String reauthState)
    {
        quietPeriodItem.setValue(quietPeriod);
        transmissionPeriodItem.setValue(transmissionPeriod);
        maxRequestsItem.setValue(maxRequests);
        reauthPeriodItem.setValue(reauthPeriod);
        reauthItem.setValue(reauthState);
    }

    public void onItemChanged(ValueEvent event)
    {
        if (event.equals(setDefaultsButton))
        {
            resetToDefaults();
        }
        else if (event.equals(reauthItem))
        {
            // The period field is usable only while the choice reads "Enable".
            reauthPeriodItem.setEnabled(((String)reauthItem.getValue()).equals("Enable"));
        }
        boolean changed = false;
        try
        {
            // Any field off its default enables the button; raising quiet period from 60 to 61
            // sets changed. If reading a value throws, for instance on a null value, the catch
            // also treats the page as changed.
            if ((!((String)reauthItem.getValue()).equals("Disable")) || (quietPeriodItem.getValue().longValue() != 60L) || (transmissionPeriodItem.getValue().longValue() != 30L) || (maxRequestsItem.getValue().longValue() != 2L) || (reauthPeriodItem.getValue().longValue() != 3600L)) changed = true;
        }
        catch (Exception e)
        {
            changed = true;
        }
        setDefaultsButton.setEnabled(changed);
    }
}
