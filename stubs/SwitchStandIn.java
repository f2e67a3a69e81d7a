// Stand-in for the managed switches, for trying the program and for tests; NOT part of the program.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Answers the switch command protocol (POST /exec?member=N) for the members of a cluster file.
 * Each member's state is its running-config; every show output is computed from it.
 */
public class SwitchStandIn
{
    private static final String[] LIST_HEADERS = {"ip access-list ", "mac access-list ", "class-map ", "policy-map ",
        "vlan access-map "};
    private static final String[] DOT1X = {"dot1x timeout quiet-period ", "dot1x timeout tx-period ", "dot1x max-req ",
        "dot1x timeout reauth-period "};
    private static final String[][] ACL_KINDS = {{"ip access-list standard ", "Standard IP access list "},
        {"ip access-list extended ", "Extended IP access list "},
        {"mac access-list extended ", "Extended MAC access list "}};

    /** A running-config entry: a global line (no children) or a block header with its sub-mode lines. */
    private record Entry(String header, List<String> children)
    {
    }

    /** info: sn, mac, ip, model, version, Up|Down, upSn, upPort, port; masks 0 = no mask table. */
    private record Member(String[] info, int masks, List<Entry> config)
    {
    }

    private final Map<Integer, Member> members = new TreeMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException
    {
        SwitchStandIn s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("listening on 127.0.0.1:" + s.getPort());
    }

