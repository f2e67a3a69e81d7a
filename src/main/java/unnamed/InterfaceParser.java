package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds a list of InterfaceInfo entries from command output. Every parse method appends to the
 * same list. parseAclAssignments only updates interfaces that earlier calls already added.
 */
public class InterfaceParser
{
  private List interfaces = new ArrayList();

  public List getInterfaces()
  {
    return this.interfaces;
  }

  /**
   * Reads status and ACL name from fixed token positions of one line. Both default to empty
   * strings when the line is too short, and a null line adds nothing.
   */
  public void addInterface(String ifName, String showRunIfLine) {
    String aclName = "";
    String status = "";
    if (showRunIfLine == null) {
      return;
    }
    StringTokenizer st = new StringTokenizer(showRunIfLine);

    // Only tokens taken at the bottom of the loop advance this count. Tokens read for status, for
    // the ACL or as a skipped word do not. With no "not", status is token index 4 and the ACL name
    // is token index 9. Each "not" shifts later reads one token to the right.
    int linecount = 0;

    while (st.hasMoreTokens()) {
      if (linecount == 4)
      {
        status = st.nextToken();
        // "not" is stored as "none" and the word after it is dropped.
        if (status.equals("not"))
        {
          status = "none";

          st.nextToken();
        }
      }

      if (linecount == 8)
      {
        aclName = st.nextToken();
        if (aclName.equals("not"))
        {
          aclName = "none";

          st.nextToken();
        }
      }

      if (st.hasMoreTokens()) {
        st.nextToken();
        linecount++;
      }

    }

    InterfaceInfo ii = new InterfaceInfo();
    ii.name = ifName;
    ii.inbound = aclName;
    ii.outbound = status;
    ii.type = "interface";
    ii.ipInbound = "N/A";
    ii.macInbound = "N/A";
    this.interfaces.add(ii);
  }

