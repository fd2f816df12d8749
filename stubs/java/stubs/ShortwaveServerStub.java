// Stand-in for the shortwave coast-station server (UDP, little-endian Baon with CRC): login, permissions, heartbeat, radio use, PTT and voice.
package stubs;

import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.crc16.CRC16Handler;
import com.valnonix.serv.shortwave.vo.SWClientLogin;
import com.valnonix.serv.shortwave.vo.SWClientReqAuthority;
import com.valnonix.serv.shortwave.vo.SWSendAudioPkt;
import com.valnonix.serv.shortwave.vo.SWServerAuthority;
import com.valnonix.serv.utils.DataProcessUtils;
import com.valnonix.serv.utils.SWDESUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the program's shortwave client as a coast-station server would, for the radios it is
 * given, and keeps every datagram it received (use-radio 0x0500, release 0x0501, PTT 0x0601, voice
 * 0xFF00) for the tests to read.
 */
public class ShortwaveServerStub extends UdpStandIn {
    public static final int LOGIN = 0x0100, SERV_AUTH = 0x0101, CLIENT_AUTH = 0x0102, PERMISSIONS = 0x0103,
            HEARTBEAT = 0x0300, HEARTBEAT_RESP = 0x0301, USE_RADIO = 0x0500, RELEASE_RADIO = 0x0501, PTT = 0x0601,
            VOICE = 0xFF00;
    private static final short CLIENT_ID = 7;

    /**
     * A radio of the station: id, name, description, city, channel and frequencies (Hz).
     */
    public record Radio(int id, String name, String desc, String city, int channel, int sendHz, int recvHz) {
    }

    private final ByteArrayObjectMapperImpl mapper = new ByteArrayObjectMapperImpl();
    private final List<Radio> radios;
    private final SecureRandom random = new SecureRandom();
    private int[] serverRandoms = new int[2];
    public volatile boolean loggedIn;

    public ShortwaveServerStub(String host, int port, String username, String password, String desKey, List<Radio> radios)
            throws Exception {
        super(host, port, username, password, desKey);
        this.radios = radios;
        mapper.setCharset(StandardCharsets.UTF_8);
    }

    public static int opCode(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }

    @Override
    protected void handle(byte[] data) throws Exception {
        switch (opCode(data)) {
            case LOGIN -> login(mapper.decode(data, SWClientLogin.class, true));
            case CLIENT_AUTH -> checkAuthority(mapper.decode(data, SWClientReqAuthority.class, true));
            case HEARTBEAT -> heartbeat();
            default -> {
                // use-radio, release, PTT and voice are only kept
            }
        }
    }

    private void login(SWClientLogin login) throws Exception {
        if (!credentialsMatch(login.getUserAuth())) {
            return;
        }
        int[] codes = SWDESUtils.encipher(new long[] {login.getAuthorityRandomNu1(), login.getAuthorityRandomNu2()},
                SWDESUtils.Authentication_Key_Server);
        serverRandoms = new int[] {random.nextInt(Integer.MAX_VALUE), random.nextInt(Integer.MAX_VALUE)};
        SWServerAuthority authority = new SWServerAuthority().setProjectNo((short) 0).setVersion((short) 2)
                .setDatabaseType((byte) 0).setClientId(CLIENT_ID).setReserved(0L).setAuthorityCode1(codes[0])
                .setAuthorityCode2(codes[1]).setAuthorityRandomNu1(serverRandoms[0]).setAuthorityRandomNu2(serverRandoms[1]);
        authority.setOpCode((short) SERV_AUTH);
        send(mapper.encode(authority, true));
    }

    private void checkAuthority(SWClientReqAuthority reply) throws Exception {
        int[] expected = SWDESUtils.encipher(new long[] {serverRandoms[0], serverRandoms[1]}, SWDESUtils.Authentication_Key_Client);
        if (reply.getAuthorityCode1() != expected[0] || reply.getAuthorityCode2() != expected[1]) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Radio radio : radios) {
            ByteBuffer info = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
            info.putShort((short) radio.id()).putShort((short) radio.id()).putShort((short) 2).putShort((short) 0)
                    .put((byte) 0x7F).putInt(-1).putInt(0);
            out.write(DataProcessUtils.encrypt(info.array(), desKey));
            byte[] text = String.join("|", radio.name(), radio.desc(), radio.city(), String.valueOf(radio.channel()))
                    .getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) text.length).array());
            out.write(text);
        }
        byte[] body = out.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putShort((short) PERMISSIONS).putShort((short) radios.size()).put(body);
        send(CRC16Handler.calCRC16Data(packet.array()));
        loggedIn = true;
    }

    private void heartbeat() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Radio radio : radios) {
            ByteBuffer ids = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
            ids.putShort((short) radio.id()).putInt(radio.sendHz()).putInt(radio.recvHz());
            byte[] users = "fusion".getBytes(StandardCharsets.UTF_8);
            ByteBuffer details = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            details.put((byte) 0x01).put((byte) 0x10).putShort((short) 60).putShort((short) radio.channel())
                    .putInt(-1).putInt(0).putShort((short) users.length);
            out.write(DataProcessUtils.encrypt(ids.array(), desKey));
            out.write(details.array());
            out.write(users);
        }
        byte[] body = out.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(15 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putShort((short) HEARTBEAT_RESP).put((byte) 0).putShort(CLIENT_ID).put(new byte[8])
                .putShort((short) radios.size()).put(body);
        send(CRC16Handler.calCRC16Data(packet.array()));
    }

    /**
     * Sends station voice (G.711 A-law, 800 bytes, or G.729A, 100 bytes) of a radio to the program.
     */
    public void pushVoice(int radioId, byte pktType, byte[] audio) throws Exception {
        SWSendAudioPkt pkt = new SWSendAudioPkt().setRadioId((short) radioId).setPktType(pktType)
                .setAudioTXRX((byte) 1).setPktLength((short) audio.length).setAudio(audio);
        pkt.setOpCode((short) VOICE);
        send(mapper.encode(pkt, true));
    }

    /**
     * @return the body after the opCode of a received datagram, without the CRC
     */
    public static ByteBuffer body(byte[] data) {
        return ByteBuffer.wrap(Arrays.copyOfRange(data, 2, data.length - 2)).order(ByteOrder.LITTLE_ENDIAN);
    }
}
