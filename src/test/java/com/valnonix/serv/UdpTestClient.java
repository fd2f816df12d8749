/*
 * A dispatcher client for tests that sends real datagrams from an ephemeral loopback port to
 * FusionTestSupport.SERVER_PORT. Value objects are encoded with ByteArrayObjectMapperImpl. Call
 * session before other traffic: it logs in, keeps clientId and authorityStr from the (1,1) reply,
 * echoes them on (1,2) and returns the (1,3) rights list. Tests then use clientId as the source id
 * of their packets. receive matches datagrams on their first two bytes, checks and strips the
 * two-byte CRC at the end, and discards everything else.
 */
package com.valnonix.serv;

import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.crc16.CRC16Handler;
import com.valnonix.serv.udpserver.udpservice.vos.AbsUdpPacket;
import com.valnonix.serv.udpserver.udpservice.vos.ClientLoginPkt;
import com.valnonix.serv.udpserver.udpservice.vos.ClientReturnAuthority;
import com.valnonix.serv.udpserver.udpservice.vos.UserHeartbeatVO;
import com.valnonix.serv.utils.DataProcessUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A dispatcher client made in the tests: real datagrams with CRC to the running server.
 */
public class UdpTestClient implements AutoCloseable {
    public final ByteArrayObjectMapperImpl mapper = new ByteArrayObjectMapperImpl();
    private final DatagramSocket socket;
    /**
     * Both are set by session from the login reply and stay zero until then.
     */
    public short clientId;
    public long authorityStr;

    public UdpTestClient() throws Exception {
        // Port 0 lets the OS pick a free port, so several clients can run at once, as the
        // two-client monitor test does.
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // ISO-8859-1 maps each char to one byte, which loginPacket relies on to carry encrypted
        // bytes inside String fields.
        mapper.setCharset(StandardCharsets.ISO_8859_1);
    }

    public void send(Object vo) throws Exception {
        sendRaw(mapper.encode(vo, true));
    }

    public void sendRaw(byte[] data) throws Exception {
        socket.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", FusionTestSupport.SERVER_PORT)));
    }

    /**
     * @return the next datagram of (opCode, msgType) without its CRC, or null after timeoutMs;
     * others are skipped
     */
    public byte[] receive(int opCode, int msgType, long timeoutMs) throws Exception {
        // The timeout is reset on each pass to the time left, so skipped datagrams don't stretch
        // the total wait. It is at least 1 ms, because a timeout of 0 would block forever.
        long end = System.currentTimeMillis() + timeoutMs;
        byte[] buf = new byte[65536];
        while (System.currentTimeMillis() < end) {
            socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // The 64 KiB buffer holds any UDP datagram, and copyOf keeps only the bytes received.
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            // A datagram needs at least 4 bytes: two header bytes and two CRC bytes.
            if (data.length >= 4 && data[0] == (byte) opCode && data[1] == (byte) msgType) {
                byte[] body = Arrays.copyOf(data, data.length - 2);
                // A matching datagram with a bad CRC fails the test at once instead of being
                // skipped. The returned body still starts with opCode and msgType.
                if (!CRC16Handler.checkCRC(body, Arrays.copyOfRange(data, data.length - 2, data.length))) {
                    throw new AssertionError("bad CRC on " + opCode + "," + msgType);
                }
                return body;
            }
        }
        return null;
    }

    public <T> T receive(int opCode, int msgType, Class<T> type, long timeoutMs) throws Exception {
        // Gives null on timeout, so callers check the result with assertNotNull.
        byte[] data = receive(opCode, msgType, timeoutMs);
        return data == null ? null : mapper.decode(data, type, false);
    }

    public ClientLoginPkt loginPacket(String username, String password, boolean force, long random) {
        // The 40-byte block holds the user name from byte 0 and the password from byte 20, both
        // zero padded.
        byte[] plain = new byte[40];
        byte[] user = username.getBytes(StandardCharsets.ISO_8859_1);
        byte[] psw = password.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(user, 0, plain, 0, user.length);
        System.arraycopy(psw, 0, plain, 20, psw.length);
        // The block is encrypted with DataProcessUtils.encrypt under FusionTestSupport.DES_KEY and
        // split into two 20-char strings, one char per cipher byte.
        byte[] cipher = DataProcessUtils.encrypt(plain, FusionTestSupport.DES_KEY.getBytes());
        ClientLoginPkt pkt = new ClientLoginPkt();
        pkt.setOpCode((byte) 1).setMsgType((byte) 0);
        pkt.setUsername(new String(cipher, 0, 20, StandardCharsets.ISO_8859_1));
        pkt.setPasswd(new String(cipher, 20, 20, StandardCharsets.ISO_8859_1));
        pkt.setForceLogin((byte) (force ? 1 : 0));
        pkt.setAuthRandomNo(random);
        return pkt;
    }

    /**
     * Logs in (1,0) and authenticates (1,2) as a dispatcher does; returns the rights list (1,3).
     */
    public byte[] session(String username, String password) throws Exception {
        // A missing (1,1) reply within 5 s fails the test and names the user.
        send(loginPacket(username, password, true, 42L));
        ClientReturnAuthority authen = receive(1, 1, ClientReturnAuthority.class, 5000);
        if (authen == null) {
            throw new AssertionError("no login reply for " + username);
        }
        clientId = authen.getClientId();
        authorityStr = authen.getAuthorityStr();
        authenticate(authorityStr);
        // Gives null if no (1,3) arrives within 5 s. The tests shown ignore the result.
        return receive(1, 3, 5000);
    }

    /**
     * Sends the authentication echo (1,2) of this client's login.
     */
    public void authenticate(long authorityStr) throws Exception {
        ClientReturnAuthority echo = new ClientReturnAuthority();
        echo.setOpCode((byte) 1);
        echo.setMsgType((byte) 2);
        echo.setClientId(clientId);
        echo.setAuthorityStr(authorityStr);
        send(echo);
    }

    public void heartbeat() throws Exception {
        UserHeartbeatVO heartbeat = new UserHeartbeatVO();
        // Carries clientId, so session must come first. The packet is encoded with false and sent
        // raw, unlike send.
        heartbeat.setOpCode((byte) 0x14).setMsgType((byte) 3);
        heartbeat.setUserId(clientId);
        sendRaw(mapper.encode(heartbeat, false));
    }

    public static short shortAt(byte[] data, int index) {
        // ByteBuffer reads big-endian by default.
        return ByteBuffer.wrap(data).getShort(index);
    }

    @Override
    public void close() {
        socket.close();
    }
}