  public void parseAclAssignments(String contents, boolean notConfigured) {
    String vlanLine = "Vlan";
    String faLine = "FastEthernet";
    String gigLine = "GigabitEthernet";
    String cvLine = "Inbound  access list is";

    // FastEthernet names are scanned first, then GigabitEthernet names from the start again. Each
    // loop ends at the first miss of either the prefix or the ACL phrase.
    int start = 0;
    while (start != -1)
    {
      start = contents.indexOf(faLine, start);

      if (start != -1) {
        // The name runs from the prefix to the first space after it, so every matched name must be
        // followed by a space.
        String ifName = contents.substring(start, contents.indexOf(" ", start + faLine.length()));

        InterfaceInfo ii = new InterfaceInfo();
        ii.name = ifName;

        // ArrayList.indexOf compares with equals against a probe that holds only the name.
        // Interfaces not already in the list are skipped.
        if (this.interfaces.indexOf(ii) == -1)
        {
          start += faLine.length();
          continue;
        }
        // The phrase is searched from the name onward, so it may belong to a later interface if
        // this one has none. This label has two spaces after "Inbound", unlike the one in
        // parseMacAcls.
        start = contents.indexOf(cvLine, start);

        if (start != -1)
        {
          String text;
          // Searching from two past the phrase skips the space that follows it, so the space found
          // ends the first word. For example, "...list is 101 " gives " 101", which is trimmed to
          // "101".
          if (contents.indexOf(" ", start + cvLine.length() + 2) != -1)
            text = contents.substring(start + cvLine.length(), contents.indexOf(" ", start + cvLine.length() + 2));
          else
            text = contents.substring(start + cvLine.length());
          if (!text.trim().equals("not"))
          {
            StringTokenizer st = new StringTokenizer(contents.substring(start + cvLine.length()));

            String aclName = st.nextToken();
            // With notConfigured, a real name is labeled, so "101" becomes "IP ACL:101". "none" is
            // kept bare.
            if ((notConfigured) && 
              (!aclName.equals("none"))) {
              ii.inbound = new StringBuffer("IP ACL:").append(aclName).toString();
            } else {
              ii.inbound = aclName;
            }
            ii.outbound = "N/A";
            ii.type = "interface";
            ii.ipInbound = aclName;
            ii.macInbound = "none";

            int currentAddedIndex = this.interfaces.indexOf(ii);
            if (currentAddedIndex != -1)
            {
              InterfaceInfo currentAddedii = (InterfaceInfo)this.interfaces.get(currentAddedIndex);
              // An entry that already names an ACL keeps that name after the new one, e.g. "IP
              // ACL:101, MAC ACL:m1". A new "none" leaves it unchanged. An entry holding "none" is
              // replaced and marked as IP family.
              if (!currentAddedii.inbound.equals("none")) {
                if (!aclName.equals("none")) {
                  currentAddedii.inbound = 
                    new StringBuffer(String.valueOf(ii.inbound)).append(", ").append(currentAddedii.inbound).toString();
                  currentAddedii.ipInbound = aclName;
                }
              } else {
                currentAddedii.inbound = ii.inbound;
                currentAddedii.ipInbound = aclName;
                currentAddedii.family = "IP";
              }
              this.interfaces.set(currentAddedIndex, currentAddedii);
              // start stays at the phrase, so the next prefix search begins after this interface's
              // ACL line.
              continue;
            }
            this.interfaces.add(ii);
          }
        }
      }
    }
    start = 0;
    while (start != -1)
    {
      start = contents.indexOf(gigLine, start);

      if (start != -1)
      {
        String ifName = contents.substring(start, contents.indexOf(" ", start + gigLine.length()));

        InterfaceInfo ii = new InterfaceInfo();
        ii.name = ifName;

        if (this.interfaces.indexOf(ii) == -1)
        {
          start += gigLine.length();
          continue;
        }
        start = contents.indexOf(cvLine, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + cvLine.length() + 2) != -1)
            text = contents.substring(start + cvLine.length(), contents.indexOf(" ", start + cvLine.length() + 2));
          else
            text = contents.substring(start + cvLine.length());
          if (!text.trim().equals("not"))
          {
            StringTokenizer st = new StringTokenizer(contents.substring(start + cvLine.length()));

            String aclName = st.nextToken();
            if ((notConfigured) && 
              (!aclName.equals("none"))) {
              ii.inbound = new StringBuffer("IP ACL:").append(aclName).toString();
            } else {
              ii.inbound = aclName;
            }
            ii.outbound = "N/A";
            ii.type = "interface";
            ii.ipInbound = aclName;
            ii.macInbound = "none";

            int currentAddedIndex = this.interfaces.indexOf(ii);
            if (currentAddedIndex != -1)
            {
              InterfaceInfo currentAddedii = (InterfaceInfo)this.interfaces.get(currentAddedIndex);
              if (!currentAddedii.inbound.equals("none")) {
                if (!aclName.equals("none")) {
                  currentAddedii.inbound = new StringBuffer(String.valueOf(ii.inbound)).append(", ").append(currentAddedii.inbound).toString();
                  currentAddedii.ipInbound = aclName;
                }
              }
              else {
                currentAddedii.inbound = ii.inbound;
                currentAddedii.ipInbound = aclName;
                currentAddedii.family = "IP";
              }
              this.interfaces.set(currentAddedIndex, currentAddedii);
              continue;
            }
            this.interfaces.add(ii);
          }
        }
      }
    }
  }

  /**
   * Reads terminal line entries whose type column holds "CTY" or "VTY". Column offsets are counted
   * from that type token using the lengths of the header strings.
   */
  public void parseLines(String showLineNF)
  {
    String modemHeader = "Typ     Tx/Rx    A Modem  Roty ";
    String ctyHeader = new StringBuffer(String.valueOf(modemHeader)).append("AccO ").toString();

    if (showLineNF == null) {
      return;
    }
    boolean found = true;
    String buffer = showLineNF;
    int vtyLoc;
    int ctyLoc;
    while (found) {
      // Here vtyLoc holds the "CTY" index and ctyLoc holds the "VTY" index. The CTY position is
      // used when it comes first or no VTY follows.
      vtyLoc = buffer.indexOf("CTY");
      ctyLoc = buffer.indexOf("VTY");
      if ((vtyLoc < 0) && (ctyLoc < 0)) {
        found = false;
        vtyLoc = 0;
      }
      else {
        if ((vtyLoc > 0) && (ctyLoc < 0 || vtyLoc < ctyLoc)) {
          ctyLoc = vtyLoc;
        }

        // The line name is the five characters before the type token, trimmed.
        String lineName = buffer.substring(ctyLoc - 5, ctyLoc).trim();

        // The modem header is 31 characters long, so Tx/Rx is the four characters starting 31 past
        // the type token. The second field starts 36 past it. The buffer must extend 40 characters
        // past each type token, or substring throws.
        String txRx = buffer.substring(ctyLoc + modemHeader.length(), ctyLoc + modemHeader.length() + 4).trim();
        if (txRx.equals("-")) txRx = "none";
        String modem = buffer.substring(ctyLoc + ctyHeader.length(), ctyLoc + ctyHeader.length() + 4).trim();
        if (modem.equals("-")) modem = "none";

        // Line "0" is not listed.
        if (!lineName.equals("0")) {
          InterfaceInfo ii = new InterfaceInfo();
          ii.name = lineName;
          // The second column is stored in inbound, and Tx/Rx is stored in outbound.
          ii.inbound = modem;
          ii.outbound = txRx;
          ii.type = "line";
          ii.family = "IP";
          ii.ipInbound = "N/A";
          ii.macInbound = "N/A";
          this.interfaces.add(ii);
        }

        // The buffer drops everything through the type token. The loop stops when nothing follows
        // it.
        if (ctyLoc + 4 >= buffer.length())
          break;
        buffer = buffer.substring(ctyLoc + 4);
      }
    }
  }

  /**
   * Appends one entry per interface found, without looking up existing entries. An interface can
   * therefore appear both here and from parseAclAssignments. Names end at the first colon, and
   * only GigabitEthernet names are trimmed.
   */
  public void parseMacAcls(String contents, boolean notConfigured)
  {
    String vlanLine = "Vlan";
    String faLine = "FastEthernet";
    String gigLine = "GigabitEthernet";
    String cvLine = "Inbound access-list is";

    int start = 0;
    String ifName;
    while (start != -1)
    {
      start = contents.indexOf(faLine, start);

      if (start != -1)
      {
        ifName = contents.substring(start, contents.indexOf(":", start + faLine.length()));

        start = contents.indexOf(cvLine, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + cvLine.length() + 2) != -1)
            text = contents.substring(start + cvLine.length(), contents.indexOf(" ", start + cvLine.length() + 2));
          else
            text = contents.substring(start + cvLine.length());
          String aclName;
          // "not" records "none", and the entry is still added.
          if (text.trim().equals("not")) {
            aclName = "none";
          }
          else {
            StringTokenizer st = new StringTokenizer(contents.substring(start + cvLine.length()));

            aclName = st.nextToken();
          }

          InterfaceInfo ii = new InterfaceInfo();
          ii.name = ifName;
          if ((notConfigured) && 
            (!aclName.equals("none"))) {
            // With notConfigured, a real name is labeled, e.g. "MAC ACL:m1".
            ii.inbound = new StringBuffer("MAC ACL:").append(aclName).toString();
          } else {
            ii.inbound = aclName;
          }
          ii.outbound = "N/A";
          ii.type = "interface";
          ii.family = "MAC";
          ii.macInbound = aclName;
          ii.ipInbound = "none";
          this.interfaces.add(ii);
        }

      }

    }

    start = 0;
    while (start != -1)
    {
      start = contents.indexOf(gigLine, start);

      if (start != -1)
      {
        ifName = contents.substring(start, contents.indexOf(":", start + gigLine.length()));

        start = contents.indexOf(cvLine, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + cvLine.length() + 2) != -1)
            text = contents.substring(start + cvLine.length(), contents.indexOf(" ", start + cvLine.length() + 2));
          else
            text = contents.substring(start + cvLine.length());
          String aclName;
          if (text.trim().equals("not")) {
            aclName = "none";
          }
          else {
            StringTokenizer st = new StringTokenizer(contents.substring(start + cvLine.length()));

            aclName = st.nextToken();
          }

          InterfaceInfo ii = new InterfaceInfo();
          ii.name = ifName.trim();
          if ((notConfigured) && 
            (!aclName.equals("none"))) {
            ii.inbound = new StringBuffer("MAC ACL:").append(aclName).toString();
          } else {
            ii.inbound = aclName;
          }
          ii.outbound = "N/A";
          ii.type = "interface";
          ii.family = "MAC";
          ii.macInbound = aclName;
          ii.ipInbound = "none";
          this.interfaces.add(ii);
        }
      }
    }
  }
}
