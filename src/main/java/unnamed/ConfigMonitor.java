package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress log of one wizard apply; the configuration layer passes switch replies to it
 * through current().
 */
public class ConfigMonitor
{
    private static final ThreadLocal<ConfigMonitor> CURRENT = new ThreadLocal<>();
    private final WizardListener listener;
    private final List messages = new ArrayList();

    public ConfigMonitor(WizardListener listener)
    {
        this.listener = listener;
    }

    public void addMessage(String line)
    {
        messages.add(line);
        AppLogger.getLogger(0).info(line);
    }

    public List getMessages()
    {
        return messages;
    }

    /** Hands a configure reply to the wizard's check; false = failed, the error has been shown. */
    public boolean checkReply(List commands, int index, String[] reply)
    {
        return listener.validate(commands, index, reply);
    }

    /** The monitor of the apply running on this thread, or null. */
    public static ConfigMonitor current()
    {
        return CURRENT.get();
    }

    static void setCurrent(ConfigMonitor monitor)
    {
        CURRENT.set(monitor);
    }
}
