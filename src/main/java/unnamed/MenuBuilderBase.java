package unnamed;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Builds the menu bar from ">Menu>Item" paths and runs the chosen items: a BaseDialog handler is
 * made anew and opened; a MenuListener (one per class) shows its view as a tab of the view area,
 * or acts itself.
 */
public abstract class MenuBuilderBase
{
    private final Map<String, MenuCommand> commands = new LinkedHashMap<>();
    private final Map<Class, MenuListener> listeners = new HashMap<>();
    private final JTabbedPane viewArea = new JTabbedPane();

    /** Hook: registers the items with addItem. */
    protected abstract void addMenuItems();

    public MenuCommand addItem(String path, Class handler)
    {
        return addItem(path, handler, null, null);
    }

    public MenuCommand addItem(String path, Class handler, String icon)
    {
        return addItem(path, handler, null, icon);
    }

    public MenuCommand addItem(String path, Class handler, String accelerator, String icon)
    {
        return addItem(path, new MenuCommand(path, handler, accelerator, icon));
    }

    /** A null command registers an item without handler (or, for ">Menu", an empty menu). */
    public MenuCommand addItem(String path, MenuCommand command)
    {
        if (command == null)
        {
            command = new MenuCommand(path, null, null, null);
        }
        commands.put(path, command);
        return command;
    }

    /** The main window's view area: one tab per open view. */
    public JTabbedPane getViewArea()
    {
        return viewArea;
    }

    /** Registers the items, makes the menus in first-use order and gives the context the menu tree. */
    public JMenuBar build(AppContext ctx)
    {
        addMenuItems();
        JMenuBar bar = new JMenuBar();
        Map<String, JMenu> menus = new HashMap<>();
        MenuTree tree = new MenuTree();
        for (Iterator<MenuCommand> it = commands.values().iterator(); it.hasNext();)
        {
            MenuCommand command = it.next();
            tree.add(command.path);
            String[] names = command.path.substring(1).split(">");
            Container parent = bar;
            String prefix = "";
            for (int i = 0; i < Math.max(1, names.length - 1); i++)
            {
                prefix += ">" + names[i];
                JMenu menu = menus.get(prefix);
                if (menu == null)
                {
                    menu = new JMenu(names[i]);
                    parent.add(menu);
                    menus.put(prefix, menu);
                }
                parent = menu;
            }
            if (names.length > 1)
            {
                JMenuItem item = new JMenuItem(names[names.length - 1]);
                if (command.icon != null && ctx.getImageLoader() != null)
                {
                    item.setIcon(ctx.getImageLoader().getImage(command.icon));
                }
                if (command.accelerator != null)
                {
                    item.setAccelerator(KeyStroke.getKeyStroke(command.accelerator));
                }
                item.setEnabled(command.handler != null);
                item.addActionListener(e -> run(command.path, ctx));
                parent.add(item);
                if (command.group != 0)
                {
                    ((JMenu) parent).addSeparator();
                }
            }
        }
        ctx.setMenuTree(tree);
        return bar;
    }

    /** Runs a registered path as if chosen; a failure goes to the log and the status bar. */
    public void run(String path, AppContext ctx)
    {
        MenuCommand command = commands.get(path);
        if (command == null || command.handler == null)
        {
            return;
        }
        try
        {
            if (BaseDialog.class.isAssignableFrom(command.handler))
            {
                ((BaseDialog) command.handler.getConstructor(AppContext.class).newInstance(ctx)).open();
                return;
            }
            MenuListener listener = listeners.get(command.handler);
            if (listener == null)
            {
                listener = (MenuListener) command.handler.getConstructor(AppContext.class).newInstance(ctx);
                listeners.put(command.handler, listener);
            }
            ViewPanel view = listener.createPanel(path);
            if (view == null)
            {
                listener.onMenuAction(path);
            }
            else
            {
                show(view, path.substring(path.lastIndexOf('>') + 1));
            }
        }
        catch (Exception e)
        {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            ctx.logger.error(path + ": " + cause);
            ctx.statusBar.setText(path.substring(path.lastIndexOf('>') + 1) + " failed: " + cause);
        }
    }

    /** Selects the view's tab, adding it (titled, with a close button) when it is not open. */
    private void show(ViewPanel view, String title)
    {
        if (viewArea.indexOfComponent(view) < 0)
        {
            viewArea.addTab(title, view);
            JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            tab.setOpaque(false);
            tab.add(new JLabel(title));
            JButton close = new JButton("x");
            close.setMargin(new Insets(0, 2, 0, 2));
            close.addActionListener(e -> viewArea.remove(view));
            tab.add(close);
            viewArea.setTabComponentAt(viewArea.indexOfComponent(view), tab);
        }
        viewArea.setSelectedComponent(view);
    }
}
