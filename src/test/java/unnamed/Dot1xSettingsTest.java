/*
 * Opens the 802.1X settings page for one member and collects its five input fields and the Set
 * Defaults button in component order. The tests then change fields and compare the field values
 * and the member's dot1x lines in the running config. Each test uses its own slot (1, 2 or 3), so
 * changes do not carry over between them. Values left at their defaults produce no dot1x line, so
 * an all-default page reads as an empty string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Device > 802.1X...: the settings page opened through SettingsHost, applied to the stand-in.
 * Each test uses its own member.
 */
public class Dot1xSettingsTest extends SwitchTest
{
    private ClusterDevice device;
    private DeviceSettingsPage page;
    /** Quiet period, transmission period, max requests, reauthentication, its period. */
    private final List<InputField> fields = new ArrayList<>();
    private DeleteButton setDefaults;

    /** Selects the member, opens the host and, through its button's dialog, the page. */
    private void open(int slot)
    {
        // The selection is set before SettingsHost is built, and the assertion confirms that the
        // host reports that member.
        AppContext ctx = new AppContext(null);
        ctx.setSelection(DeviceMenu.devices(ctx).get(slot));
        SettingsHost host = new SettingsHost(ctx);
        host.prepare();
        device = SettingsHost.current(host).getDevice();
        assertEquals(slot, device.getSlot());
        page = (DeviceSettingsPage) host.createDialog(host.settingsButton);
        page.prepare();
        fields.clear();
        // Fields are added in component order, which gives the indexes used by set and values; if
        // several DeleteButtons are found, the last one is kept.
        for (Object c : BaseDialog.components(page, new ArrayList()))
        {
            if (c instanceof InputField)
            {
                fields.add((InputField) c);
            }
            else if (c instanceof DeleteButton)
            {
                setDefaults = (DeleteButton) c;
            }
        }
    }

    /**
     * A null entry leaves its field as it is, so set(null, "45") changes only the second field.
     */
    private void set(Object... values)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] != null)
            {
                fields.get(i).setValue(values[i]);
            }
        }
    }

    private String values()
    {
        List<Object> v = new ArrayList<>();
        fields.forEach(f -> v.add(f.getValue()));
        return v.toString();
    }

    /** The member's global dot1x lines on the switch, in config order. */
    private String dot1x() throws Exception
    {
        List<String> lines = new ArrayList<>();
        for (String l : device.exec("show running-config").split("\n"))
        {
            // Only unindented global lines start with "dot1x", so interface-level settings are
            // left out.
            if (l.startsWith("dot1x"))
            {
                lines.add(l);
            }
        }
        return String.join("\n", lines);
    }

    @Test
    public void changedValuesReachTheSwitch() throws Exception
    {
        open(1);
        // The defaults are 60, 30, 2, Disable and 3600; Set Defaults stays disabled at the
        // defaults, and the period field is inactive while reauthentication is Disable.
        assertEquals("[60, 30, 2, Disable, 3600]", values());
        assertFalse(setDefaults.isEnabled());
        assertFalse(fields.get(4).isActive());

        set(null, "45", "5");
        assertTrue(setDefaults.isEnabled());
        assertTrue(page.okPressed());
        // Only the two changed settings reach the config.
        assertEquals("dot1x timeout tx-period 45\ndot1x max-req 5", dot1x());

        open(1);
        assertEquals("[60, 45, 5, Disable, 3600]", values());
    }

    @Test
    public void setDefaultsRefillsAndAllDefaultsSendsTheReset() throws Exception
    {
        open(2);
        // Settings are written straight to the switch, and the page is reopened to read them back.
        device.exec("dot1x timeout quiet-period 100\ndot1x timeout reauth-period 900\ndot1x reauthentication");
        open(2);
        assertEquals("[100, 30, 2, Enable, 900]", values());
        assertTrue(fields.get(4).isActive());
        set(null, null, null, "Disable");
        assertFalse(fields.get(4).isActive());
        set(null, null, null, "Enable");
        assertTrue(fields.get(4).isActive());

        assertTrue(setDefaults.isEnabled());
        setDefaults.doClick();
        assertEquals("[60, 30, 2, Disable, 3600]", values());
        assertFalse(setDefaults.isEnabled());
        assertFalse(fields.get(4).isActive());

        assertTrue(page.okPressed());
        // With every field back at its default, OK leaves no dot1x lines.
        assertEquals("", dot1x());
    }

    @Test
    public void refusedValuesStopTheApply() throws Exception
    {
        open(3);
        set("65536", "0", "11", "Enable", "4294967296");
        for (InputField f : fields)
        {
            // For each field, a value that is still a String comes with no error message, and any
            // other value comes with one.
            assertEquals(f.getValue() instanceof String, f.getErrorMessage() == null);
        }
        // Apply is refused and nothing reaches the switch.
        assertFalse(page.applyPressed());
        assertNotNull(message(page));
        assertEquals("", dot1x());

        // a blank field is refused with its message
        set("", "30", "2", null, "100000");
        assertFalse(page.okPressed());
        assertEquals("A value is required", message(page));
        assertEquals("", dot1x());

        // the switch takes the page's whole reauthentication range
        set("100");
        assertTrue(page.okPressed());
        assertEquals("dot1x timeout quiet-period 100\ndot1x timeout reauth-period 100000\ndot1x reauthentication", dot1x());
    }
}
