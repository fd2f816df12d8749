// Stand-in for the VHF (DMR trunking) server (UDP, big-endian Baon with CRC): login, heartbeat, split packets with SQL, relay stations and radio control, voice.
package stubs;

import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.crc16.CRC16Handler;
import com.valnonix.serv.utils.SWDESUtils;
import com.valnonix.serv.vhf.vo.VHFLogon;
import com.valnonix.serv.vhf.vo.VHFRetAuth;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the program's VHF client as the VHF server would, for the teams and relay stations it is
 * given, keeps every datagram it received (radio controls in split packets, voice 0x0300), and pushes
 * time-slot occupancy, GPS, relay stations and radio voice when a test asks.
 */
public class VhfServerStub extends UdpStandIn {
    public static final int LOGIN = 0x0100, SERV_AUTH = 0x0101, CLIENT_AUTH = 0x0102, HEARTBEAT = 0x0200,
            HEARTBEAT_RESP = 0x0201, VOICE = 0x0300, SPLIT = 0x0400, TIME_SLOTS = 0x042A, GPS = 0x041E;
    public static final int SUB_SQL = 0x01, SUB_RADIO_CTRL = 0x29, SUB_RELAY_STATIONS = 0x46;

    public record Team(int id, String name, int repeaterSlot) {
    }

    public record RelayStation(String name, String id, String ip, String port) {
    }

    private final ByteArrayObjectMapperImpl mapper = new ByteArrayObjectMapperImpl();
    private final List<Team> teams;
    private final List<RelayStation> relayStations;
    private final SecureRandom random = new SecureRandom();
    private int[] serverRandoms = new int[2];
    private short orderNo;
    public volatile boolean loggedIn;

    public VhfServerStub(String host, int port, String username, String password, String desKey, List<Team> teams,
                         List<RelayStation> relayStations) throws Exception {
        super(host, port, username, password, desKey);
        this.teams = teams;
        this.relayStations = relayStations;
    }

    public static int opCode(byte[] data) {
        return ByteBuffer.wrap(data).getShort() & 0xFFFF;
    }

    /**
     * @return the sub-packet of a split packet (0x0400), without the CRC, or null for other datagrams
     */
    public static byte[] splitData(byte[] data) {
        if (opCode(data) != SPLIT) {
            return null;
        }
        int size = ByteBuffer.wrap(data).getShort(7);
        return Arrays.copyOfRange(data, 9, 9 + size);
    }

    @Override
    protected void handle(byte[] data) throws Exception {
        switch (opCode(data)) {
            case LOGIN -> login(mapper.decode(data, VHFLogon.class, true));
            case CLIENT_AUTH -> {
                VHFRetAuth auth = mapper.decode(data, VHFRetAuth.class, true);
                int[] expected = SWDESUtils.encipher(new long[] {serverRandoms[0], serverRandoms[1]},
                        SWDESUtils.Authentication_Key_Client);
                loggedIn = auth.getEncryptText1() == expected[0] && auth.getEncryptText2() == expected[1];
            }
            case HEARTBEAT -> send(packet(ByteBuffer.allocate(2).putShort((short) HEARTBEAT_RESP)));
            case SPLIT -> {
                byte[] sub = splitData(data);
                if (sub.length > 0 && sub[0] == SUB_SQL) {
                    answerTeams();
                } else if (sub.length > 0 && sub[0] == SUB_RELAY_STATIONS) {
                    pushRelayStations();
                }
            }
            default -> {
                // voice and split-packet receipts are only kept
            }
        }
    }

    private static byte[] packet(ByteBuffer buffer) {
        return CRC16Handler.calCRC16Data(Arrays.copyOf(buffer.array(), buffer.position()));
    }

    private void login(VHFLogon logon) throws Exception {
        if (!credentialsMatch(logon.getAuthen())) {
            return;
        }
        serverRandoms = new int[] {random.nextInt(Integer.MAX_VALUE), random.nextInt(Integer.MAX_VALUE)};
        ByteBuffer reply = ByteBuffer.allocate(27);
        reply.putShort((short) SERV_AUTH).putShort((short) 0).putShort((short) 1).put((byte) 0).putInt(1).putLong(0L)
                .putInt(serverRandoms[0]).putInt(serverRandoms[1]);
        send(packet(reply));
    }

