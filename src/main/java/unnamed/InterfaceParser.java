/*
 * Collects InterfaceInfo records describing which access lists apply to interfaces and terminal
 * lines, built from text command output. addInterface seeds one record per interface from a line
 * with fixed token positions. parseAclAssignments merges IP inbound lists only into interfaces
 * already in the list, so it has an effect only after seeding. parseLines adds line records read
 * from fixed columns, and parseMacAcls appends separate MAC records. All of these methods add to
 * or edit the one list that getInterfaces returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class InterfaceParser
{
  private List interfaces = new ArrayList();

  /**
   * Returns the list itself, so later parse calls change what a caller already holds.
   */
  public List getInterfaces()
  {
    return this.interfaces;
  }

  /**
   * Reads outboundAcl and inboundAcl from fixed token positions of one line. Both default to empty
   * strings when the line is too short, and a null line adds nothing.
   */
  public void addInterface(String ifName, String aclLines) {
    String inboundAcl = "";
    String outboundAcl = "";
    if (aclLines == null) {
      return;
    }
    StringTokenizer st = new StringTokenizer(aclLines);

    // Only tokens taken at the bottom of the loop advance this count. Tokens read for outboundAcl, for
    // inboundAcl or as a skipped word do not. With no "not", outboundAcl is token index 4 and inboundAcl
    // is token index 9. Each "not" shifts later reads one token to the right.
    int tokenCount = 0;

    while (st.hasMoreTokens()) {
      if (tokenCount == 4)
      {
        outboundAcl = st.nextToken();
        // A "not" here becomes "none" and the word after it is consumed. If "not" is the last
        // word, nextToken throws NoSuchElementException.
        if (outboundAcl.equals("not"))
        {
          outboundAcl = "none";

          st.nextToken();
        }
      }

      if (tokenCount == 8)
      {
        inboundAcl = st.nextToken();
        if (inboundAcl.equals("not"))
        {
          inboundAcl = "none";

          st.nextToken();
        }
      }

      if (st.hasMoreTokens()) {
        st.nextToken();
        tokenCount++;
      }

    }

    // family is left unset here; parseAclAssignments sets it to IP when it fills a record whose
    // inbound is "none".
    InterfaceInfo ii = new InterfaceInfo();
    ii.name = ifName;
    ii.inbound = inboundAcl;
    ii.outbound = outboundAcl;
    ii.type = "interface";
    ii.ipInbound = "N/A";
    ii.macInbound = "N/A";
    this.interfaces.add(ii);
  }

  /**
   * Scans FastEthernet names, then GigabitEthernet names. For each name already listed, it finds
   * the next two-space inbound phrase and, unless the word after it is "not", merges that list
   * name into the record.
   */
  public void parseAclAssignments(String contents, boolean labelFamily) {
    String vlanPrefix = "Vlan";
    String faPrefix = "FastEthernet";
    String gigPrefix = "GigabitEthernet";
    String aclPhrase = "Inbound  access list is";

    int start = 0;
    while (start != -1)
    {
      start = contents.indexOf(faPrefix, start);

      if (start != -1) {
        // The name runs from the prefix to the next space; with no space after it, indexOf gives
        // -1 and substring throws.
        String ifName = contents.substring(start, contents.indexOf(" ", start + faPrefix.length()));

        InterfaceInfo ii = new InterfaceInfo();
        ii.name = ifName;

        // List.indexOf tests a record holding only the name with equals, so a match depends on
        // InterfaceInfo.equals. Unmatched names are skipped by moving past the prefix.
        if (this.interfaces.indexOf(ii) == -1)
        {
          start += faPrefix.length();
          continue;
        }
        // If no phrase follows, start becomes -1 and this pass ends, so no later names of this
        // prefix are read.
        start = contents.indexOf(aclPhrase, start);

        if (start != -1)
        {
          String text;
          // text is the word right after the phrase, cut at the first space at least two
          // characters past it. A phrase followed by " not" leaves the record unchanged.
          if (contents.indexOf(" ", start + aclPhrase.length() + 2) != -1)
            text = contents.substring(start + aclPhrase.length(), contents.indexOf(" ", start + aclPhrase.length() + 2));
          else
            text = contents.substring(start + aclPhrase.length());
          if (!text.trim().equals("not"))
          {
            StringTokenizer st = new StringTokenizer(contents.substring(start + aclPhrase.length()));

            String aclName = st.nextToken();
            // With labelFamily, a real name is labeled, so "101" becomes "IP ACL:101". "none" is
            // kept bare.
            if ((labelFamily) && 
              (!aclName.equals("none"))) {
              ii.inbound = new StringBuffer("IP ACL:").append(aclName).toString();
            } else {
              ii.inbound = aclName;
            }
            ii.outbound = "N/A";
            ii.type = "interface";
            ii.ipInbound = aclName;
            ii.macInbound = "none";

            int existingIndex = this.interfaces.indexOf(ii);
            if (existingIndex != -1)
            {
              InterfaceInfo existing = (InterfaceInfo)this.interfaces.get(existingIndex);
              // If the record already names a list, the new labeled name goes in front, so an
              // existing "X" and a new "IP ACL:101" give "IP ACL:101, X", while a new "none"
              // changes nothing. If the record holds "none", the new name replaces it and family
              // becomes IP.
              if (!existing.inbound.equals("none")) {
                if (!aclName.equals("none")) {
                  existing.inbound = 
                    new StringBuffer(String.valueOf(ii.inbound)).append(", ").append(existing.inbound).toString();
                  existing.ipInbound = aclName;
                }
              } else {
                existing.inbound = ii.inbound;
                existing.ipInbound = aclName;
                existing.family = "IP";
              }
              this.interfaces.set(existingIndex, existing);
              continue;
            }
            // Reached only when the lookup with the filled-in record fails, even though the
            // name-only lookup above matched.
            this.interfaces.add(ii);
          }
        }
      }
    }
    // Same steps for GigabitEthernet names, starting again from the beginning of contents.
    start = 0;
    while (start != -1)
    {
      start = contents.indexOf(gigPrefix, start);

      if (start != -1)
      {
        String ifName = contents.substring(start, contents.indexOf(" ", start + gigPrefix.length()));

        InterfaceInfo ii = new InterfaceInfo();
        ii.name = ifName;

        if (this.interfaces.indexOf(ii) == -1)
        {
          start += gigPrefix.length();
          continue;
        }
        start = contents.indexOf(aclPhrase, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + aclPhrase.length() + 2) != -1)
            text = contents.substring(start + aclPhrase.length(), contents.indexOf(" ", start + aclPhrase.length() + 2));
          else
            text = contents.substring(start + aclPhrase.length());
          if (!text.trim().equals("not"))
          {
            StringTokenizer st = new StringTokenizer(contents.substring(start + aclPhrase.length()));

            String aclName = st.nextToken();
            if ((labelFamily) && 
              (!aclName.equals("none"))) {
              ii.inbound = new StringBuffer("IP ACL:").append(aclName).toString();
            } else {
              ii.inbound = aclName;
            }
            ii.outbound = "N/A";
            ii.type = "interface";
            ii.ipInbound = aclName;
            ii.macInbound = "none";

            int existingIndex = this.interfaces.indexOf(ii);
            if (existingIndex != -1)
            {
              InterfaceInfo existing = (InterfaceInfo)this.interfaces.get(existingIndex);
              if (!existing.inbound.equals("none")) {
                if (!aclName.equals("none")) {
                  existing.inbound = new StringBuffer(String.valueOf(ii.inbound)).append(", ").append(existing.inbound).toString();
                  existing.ipInbound = aclName;
                }
              }
              else {
                existing.inbound = ii.inbound;
                existing.ipInbound = aclName;
                existing.family = "IP";
              }
              this.interfaces.set(existingIndex, existing);
              continue;
            }
            this.interfaces.add(ii);
          }
        }
      }
    }
  }

  /**
   * Finds each CTY or VTY token in line-listing output. The line name is read from the five
   * characters before the token, and the AccO and AccI columns are read after it, with "-" meaning
   * none. A null input adds nothing, and a line named "0" adds no record.
   */
  public void parseLines(String showLineOutput)
  {
    String headerToAccO = "Typ     Tx/Rx    A Modem  Roty ";
    String headerToAccI = new StringBuffer(String.valueOf(headerToAccO)).append("AccO ").toString();

    if (showLineOutput == null) {
      return;
    }
    boolean found = true;
    String buffer = showLineOutput;
    int ctyLoc;
    int typeLoc;
    while (found) {
      // Here ctyLoc holds the "CTY" index and typeLoc holds the "VTY" index. The CTY position is
      // used when it comes first or no VTY follows.
      ctyLoc = buffer.indexOf("CTY");
      typeLoc = buffer.indexOf("VTY");
      if ((ctyLoc < 0) && (typeLoc < 0)) {
        found = false;
        ctyLoc = 0;
      }
      else {
        if ((ctyLoc > 0) && (typeLoc < 0 || ctyLoc < typeLoc)) {
          typeLoc = ctyLoc;
        }

        // There must be at least five characters before the token, or substring throws.
        String lineName = buffer.substring(typeLoc - 5, typeLoc).trim();

        // headerToAccO is 31 characters long, so AccO is the four characters starting 31 past
        // the type token. AccI starts 36 past it. The buffer must extend 40 characters
        // past each type token, or substring throws.
        String accessClassOut = buffer.substring(typeLoc + headerToAccO.length(), typeLoc + headerToAccO.length() + 4).trim();
        if (accessClassOut.equals("-")) accessClassOut = "none";
        String accessClassIn = buffer.substring(typeLoc + headerToAccI.length(), typeLoc + headerToAccI.length() + 4).trim();
        if (accessClassIn.equals("-")) accessClassIn = "none";

        if (!lineName.equals("0")) {
          InterfaceInfo ii = new InterfaceInfo();
          ii.name = lineName;
          // AccI is stored in inbound, and AccO is stored in outbound.
          ii.inbound = accessClassIn;
          ii.outbound = accessClassOut;
          ii.type = "line";
          ii.family = "IP";
          ii.ipInbound = "N/A";
          ii.macInbound = "N/A";
          this.interfaces.add(ii);
        }

        // Cutting the buffer just past the token makes the next indexOf find the following line;
        // parsing stops when nothing follows.
        if (typeLoc + 4 >= buffer.length())
          break;
        buffer = buffer.substring(typeLoc + 4);
      }
    }
  }

  /**
   * Unlike parseAclAssignments, this needs no seeded record, reads names up to a colon and looks
   * for the single-spaced, hyphenated phrase. It always appends a new MAC record, storing "not" as
   * "none" instead of skipping it.
   */
  public void parseMacAcls(String contents, boolean labelFamily)
  {
    String vlanPrefix = "Vlan";
    String faPrefix = "FastEthernet";
    String gigPrefix = "GigabitEthernet";
    String aclPhrase = "Inbound access-list is";

    int start = 0;
    String ifName;
    while (start != -1)
    {
      start = contents.indexOf(faPrefix, start);

      if (start != -1)
      {
        // With no colon after the prefix, indexOf gives -1 and substring throws.
        ifName = contents.substring(start, contents.indexOf(":", start + faPrefix.length()));

        // If no phrase follows, start becomes -1 and this pass ends.
        start = contents.indexOf(aclPhrase, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + aclPhrase.length() + 2) != -1)
            text = contents.substring(start + aclPhrase.length(), contents.indexOf(" ", start + aclPhrase.length() + 2));
          else
            text = contents.substring(start + aclPhrase.length());
          String aclName;
          if (text.trim().equals("not")) {
            aclName = "none";
          }
          else {
            StringTokenizer st = new StringTokenizer(contents.substring(start + aclPhrase.length()));

            aclName = st.nextToken();
          }

          InterfaceInfo ii = new InterfaceInfo();
          ii.name = ifName;
          if ((labelFamily) && 
            (!aclName.equals("none"))) {
            // With labelFamily, a real name is labeled, e.g. "MAC ACL:m1".
            ii.inbound = new StringBuffer("MAC ACL:").append(aclName).toString();
          } else {
            ii.inbound = aclName;
          }
          ii.outbound = "N/A";
          ii.type = "interface";
          ii.family = "MAC";
          ii.macInbound = aclName;
          ii.ipInbound = "none";
          // Appends even when the name is already listed, so one interface can have an IP record
          // and a separate MAC record.
          this.interfaces.add(ii);
        }

      }

    }

    // Same steps for GigabitEthernet names; this pass trims the name before storing it.
    start = 0;
    while (start != -1)
    {
      start = contents.indexOf(gigPrefix, start);

      if (start != -1)
      {
        ifName = contents.substring(start, contents.indexOf(":", start + gigPrefix.length()));

        start = contents.indexOf(aclPhrase, start);

        if (start != -1)
        {
          String text;
          if (contents.indexOf(" ", start + aclPhrase.length() + 2) != -1)
            text = contents.substring(start + aclPhrase.length(), contents.indexOf(" ", start + aclPhrase.length() + 2));
          else
            text = contents.substring(start + aclPhrase.length());
          String aclName;
          if (text.trim().equals("not")) {
            aclName = "none";
          }
          else {
            StringTokenizer st = new StringTokenizer(contents.substring(start + aclPhrase.length()));

            aclName = st.nextToken();
          }

          InterfaceInfo ii = new InterfaceInfo();
          ii.name = ifName.trim();
          if ((labelFamily) && 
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
