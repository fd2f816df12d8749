// Starts every stand-in of stubs/ on the addresses of src/main/resources/application.yml, for running the program by hand.
package stubs;

import java.util.List;
import java.util.Map;

/**
 * The stand-ins with their own settings: the shortwave station's radios, the VHF teams and relay
 * stations, the ships of the position server, the boats and groups of the web service.
 */
public final class StandIns {
    public static final String HOST = "127.0.0.1";
    public static final String DES_KEY = "fsv!2019";

    private StandIns() {
    }

    public static ShortwaveServerStub shortwave() throws Exception {
        return new ShortwaveServerStub(HOST, 9610, "fusion", "fusion", DES_KEY, List.of(
                new ShortwaveServerStub.Radio(101, "Coast 101", "north", "Haikou", 4, 8_200_000, 8_300_000),
                new ShortwaveServerStub.Radio(102, "Coast 102", "south", "Sanya", 5, 6_100_000, 6_200_000),
                new ShortwaveServerStub.Radio(301, "Fishery 301", "bay", "Beihai", 2, 27_500_000, 27_500_000)));
    }

    public static VhfServerStub vhf() throws Exception {
        return new VhfServerStub(HOST, 9620, "fusion", "fusion", DES_KEY, List.of(
                new VhfServerStub.Team(501, "Harbour team", 7001), new VhfServerStub.Team(502, "Outer team", 7002)),
                List.of(new VhfServerStub.RelayStation("Relay north", "7001", HOST, "5001"),
                        new VhfServerStub.RelayStation("Relay south", "7002", HOST, "5002")));
    }

    public static ShipPositionServerStub shipPositions() throws Exception {
        return new ShipPositionServerStub(HOST, 9630, "fusion", "fusion", List.of(
                "1,13800000001,BD,0,2026-12-17 08:00:00,110.351,20.021,90,91,8.5,1,Qiong Yu 1",
                "2,13800000002,AIS,0,2026-12-17 08:00:05,109.502,18.253,180,181,6.0,1,Qiong Yu 2"));
    }

    public static BoatInfoServiceStub boatInfo() throws Exception {
        return new BoatInfoServiceStub(HOST, 9640, "fusion", "fusion", List.of(
                boat("HN-0001", "Qiong Yu 1", "G1", "412000001", "13800000001"),
                boat("HN-0002", "Qiong Yu 2", "G2", "412000002", "13800000002")), List.of(
                Map.of("group_id", "G0", "group_name", "Hainan fleet", "parent_group_id", ""),
                Map.of("group_id", "G1", "group_name", "Haikou", "parent_group_id", "G0"),
                Map.of("group_id", "G2", "group_name", "Sanya", "parent_group_id", "G0")));
    }

    public static Map<String, String> boat(String shipNo, String name, String groupId, String mmsi, String phone) {
        return Map.of("ship_no", shipNo, "ship_name", name, "group_id", groupId, "ais_mmsi", mmsi, "cdma_phone", phone,
                "ship_type", "trawler", "ship_port", "Haikou", "ship_length", "32.5", "owner_name", "Owner of " + name);
    }

    public static void main(String[] args) throws Exception {
        shortwave();
        vhf();
        shipPositions();
        boatInfo();
        System.out.println("stand-ins listening on " + HOST + ": shortwave 9610/udp, VHF 9620/udp, ship positions 9630/tcp, "
                + "boat info 9640/http");
        Thread.currentThread().join();
    }
}
