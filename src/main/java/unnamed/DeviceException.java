package unnamed;

/**
 * The switch could not be reached or answered with an HTTP error.
 */
public class DeviceException extends Exception
{
    public DeviceException(String message)
    {
        super(message);
    }
}
