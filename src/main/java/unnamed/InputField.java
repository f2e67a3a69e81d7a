package unnamed;

import java.awt.BorderLayout;
import java.util.Objects;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A single-value field: typed value, blank/invalid checks and the committed value behind
 * isChanged(). Table cell editors are InputFields.
 */
public abstract class InputField extends FormField
{
    private Object committed;
    private boolean quiet;

    public InputField(String label)
    {
        super(label);
    }

    public abstract Object getValue();

    public abstract void setValue(Object v);

    /** No text, or no selection. */
    public boolean isBlank()
    {
        Object v = getValue();
        return v == null || v.toString().length() == 0;
    }

    /** Not blank and fails the field's format check. */
    public boolean isInvalid()
    {
        return false;
    }

    public boolean isChanged()
    {
        return !Objects.equals(getValue(), committed);
    }

    /** The current value becomes the committed one. */
    public void commit()
    {
        committed = getValue();
    }

    public void setStatus(boolean ok, String message)
    {
        super.setStatus(ok, message);
        if (ok)
        {
            commit();
        }
    }

    protected String check()
    {
        if (isBlank())
        {
            return required ? "A value is required" : null;
        }
        return isInvalid() ? "Invalid value" : null;
    }

    /** A text input in the field's centre; each edit fires a value change. */
    JTextField textInput(int columns)
    {
        JTextField t = new JTextField(columns);
        t.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                edited();
            }

            public void removeUpdate(DocumentEvent e)
            {
                edited();
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        add(t, BorderLayout.CENTER);
        return t;
    }

    /** Shows text in t, firing one value change if the text really changes. */
    void setText(JTextField t, String text)
    {
        if (!text.equals(t.getText()))
        {
            quiet = true;
            t.setText(text);
            quiet = false;
            fireValueChanged();
        }
    }

    private void edited()
    {
        if (!quiet)
        {
            fireValueChanged();
        }
    }
}
