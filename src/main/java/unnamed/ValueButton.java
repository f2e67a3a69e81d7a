package unnamed;

import java.awt.Color;
import java.awt.Insets;

/**
 * A port button: shows the port number and takes the colour of its LED status ("connected" is
 * green, anything else grey).
 */
public class ValueButton extends ToolbarButton
{
    /** Narrow margins, so that a two-digit port number fits the button. */
    public ValueButton()
    {
        setMargin(new Insets(2, 2, 2, 2));
    }

    public void setValues(String portName, String status)
    {
        super.setValues(portName, status);
        setText(portName.substring(portName.lastIndexOf('/') + 1));
        setBackground("connected".equals(status) ? Color.GREEN : Color.LIGHT_GRAY);
    }
}
