package unnamed;

/**
 * A device configuration session is held by another thread, or not held by the caller.
 */
public class SessionBusyException extends Exception
{
    public SessionBusyException(String message)
    {
        super(message);
    }
}
