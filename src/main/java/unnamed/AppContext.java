package unnamed;

import javax.swing.JApplet;

/**
 * What the parts of the program share: the session with the command switch, the status bar, the
 * menu tree, the selected element and the image loader.
 */
public class AppContext
{
    public final StatusBar statusBar = new StatusBar();
    protected AppLogger logger = AppLogger.getLogger(0);
    private Session session;
    private volatile MenuTree menuTree;
    private Object selection;
    private ImageLoader imageLoader;

    /** The applet (null allowed) is not kept: dialogs take the active window as their owner. */
    public AppContext(JApplet applet)
    {
    }

    /** The session for the URL in the system property cms.url, made on first use; null without a URL. */
    public synchronized Session getSession()
    {
        String url = System.getProperty("cms.url");
        if (session == null && url != null && !url.isEmpty())
        {
            session = new Session(url);
        }
        return session;
    }

    /** The paths of the built menu, or null before the menu is built. */
    public MenuTree getMenuTree()
    {
        return menuTree;
    }

    public void setMenuTree(MenuTree menuTree)
    {
        this.menuTree = menuTree;
    }

    /** The element selected in the views (a ClusterDevice), or null. */
    public Object getSelection()
    {
        return selection;
    }

    public void setSelection(Object selection)
    {
        this.selection = selection;
    }

    public ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
    }
}
