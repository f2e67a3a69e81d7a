package unnamed;

/**
 * One menu entry: its path (">Menu>Item"), handler class (null = disabled), accelerator and icon.
 */
public class MenuCommand
{
    final String path;
    final Class handler;
    final String accelerator;
    final String icon;
    int group;

    public MenuCommand(String path, Class handler, String accelerator, String icon)
    {
        this.path = path;
        this.handler = handler;
        this.accelerator = accelerator;
        this.icon = icon;
    }

    /** A group other than 0 puts a separator after the item. */
    public void setGroup(int group)
    {
        this.group = group;
    }
}
