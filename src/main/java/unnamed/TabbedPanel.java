/*
 * Lets a caller add a tab with the page first and the title second.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Tabs of pages.
 */
public class TabbedPanel extends JTabbedPane
{
    public void addTab(Component page, String title)
    {
        addTab(title, page);
    }
}
