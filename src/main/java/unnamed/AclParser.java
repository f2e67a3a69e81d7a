/*
 * Turns the whitespace-separated text of an access list into a Vector of entry objects. The
 * constructor picks one of three parsers by type. Each parser first skips tokens up to the first
 * permit or deny, then builds an entry at each permit or deny it reaches, filling the entry's
 * fields from the tokens that follow. The extended parser splits each entry into a head, an
 * address part and an option part, and hands them to three private helpers that fill the same
 * entry object. Each parse call replaces entries with a new Vector, so getEntries reflects only
 * the last parse.
 */
package unnamed;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class AclParser
implements AclKeywords
{
  private String text;
  private Vector entries;

  /**
   * aclType 0 parses standard entries, 1 extended and 2 MAC. Any other value leaves entries
   * null.
   */
  public AclParser(String text, int aclType)
  {
    this.text = text;
    if (aclType == 0) {
      parseStandard();
    }
    else if (aclType == 1) {
      parseExtended();
    }
    else if (aclType == 2)
      parseMac();
  }

  /**
   * Returns the parser's own Vector rather than a copy, so callers see and can change the same
   * list.
   */
  public Vector getEntries()
  {
    return this.entries;
  }

  /**
   * Example: "access-list 101 permit tcp host A any eq 80 log" skips to permit. It then passes
   * "permit tcp" to parseExtendedHead, "host A any eq 80 " to parseExtendedAddresses and "log " to
   * parseExtendedOptions.
   */
  public void parseExtended() {
    ExtendedAclEntry aclLine = null;
    this.entries = new Vector();
    String token = "";
    StringTokenizer st = new StringTokenizer(this.text);
    while (st.hasMoreTokens()) {
      token = st.nextToken();
      // This scan ignores case, but the checks below compare exactly, so only a lower-case permit
      // or deny starts any entry.
      if (token.equalsIgnoreCase("permit")) break; if (token.equalsIgnoreCase("deny")) {
        break;
      }
    }

    // If no keyword was found, token holds the last word read, or "" for empty text, and the
    // Vector stays empty.
    if ((token.equals("permit")) || 
      (token.equals("deny")))
      while (st.hasMoreTokens()) {
        // Every path through the body leaves token at a permit or deny, or leaves the tokenizer
        // empty, so this test holds on each pass. A permit or deny that is the final token starts
        // no entry.
        if ((token.equals("permit")) || 
          (token.equals("deny"))) {
          String options = "";

          String addresses = "";
          aclLine = new ExtendedAclEntry();
          this.entries.add(aclLine);
          // Action and protocol are joined into one string for parseExtendedHead to split again.
          // After the keyword, an entry needs a protocol and at least one more token, or nextToken
          // throws NoSuchElementException.
          parseExtendedHead(new StringBuffer(String.valueOf(token)).append(" ").append(st.nextToken()).toString(), aclLine);
          token = st.nextToken();

          // Addresses, ports, TCP flags and ICMP or IGMP types are not among these stop words, so
          // they all land in addresses. Only the listed option keywords or the next permit or deny
          // end the address part.
          while ((!token.equals("dscp")) && 
            (!token.equals("log")) && 
            (!token.equals("log-input")) && 
            (!token.equals("precedence")) && 
            (!token.equals("time-range")) && 
            (!token.equals("tos")) && 
            (!token.equals("permit")) && 
            (!token.equals("deny"))) {
            addresses = new StringBuffer(String.valueOf(addresses)).append(token).append(" ").toString();
            if (!st.hasMoreTokens()) {
              // Clearing token keeps the last address word from also being read as an option; the
              // option loop then adds only a blank and stops.
              token = "";
              break;
            }
            token = st.nextToken();
          }

          parseExtendedAddresses(addresses, aclLine);
          // Options run from the first option keyword up to the next permit or deny. A time-range
          // keyword is collected too, but parseExtendedOptions has no branch for it.
          if ((!token.equals("permit")) && (!token.equals("deny"))) {
            while ((!token.equals("permit")) && (!token.equals("deny"))) {
              options = new StringBuffer(String.valueOf(options)).append(token).append(" ").toString();

              if (!st.hasMoreTokens()) {
                break;
              }
              token = st.nextToken();
            }

          }

          // Called even with an empty string, which sets no fields.
          parseExtendedOptions(options, aclLine);
        }
      }
  }

  /**
   * "permit any" sets mask any and an empty address, and "deny A" sets address A and mask host.
   * "permit B, wildcard bits M" takes B from before the comma, and a later pass takes M as the
   * mask.
   */
  public void parseStandard()
  {
    StandardAclEntry aclLine = null;
    this.entries = new Vector();
    String token = "";
    StringTokenizer st = new StringTokenizer(this.text);
    while (st.hasMoreTokens()) {
      token = st.nextToken();
      if (token.equals("permit")) break; if (token.equals("deny")) {
        break;
      }
    }

    if ((!token.equals("permit")) && 
      (!token.equals("deny"))) {
      // Returns with an empty Vector, not null, when no keyword appears.
      return;
    }

    while (st.hasMoreTokens()) {
      if ((token.equals("permit")) || 
        (token.equals("deny"))) {
        aclLine = new StandardAclEntry();
        aclLine.action = token;
        token = st.nextToken();
        // A comma-terminated address leaves mask unset until a following wildcard token fills it.
        // A comma at index 0 does not count, so that token goes to the host branch.
        if (token.indexOf(',') > 0) {
          aclLine.address = token.substring(0, token.indexOf(','));
        }
        else if (token.equals("any")) {
          aclLine.mask = "any";
          aclLine.address = "";
        }
        else {
          aclLine.address = token;
          aclLine.mask = "host";
        }
        this.entries.add(aclLine);
      }
      else if (token.equals("wildcard")) {
        // Skips the word after wildcard and takes the next one as the mask. aclLine is never null
        // here, because the first token handled is always a keyword that creates an entry.
        token = st.nextToken();
        aclLine.mask = st.nextToken();
      }

      // Each pass reads one more token. A log token in any case is stored as written on the latest
      // entry, and any other token is left for the next pass to test as a keyword or wildcard.
      if (!st.hasMoreTokens()) {
        continue;
      }
      token = st.nextToken();
      if (!token.equalsIgnoreCase("log"))
        continue;
      aclLine.log = token;
    }
  }

  /**
   * Each entry has a source, then a destination, each given as "any", "host X" or "X mask".
   * Optional cos, lsap or ethertype words follow, up to the next permit or deny.
   */
  public void parseMac()
  {
    MacAclEntry aclLine = null;
    this.entries = new Vector();
    String token = "";
    StringTokenizer st = new StringTokenizer(this.text);
    while (st.hasMoreTokens()) {
      token = st.nextToken();
      if (token.equals("permit")) break; if (token.equals("deny")) {
        break;
      }
    }

    if ((!token.equals("permit")) && 
      (!token.equals("deny")))
      return;
    while (st.hasMoreTokens()) {
      if ((token.equals("permit")) || 
        (token.equals("deny")))
      {
        aclLine = new MacAclEntry();
        this.entries.add(aclLine);

        aclLine.action = token;

        token = st.nextToken();
        if (token.equals("any")) {
          aclLine.sourceMask = "any";
          aclLine.sourceAddress = "";
        }
        else if (token.equals("host")) {
          aclLine.sourceMask = "host";
          aclLine.sourceAddress = st.nextToken();
        }
        else {
          aclLine.sourceAddress = token;
          aclLine.sourceMask = st.nextToken();
        }

        // If the source was the last token, token still holds the source word and is read again as
        // the destination, so "permit any" sets both sides to any.
        if (st.hasMoreTokens()) {
          token = st.nextToken();

        }

        if (token.equals("any")) {
          aclLine.destinationMask = "any";
          aclLine.destinationAddress = "";
        }
        else if (token.equals("host")) {
          aclLine.destinationMask = "host";
          aclLine.destinationAddress = st.nextToken();
        }
        else {
          aclLine.destinationAddress = token;

          aclLine.destinationMask = st.nextToken();
        }

        while (st.hasMoreTokens()) {
          token = st.nextToken();
          // Stopping on the next keyword leaves it in token for the outer loop to start the
          // following entry.
          if ((token.equals("permit")) || 
            (token.equals("deny"))) break;
          if (token.equalsIgnoreCase("cos"))
            aclLine.cos = st.nextToken();
          else if (token.equalsIgnoreCase("lsap")) {
            // Long.decode accepts decimal, 0x hex or leading-zero octal, so "0x42" is stored as
            // 66. The token after the value is skipped unread.
            aclLine.lsap = Long.decode(st.nextToken());

            st.nextToken();
          }
          else if (Arrays.asList(ETHERTYPE_VALUES).contains(token)) {
            aclLine.protocolType = token;
          }
          else {
            // Any other word must be a number Long.decode accepts, or NumberFormatException ends
            // the parse. It is stored in decimal, e.g. "0x800" becomes "2048", and the token after
            // it is skipped.
            aclLine.protocolType = Long.decode(token).toString();

            token = st.nextToken();
          }
        }
      }
    }
  }

  /**
   * The protocol set here decides which port and type branches parseExtendedAddresses takes.
   */
  private void parseExtendedHead(String head, ExtendedAclEntry aclLine)
  {
    StringTokenizer sh = new StringTokenizer(head);

    aclLine.action = sh.nextToken();
    aclLine.protocol = sh.nextToken();
  }

  /**
   * Reads the source, optional source ports, the destination, then one protocol-specific group.
   * Port vectors hold the operator followed by its values, e.g. ["eq", "80"] or ["range", "1000",
   * "2000"].
   */
  private void parseExtendedAddresses(String addresses, ExtendedAclEntry aclLine)
  {
    StringTokenizer sa = new StringTokenizer(addresses);

    String token = sa.nextToken();
    if (token.equals("any")) {
      aclLine.sourceMask = "any";
      aclLine.sourceAddress = "";
    }
    else if (token.equals("host")) {
      aclLine.sourceMask = "host";
      aclLine.sourceAddress = sa.nextToken();
    }
    else {
      aclLine.sourceAddress = token;
      aclLine.sourceMask = sa.nextToken();
    }

    // If the source used up every token, token keeps its last value and is read as the
    // destination, so "any" alone yields any for both sides.
    if (sa.hasMoreTokens()) {
      token = sa.nextToken();
    }
    // Source ports are recognised only for tcp and udp; for other protocols this token goes
    // straight to the destination.
    if (aclLine.protocol.equals("tcp")) {
      if ((token.equals("eq")) || (token.equals("gt")) || (token.equals("lt")) || (token.equals("neq"))) {
        aclLine.sourceTcpPorts = new Vector();
        aclLine.sourceTcpPorts.add(token);
        aclLine.sourceTcpPorts.add(sa.nextToken());
        if (sa.hasMoreTokens())
          token = sa.nextToken();
      }
      else if (token.equals("range")) {
        aclLine.sourceTcpPorts = new Vector();
        aclLine.sourceTcpPorts.add(token);
        aclLine.sourceTcpPorts.add(sa.nextToken());
        aclLine.sourceTcpPorts.add(sa.nextToken());
        if (sa.hasMoreTokens())
          token = sa.nextToken();
      }
    }
    else if (aclLine.protocol.equals("udp")) {
      if ((token.equals("eq")) || (token.equals("gt")) || (token.equals("lt")) || (token.equals("neq"))) {
        aclLine.sourceUdpPorts = new Vector();
        aclLine.sourceUdpPorts.add(token);
        aclLine.sourceUdpPorts.add(sa.nextToken());
        if (sa.hasMoreTokens())
          token = sa.nextToken();
      }
      else if (token.equals("range")) {
        aclLine.sourceUdpPorts = new Vector();
        aclLine.sourceUdpPorts.add(token);
        aclLine.sourceUdpPorts.add(sa.nextToken());
        aclLine.sourceUdpPorts.add(sa.nextToken());
        if (sa.hasMoreTokens())
          token = sa.nextToken();
      }
    }
    if (token.equals("any")) {
      aclLine.destinationMask = "any";
      aclLine.destinationAddress = "";
    }
    else if (token.equals("host")) {
      aclLine.destinationMask = "host";
      aclLine.destinationAddress = sa.nextToken();
    }
    else {
      aclLine.destinationAddress = token;

      aclLine.destinationMask = sa.nextToken();
    }

    // The first token after the destination decides the group: tcp may take ports then flags, udp
    // only ports, igmp one type, and icmp a type plus an optional second token.
    if (sa.hasMoreTokens()) {
      String option = sa.nextToken();

      if (aclLine.protocol.equals("tcp")) {
        if ((option.equals("eq")) || (option.equals("gt")) || (option.equals("lt")) || (option.equals("neq"))) {
          aclLine.destTcpPorts = new Vector();
          aclLine.destTcpPorts.add(option);
          aclLine.destTcpPorts.add(sa.nextToken());
          // If the port value was the last token, option stays the operator and the flag test
          // below fails.
          if (sa.hasMoreTokens())
            option = sa.nextToken();
        }
        else if (option.equals("range")) {
          aclLine.destTcpPorts = new Vector();
          aclLine.destTcpPorts.add(option);
          aclLine.destTcpPorts.add(sa.nextToken());
          aclLine.destTcpPorts.add(sa.nextToken());
          if (sa.hasMoreTokens())
            option = sa.nextToken();
        }
        // The first flag and every remaining token go into tcpFlags, so anything after the flags
        // is also kept as a flag.
        if ((option.equals("ack")) || 
          (option.equals("established")) || 
          (option.equals("fin")) || 
          (option.equals("psh")) || 
          (option.equals("rst")) || 
          (option.equals("syn")) || 
          (option.equals("urg"))) {
          aclLine.tcpFlags = new Vector();
          aclLine.tcpFlags.add(option);
          String thisOption;
          for (; sa.hasMoreTokens(); aclLine.tcpFlags.add(thisOption))
            thisOption = sa.nextToken();
        }
      }
      else if (aclLine.protocol.equals("udp")) {
        if ((option.equals("eq")) || (option.equals("gt")) || (option.equals("lt")) || (option.equals("neq"))) {
          aclLine.destUdpPorts = new Vector();
          aclLine.destUdpPorts.add(option);
          aclLine.destUdpPorts.add(sa.nextToken());
        }
        else if (option.equals("range")) {
          aclLine.destUdpPorts = new Vector();
          aclLine.destUdpPorts.add(option);
          aclLine.destUdpPorts.add(sa.nextToken());
          aclLine.destUdpPorts.add(sa.nextToken());
        }
      }
      else if (aclLine.protocol.equals("igmp")) {
        aclLine.igmpTypes = new Vector();
        aclLine.igmpTypes.add(option);
      }
      else if (aclLine.protocol.equals("icmp")) {
        aclLine.icmpTypes = new Vector();
        aclLine.icmpTypes.add(option);
        if (sa.hasMoreTokens()) {
          String code = sa.nextToken();
          aclLine.icmpTypes.add(code);
        }
      }
    }
  }

  /**
   * Precedence, tos and dscp take the next word as their value. Log and log-input store the
   * keyword itself, and the later one wins if both appear. Any other word is passed over.
   */
  private void parseExtendedOptions(String options, ExtendedAclEntry aclLine)
  {
    StringTokenizer so = new StringTokenizer(options);

    while (so.hasMoreTokens()) {
      String token = so.nextToken();
      if (token.equals("precedence"))
        aclLine.precedence = so.nextToken();
      else if (token.equals("tos"))
        aclLine.tos = so.nextToken();
      else if (token.equals("dscp"))
        aclLine.dscp = so.nextToken();
      else if (token.equals("log"))
        aclLine.log = token;
      else if (token.equals("log-input")) {
        aclLine.log = token;
      }
    }
  }
}
