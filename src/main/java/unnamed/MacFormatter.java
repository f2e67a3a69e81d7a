package unnamed;

/**
 * Reads a MAC address written as three dotted groups of 1-4 hex digits or as six hex pairs
 * separated by ':' or '-', and gives the switch form "hhhh.hhhh.hhhh".
 */
public final class MacFormatter
{
    /** The lower-case, zero-padded switch form, or null if mac is not a MAC address. */
    public static String format(String mac)
    {
        String s = mac.trim().toLowerCase();
        String hex;
        if (s.matches("[0-9a-f]{1,4}(\\.[0-9a-f]{1,4}){2}"))
        {
            StringBuilder b = new StringBuilder();
            for (String part : s.split("\\."))
            {
                b.append("0000".substring(part.length())).append(part);
            }
            hex = b.toString();
        }
        else if (s.matches("[0-9a-f]{2}([:-][0-9a-f]{2}){5}"))
        {
            hex = s.replaceAll("[:-]", "");
        }
        else
        {
            return null;
        }
        return hex.substring(0, 4) + "." + hex.substring(4, 8) + "." + hex.substring(8);
    }
}
