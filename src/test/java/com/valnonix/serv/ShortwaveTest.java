/*
 * Integration tests for the shortwave path. A station stub (shortwave) keeps a session with the
 * program, records every message the program sends it and can push voice, while UdpTestClient
 * sessions act as dispatchers. The tests check radio and rights rows built from the station's
 * permissions, status sent to clients on (10,36), and monitor and PTT requests turned into station
 * messages. They also check that voice is converted between the clients' G.729 and the station's
 * A-law. Both codecs lose detail, so audio is judged by how well its decoded samples correlate
 * with the tone that was sent, not byte for byte.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.udpserver.udpservice.vos.ClientPTTCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.ShortwaveStatus;
import com.valnonix.serv.udpserver.udpservice.vos.UserAudioPktVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;
import com.valnonix.serv.utils.G711;
import com.valnonix.serv.utils.G729;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ShortwaveServerStub;

/**
 * The shortwave coast station (W1-W6) through the program and the station stand-in.
 */
class ShortwaveTest extends FusionTestSupport {

    @BeforeEach
    void stationLoggedIn() throws Exception {
        // Every test needs the program's station session, and 20 s allows for its connect and
        // login.
        assertTrue(eventually(20000, () -> shortwave.loggedIn), "station session");
    }

    /**
     * 16-bit little-endian PCM of a sine tone at 8 kHz.
     */
    static byte[] tone(int samples, double hz, int amplitude) {
        // Each sample takes two bytes and equals amplitude·sin(2π·hz·i/8000). For example, 1600
        // samples at 400 Hz last 0.2 s, cover 80 full cycles (20 samples each) and fill 3200
        // bytes.
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * hz * i / 8000)));
        }
        return pcm.array();
    }

    static short[] samples(byte[] pcm) {
        // Reverses the packing done by tone. An odd trailing byte is dropped by the integer
        // division.
        short[] s = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /**
     * Best normalised correlation of b against a over delays of 0..maxLag samples.
     */
    static double similarity(short[] a, short[] b, int maxLag) {
        // For each lag, computes the cosine of a[i] against b[i+lag], starting at sample 400 (50
        // ms) and stopping where either array ends. A lag where either side is silent is skipped,
        // and best starts at 0, so inverted signals score 0. For example, b equal to a delayed by
        // 10 samples scores 1 at lag 10.
        double best = 0;
        for (int lag = 0; lag <= maxLag; lag++) {
            double ab = 0, aa = 0, bb = 0;
            for (int i = 400; i + lag < b.length && i < a.length; i++) {
                ab += a[i] * (double) b[i + lag];
                aa += a[i] * (double) a[i];
                bb += b[i + lag] * (double) b[i + lag];
            }
            if (aa > 0 && bb > 0) {
                best = Math.max(best, ab / Math.sqrt(aa * bb));
            }
        }
        return best;
    }

    /**
     * Builds a (6,2) call-object control with a single entry for radioId. The tests use ctrlType 1
     * to start monitoring and 0 to stop it. VhfTest reuses this method for VHF radios.
     */
    static UserCallObjectCtrlVO monitor(short userId, int radioId, int ctrlType) {
        UserCallObjectCtrlVO vo = new UserCallObjectCtrlVO();
        vo.getCallObjectInfos().add(new UserCallObjectCtrlVO.CallObjectInfo().setAudioPktType((byte) 1).setCtrlType((byte) ctrlType)
                .setOperateUserId(userId).setRadioId((short) radioId).setGroupId((short) 0));
        vo.setSourceId(userId).setCtrlObjCount((byte) 1).setTargetId((short) radioId);
        vo.setOpCode((byte) 6).setMsgType((byte) 2);
        return vo;
    }

    @Test
    void permissionsBecomeRadiosAndRightsAndHeartbeatRuns() throws Exception {
        // The station's permissions must have become radio_info rows (101 of type 6, 102 named
        // Coast 102, 301 of type 8) plus a usr_authority row for user 2.
        assertEquals("6", value("SELECT radio_type FROM radio_info WHERE radio_id = 101"));
        assertEquals("Coast 102", value("SELECT radio_name FROM radio_info WHERE radio_id = 102"));
        assertEquals("8", value("SELECT radio_type FROM radio_info WHERE radio_id = 301"));
        assertEquals("5", value("SELECT usr_au FROM usr_authority WHERE usr_id = 2 AND radio_id = 301"));
        // Heartbeats are counted before the wait, so only those sent during the next 6 s count,
        // and at least two are needed.
        int before = shortwave.received(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.HEARTBEAT).size();
        assertTrue(eventually(6000, () -> shortwave.received(
                d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.HEARTBEAT).size() >= before + 2));
    }

    @Test
    void stationStatusReachesClients() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            // Shortly after login, the client must get a (10,36) status for three radios. The
            // first entry is radio 101 with send frequency 8200 and channel 4.
            ShortwaveStatus status = client.receive(10, 36, ShortwaveStatus.class, 6000);
            assertNotNull(status);
            assertEquals(3, status.getObjectCount());
            ShortwaveStatus.ShortwaveStatusDetails first = status.getStatusDetails().get(0);
            assertEquals(101, first.getRadioId());
            assertEquals(8_200, first.getSendFrequency());
            assertEquals(4, first.getChannelId());
        }
    }

    /**
     * The radio stays in use while any user monitors it. The program sends USE_RADIO on the first
     * request and RELEASE_RADIO only after the last monitoring user stops.
     */
    @Test
    void monitoringRequestsAndReleasesTheRadio() throws Exception {
        try (UdpTestClient client = new UdpTestClient(); UdpTestClient admin = new UdpTestClient()) {
            client.session("alice", "secret");
            admin.session("admin", "admin1");
            // from is the station's message count before the request, so each await looks only at
            // messages sent after it.
            int from = shortwave.count();
            client.send(monitor(client.clientId, 101, 1));
            byte[] use = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.USE_RADIO, from, 5000);
            assertNotNull(use);
            assertEquals(101, ShortwaveServerStub.body(use).getShort());
            assertNotNull(client.receive(6, 2, 3000));
            admin.send(monitor(admin.clientId, 101, 1));
            assertNotNull(admin.receive(6, 2, 3000));
            admin.send(monitor(admin.clientId, 101, 0));
            // Null here means the station got no release within 1.5 s while alice still monitors.
            assertNull(shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.RELEASE_RADIO, from, 1500),
                    "kept while another user monitors it");
            client.send(monitor(client.clientId, 101, 0));
            byte[] release = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.RELEASE_RADIO, from, 5000);
            assertNotNull(release);
            assertEquals(101, ShortwaveServerStub.body(release).getShort());
        }
    }

    @Test
    void pttReachesTheStation() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            int from = shortwave.count();
            ClientPTTCtrlVO ptt = new ClientPTTCtrlVO().setSourceId(client.clientId).setAudioPktType((byte) 1)
                    .setPttStatus((byte) 0).setTargetId((short) 102);
            ptt.setOpCode((byte) 6).setMsgType((byte) 1);
            client.send(ptt);
            // A PTT (6,1) with status 0 to radio 102 must reach the station as PTT. The body holds
            // the radio id as a short, a skipped byte, then 0 for down. The client also gets a
            // (6,2) reply.
            byte[] down = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.PTT, from, 5000);
            assertNotNull(down);
            ByteBuffer body = ShortwaveServerStub.body(down);
            assertEquals(102, body.getShort());
            body.get();
            assertEquals(0, body.get(), "PTT down");
            assertNotNull(client.receive(6, 2, 3000));
        }
    }

    @Test
    void clientVoiceReachesTheStationAsAlaw() throws Exception {
        byte[] pcm = tone(1600, 400, 8000);
        byte[] g729 = G729.linear2g729(pcm);
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            int from = shortwave.count();
            UserAudioPktVO voice = new UserAudioPktVO().setSourceId(client.clientId).setAudioPktType((byte) 1)
                    .setTargetType((byte) 6).setTargetId((short) 101).setAudioData(g729);
            voice.setOpCode((byte) 8).setMsgType((byte) 8);
            client.send(voice);
            // The station's VOICE body holds the radio id, codec byte 3, a skipped byte, a short
            // length, and then that many A-law bytes.
            byte[] pkt = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.VOICE, from, 5000);
            assertNotNull(pkt);
            ByteBuffer body = ShortwaveServerStub.body(pkt);
            assertEquals(101, body.getShort());
            assertEquals(3, body.get(), "G.711");
            body.get();
            byte[] alaw = new byte[body.getShort()];
            body.get(alaw);
            // A-law takes one byte per sample, so the 3200 PCM bytes give 1600 A-law bytes. The
            // G.729 round trip loses detail, so a correlation above 0.8 within 200 samples of
            // delay is all that is required.
            assertEquals(pcm.length / 2, alaw.length);
            double similarity = similarity(samples(pcm), samples(G711.alaw2linear(alaw)), 200);
            assertTrue(similarity > 0.8, "decoded voice follows the voice sent: " + similarity);
        }
    }

    @Test
    void stationVoiceReachesMonitoringClientsAsG729() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            client.send(monitor(client.clientId, 102, 1));
            assertNotNull(client.receive(6, 2, 3000));
            // a packet of a radio that is not stored fails on its own
            shortwave.pushVoice(999, (byte) 3, G711.linear2alaw(tone(800, 600, 12000)));
            // Voice for monitored radio 102 follows the packet for 999. Since it is the first
            // (8,0) the client sees, handling must have continued after the failed packet.
            shortwave.pushVoice(102, (byte) 3, G711.linear2alaw(tone(800, 600, 12000)));
            UserAudioPktVO voice = client.receive(8, 0, UserAudioPktVO.class, 5000);
            assertNotNull(voice);
            assertEquals(102, voice.getSourceId());
            // G.729 packs 80 samples into 10 bytes, so the 800-sample tone gives 100 bytes.
            assertEquals(100, voice.getAudioData().length);
            double similarity = similarity(samples(tone(800, 600, 12000)), samples(G729.g7292linear(voice.getAudioData())), 200);
            assertTrue(similarity > 0.5, "G.729A of the station voice: " + similarity);
            // Stops monitoring radio 102 before the session closes.
            client.send(monitor(client.clientId, 102, 0));
        }
    }
}
