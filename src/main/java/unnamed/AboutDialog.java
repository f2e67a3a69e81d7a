/*
 * Builds a read-only about page with a logo, a title and two version lines. buildPage puts the
 * header panel into a grouped panel. It then reads the local device from the session's
 * "clusterdata" store for the first version line, and the running Java version for the second.
 * Nothing on the page can be edited, so applyOptions always succeeds and loadOptions does nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends BaseDialog
        implements SettingsPageListener
{
    protected GroupPanel infoGroup;
    protected MessageLabel iosVersionItem;
    protected MessageLabel pluginVersionItem;
    protected JPanel aboutPanel;

    public AboutDialog(AppContext appContext)
    {
        super(appContext);
    }

    public void buildPage()
    {
        setTitle("About");

        infoGroup = new GroupPanel();
        aboutPanel = new JPanel();
        // The image must be on the classpath, because a null
        // resource URL makes the ImageIcon constructor throw.
        JLabel logoLabel = new JLabel(new ImageIcon(getClass().getResource("/images/cisco.gif")), SwingConstants.LEFT);
        aboutPanel.setLayout(new BorderLayout());
        aboutPanel.add(logoLabel, "West");
        // The title reuses the logo label's font family and style at six points larger, so a
        // 12-point base font gives an 18-point title.
        Font font = logoLabel.getFont();
        JLabel titleLabel = new JLabel("Cluster Management Suite");
        titleLabel.setFont(new Font(font.getName(), font.getStyle(), font.getSize() + 6));
        aboutPanel.add(titleLabel, "Center");

        infoGroup.add(new ComponentItem(aboutPanel));
        GroupPanel versionGroup = new GroupPanel(2);
        ClusterDataStore store = null;
        try
        {
            store = (ClusterDataStore)appContext.getSession().get("clusterdata");
        }
        catch (Exception e)
        {
        }

        ClusterDevice localDevice = store.getLocalDevice();

        // A missing device version is shown as an empty string, so the label always receives a
        // non-null value.
        if (localDevice.getIosVersion() != null)
        {
            iosVersionItem = new MessageLabel("IOS Version:", localDevice.getIosVersion());
        }
        else
        {
            iosVersionItem = new MessageLabel("IOS Version:", "");
        }

        versionGroup.add(iosVersionItem);
        // The plug-in line reports the java.version system property of the running JVM, with an
        // empty value if the property is absent.
        if (System.getProperty("java.version") != null)
        {
            pluginVersionItem = new MessageLabel("Plug-in Version:", System.getProperty("java.version"));
        }
        else
        {
            pluginVersionItem = new MessageLabel("Plug-in Version:", "");
        }

        versionGroup.add(pluginVersionItem);
        infoGroup.add(versionGroup);

        add(infoGroup);

        setButtonMode(1);
    }

    /**
     * The page holds no settings, so there is nothing to write and applying always reports
     * success.
     */
    public boolean applyOptions(ValueEvent event)
            throws WizardException
    {
        return true;
    }

    public void loadOptions(ValueEvent event)
            throws WizardException
    {
    }
}