    private void sendSplit(byte[] sub) throws Exception {
        ByteBuffer split = ByteBuffer.allocate(9 + sub.length);
        split.putShort((short) SPLIT).put((byte) 3).putShort(orderNo++).putShort((short) 0).putShort((short) sub.length).put(sub);
        send(packet(split));
    }

    private static String table(StringBuilder rows) {
        return "<NewDataSet><diffgram><DocumentElement>" + rows + "</DocumentElement></diffgram></NewDataSet>";
    }

    private void answerTeams() throws Exception {
        StringBuilder rows = new StringBuilder();
        int xh = 1;
        for (Team team : teams) {
            rows.append("<t1><xh>").append(xh++).append("</xh><teamID>").append(team.id()).append("</teamID><teamName>")
                    .append(team.name()).append("</teamName><isMajorTeam>1</isMajorTeam><currentRepeaterSlot>")
                    .append(team.repeaterSlot()).append("</currentRepeaterSlot></t1>");
        }
        byte[] xml = table(rows).getBytes(StandardCharsets.UTF_8);
        ByteBuffer sub = ByteBuffer.allocate(8 + xml.length);
        sub.put((byte) 0x02).putShort((short) 1001).put((byte) 0).putInt(xml.length).put(xml);
        sendSplit(sub.array());
    }

    /**
     * Sends the relay-station list (0x0446), as the answer to the program's request or unasked.
     */
    public void pushRelayStations() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (RelayStation station : relayStations) {
            rows.append("<t1><中继台名称>").append(station.name()).append("</中继台名称><中继台ID>").append(station.id())
                    .append("</中继台ID><服务>1</服务><工作模式>1</工作模式><状态>1</状态><接收警报>0</接收警报><发射警报>0</发射警报>")
                    .append("<温度警报>0</温度警报><电源警报>0</电源警报><风扇警报>0</风扇警报><工作时隙>1</工作时隙><IP>")
                    .append(station.ip()).append("</IP><端口号>").append(station.port()).append("</端口号></t1>");
        }
        byte[] xml = table(rows).getBytes(StandardCharsets.UTF_8);
        ByteBuffer sub = ByteBuffer.allocate(6 + xml.length);
        sub.put((byte) SUB_RELAY_STATIONS).put((byte) 1).putInt(xml.length).put(xml);
        sendSplit(sub.array());
    }

    /**
     * Time-slot occupancy of a relay station (0x042A); status 1 active, 2 idle.
     */
    public void pushTimeSlots(int relayStationId, int slot1Status, int slot2Status) throws Exception {
        send(packet(ByteBuffer.allocate(8).putShort((short) TIME_SLOTS).putInt(relayStationId).put((byte) slot1Status)
                .put((byte) slot2Status)));
    }

    /**
     * GPS of a radio (0x041E): radio id, repeater, longitude, latitude, altitude, speed, direction, time.
     */
    public void pushGps(String... fields) throws Exception {
        byte[] text = String.join("|", fields).getBytes(StandardCharsets.UTF_8);
        send(packet(ByteBuffer.allocate(4 + text.length).putShort((short) GPS).putShort((short) text.length).put(text)));
    }

    /**
     * Radio voice of a team (0x0300); flag bit 0 start, bit 1 stop, bit 2 pass to clients.
     */
    public void pushVoice(int teamId, int flag, byte audioType, byte[] audio) throws Exception {
        ByteBuffer voice = ByteBuffer.allocate(10 + audio.length);
        voice.putShort((short) VOICE).put((byte) flag).put((byte) 1).put((byte) (teamId >> 16)).put((byte) (teamId >> 8))
                .put((byte) teamId).put(audioType).putShort((short) audio.length).put(audio);
        send(packet(voice));
    }
}
