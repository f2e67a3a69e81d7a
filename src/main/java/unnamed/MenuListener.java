package unnamed;

/**
 * A menu handler kept for the life of the menu: it either gives a view to show or acts itself.
 */
public interface MenuListener
{
    void onMenuAction(String path);

    /** The view to show for this path, or null when the handler acts through onMenuAction. */
    ViewPanel createPanel(String path);
}
