package unnamed;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

/**
 * The layout state of a device's front panel and the button values last received.
 */
public class BasePanel extends ButtonPanel
{
    protected int nextX;
    protected int nextY;
    protected int spacing;
    protected List buttonRows;
    protected Iterator rowIterator;
    protected ButtonRow currentRow;
    protected String[] values;
    protected Color backgroundColor = getBackground();

    public BasePanel(ClusterDevice device)
    {
    }

    public void setData(ButtonData d)
    {
        values = d.getValues();
        repaint();
    }
}
