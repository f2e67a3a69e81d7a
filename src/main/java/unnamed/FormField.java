package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base of every widget: a labelled panel with its listeners, error mark, help id, required flag
 * and enabled state. Events follow the rules of the design note (own check, value, validation,
 * item listeners, then the GroupPanel relay).
 */
public abstract class FormField extends JPanel implements ValueEvent
{
    /** As wide as the error border, so marking an error does not resize the field (and its dialog's layout). */
    private static final Border NO_ERROR = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private final JLabel label;
    protected boolean required;
    private final List valueListeners = new ArrayList();
    private final List validationListeners = new ArrayList();
    private final List itemListeners = new ArrayList();
    private final List settingsListeners = new ArrayList();
    private String error;
    /** The error was last set by a page; it stands until the next change. */
    private boolean pageError;

    public FormField(String label)
    {
        super(new BorderLayout(4, 0));
        this.label = new JLabel(label == null ? "" : label);
        add(this.label, BorderLayout.WEST);
        setBorder(NO_ERROR);
    }

    public void setLabel(String text)
    {
        label.setText(text);
    }

    public void addValueListener(ValueListener l)
    {
        valueListeners.add(l);
    }

    public void addValidationListener(ValidationListener l)
    {
        validationListeners.add(l);
    }

    public void addSettingsPageListener(SettingsPageListener l)
    {
        settingsListeners.add(l);
    }

    public void addListener(ItemChangeListener l)
    {
        itemListeners.add(l);
    }

    /** The listeners that registered this field as a settings source, in order. */
    public List getSettingsPageListeners()
    {
        return new ArrayList(settingsListeners);
    }

    /** true marks the field in error with message; false clears the mark. */
    public void setError(boolean inError, String message)
    {
        error = inError ? (message == null ? "" : message) : null;
        pageError = true;
        setBorder(inError ? BorderFactory.createLineBorder(Color.RED) : NO_ERROR);
        setToolTipText(error);
    }

    /** null when the field has no error. */
    public String getErrorMessage()
    {
        return error;
    }

    /** The apply result: ok clears the error, otherwise the field is marked with message. */
    public void setStatus(boolean ok, String message)
    {
        setError(!ok, message);
    }

    public void setHelpId(String id)
    {
        setName(id);
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    /** The field's own flag; it is shown enabled only while every enclosing GroupPanel is active. */
    public void setEnabled(boolean on)
    {
        super.setEnabled(on);
        enableAll(this, isActive());
    }

    public boolean isActive()
    {
        if (!isEnabled())
        {
            return false;
        }
        for (Container p = getParent(); p != null; p = p.getParent())
        {
            if (p instanceof GroupPanel && !((GroupPanel) p).isActive())
            {
                return false;
            }
        }
        return true;
    }

    /** The field spans the whole row of its GroupPanel, its input stretching. */
    public void setWide(boolean wide)
    {
        putClientProperty(GroupPanel.WIDE, Boolean.valueOf(wide));
    }

    /** Runs the own check (unless a page error stands), then the validation listeners. */
    public void recheck()
    {
        if (!pageError)
        {
            ownCheck();
        }
        for (Object l : new ArrayList(validationListeners))
        {
            ((ValidationListener) l).validateInput(this);
        }
    }

    /** The own check: an error message, or null. */
    protected String check()
    {
        return null;
    }

    protected void fireValueChanged()
    {
        ownCheck();
        for (Object l : new ArrayList(valueListeners))
        {
            ((ValueListener) l).onValueChanged(this);
        }
        for (Object l : new ArrayList(validationListeners))
        {
            ((ValidationListener) l).validateInput(this);
        }
        fireItemChanged();
    }

    /** Item and settings listeners (each once), then every enclosing GroupPanel's settings listeners. */
    protected void fireItemChanged()
    {
        List all = new ArrayList(itemListeners);
        for (Object l : settingsListeners)
        {
            if (!all.contains(l))
            {
                all.add(l);
            }
        }
        for (Object l : all)
        {
            ((ItemChangeListener) l).onItemChanged(this);
        }
        for (Container p = getParent(); p != null; p = p.getParent())
        {
            if (p instanceof GroupPanel)
            {
                for (Object l : ((GroupPanel) p).getSettingsPageListeners())
                {
                    ((SettingsPageListener) l).onItemChanged((GroupPanel) p);
                }
            }
        }
    }

    private void ownCheck()
    {
        String m = check();
        setError(m != null, m);
        pageError = false;
    }

    private static void enableAll(Container c, boolean on)
    {
        for (Component k : c.getComponents())
        {
            k.setEnabled(on);
            if (k instanceof Container)
            {
                enableAll((Container) k, on);
            }
        }
    }
}
