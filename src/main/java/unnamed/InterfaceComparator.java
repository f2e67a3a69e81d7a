package unnamed;

import java.util.Comparator;

/**
 * Natural order of interface names: the "(Routed)"/"(SVI)" markers are ignored, the letter prefix
 * is compared as text, then the "/"-separated numbers numerically, then the whole text.
 */
final class InterfaceComparator implements Comparator<String>
{
    public int compare(String a, String b)
    {
        String x = a.replace("(Routed)", "").replace("(SVI)", "");
        String y = b.replace("(Routed)", "").replace("(SVI)", "");
        int i = digitStart(x);
        int j = digitStart(y);
        int c = x.substring(0, i).compareTo(y.substring(0, j));
        String[] p = x.substring(i).split("/");
        String[] q = y.substring(j).split("/");
        for (int k = 0; c == 0 && k < Math.min(p.length, q.length); k++)
        {
            c = Long.compare(number(p[k]), number(q[k]));
        }
        if (c == 0)
        {
            c = p.length - q.length;
        }
        return c != 0 ? c : a.compareTo(b);
    }

    private static int digitStart(String s)
    {
        int i = 0;
        while (i < s.length() && !Character.isDigit(s.charAt(i)))
        {
            i++;
        }
        return i;
    }

    /** The leading digits of s as a number, -1 when there are none. */
    private static long number(String s)
    {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
        {
            end++;
        }
        return end == 0 ? -1 : Long.parseLong(s.substring(0, end));
    }
}
