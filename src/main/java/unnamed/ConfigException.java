package unnamed;

/**
 * A configuration write was refused by the switch (its "%" lines) or could not be sent.
 */
public class ConfigException extends Exception
{
    public ConfigException(String message)
    {
        super(message);
    }
}
