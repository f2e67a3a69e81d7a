package unnamed;

import java.awt.Dimension;
import javax.swing.AbstractButton;

/**
 * The look of an ActionButton: kind 13 marks a button that opens a dialog ("..."); a width or
 * height of 0 keeps the natural size.
 */
public class ButtonStyle
{
    private final int kind;
    private final int width;
    private final int height;

    public ButtonStyle(int kind, int width, int height)
    {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    void applyTo(AbstractButton b)
    {
        if (kind == 13 && !b.getText().endsWith("..."))
        {
            b.setText(b.getText() + "...");
        }
        if (width > 0 || height > 0)
        {
            Dimension d = b.getPreferredSize();
            b.setPreferredSize(new Dimension(width > 0 ? width : d.width, height > 0 ? height : d.height));
        }
    }
}
