package unnamed;

import java.util.List;

/**
 * Checks the reply lines of a configuration command sent while a wizard applies; false = failed
 * (the error has been shown).
 */
public interface WizardListener
{
    boolean validate(List commands, int index, String[] reply);
}
