/*
 * Subclasses fill in the hooks. prepare builds the page once, walks the component tree to load
 * every settings source and commits each InputField; open then adds a button bar and shows the
 * page in a JDialog. OK and Apply check the page and its active fields, then call applyOptions on
 * each listener in tree order and stop at the first failure; OK also closes on success. Messages
 * are always logged through the context logger, and shown only with a display, on the event
 * thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog page: built, loaded and applied through the hooks, shown in a JDialog by open()
 * (headless: only prepared, so it can be driven without a display).
 */
public abstract class BaseDialog extends JPanel
        implements SettingsPageListener, ValueListener, ValidationListener, ValueEvent
{
    protected final AppContext appContext;
    /**
     * Listeners whose settings source is the dialog itself; listenersOf returns them only for this
     * object.
     */
    private final List sourceListeners = new ArrayList();
    private String title = "";
    private String helpTopic;
    private String defaultHelpTopic;
    private int buttonMode;
    /**
     * rows and columns both start at 0; they are kept so that each setter can rebuild the grid
     * with the other value.
     */
    private int rows;
    private int columns;
    private Dimension dialogSize;
    /**
     * Stays true after the first prepare, so reopening a closed dialog neither rebuilds the page
     * nor reloads its options.
     */
    private boolean prepared;
    boolean pageComplete = true;
    /**
     * Read only when open creates the JDialog, so changing it afterwards does not affect a dialog
     * that is already shown.
     */
    boolean modal = true;
    /**
     * Null until open runs with a display, and null again after closeDialog.
     */
    JDialog dialog;
    /**
     * Set by buttonBar and null before the first open, which is why updateButtons checks it.
     */
    private JButton okButton;

    public BaseDialog(AppContext appContext)
    {
        this.appContext = appContext;
        // Vertical stacking is the default; setRows or setColumns replace it with a grid.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    // ---- hooks (all no-ops) ----

    protected void buildPage()
    {
    }

    protected void setHelpIds()
    {
    }

    /**
     * Called once for each settings source during prepare; a thrown WizardException is shown, and
     * loading goes on with the next listener.
     */
    public void loadOptions(ValueEvent source) throws WizardException
    {
    }

    /**
     * Returning false or throwing stops applyPressed at this listener, and sources later in the
     * tree are not applied.
     */
    public boolean applyOptions(ValueEvent source) throws WizardException
    {
        return true;
    }

    public void onItemChanged(ValueEvent e)
    {
    }

    public void onValueChanged(ValueEvent e)
    {
    }

    public void validateInput(ValueEvent e)
    {
    }

    public boolean isPageValid()
    {
        return true;
    }

    /** The child dialog an ActionButton of this page opens, or null. */
    public BaseDialog createDialog(ActionButton button)
    {
        return null;
    }

    // ---- page setup ----

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setHelpTopic(String topic)
    {
        helpTopic = topic;
    }

    /** The topic used when no other was set. */
    public void setDefaultHelpTopic(String topic)
    {
        defaultHelpTopic = topic;
    }

    /** 0 = OK/Apply/Cancel/Help, 1 = OK/Help, 2 = OK/Cancel/Help. */
    public void setButtonMode(int mode)
    {
        buttonMode = mode;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
        // GridLayout rejects 0 rows together with 0 columns, so setColumns(0) while rows is still
        // 0 throws.
        setLayout(new GridLayout(rows, columns));
    }

    public void setRows(int rows)
    {
        this.rows = rows;
        setLayout(new GridLayout(rows, columns));
    }

    public void setDialogSize(int width, int height)
    {
        // When set, open uses this size instead of pack.
        dialogSize = new Dimension(width, height);
    }

    /** Enables OK (Finish in a wizard). */
    public void setPageComplete(boolean complete)
    {
        pageComplete = complete;
        // Before open there is no OK button yet, so the flag is only stored; open applies it once
        // the bar is built.
        updateButtons();
    }

    /** Makes the dialog itself a settings source of the listener. */
    public void addSettingsPageListener(SettingsPageListener listener)
    {
        // The dialog comes first in tree order, so its own listeners load and apply before those
        // of any field inside it.
        sourceListeners.add(listener);
    }

    /** A device reply is a success when it is empty. */
    public boolean isValid(String error)
    {
        return error == null || error.length() == 0;
    }

    public void showError(String message)
    {
        show(message, JOptionPane.ERROR_MESSAGE, null);
    }

    public void showWarning(String message)
    {
        show(message, JOptionPane.WARNING_MESSAGE, null);
    }

    /** An error with an extra button labelled like action; pressing it clicks action. */
    public void showErrorWithAction(String message, DeleteButton action)
    {
        show(message, JOptionPane.ERROR_MESSAGE, action);
    }

    public void closeDialog()
    {
        if (dialog != null)
        {
            dialog.dispose();
            // Cleared so that a second close, e.g. Cancel after OK has already closed the dialog,
            // does nothing.
            dialog = null;
        }
    }

    // ---- framework ----

    /** Once: build, help ids, load every settings source, then commit every InputField. */
    public void prepare()
    {
        if (prepared)
        {
            return;
        }
        // Set before building, so a call made during buildPage or loading returns at once instead
        // of building twice.
        prepared = true;
        buildPage();
        setHelpIds();
        loadAll();
        // Runs after loadAll, so each InputField is committed with whatever the load step set.
        for (Iterator it = components(this, new ArrayList()).iterator(); it.hasNext();)
        {
            Object c = it.next();
            if (c instanceof InputField)
            {
                ((InputField) c).commit();
            }
        }
    }

    /** Prepares the page and, with a display, shows it in a JDialog owned by the active window. */
    public void open()
    {
        prepare();
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        // The owner is the active window at the time of the call, or none when no window is
        // active.
        dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title,
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // Closing from the title bar goes through cancelPressed, so it behaves exactly like
        // Cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelPressed();
            }
        });
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        // A new bar is built on every open, so okButton always refers to the OK button currently
        // shown.
        dialog.getContentPane().add(buttonBar(), BorderLayout.SOUTH);
        // Applies a pageComplete value that may have been set before the OK button existed.
        updateButtons();
        if (dialogSize != null)
        {
            dialog.setSize(dialogSize);
        }
        else
        {
            dialog.pack();
        }
        dialog.setLocationRelativeTo(dialog.getOwner());
        // An application-modal dialog blocks here until it is hidden; a modeless one returns at
        // once.
        dialog.setVisible(true);
    }

    public boolean okPressed()
    {
        // Closes only when applying succeeded, so a failed check or apply leaves the dialog open.
        boolean applied = applyPressed();
        if (applied)
        {
            closeDialog();
        }
        return applied;
    }

    /** isPageValid, re-check the active fields (first error shown), then apply every source. */
    public boolean applyPressed()
    {
        try
        {
            // isPageValid runs first, but checkFields still runs when it fails, so field errors
            // are shown either way; options are applied only when both pass.
            boolean valid = isPageValid();
            return checkFields(this) && valid && loadOrApply(true);
        }
        catch (RuntimeException e)
        {
            // An unchecked exception from a hook or field becomes an error message, and the apply
            // counts as failed.
            showError(messageOf(e));
            return false;
        }
    }

    public void cancelPressed()
    {
        // Cancel only closes the dialog: values already applied through Apply stay applied, and
        // nothing is reloaded.
        closeDialog();
    }

    void loadAll()
    {
        loadOrApply(false);
    }

    /** Re-checks the active fields inside page; shows the first error and returns false on one. */
    boolean checkFields(Container page)
    {
        // All active fields are rechecked before any error is read, and only the first error in
        // tree order is shown, even when several fields fail.
        List fields = new ArrayList();
        for (Iterator it = components(page, new ArrayList()).iterator(); it.hasNext();)
        {
            Object c = it.next();
            if (c instanceof FormField && ((FormField) c).isActive())
            {
                fields.add(c);
                ((FormField) c).recheck();
            }
        }
        for (Iterator it = fields.iterator(); it.hasNext();)
        {
            String error = ((FormField) it.next()).getErrorMessage();
            if (error != null)
            {
                showError(error);
                return false;
            }
        }
        return true;
    }

    JPanel buttonBar()
    {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = addButton(bar, "OK", e -> okPressed());
        // Mode 0 adds Apply and Cancel, mode 1 neither, and mode 2 Cancel only; any other value
        // behaves like 2.
        if (buttonMode == 0)
        {
            addButton(bar, "Apply", e -> applyPressed());
        }
        if (buttonMode != 1)
        {
            addButton(bar, "Cancel", e -> cancelPressed());
        }
        addButton(bar, "Help", e -> showHelp(""));
        return bar;
    }

    void updateButtons()
    {
        if (okButton != null)
        {
            okButton.setEnabled(pageComplete);
        }
    }

    /** There is no help system: the topic is shown in a message. */
    void showHelp(String detail)
    {
        // helpTopic takes precedence over defaultHelpTopic; with neither set, the message reads
        // "Help topic: null" followed by detail.
        JOptionPane.showMessageDialog(this, "Help topic: " + (helpTopic != null ? helpTopic : defaultHelpTopic) + detail);
    }

    static JButton addButton(JPanel bar, String text, ActionListener action)
    {
        JButton button = new JButton(text);
        button.addActionListener(action);
        bar.add(button);
        return button;
    }

    /** c and everything inside it, in component-tree order. */
    static List components(Component c, List out)
    {
        // c is added before its children, so the dialog itself comes first and every container
        // comes before its contents; loadOrApply, checkFields and prepare depend on this order.
        out.add(c);
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                components(children[i], out);
            }
        }
        return out;
    }

    static String messageOf(Exception e)
    {
        // Some exceptions carry no message, and toString then still gives at least the class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private List listenersOf(Object c)
    {
        if (c instanceof FormField)
        {
            return ((FormField) c).getSettingsPageListeners();
        }
        if (c instanceof GroupPanel)
        {
            return ((GroupPanel) c).getSettingsPageListeners();
        }
        // Only FormField, GroupPanel and the dialog itself contribute listeners; every other
        // component gives an empty list.
        return c == this ? sourceListeners : Collections.EMPTY_LIST;
    }

    /** Loads (apply false) or applies every settings source in tree order; stops at the first false apply. */
    private boolean loadOrApply(boolean apply)
    {
        // The component list is taken once before the loop, so changes that a listener makes to
        // the tree do not affect this pass.
        for (Iterator it = components(this, new ArrayList()).iterator(); it.hasNext();)
        {
            Object source = it.next();
            for (Iterator l = listenersOf(source).iterator(); l.hasNext();)
            {
                SettingsPageListener listener = (SettingsPageListener) l.next();
                try
                {
                    if (!apply)
                    {
                        listener.loadOptions((ValueEvent) source);
                    }
                    else if (!listener.applyOptions((ValueEvent) source))
                    {
                        return false;
                    }
                }
                catch (WizardException | RuntimeException e)
                {
                    showError(messageOf(e));
                    // While loading, the error is shown and the next listener still loads; while
                    // applying, the first error ends the pass with false.
                    if (apply)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void show(String message, int type, DeleteButton action)
    {
        // Errors are logged as errors and all other types as info, each prefixed with the dialog
        // title.
        if (type == JOptionPane.ERROR_MESSAGE)
        {
            appContext.logger.error(title + ": " + message);
        }
        else
        {
            appContext.logger.info(title + ": " + message);
        }
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        // Built as a Runnable, so it can run directly on the event thread or be queued from any
        // other thread; when queued, show returns before the user answers.
        Runnable box = () ->
        {
            if (action == null)
            {
                JOptionPane.showMessageDialog(this, message, title, type);
                return;
            }
            // Index 1 is the extra button. Choosing it clicks action, while OK or closing the box
            // (-1) does nothing.
            Object[] options = { "OK", buttonText(action) };
            if (JOptionPane.showOptionDialog(this, message, title, JOptionPane.DEFAULT_OPTION, type, null, options,
                    options[0]) == 1)
            {
                action.doClick();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            box.run();
        }
        else
        {
            SwingUtilities.invokeLater(box);
        }
    }

    private static String buttonText(Container c)
    {
        // c itself is checked first. Without any button inside, the extra option gets an empty
        // label.
        for (Iterator it = components(c, new ArrayList()).iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof AbstractButton)
            {
                return ((AbstractButton) o).getText();
            }
        }
        return "";
    }
}
