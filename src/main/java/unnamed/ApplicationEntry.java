package unnamed;

import java.util.Objects;

/**
 * An application: protocol ("tcp" or "udp"), name and port. Equal when all three are.
 */
public class ApplicationEntry
{
    private final String protocol;
    private final String name;
    private final int port;

    public ApplicationEntry(String protocol, String name, int port)
    {
        this.protocol = protocol;
        this.name = name;
        this.port = port;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public int getPort()
    {
        return port;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ApplicationEntry))
        {
            return false;
        }
        ApplicationEntry a = (ApplicationEntry)o;
        return protocol.equals(a.protocol) && name.equals(a.name) && port == a.port;
    }

    public int hashCode()
    {
        return Objects.hash(protocol, name, port);
    }

    /** The name, or protocol-port when it has none. */
    public String toString()
    {
        return name.isEmpty() ? protocol + "-" + port : name;
    }
}
