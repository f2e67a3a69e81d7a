/*
 * Tests the Topology Options dialog, automatic layout and layout saving against the command
 * switch's layout file. Each test gets its own cms.home folder, and every ClusterContext built by
 * context() reports each layout it announces into the told queue, so a test can check that an
 * action notified the listener. Building a second context stands for a restart: whatever it reads
 * back must come from the file the first context wrote. The home property must be set before any
 * context is built, which the @Before method ensures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View > Topology Options (TopologyOptionsDialog), Automatic Topology Layout (AutoLayoutHandler) and Save Topology Layout (SaveLayoutHandler)
 * with the layout file of the command switch.
 */
public class TopologyOptionsTest extends SwitchTest
{
    /**
     * The key under which the layout stores and looks up the position of one member.
     */
    private static final String SW2 = "0000.0a00.0002";
    /**
     * A new folder for each test, so each test starts with no layout file and sees the defaults.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    /**
     * JUnit builds a new instance per test, so this queue starts empty in each one.
     */
    private final BlockingQueue<ClusterLayout> told = new LinkedBlockingQueue<>();

    @Before
    public void setHome()
    {
        // Set per test, not per class, because the folder rule is per test.
        System.setProperty("cms.home", home.getRoot().getPath());
    }

    @Test
    public void loadsTheOptionsAndAppliesThemToTheFile() throws Exception
    {
        ClusterContext context = context();
        TopologyOptionsDialog dialog = new TopologyOptionsDialog(context);
        List<ValidatedField> boxes = boxes(dialog);
        String shown = "";
        for (ValidatedField box : boxes)
        {
            // Builds a string of 1s and 0s, one per box, to compare the whole state at once.
            shown += box.isSelected() ? 1 : 0;
        }
        // no file yet: the defaults, in the order of OptionNames.names
        assertEquals("1111100100", shown);
        // The restart checks below expect these two changes to read back as LinkSpeed on and HName
        // off; the other options keep their defaults.
        boxes.get(6).setValue(true);
        boxes.get(7).setValue(false);
        // True means the options were written; the listener must then be told about the context's
        // own layout object.
        assertTrue(dialog.okPressed());
        assertSame(context.getLayout(), told.poll(5, TimeUnit.SECONDS));

        // A fresh context reads only the file, so these values prove that OK wrote them.
        ClusterLayout restarted = context().getLayout();
        assertTrue(restarted.getOption("LinkSpeed"));
        assertFalse(restarted.getOption("HName"));
        assertTrue(restarted.getOption("IPPhone"));
    }

    @Test
    public void automaticLayoutDropsPositionsAndSaveKeepsThem()
    {
        ClusterContext context = context();
        ClusterLayout layout = context.getLayout();
        layout.setPosition(SW2, new Point(50, 60));
        new SaveLayoutHandler(context).onMenuAction(">View>Save Topology Layout");
        assertEquals("Topology layout saved.", context.statusBar.getText());

        // Automatic layout clears the position in memory and notifies at once: poll() does not
        // wait, so an empty queue fails the assert.
        new AutoLayoutHandler(context).onMenuAction(">View>Automatic Topology Layout");
        assertNull(layout.getPosition(SW2));
        assertSame(layout, told.poll());
        // The file still holds the saved point, so automatic layout changes only the layout in
        // memory.
        assertEquals(new Point(50, 60), context().getLayout().getPosition(SW2));
    }

    @Test
    public void aWriteThatFailsShowsOnTheFields()
    {
        // a folder where the file should be
        assertTrue(new File(home.getRoot(), "sw1/layoutOption.txt").mkdirs());
        ClusterContext context = context();
        TopologyOptionsDialog dialog = new TopologyOptionsDialog(context);
        List<ValidatedField> boxes = boxes(dialog);
        boxes.get(0).setValue(false);
        // The write fails on the folder, so OK returns false and every field carries the same
        // error.
        assertFalse(dialog.okPressed());
        for (ValidatedField box : boxes)
        {
            assertEquals("undetermined cause of error", box.getErrorMessage());
        }
        // Save hits the same folder and reports the failure in the status bar.
        new SaveLayoutHandler(context).onMenuAction(">View>Save Topology Layout");
        assertEquals("The topology layout could not be saved.", context.statusBar.getText());
    }

    /** A new context, as after a restart; its layout listener records what it is told. */
    private ClusterContext context()
    {
        ClusterContext context = new ClusterContext(null);
        // Each layout the context announces is queued for the assertions.
        context.setListener(told::add);
        return context;
    }

    /** The dialog prepared as open() does; its check boxes in the order they are built. */
    private static List<ValidatedField> boxes(TopologyOptionsDialog dialog)
    {
        // all() then walks the built dialog in tree order, which is the order the tests index
        // into.
        dialog.prepare();
        return all(dialog, ValidatedField.class);
    }
}
