package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * The main window's status line. Owners take a token; the text of the newest token is shown, the
 * others are kept until it is released.
 */
public class StatusBar extends JLabel
{
    private final List<Object> tokens = new ArrayList<>();
    private final Map<Object, String> texts = new HashMap<>();

    public synchronized Object acquireToken()
    {
        Object token = new Object();
        tokens.add(token);
        return token;
    }

    public synchronized void setMessage(String text, Object token)
    {
        if (tokens.contains(token))
        {
            texts.put(token, text);
            if (tokens.get(tokens.size() - 1) == token)
            {
                setText(text);
            }
        }
    }

    public synchronized void releaseToken(Object token)
    {
        tokens.remove(token);
        texts.remove(token);
        setText(tokens.isEmpty() ? "" : texts.getOrDefault(tokens.get(tokens.size() - 1), ""));
    }

    /** Keeps one line of height when the text is empty. */
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        size.height = Math.max(size.height, getFontMetrics(getFont()).getHeight());
        return size;
    }
}
