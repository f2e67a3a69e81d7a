package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A key=value file <cms.home>/<device name>/<file name>; cms.home defaults to ~/.cms.
 */
public class LayoutOptionFile
{
    private final File file;
    private final boolean readOnly;

    /**
     * The device is not needed; the caller passes it along with its name.
     */
    public LayoutOptionFile(String deviceName, ClusterDevice device, String fileName, boolean readOnly)
    {
        String home = System.getProperty("cms.home", new File(System.getProperty("user.home"), ".cms").getPath());
        file = new File(new File(home, deviceName), fileName);
        this.readOnly = readOnly;
    }

    /**
     * The file's contents; empty when it is missing or unreadable.
     */
    public Properties read()
    {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            properties.load(in);
        }
        catch (IOException e)
        {
        }
        return properties;
    }

    public boolean write(Properties properties)
    {
        if (readOnly)
        {
            return false;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file))
        {
            properties.store(out, null);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
