package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A dialog of pages (welcome, device, then the added ones) walked with Back/Next, skipping inactive
 * pages; Finish applies, runs applyConfiguration with a ConfigMonitor and shows its messages.
 */
public abstract class Wizard extends BaseDialog implements WizardListener
{
    protected GroupPanel welcomePage;
    private final List pages = new ArrayList();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cards = new JPanel(cardLayout);
    private GroupPanel current;
    private volatile boolean applying;
    private JButton back;
    private JButton next;
    private JButton finish;
    private JButton cancel;

    public Wizard(AppContext appContext)
    {
        super(appContext);
        setLayout(new BorderLayout());
        add(cards, BorderLayout.CENTER);
    }

    /** Hook: sends the configuration; runs after the pages applied. */
    public void applyConfiguration(ConfigMonitor monitor)
    {
    }

    public boolean validate(List commands, int index, String[] reply)
    {
        return true;
    }

    public void setWelcome(String text)
    {
        welcomePage = new GroupPanel();
        welcomePage.add(new MessageLabel(text));
        addPage(welcomePage);
    }

    /** Adds a page holding the device menu. */
    public void setDeviceMenu(DeviceMenu menu)
    {
        GroupPanel page = new GroupPanel();
        page.add(menu);
        addPage(page);
    }

    public void addPage(GroupPanel page)
    {
        cards.add(page, String.valueOf(pages.size()));
        pages.add(page);
        page.addPropertyChangeListener("active", e -> updateButtons());
        if (current == null)
        {
            current = page;
        }
    }

    /** Clears every field error and loads all settings sources again (a new device). */
    public void resetWizard()
    {
        for (Iterator it = components(this, new ArrayList()).iterator(); it.hasNext();)
        {
            Object c = it.next();
            if (c instanceof FormField)
            {
                ((FormField) c).setError(false, null);
            }
        }
        loadAll();
    }

    /** Checks the current page's fields, then moves to the next active page. */
    public boolean nextPressed()
    {
        int i = step(1);
        if (i < 0 || !checkFields(current))
        {
            return false;
        }
        show(i);
        return true;
    }

    public void backPressed()
    {
        int i = step(-1);
        if (i >= 0)
        {
            show(i);
        }
    }

    /**
     * Applies the pages, then runs applyConfiguration with ConfigMonitor.current() set (on a worker
     * thread when shown) and shows the monitor's messages on a progress page.
     */
    public boolean finishPressed()
    {
        if (!applyPressed())
        {
            return false;
        }
        ConfigMonitor monitor = new ConfigMonitor(this);
        JTextArea log = new JTextArea("Applying the configuration...", 12, 40);
        log.setEditable(false);
        GroupPanel progress = new GroupPanel();
        progress.setTitle("Configuration Progress");
        progress.add(new JScrollPane(log));
        cards.add(progress, "progress");
        cardLayout.show(cards, "progress");
        current = progress;
        applying = true;
        updateButtons();
        Runnable job = () ->
        {
            ConfigMonitor.setCurrent(monitor);
            try
            {
                applyConfiguration(monitor);
            }
            catch (RuntimeException e)
            {
                showError(messageOf(e));
            }
            finally
            {
                ConfigMonitor.setCurrent(null);
            }
        };
        Runnable done = () ->
        {
            log.setText(String.join("\n", monitor.getMessages()));
            applying = false;
            updateButtons();
        };
        if (dialog == null)
        {
            job.run();
            done.run();
        }
        else
        {
            new Thread(() ->
            {
                job.run();
                SwingUtilities.invokeLater(done);
            }).start();
        }
        return true;
    }

    JPanel buttonBar()
    {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        back = addButton(bar, "< Back", e -> backPressed());
        next = addButton(bar, "Next >", e -> nextPressed());
        finish = addButton(bar, "Finish", e -> finishPressed());
        cancel = addButton(bar, "Cancel", e -> cancelPressed());
        addButton(bar, "Help", e -> showHelp(current.helpId != null ? " (" + current.helpId + ")" : ""));
        return bar;
    }

    /** Back/Next while there is an active page that way, Finish on the last one; Close after Finish. */
    void updateButtons()
    {
        if (cancel == null)
        {
            return;
        }
        boolean onPages = pages.contains(current);
        back.setVisible(onPages);
        next.setVisible(onPages);
        finish.setVisible(onPages);
        back.setEnabled(step(-1) >= 0);
        next.setEnabled(step(1) >= 0);
        finish.setEnabled(step(1) < 0 && pageComplete);
        cancel.setText(onPages ? "Cancel" : "Close");
        cancel.setEnabled(!applying);
    }

    private int step(int direction)
    {
        for (int i = pages.indexOf(current) + direction; i >= 0 && i < pages.size(); i += direction)
        {
            if (((GroupPanel) pages.get(i)).isActive())
            {
                return i;
            }
        }
        return -1;
    }

    private void show(int i)
    {
        current = (GroupPanel) pages.get(i);
        cardLayout.show(cards, String.valueOf(i));
        updateButtons();
        // A page that grew since the dialog opened (e.g. the Data wizard's summary) gets its room.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null && (window.getPreferredSize().width > window.getWidth()
                || window.getPreferredSize().height > window.getHeight()))
        {
            window.pack();
        }
    }
}
