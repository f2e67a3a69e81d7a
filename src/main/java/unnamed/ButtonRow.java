/*
 * Wraps a fixed array of toolbar buttons. getItem builds a new Item around the button at index i
 * on every call, and an index outside the array throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

/**
 * One row of front-panel buttons.
 */
public class ButtonRow
{
    private final ToolbarButton[] buttons;

    public ButtonRow(ToolbarButton[] buttons)
    {
        this.buttons = buttons;
    }

    public int getButtonCount()
    {
        return buttons.length;
    }

    public Item getItem(int i)
    {
        return new Item(buttons[i]);
    }

    /** A place in the row. */
    public static class Item
    {
        private final ToolbarButton button;

        Item(ToolbarButton button)
        {
            this.button = button;
        }

        public ToolbarButton getButton()
        {
            return button;
        }
    }
}
