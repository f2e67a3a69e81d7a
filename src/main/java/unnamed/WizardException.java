package unnamed;

/**
 * Thrown by a load or apply hook; the framework shows its message.
 */
public class WizardException extends Exception
{
    public WizardException(String message)
    {
        super(message);
    }
}
