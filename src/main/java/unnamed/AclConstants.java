package unnamed;

/**
 * Built-in applications of the Security Wizard and its subnet-mask labels with their wildcards.
 */
public interface AclConstants
{
    String[] tcpNames = { "FTP [Data]", "FTP [Control]", "SSH", "Telnet", "SMTP", "HTTP", "POP3", "IMAP", "HTTPS" };
    int[] tcpPorts = { 20, 21, 22, 23, 25, 80, 110, 143, 443 };
    String[] udpNames = { "DNS", "TFTP", "NTP", "SNMP", "SNMP Trap", "Syslog" };
    int[] udpPorts = { 53, 69, 123, 161, 162, 514 };
    /** Subnet-mask labels; keywordValues holds the wildcard of each (index 0 is the fallback). */
    String[] keywords = { "255.255.255.255", "255.255.255.0", "255.255.0.0", "255.0.0.0", "any" };
    String[] keywordValues = { "host", "0.0.0.255", "0.0.255.255", "0.255.255.255", "any" };
}
