/*
 * Menu handler that prints the window that has keyboard focus, scaled to fit one page.
 * onMenuAction shows the platform print dialog and then runs the job with the Printable built by
 * printable(). A printer failure is reported in the status bar instead of being thrown.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * First menu > Print...: prints the active window on one page.
 */
public class PrintHandler implements MenuListener
{
    private final AppContext context;

    public PrintHandler(AppContext context)
    {
        this.context = context;
    }

    /**
     * The print dialog, then printing; cancel prints nothing. Headless: nothing.
     */
    public void onMenuAction(String path)
    {
        // PrinterJob.printDialog throws HeadlessException when there is no display, so the handler
        // returns before reaching it.
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable(window));
        if (job.printDialog())
        {
            try
            {
                job.print();
            }
            catch (PrinterException e)
            {
                // Only failures of print() land here; a cancelled dialog never gets this far.
                context.statusBar.setText("Printing failed: " + e.getMessage());
            }
        }
    }

    public ViewPanel createPanel(String path)
    {
        return null;
    }

    /**
     * Page 0 is the component scaled to fit the page's imageable area; there are no more pages.
     */
    static Printable printable(Component component)
    {
        return (graphics, format, page) ->
        {
            if (page > 0)
            {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            // The smaller ratio keeps the aspect ratio and fits both sides: a 936 by 600 window on
            // a 468 by 648 area gives ratios 0.5 and 1.08, so it prints at half size.
            double scale = Math.min(format.getImageableWidth() / component.getWidth(),
                    format.getImageableHeight() / component.getHeight());
            g.scale(scale, scale);
            component.printAll(g);
            return Printable.PAGE_EXISTS;
        };
    }
}
