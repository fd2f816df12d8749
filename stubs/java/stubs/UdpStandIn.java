// Shared part of the UDP stand-ins in stubs/ (shortwave coast-station server, VHF server): socket, log of what arrived.
package stubs;

import com.valnonix.serv.utils.DataProcessUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Receives datagrams on its own thread, keeps every one it got for the tests to read, and answers
 * through handle().
 */
public abstract class UdpStandIn implements AutoCloseable {
    protected final DatagramSocket socket;
    protected volatile SocketAddress client;
    private final List<byte[]> received = new ArrayList<>();
    private final String username;
    private final String password;
    protected final byte[] desKey;

    protected UdpStandIn(String host, int port, String username, String password, String desKey) throws Exception {
        this.username = username;
        this.password = password;
        this.desKey = desKey.getBytes();
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread thread = new Thread(this::loop, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        byte[] buf = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                client = packet.getSocketAddress();
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                synchronized (received) {
                    received.add(data);
                    received.notifyAll();
                }
                handle(data);
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected abstract void handle(byte[] data) throws Exception;

    /**
     * @param cipher the 40 login bytes, username at 0 and password at 20, DES-encrypted
     */
    protected boolean credentialsMatch(byte[] cipher) {
        byte[] plain = DataProcessUtils.decrypt(cipher, desKey);
        return username.equals(new String(plain, 0, 20, StandardCharsets.UTF_8).trim())
                && password.equals(new String(plain, 20, 20, StandardCharsets.UTF_8).trim());
    }

    protected void send(byte[] data) throws Exception {
        if (client != null) {
            socket.send(new DatagramPacket(data, data.length, client));
        }
    }

    public boolean connected() {
        return client != null;
    }

    /**
     * @return every datagram received so far that matches
     */
    public List<byte[]> received(Predicate<byte[]> filter) {
        synchronized (received) {
            return received.stream().filter(filter).collect(java.util.stream.Collectors.toList());
        }
    }

    /**
     * @return the first datagram received after index from, that matches, waiting up to timeoutMs
     */
    public byte[] await(Predicate<byte[]> filter, int from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (int i = from; i < received.size(); i++) {
                    if (filter.test(received.get(i))) {
                        return received.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public int count() {
        synchronized (received) {
            return received.size();
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
