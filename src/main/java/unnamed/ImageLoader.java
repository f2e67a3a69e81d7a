package unnamed;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images from the class path: a name starting with "/" as given, any other under the base.
 */
public class ImageLoader
{
    private final String base;

    public ImageLoader(String base)
    {
        this.base = base;
    }

    /** The image, or null when there is no such resource. */
    public ImageIcon getImage(String name)
    {
        URL url = getClass().getResource(name.startsWith("/") ? name : base + name);
        return url == null ? null : new ImageIcon(url);
    }
}
