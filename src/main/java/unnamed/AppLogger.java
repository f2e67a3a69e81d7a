/*
 * Keeps one wrapper per integer category in a shared concurrent map; info forwards to the category
 * logger's info level and error to its severe level.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * One logger per category, backed by the java.util.logging logger "unnamed.<category>".
 */
public class AppLogger
{
    private static final Map<Integer, AppLogger> LOGGERS = new ConcurrentHashMap<>();
    private final Logger logger;

    private AppLogger(int category)
    {
        logger = Logger.getLogger("unnamed." + category);
    }

    public static AppLogger getLogger(int category)
    {
        // computeIfAbsent creates the wrapper only on a category's first request, even with
        // concurrent callers; every later call returns that same instance.
        return LOGGERS.computeIfAbsent(category, AppLogger::new);
    }

    public void info(String message)
    {
        logger.info(message);
    }

    public void error(String message)
    {
        logger.severe(message);
    }
}
