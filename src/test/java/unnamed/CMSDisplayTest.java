/*
 * Starts the main program in two ways. First, CMS is built against standIn's local port and init
 * runs on the event thread; the test checks the menu titles, some registered menu paths and a
 * Front Panel tree of five members. Second, main runs with the cms.url property, the test waits
 * for the "Switch cluster" window to show five DeviceViews, and then prints that window into an
 * image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cisco.dsbu.cms.main.CMS;
/**
 * The start job with a display: the main window's menus and the Front Panel listing the members;
 * Print... (PrintHandler) of the running program's window.
 */
public class CMSDisplayTest extends SwitchTest
{
    @Test
    public void opensTheMenusAndTheFrontPanel() throws Exception
    {
        CMS cms = new CMS("http://127.0.0.1:" + standIn.getPort());
        // init runs on the event thread and must finish before the menu bar is read.
        SwingUtilities.invokeAndWait(cms::init);

        JMenuBar bar = cms.getJMenuBar();
        String[] menus = new String[bar.getMenuCount()];
        for (int i = 0; i < menus.length; i++)
        {
            menus[i] = bar.getMenu(i).getText();
        }
        assertEquals("[CMS, View, Device, Window, Help]", java.util.Arrays.toString(menus));
        MenuTree paths = CMS.getContext(cms).getMenuTree();
        assertTrue(paths.contains(">View>Front Panel...") && paths.contains(">View>Topology...")
                && paths.contains(">Device>ACLs...") && paths.contains(">Help>About..."));

        JTabbedPane views = find(cms.getContentPane(), JTabbedPane.class);
        assertEquals("Front Panel...", views.getTitleAt(0));
        JTree tree = find(views, JTree.class);
        // Members arrive after init, so the test waits until at least five children exist and then
        // requires exactly five.
        await(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) >= 5);
        Object root = tree.getModel().getRoot();
        assertEquals(5, tree.getModel().getChildCount(root));
        assertEquals("sw1", tree.getModel().getChild(root, 0).toString());
    }

    @Test
    public void printsTheWindowWithItsContentOnOnePage() throws Exception
    {
        CMS.main(new String[] {System.getProperty("cms.url")});
        // A one-element array lets the lambda hand the found window back.
        Frame[] window = new Frame[1];
        await(() ->
        {
            window[0] = Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().startsWith("Switch cluster")).findFirst().orElse(null);
            return window[0] != null && all(window[0], DeviceView.class).stream().filter(DeviceView::isShowing).count() == 5;
        });
        Printable printable = PrintHandler.printable(window[0]);
        // 612 x 792 points is a Letter page; the default PageFormat is Letter with one-inch
        // margins, which places the imageable area at (72, 72), 468 wide and 648 high.
        BufferedImage paper = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        // Page index 1 does not exist, so everything fits on page 0.
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(paper.createGraphics(), new PageFormat(), 1));
        assertEquals(Printable.PAGE_EXISTS, printable.print(paper.createGraphics(), new PageFormat(), 0));
        window[0].dispose();
        // a connected port's LED, scaled into the imageable area from (72, 72)
        int[] pixels = paper.getRGB(72, 72, 468, 648, null, 0, 468);
        // At least one pure green pixel must appear inside the imageable area.
        assertTrue(Arrays.stream(pixels).anyMatch(rgb -> (rgb & 0xffffff) == 0x00ff00));
    }
}
