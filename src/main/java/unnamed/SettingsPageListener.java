package unnamed;

/**
 * Loads and applies the settings of a source it registered with (a widget, a group or a dialog).
 */
public interface SettingsPageListener extends ItemChangeListener
{
    void loadOptions(ValueEvent source) throws WizardException;

    boolean applyOptions(ValueEvent source) throws WizardException;
}
