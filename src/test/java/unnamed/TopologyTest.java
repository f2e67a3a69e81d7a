/*
 * Tests the topology view: drawing members and links, picking and dragging with the mouse, saving
 * and reloading positions, and reading link speeds. Each test opens the view on a fresh
 * ClusterContext under its own cms.home. The session's link-speed check answers from the layout's
 * LinkSpeed option. paint() prints the view into a recording Graphics that keeps the strings,
 * lines and rectangle centres instead of pixels, so the assertions work on what was drawn.
 * settle() lets queued session work and then event-thread work finish, and paintUntil retries
 * because speeds show up only after a later load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.DebugGraphics;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View > Topology (TopologyView) with its popup actions and link speeds, against the stand-in.
 */
public class TopologyTest extends SwitchTest
{
    /**
     * Position keys of two members, as setPosition and getPosition use them.
     */
    private static final String SW1 = "0000.0a00.0001";
    private static final String SW3 = "0000.0a00.0003";
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private ClusterContext context;
    private TopologyView topology;
    private ViewPanel view;
    /**
     * Filled anew by each paint(); nodes holds the centre of each drawn rectangle.
     */
    private final List<Line2D> lines = new ArrayList<>();
    private final List<Point> nodes = new ArrayList<>();

    /** Opens the view as the menu does; the session asks for link speeds as CMS's check would. */
    @Before
    public void openTopology() throws Exception
    {
        System.setProperty("cms.home", home.getRoot().getPath());
        context = new ClusterContext(null);
        // The argument is ignored; the answer is only whether LinkSpeed is on at the time of
        // asking.
        context.getSession().setLinkSpeedCheck(wait -> context.getLayout().getOption("LinkSpeed"));
        topology = new TopologyView(context);
        view = topology.createPanel(">View>Topology...");
        // Gives the panel the same 800 by 600 area that paint() prints into.
        view.setSize(800, 600);
        settle();
    }

    @Test
    public void drawsEachMemberAndLinkLabelledAsTheOptionsSay() throws Exception
    {
        assertEquals(List.of("sw1", "sw2", "sw3", "sw4", "sw5"), paint());
        assertEquals(5, nodes.size());
        assertEquals(4, lines.size());
        // placed automatically, no link runs through a third node
        for (Line2D line : lines)
        {
            for (Point node : nodes)
            {
                // A link may touch a node only at one of its own ends; any other node centre must
                // lie more than 16 pixels from the segment.
                assertTrue(line.getP1().distance(node) == 0 || line.getP2().distance(node) == 0 || line.ptSegDist(node) > 16);
            }
        }

        ClusterLayout layout = context.getLayout();
        // Host names off and every other listed label on, including link speeds.
        layout.checkOptions(new String[] {"HName", "IPAddr", "MACAddr", "IName", "LinkSpeed"},
                new boolean[] {false, true, true, true, true});
        topology.onLayout(layout);
        // Speeds arrive through a later load, so the view is repainted until one shows.
        List<String> texts = paintUntil("1000");
        // With MACAddr on and HName off, the member is labelled by its key, not by its name.
        assertTrue(texts.containsAll(List.of("FastEthernet0/10", "FastEthernet0/1", "1000", "100", "10.0.0.3", SW3)));
        assertFalse(texts.contains("sw3"));

        // Adding the panel to a parent must register the view as the context's listener, and
        // removing it must clear the listener again.
        JPanel viewArea = new JPanel();
        viewArea.add(view);
        viewArea.remove(view);
        assertNull(context.getListener());
        viewArea.add(view);
        assertSame(topology, context.getListener());
    }

    @Test
    public void picksDragsSavesAndReloads() throws Exception
    {
        ClusterLayout layout = context.getLayout();
        layout.setPosition(SW1, new Point(100, 100));
        layout.setPosition(SW3, new Point(300, 100));
        // The midpoint of the line between the two placed members, so the press picks their link.
        mouse(MouseEvent.MOUSE_PRESSED, 200, 100);
        new LinkAction(topology).perform();
        settle();
        // LinkSpeed is off, so no speed was read
        assertEquals("sw1 (0) GigabitEthernet0/2 - sw3 (2) GigabitEthernet0/1", context.statusBar.getText());

        // Pressing on sw3's position and dragging it selects sw3 and moves it to (320, 250).
        mouse(MouseEvent.MOUSE_PRESSED, 300, 100);
        mouse(MouseEvent.MOUSE_DRAGGED, 320, 250);
        mouse(MouseEvent.MOUSE_RELEASED, 320, 250);
        assertEquals("sw3", ((ClusterDevice) context.getSelection()).getName());
        new SaveLayoutAction(topology).perform();
        // Changes the position in memory only; the reload must bring back the saved (320, 250).
        layout.setPosition(SW3, new Point(5, 5));
        new ReloadAction(topology).perform();
        settle();
        assertEquals("Topology layout saved.", context.statusBar.getText());
        assertEquals(new Point(320, 250), context.getLayout().getPosition(SW3));
    }

    @Test
    public void openingTheViewReadsTheSpeedsTurnedOnWhileItWasClosed() throws Exception
    {
        JPanel viewArea = new JPanel();
        viewArea.add(view);
        viewArea.remove(view);
        // LinkSpeed is turned on while the view has no parent, so the view hears nothing until it
        // is added again.
        context.getLayout().checkOptions(new String[] {"LinkSpeed"}, new boolean[] {true});
        viewArea.add(view);
        assertTrue(paintUntil("1000").contains("1000"));
    }

    /** Waits for what is queued on the session's thread, then on the event thread. */
    private void settle() throws Exception
    {
        CountDownLatch done = new CountDownLatch(1);
        // This task runs only after the tasks queued before it on the session's thread.
        context.getSession().getExecutor().execute(done::countDown);
        done.await();
        // An empty task then flushes whatever that session work posted to the event thread.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void mouse(int id, int x, int y) throws Exception
    {
        // Dispatched on the event thread and handled before invokeAndWait returns, with button 1
        // held and a click count of 1.
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(
                new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Paints the view until text is drawn or 5 s have passed; returns the texts drawn last. */
    private List<String> paintUntil(String text) throws Exception
    {
        List<String> texts = paint();
        // At most 50 tries 100 ms apart; the last texts are returned even when text never shows,
        // so the caller's assert fails with them.
        for (int wait = 0; wait < 50 && !texts.contains(text); wait++)
        {
            Thread.sleep(100);
            texts = paint();
        }
        return texts;
    }

    /** Paints the view; returns the texts drawn and keeps the lines and the node centres drawn. */
    private List<String> paint() throws Exception
    {
        List<String> texts = new ArrayList<>();
        lines.clear();
        nodes.clear();
        Graphics image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics();
        SwingUtilities.invokeAndWait(() -> view.printAll(new DebugGraphics(image)
        {
            // Returning this makes every child component's drawing go to the same recorder, since
            // printAll asks for new graphics for children.
            public Graphics create()
            {
                return this;
            }

            // Left empty because create returns this, so a child's dispose would otherwise end the
            // shared graphics.
            public void dispose()
            {
            }

            // The string is only recorded, never drawn.
            public void drawString(String text, int x, int y)
            {
                texts.add(text);
            }

            public void drawLine(int x1, int y1, int x2, int y2)
            {
                lines.add(new Line2D.Double(x1, y1, x2, y2));
            }

            public void drawRect(int x, int y, int width, int height)
            {
                // The centre of each drawn rectangle is taken as a node's position for the line
                // checks.
                nodes.add(new Point(x + width / 2, y + height / 2));
            }
        }));
        return texts;
    }
}
