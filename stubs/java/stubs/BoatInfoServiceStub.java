// Stand-in for the fishing-boat information web service (HTTP GET, XML answers): ships and ship groups.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnonix.serv.utils.MD5Utils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers /getShipInfo and /getShipGroupInfo with the XML of its own boats and groups when user and
 * pwd (MD5 of the password) match, and with an ERR answer otherwise. A test may change a boat or
 * the password it expects.
 */
public class BoatInfoServiceStub implements AutoCloseable {
    private final HttpServer server;
    private final String username;
    private volatile String password;
    private final Map<String, Map<String, String>> boats = new LinkedHashMap<>();
    private final List<Map<String, String>> groups;

    /**
     * @param boats  each boat's fields by element name (ship_no, ship_name, group_id, ...)
     * @param groups each group's fields (group_id, group_name, parent_group_id)
     */
    public BoatInfoServiceStub(String host, int port, String username, String password, List<Map<String, String>> boats,
                               List<Map<String, String>> groups) throws Exception {
        this.username = username;
        this.password = password;
        this.groups = groups;
        boats.forEach(this::putBoat);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/getShipInfo", e -> answer(e, "shipinfos", "shipinfo", List.copyOf(this.boats.values())));
        server.createContext("/getShipGroupInfo", e -> answer(e, "groupinfos", "groupinfo", this.groups));
        server.start();
    }

    public synchronized void putBoat(Map<String, String> boat) {
        boats.put(boat.get("ship_no"), boat);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void answer(HttpExchange exchange, String listTag, String itemTag, List<Map<String, String>> items) {
        try (exchange) {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><clia>");
            if (username.equals(query.get("user")) && MD5Utils.stringToMD5(password).equals(query.get("pwd"))) {
                xml.append("<cmd_id>OK</cmd_id><").append(listTag).append('>');
                for (Map<String, String> item : items) {
                    xml.append('<').append(itemTag).append('>');
                    item.forEach((k, v) -> xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
                    xml.append("</").append(itemTag).append('>');
                }
                xml.append("</").append(listTag).append('>');
            } else {
                xml.append("<cmd_id>ERR</cmd_id><msg>user or pwd invalid</msg>");
            }
            byte[] body = xml.append("</clia></response>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
