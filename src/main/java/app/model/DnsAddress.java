package app.model;

/**
 * One DNS server: Automatic (id 0), a built-in preset (ids 1 to 14) or a custom server (its row
 * _id). Built-in and custom ids overlap, so builtIn tells them apart.
 */
public final class DnsAddress {
    public long id;
    public String name;
    public boolean enabled;
    public boolean ipv4Enabled;
    public String ipv4Primary;
    public String ipv4Secondary;
    public boolean ipv6Enabled;
    public String ipv6Primary;
    public String ipv6Secondary;
    public boolean automatic;
    public boolean builtIn;
    // Set when the server is deleted, so a stale row is neither measured nor edited.
    public boolean excluded;

    public DnsAddress() {
    }

    public DnsAddress(long id, String name, boolean ipv4Enabled, String ipv4Primary, String ipv4Secondary,
                      boolean ipv6Enabled, String ipv6Primary, String ipv6Secondary) {
        this.id = id;
        this.name = name;
        // Enabled by default: Automatic is never enabled otherwise, yet the list and the
        // selection need it enabled.
        this.enabled = true;
        this.ipv4Enabled = ipv4Enabled;
        this.ipv4Primary = ipv4Primary;
        this.ipv4Secondary = ipv4Secondary;
        this.ipv6Enabled = ipv6Enabled;
        this.ipv6Primary = ipv6Primary;
        this.ipv6Secondary = ipv6Secondary;
    }
}
