package app.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

import app.model.DnsAddress;
import app.model.DnsEditRequest;

/** Network state and the latency of a DNS server, measured as one timed DNS query. */
public final class NetworkUtils {

    // Latency of a server that gave no usable answer in time.
    public static final int UNREACHABLE = 1000;
    public static final int DNS_PORT = 53;

    private static final Random RANDOM = new Random();

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
                return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    // Measures the first server the tunnel would use for this DNS; the entry keeps the same address.
    public static DnsEditRequest resolveAddress(Context context, DnsAddress dns) {
        if (dns == null) {
            return null;
        }
        String host = null;
        if (SettingsPrefs.isDnsV4Enabled(context) && dns.ipv4Enabled) {
            host = firstNonEmpty(dns.ipv4Primary, dns.ipv4Secondary);
        }
        if (host == null && SettingsPrefs.isDnsV6Enabled(context) && dns.ipv6Enabled) {
            host = firstNonEmpty(dns.ipv6Primary, dns.ipv6Secondary);
        }
        int latency = host == null ? UNREACHABLE : measureLatency(host, DNS_PORT, UNREACHABLE);
        return new DnsEditRequest(dns, false, latency);
    }

    // Round trip in ms of one DNS query over UDP ("." IN NS, recursion desired), or UNREACHABLE.
    public static int measureLatency(String host, int port, int timeoutMs) {
        // Literal addresses only: a host name would be resolved through the very DNS being set.
        if (host == null || !isLiteralAddress(host.trim())) {
            return UNREACHABLE;
        }
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host.trim());
            int id = RANDOM.nextInt(0x10000);
            byte[] query = {
                    (byte) (id >> 8), (byte) id, // id
                    0x01, 0x00, // flags: RD
                    0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, // QDCOUNT 1
                    0x00, // root name
                    0x00, 0x02, // type NS
                    0x00, 0x01 // class IN
            };
            socket = new DatagramSocket();
            socket.connect(address, port);
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[512];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            // System.nanoTime: a real duration, unaffected by clock changes.
            long start = System.nanoTime();
            socket.send(new DatagramPacket(query, query.length));
            socket.receive(reply);
            long elapsedMs = (System.nanoTime() - start) / 1_000_000L;
            boolean sameId = reply.getLength() >= 12 && (buffer[0] & 0xFF) == (id >> 8) && (buffer[1] & 0xFF) == (id & 0xFF);
            boolean isResponse = (buffer[2] & 0x80) != 0;
            int rcode = buffer[3] & 0x0F;
            // NOERROR or NXDOMAIN: the server answers; any other reply counts as unusable.
            if (sameId && isResponse && (rcode == 0 || rcode == 3) && elapsedMs < timeoutMs) {
                return (int) elapsedMs;
            }
            return UNREACHABLE;
        } catch (Exception e) {
            return UNREACHABLE;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static String firstNonEmpty(String first, String second) {
        if (first != null && !first.trim().isEmpty()) {
            return first.trim();
        }
        if (second != null && !second.trim().isEmpty()) {
            return second.trim();
        }
        return null;
    }

    // An IPv4 dotted quad or an IPv6 literal, checked here so that getByName never looks a name up.
    private static boolean isLiteralAddress(String host) {
        if (isDottedQuad(host)) {
            return true;
        }
        if (host.indexOf(':') < 0 || !host.matches("[0-9A-Fa-f:.]+")) {
            return false;
        }
        int groups = 0;
        String rest = host;
        if (rest.indexOf('.') >= 0) {
            // An IPv4 tail such as ::ffff:192.0.2.1 takes two groups.
            int lastColon = rest.lastIndexOf(':');
            if (!isDottedQuad(rest.substring(lastColon + 1))) {
                return false;
            }
            groups = 2;
            rest = rest.substring(0, lastColon + 1);
            if (!rest.endsWith("::")) {
                rest = rest.substring(0, lastColon);
            }
        }
        boolean compressed = rest.contains("::");
        if (rest.indexOf("::") != rest.lastIndexOf("::") || rest.contains(":::")
                || (rest.startsWith(":") && !rest.startsWith("::")) || (rest.endsWith(":") && !rest.endsWith("::"))) {
            return false;
        }
        for (String part : rest.split(":", -1)) {
            if (part.length() > 4) {
                return false;
            }
            if (!part.isEmpty()) {
                groups++;
            }
        }
        return compressed ? groups < 8 : groups == 8;
    }

    private static boolean isDottedQuad(String host) {
        if (!host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : host.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
