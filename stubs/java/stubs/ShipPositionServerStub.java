// Stand-in for the ship-position server (TCP text lines "<type> <fields>" ended by CR LF): welcome, MD5 login, heartbeat, position pushes.
package stubs;

import com.valnonix.serv.utils.MD5Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Greets each connection with "w <version>,<date>", checks "i <user>,<MD5 of password>" and
 * answers "i <user id>", keeps the "k" heartbeats, and pushes "p" position lines: those of its own
 * ships after login, and any a test asks for.
 */
public class ShipPositionServerStub implements AutoCloseable {
    private final ServerSocket server;
    private final String username;
    private final String password;
    private final List<String> ships;
    private final List<String> heartbeats = new ArrayList<>();
    private volatile OutputStream out;
    private volatile Socket socket;
    public volatile boolean loggedIn;

    /**
     * @param ships position lines of 12 comma-separated fields, as the server pushes them
     */
    public ShipPositionServerStub(String host, int port, String username, String password, List<String> ships) throws Exception {
        this.server = new ServerSocket();
        this.server.bind(new InetSocketAddress(host, port));
        this.username = username;
        this.password = password;
        this.ships = ships;
        Thread thread = new Thread(this::accept, "ship-position-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                this.socket = socket;
                out = socket.getOutputStream();
                loggedIn = false;
                line("w 2.0,20200101");
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    handle(line.trim());
                }
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("i ")) {
            String[] login = line.substring(2).split(",");
            if (login.length == 2 && username.equals(login[0]) && MD5Utils.stringToMD5(password).equals(login[1])) {
                line("i 1001");
                loggedIn = true;
                for (String ship : ships) {
                    pushPosition(ship);
                }
            } else {
                line("x login failed");
            }
        } else if (line.startsWith("k ")) {
            synchronized (heartbeats) {
                heartbeats.add(line);
            }
        }
    }

    private synchronized void line(String text) throws Exception {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Pushes one position line: id, terminal phone, terminal type, report type, time, x, y, course,
     * heading, speed, on/off, terminal name.
     */
    public void pushPosition(String fields) throws Exception {
        line("p " + fields);
    }

    public int heartbeats() {
        synchronized (heartbeats) {
            return heartbeats.size();
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
        if (socket != null) {
            socket.close();
        }
    }
}