    /** Loads the cluster file and serves it on 127.0.0.1:port (0 picks a free port). */
    public static SwitchStandIn start(int port, String clusterFile) throws IOException
    {
        SwitchStandIn s = new SwitchStandIn();
        Map<Member, StringBuilder> bodies = new LinkedHashMap<>();
        StringBuilder body = null;
        for (String line : Files.readAllLines(Path.of(clusterFile), StandardCharsets.UTF_8))
        {
            String[] t = line.trim().split("\\s+");
            if (t[0].equals("member"))
            {
                Member m = new Member(Arrays.copyOfRange(t, 1, 10), t.length > 10 ? Integer.parseInt(t[10].substring(6)) : 0,
                    new ArrayList<>());
                s.members.put(Integer.valueOf(t[1]), m);
                bodies.put(m, body = new StringBuilder());
            }
            else if (!line.startsWith("#") && body != null)
                body.append(line).append('\n');
        }
        for (Map.Entry<Member, StringBuilder> b : bodies.entrySet())
        {
            String errors = s.run(b.getKey(), b.getValue().toString());
            if (!errors.isEmpty())
                throw new IOException(clusterFile + ", member " + b.getKey().info()[0] + ": " + errors);
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/exec", s::handle);
        s.server.start();
        return s;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Takes a member Down or brings it back Up, as unplugging or plugging it in would. */
    public synchronized void setReachable(int member, boolean up)
    {
        members.get(member).info()[5] = up ? "Up" : "Down";
    }

    private void handle(HttpExchange ex) throws IOException
    {
        String query = ex.getRequestURI().getRawQuery();
        String member = query == null ? "0" : query.matches("member=\\d{1,9}") ? query.substring(7) : null;
        Integer sn = member == null ? null : Integer.valueOf(member);
        Member m = sn == null ? null : members.get(sn);
        int status = !"POST".equals(ex.getRequestMethod()) || sn == null ? 400
            : m == null ? 404 : m.info()[5].equals("Down") ? 503 : 200;
        String reply = switch (status)
        {
            case 400 -> "% Bad request\n";
            case 404 -> "% No member " + sn + "\n";
            case 503 -> "% Member " + sn + " is down\n";
            default -> run(m, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        };
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Runs the request lines on one member and returns the concatenated output. */
    private synchronized String run(Member m, String body)
    {
        StringBuilder out = new StringBuilder();
        Entry block = null;
        boolean fresh = false;  // the list block's children are replaced on its first child line
        for (String line : body.split("\r?\n"))
        {
            line = line.stripTrailing();
            if (line.isBlank())
                continue;
            String text = line.trim().replaceAll("\\s+", " ");
            if (Character.isWhitespace(line.charAt(0)))
            {
                if (block == null)
                    invalid(out, text);
                else if (startsWithAny(block.header(), LIST_HEADERS))
                {
                    if (fresh)
                        block.children().clear();
                    fresh = false;
                    block.children().add(line);
                }
                else
                    setting(m, block, text, out);
                continue;
            }
            block = null;
            if (text.equals("show") || text.startsWith("show "))
                show(m, text, out);
            else if (isHeader(text))
            {
                block = find(m, text);
                if (block == null)
                    m.config().add(block = new Entry(text, new ArrayList<>()));
                fresh = true;
            }
            else
                global(m, text, out);
        }
        return out.toString();
    }

    private static boolean isHeader(String text)
    {
        return text.startsWith("interface ") || startsWithAny(text, LIST_HEADERS) || text.matches("(line|vlan) \\d+");
    }

    private static boolean startsWithAny(String text, String[] prefixes)
    {
        return Arrays.stream(prefixes).anyMatch(text::startsWith);
    }

    private static Entry find(Member m, String header)
    {
        return m.config().stream().filter(e -> e.header().equals(header)).findFirst().orElse(null);
    }

    private static void invalid(StringBuilder out, String text)
    {
        out.append("% Invalid input: ").append(text).append('\n');
    }

    /** True when "no x" removes the stored line: equal, x plus more words, or the same key. */
    private static boolean removedBy(String stored, String x)
    {
        return stored.equals(x) || stored.startsWith(x + " ") || key(x) != null && key(x).equals(key(stored));
    }

    private static void global(Member m, String text, StringBuilder out)
    {
        if (text.equals("dot1x default"))
            m.config().removeIf(e -> e.header().startsWith("dot1x "));
        else if (text.startsWith("no "))
            m.config().removeIf(e -> removedBy(e.header(), text.substring(3)));
        else if (!dot1xInRange(text) || text.startsWith("hostname") && !text.matches("hostname \\S+"))
            invalid(out, text);
        else
        {
            int i = replaced(m.config().stream().map(e -> isHeader(e.header()) ? "" : e.header()).toList(), text);
            if (i < 0)
                m.config().add(new Entry(text, new ArrayList<>()));
            else
                m.config().set(i, new Entry(text, new ArrayList<>()));
        }
    }

    /** The switch's ranges for the 802.1X values; other lines pass. */
    private static boolean dot1xInRange(String text)
    {
        for (int i = 0; i < DOT1X.length; i++)
        {
            String v = text.startsWith(DOT1X[i]) ? text.substring(DOT1X[i].length()) : null;
            if (v != null)
                return v.matches("\\d{1,10}") && Long.parseLong(v) >= (i == 0 ? 0 : 1)
                    && Long.parseLong(v) <= (i == 2 ? 10 : i == 3 ? 4294967295L : 65535);
        }
        return true;
    }

    /** A sub-mode line of an interface, line or vlan block; settings are stored as " " + text. */
    private static void setting(Member m, Entry block, String text, StringBuilder out)
    {
        List<String> s = block.children();
        String[] t = text.split(" ");
        if (text.equals("no switchport") || text.equals("switchport"))
        {
            s.remove(text.equals("switchport") ? " no switchport" : " switchport");
            if (!s.contains(" " + text))
                s.add(" " + text);
            return;
        }
        if (text.startsWith("no "))
        {
            s.removeIf(c -> removedBy(c.trim(), text.substring(3)));
            return;
        }
        if (t[0].equals("access-class") && t[1].length() > 4)
        {
            invalid(out, text);
            return;
        }
        if (m.masks() > 0 && block.header().startsWith("interface ") && maskFields(text) != null)
        {
            Map<String, List<String>> used = bindings(m);
            if (!used.containsKey(t[2]) && used.size() >= m.masks())
            {
                out.append("% No free masks available\n");
                return;
            }
        }
        int i = replaced(s.stream().map(String::trim).toList(), text);
        if (i < 0)
            s.add(" " + text);
        else
            s.set(i, " " + text);
    }

    /** The key of a line that replaces the stored line with the same key, or null. */
    private static String key(String text)
    {
        String[] t = text.split(" ");
        String last = t[t.length - 1];
        if (t.length >= 4 && (t[0].equals("ip") || t[0].equals("mac")) && t[1].equals("access-group"))
            return t[0] + " access-group " + last;
        if (t.length >= 3 && t[0].equals("access-class"))
            return "access-class " + last;
        if (t.length >= 3 && t[0].equals("service-policy"))
            return "service-policy " + t[1];
        if (t.length >= 3 && t[0].equals("vlan") && t[1].equals("filter"))
            return "vlan filter " + t[2];
        return Arrays.stream(new String[] {"hostname", "cluster member-order", "description", "qos trust"})
            .filter(k -> text.startsWith(k + " ")).findFirst().orElse(null);
    }

    /** The index of the line text replaces (equal, same key, or same but a numeric last word), or -1. */
    private static int replaced(List<String> stored, String text)
    {
        int i = text.lastIndexOf(' ');
        for (int n = 0; n < stored.size(); n++)
        {
            String s = stored.get(n);
            if (key(text) != null || key(s) != null ? Objects.equals(key(text), key(s)) : s.equals(text)
                || i > 0 && i == s.lastIndexOf(' ') && s.regionMatches(0, text, 0, i)
                && s.substring(i + 1).matches("\\d+") && text.substring(i + 1).matches("\\d+"))
                return n;
        }
        return -1;
    }

    /** "ip", "mac" or "qos" for an interface setting that takes a mask, else null. */
    private static String maskFields(String text)
    {
        String[] t = text.split(" ");
        if (t.length >= 3 && t[1].equals("access-group") && (t[0].equals("ip") || t[0].equals("mac")))
            return t[0];
        return t.length >= 3 && t[0].equals("service-policy") && t[1].equals("input") ? "qos" : null;
    }

    /** The bound names in order of first binding: name to [fields, interface names...]. */
    private static Map<String, List<String>> bindings(Member m)
    {
        Map<String, List<String>> b = new LinkedHashMap<>();
        for (Entry e : m.config())
        {
            for (String c : e.header().startsWith("interface ") ? e.children() : List.<String>of())
            {
                String f = maskFields(c.trim());
                if (f == null)
                    continue;
                List<String> l = b.computeIfAbsent(c.trim().split(" ")[2], n -> new ArrayList<>(List.of(f)));
                if (!l.contains(e.header().substring(10)))
                    l.add(e.header().substring(10));
            }
        }
        return b;
    }

    /** The ACL of a block's "kind ACL dir" setting (ip access-group, access-class...), or the default. */
    private static String acl(Entry e, String kind, String dir, String none)
    {
        for (String c : e.children())
        {
            String[] t = c.trim().split(" ");
            if (c.startsWith(" " + kind + " ") && t[t.length - 1].equals(dir))
                return t[t.length - 2];
        }
        return none;
    }

    private static String hostname(Member m)
    {
        return m.config().stream().map(Entry::header).filter(h -> h.startsWith("hostname ")).map(h -> h.substring(9))
            .findFirst().orElse("Switch");
    }

    private void show(Member m, String text, StringBuilder out)
    {
        if (text.equals("show cluster members"))
            showCluster(m, out);
        else if (text.equals("show running-config"))
        {
            for (Entry e : m.config())
            {
                out.append(e.header()).append('\n');
                e.children().forEach(c -> out.append(c).append('\n'));
            }
        }
        else if (text.equals("show access-lists") || text.startsWith("show access-lists "))
            showAccessLists(m, text.length() > 17 ? text.substring(18) : null, out);
        else if (text.equals("show ip interface") || text.equals("show mac access-group")
            || text.equals("show interfaces status"))
            showInterfaces(m, text, out);
        else if (text.equals("show line"))
        {
            out.append("   Tty Typ     Tx/Rx    A Modem  Roty AccO AccI   Uses   Noise  Overruns   Int\n");
            for (Entry e : m.config())
            {
                if (!e.header().startsWith("line "))
                    continue;
                int n = Integer.parseInt(e.header().substring(5));
                out.append(String.format("%1s%5d %-3s%28s%4s %4s%7s%8s%10s%6s%n", n == 0 ? "*" : "", n,
                    n == 0 ? "CTY" : "VTY", "         -    -     -     - ", acl(e, "access-class", "out", "-"),
                    acl(e, "access-class", "in", "-"), "0", "0", "0/0", "-"));
            }
        }
        else if (text.equals("show acl masks") && m.masks() > 0)
        {
            int id = 1;
            for (Map.Entry<String, List<String>> b : bindings(m).entrySet())
            {
                List<String> l = b.getValue();
                boolean qos = l.get(0).equals("qos");
                out.append("Mask ").append(id++).append(qos ? " qos " : " security ").append(l.get(0)).append(' ')
                    .append(b.getKey()).append(' ').append(qos ? policyAcls(m, b.getKey()) : b.getKey()).append(' ')
                    .append(String.join(",", l.subList(1, l.size()))).append('\n');
            }
            for (; id <= m.masks(); id++)
                out.append("Mask ").append(id).append(" security - - - -\n");
        }
        else
            invalid(out, text);
    }

    private void showCluster(Member m, StringBuilder out)
    {
        if (!m.info()[0].equals("0"))
        {
            out.append("% Command switch only\n");
            return;
        }
        out.append("SN MAC-Address IP-Address Name Model Version State Up-SN Up-Port Port\n");
        for (Member c : members.values())
            out.append(String.join(" ", c.info()[0], c.info()[1], c.info()[2], hostname(c))).append(' ')
                .append(String.join(" ", Arrays.copyOfRange(c.info(), 3, 9))).append('\n');
        for (Entry e : m.config())
            if (e.header().startsWith("cluster member-order "))
                out.append("Member order: ").append(e.header().substring(21)).append('\n');
    }

    /** The ACLs that the class maps of a policy map match, comma-separated, or "-". */
    private static String policyAcls(Member m, String policy)
    {
        List<String> acls = new ArrayList<>();
        Entry p = find(m, "policy-map " + policy);
        for (String c : p == null ? List.<String>of() : p.children())
        {
            Entry cm = c.trim().startsWith("class ") ? find(m, "class-map match-all " + c.trim().substring(6)) : null;
            for (String mc : cm == null ? List.<String>of() : cm.children())
            {
                String acl = mc.trim().startsWith("match access-group name ") ? mc.trim().substring(24) : null;
                if (acl != null && !acls.contains(acl))
                    acls.add(acl);
            }
        }
        return acls.isEmpty() ? "-" : String.join(",", acls);
    }

    private static void showAccessLists(Member m, String name, StringBuilder out)
    {
        for (Entry e : m.config())
        {
            for (int k = 0; k < ACL_KINDS.length; k++)
            {
                String n = e.header().startsWith(ACL_KINDS[k][0]) ? e.header().substring(ACL_KINDS[k][0].length()) : null;
                if (n == null || name != null && !name.equals(n))
                    continue;
                out.append(ACL_KINDS[k][1]).append(n).append('\n');
                for (String c : e.children())
                    out.append("    ").append(k == 0 ? standardEntry(c.trim()) : c.trim()).append('\n');
            }
        }
    }

    /** "permit host A" prints as "permit A", "permit A W" as "permit A, wildcard bits W". */
    private static String standardEntry(String child)
    {
        String[] t = child.split("\\s+");
        StringBuilder b = new StringBuilder(t[0]).append(' ');
        int i = 3;
        if (t[1].equals("host"))
            b.append(t[2]);
        else if (t[1].equals("any") || t.length == 2 || t[2].equals("log"))
        {
            b.append(t[1]);
            i = 2;
        }
        else
            b.append(t[1]).append(", wildcard bits ").append(t[2]);
        for (; i < t.length; i++)
            b.append(' ').append(t[i]);
        return b.toString();
    }

    /** show ip interface, show mac access-group and show interfaces status, in config order. */
    private static void showInterfaces(Member m, String text, StringBuilder out)
    {
        if (text.equals("show interfaces status"))
            out.append("Port Status Speed\n");
        for (Entry e : m.config())
        {
            if (!e.header().startsWith("interface "))
                continue;
            String n = e.header().substring(10);
            boolean down = e.children().contains(" shutdown");
            if (text.equals("show ip interface"))
            {
                out.append(n).append(down ? " is administratively down, line protocol is down\n"
                    : " is up, line protocol is up\n");
                out.append("  Outgoing access list is ").append(acl(e, "ip access-group", "out", "not set")).append('\n');
                out.append("  Inbound  access list is ").append(acl(e, "ip access-group", "in", "not set")).append('\n');
            }
            else if (text.equals("show mac access-group") && !n.startsWith("Vlan") && !n.startsWith("Port-channel")
                && !e.children().contains(" no switchport"))
            {
                out.append("Interface ").append(n).append(":\n   Inbound access-list is ")
                    .append(acl(e, "mac access-group", "in", "not set")).append('\n');
            }
            else if (text.equals("show interfaces status") && !n.startsWith("Vlan"))
            {
                // Unlike a real switch, which reports the negotiated speed and shows a port
                // without a link as not connected, this stub takes a configured speed line or 1000
                // or 100 by interface name, and reports every port that is not shut down as
                // connected.
                String speed = e.children().stream().filter(c -> c.startsWith(" speed ")).map(c -> c.substring(7))
                    .findFirst().orElse(n.startsWith("GigabitEthernet") ? "1000" : "100");
                out.append(n).append(down ? " disabled " : " connected ").append(speed).append('\n');
            }
        }
    }
}
