package cisco.dsbu.cms.main;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.ClusterContext;
import unnamed.MenuBuilder;
import unnamed.TopologyLinkCheck;

/**
 * The program's start: the main window (menus, view area, status bar) for one command switch.
 */
public class CMS extends JApplet
{
    private final String deviceUrl;
    private ClusterContext context;

    /**
     * deviceUrl: the command switch's HTTP address.
     */
    public CMS(String deviceUrl)
    {
        this.deviceUrl = deviceUrl;
    }

    /**
     * Usage: CMS <command switch URL>, or the system property cms.url.
     */
    public static void main(String[] args)
    {
        String url = args.length > 0 ? args[0] : System.getProperty("cms.url");
        if (url == null || url.isEmpty())
        {
            System.err.println("Usage: java " + CMS.class.getName() + " <command switch URL>  (or -Dcms.url=<URL>)");
            System.exit(2);
        }
        SwingUtilities.invokeLater(() ->
        {
            JFrame frame = new JFrame("Switch cluster - " + url);
            CMS cms = new CMS(url);
            frame.getContentPane().add(cms);
            cms.init();
            frame.setSize(900, 650);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }

    /**
     * Builds the main window and opens the front panel.
     */
    public void init()
    {
        // The context's session is made from this property.
        System.setProperty("cms.url", deviceUrl);
        context = new ClusterContext(this);
        MenuBuilder builder = new MenuBuilder();
        setJMenuBar(builder.build(context));
        getContentPane().add(builder.getViewArea(), BorderLayout.CENTER);
        getContentPane().add(context.statusBar, BorderLayout.SOUTH);
        context.getSession().setLinkSpeedCheck(new TopologyLinkCheck(this));
        builder.run(">View>Front Panel...", context);
    }

    public static ClusterContext getContext(CMS cms)
    {
        return cms.context;
    }
}
