/*
 * Client for the command switch: exec posts command lines over HTTP, while get, refresh and remove
 * manage a cache of loaded items by key, with a load time stored per key. Cache access runs under
 * the Session's own lock. load builds "clusterdata" and "clusterLED", and the second reads the
 * first through get, which works because Java monitors are re-entrant. Change events go to
 * property listeners registered per key and are fired after the lock is released. Background work
 * runs on a single daemon thread, so tasks submitted through getExecutor run one at a time in
 * submission order.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The connection to the command switch and a cache of data items by key ("clusterdata",
 * "clusterLED"). Listeners hear of an item by its key after a refresh reloads it or after a remove.
 */
public class Session
{
    private final String baseUrl;
    private final Map items = new HashMap();
    /**
     * Milliseconds of the last load per key; put writes this together with the item, and remove
     * clears both.
     */
    private final Map loadTimes = new HashMap();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    /**
     * With a single daemon worker, queued tasks never run in parallel and do not keep the JVM
     * alive at exit.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(r ->
    {
        Thread t = new Thread(r, "session-worker");
        t.setDaemon(true);
        return t;
    });
    private LinkSpeedCheck linkSpeedCheck;

    public Session(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Sends command lines to one cluster member through the command switch and returns its output.
     */
    public String exec(int member, String commands) throws DeviceException
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection)URI.create(baseUrl + "/exec?member=" + member).toURL().openConnection();
            // Connecting gives up after 5 s and reading after 30 s, so a silent switch ends in an
            // IOException, which is turned into a DeviceException below.
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = c.getOutputStream())
            {
                out.write(commands.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            String body = "";
            // Non-200 replies carry their text on the error stream, which may be null when the
            // server sent no body; the body then stays empty.
            try (InputStream in = status == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream())
            {
                if (in != null)
                {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            if (status != HttpURLConnection.HTTP_OK)
            {
                // The server's text becomes the message, and an empty body falls back to the
                // status, for example "HTTP 500".
                throw new DeviceException(body.isBlank() ? "HTTP " + status : body.trim());
            }
            return body;
        }
        catch (IOException e)
        {
            // A null exception message becomes the text "null".
            throw new DeviceException(String.valueOf(e.getMessage()));
        }
    }

    /** The cached item, loaded on first use; re-entrant, so a load may read other items. */
    public synchronized Object get(String key)
    {
        Object item = items.get(key);
        // A cache miss loads under the same lock, so concurrent callers wait instead of loading
        // the same key twice.
        return item != null ? item : load(key);
    }

    /** Reloads the item unless it was loaded less than maxAgeSeconds ago (0 always reloads). */
    public void refresh(String key, int maxAgeSeconds)
    {
        Object item;
        synchronized (this)
        {
            Long loaded = (Long)loadTimes.get(key);
            // With maxAgeSeconds 60 and a load 30 s ago, 30000 is less than 60000, so nothing
            // happens; the long multiply keeps large ages from overflowing int.
            if (loaded != null && System.currentTimeMillis() - loaded < maxAgeSeconds * 1000L)
            {
                return;
            }
            item = load(key);
        }
        // This fires outside the lock so listeners can call back into the Session; old is passed
        // as null, so every successful reload reaches listeners.
        listeners.firePropertyChange(key, null, item);
    }

    /** Drops the item so the next get reloads it. */
    public void remove(String key)
    {
        Object old;
        synchronized (this)
        {
            old = items.remove(key);
            loadTimes.remove(key);
        }
        // This fires even when nothing was cached, with both values null.
        listeners.firePropertyChange(key, old, null);
    }

    public Executor getExecutor()
    {
        return executor;
    }

    public void addPropertyChangeListener(String key, PropertyChangeListener l)
    {
        listeners.addPropertyChangeListener(key, l);
    }

    public void removePropertyChangeListener(String key, PropertyChangeListener l)
    {
        listeners.removePropertyChangeListener(key, l);
    }

    public synchronized void setLinkSpeedCheck(LinkSpeedCheck c)
    {
        linkSpeedCheck = c;
    }

    /**
     * Reached only with the lock held, from get or refresh.
     */
    private Object load(String key)
    {
        try
        {
            if (key.equals("clusterdata"))
            {
                ClusterDataStore store = new ClusterDataStore(this);
                // Cached before the check, which reads "clusterdata" again through the layout.
                put(key, store);
                // Link speeds are read only when a check is installed and it returns true.
                if (linkSpeedCheck != null && linkSpeedCheck.checkLinkSpeed(true))
                {
                    store.readLinkSpeeds();
                }
                return store;
            }
            if (key.equals("clusterLED"))
            {
                Map leds = new LinkedHashMap();
                Iterator devices = ((ClusterDataStore)get("clusterdata")).getDevices().iterator();
                while (devices.hasNext())
                {
                    ClusterDevice device = (ClusterDevice)devices.next();
                    // Unreachable devices are left out of the LED map rather than stored as empty
                    // entries.
                    if (device.isReachable())
                    {
                        Map status = new LinkedHashMap();
                        for (String[] row : device.readStatus())
                        {
                            // Each status row is taken as a name in column 0 and a value in column
                            // 1; if a name repeats, the last value wins.
                            status.put(row[0], row[1]);
                        }
                        leds.put(device.getDeviceId(), status);
                    }
                }
                put(key, leds);
                return leds;
            }
        }
        catch (DeviceException e)
        {
            // A DeviceException from any device read is wrapped together with the key.
            throw new SessionException("Cannot load " + key + ": " + e.getMessage(), e);
        }
        // Keys other than the two known ones end here.
        throw new SessionException("Unknown item: " + key);
    }

    private void put(String key, Object item)
    {
        items.put(key, item);
        // refresh compares this timestamp with maxAgeSeconds.
        loadTimes.put(key, System.currentTimeMillis());
    }
}
