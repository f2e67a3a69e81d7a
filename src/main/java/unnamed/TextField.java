/*
 * Provides a labelled single-line text input with two character rules. Its document filter strips
 * excluded characters from any insert or replace before the text reaches the document, so they
 * never appear. isInvalid only reports whether the text holds a restricted character and does not
 * change it. Both character sets start empty, so nothing is stripped or flagged until a setter
 * fills them.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Free text. Excluded characters are dropped as they are typed; text holding a restricted
 * character is invalid.
 */
public class TextField extends InputField
{
    protected final JTextField text;
    private String excluded = "";
    private String restricted = "";

    public TextField(String label, int columns)
    {
        super(label);
        text = textInput(columns);
        ((AbstractDocument) text.getDocument()).setDocumentFilter(new DocumentFilter()
        {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
            {
                // Typed and pasted text both pass through strip before they are stored.
                super.insertString(fb, offset, strip(s), a);
            }

            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
            {
                super.replace(fb, offset, length, strip(s), a);
            }
        });
    }

    /**
     * Applies only to later inserts; text already in the field is not stripped again.
     */
    public void setExcludedChars(String chars)
    {
        excluded = chars;
    }

    public void setRestrictedChars(String chars)
    {
        restricted = chars;
    }

    public String getValue()
    {
        return text.getText();
    }

    /**
     * A null value clears the field; any other value is shown as its String.valueOf form.
     */
    public void setValue(Object v)
    {
        setText(text, v == null ? "" : String.valueOf(v));
    }

    public boolean isInvalid()
    {
        // Checks each character against the restricted set and stops at the first hit.
        String s = getValue();
        for (int i = 0; i < s.length(); i++)
        {
            if (restricted.indexOf(s.charAt(i)) >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the characters of s in order and drops each one found in excluded; with excluded "-",
     * "a-b" becomes "ab".
     */
    private String strip(String s)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            if (excluded.indexOf(s.charAt(i)) < 0)
            {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }
}
