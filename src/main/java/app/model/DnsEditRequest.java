package app.model;

/**
 * One row of the main list: a server, whether it is the selected one and its latency in ms
 * (-1 not measured yet, 1000 unreachable).
 */
public final class DnsEditRequest {
    public DnsAddress address;
    public boolean selected;
    public int latency;

    public DnsEditRequest(DnsAddress address, boolean selected, int latency) {
        this.address = address;
        this.selected = selected;
        this.latency = latency;
    }
}
