package unnamed;

/**
 * Checks a field after each change and before apply; it marks errors with setError.
 */
public interface ValidationListener
{
    void validateInput(ValueEvent e);
}
