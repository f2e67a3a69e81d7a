package unnamed;

/**
 * Unchecked: a session data item (such as "clusterdata") could not be loaded.
 */
public class SessionException extends RuntimeException
{
    public SessionException(String message)
    {
        super(message);
    }

    public SessionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
