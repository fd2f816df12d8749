/*
 * Integration tests for the VHF path. A VHF server stub (vhf) keeps a session with the program,
 * records what it is sent, and can push relay stations, time slots, GPS and voice, while
 * UdpTestClient sessions act as dispatchers. A message counts as radio control when the data from
 * VhfServerStub.splitData starts with SUB_RADIO_CTRL; other messages are matched by opCode. The
 * tests cover radio_info and rights rows from team sync, relay status sent on (10,37), PTT slot
 * choice, GPS kept in VHFUdpService, voice split into fixed-size packets, and radio voice
 * forwarded to monitoring clients.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.udpserver.udpservice.vos.ClientPTTCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserAudioPktVO;
import com.valnonix.serv.vhf.service.VHFUdpService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.StandIns;
import stubs.VhfServerStub;

/**
 * The VHF server (V1-V7) through the program and the VHF stand-in.
 */
class VhfTest extends FusionTestSupport {

    @BeforeEach
    void serverSession() throws Exception {
        assertTrue(eventually(20000, () -> vhf.loggedIn), "VHF session");
        // Radio 502 having type 7 shows that the team sync has written the radio_info rows the
        // tests read.
        assertTrue(eventually(10000, () -> "7".equals(value("SELECT radio_type FROM radio_info WHERE radio_id = 502"))));
    }

    /**
     * Status 0 is sent as PTT down and 1 as PTT up. In the radio control these appear as 4 and 5.
     */
    static ClientPTTCtrlVO ptt(short sourceId, int target, int status) {
        ClientPTTCtrlVO ptt = new ClientPTTCtrlVO().setSourceId(sourceId).setAudioPktType((byte) 1)
                .setPttStatus((byte) status).setTargetId((short) target);
        ptt.setOpCode((byte) 6).setMsgType((byte) 1);
        return ptt;
    }

    static byte[] radioCtrl(int from) throws Exception {
        // Waits up to 5 s for the first message after index from whose split data starts with
        // SUB_RADIO_CTRL. await returns the whole message, so splitData runs again to return only
        // the split data, or null on timeout.
        byte[] split = vhf.await(d -> {
            byte[] sub = VhfServerStub.splitData(d);
            return sub != null && sub.length > 0 && sub[0] == VhfServerStub.SUB_RADIO_CTRL;
        }, from, 5000);
        return split == null ? null : VhfServerStub.splitData(split);
    }

    @Test
    void sessionHeartbeatAndTeamSync() throws Exception {
        // Team sync must write the team name for 501 and rights 5 for user 1 on 502, and at least
        // one new heartbeat must arrive within 6 s.
        assertEquals("Harbour team", value("SELECT radio_name FROM radio_info WHERE radio_id = 501"));
        assertEquals("5", value("SELECT usr_au FROM usr_authority WHERE usr_id = 1 AND radio_id = 502"));
        int before = vhf.received(d -> VhfServerStub.opCode(d) == VhfServerStub.HEARTBEAT).size();
        assertTrue(eventually(6000, () -> vhf.received(d -> VhfServerStub.opCode(d) == VhfServerStub.HEARTBEAT).size() > before));
    }

    @Test
    void relayStationsAreCachedAndPushedToClients() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            // The push must reach the logged-in client as (10,37) JSON and be cached in
            // VHFUdpService by station id.
            vhf.pushRelayStations();
            byte[] status = client.receive(10, 37, 5000);
            assertNotNull(status);
            String json = new String(status, StandardCharsets.UTF_8);
            assertTrue(json.contains("\"relayStationId\":\"7002\""), json);
            VHFUdpService service = context.getBean(VHFUdpService.class);
            assertEquals("Relay north", service.getVhfRelayStationVOMap().get("7001").getName());
        }
    }

    @Test
    void timeSlotsChooseThePttSlotAndGpsIsKept() throws Exception {
        // Per the assertion message, slot 1 of repeater 7001 is busy and slot 2 is idle. So a PTT
        // down on 501 must carry slot 2 at byte 6 of the radio control.
        vhf.pushTimeSlots(7001, 1, 2);
        vhf.pushGps("501", "7001", "110.35", "20.02", "12", "8", "270", "2026-12-17 10:00:00");
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            int from = vhf.count();
            client.send(ptt(client.clientId, 501, 0));
            byte[] ctrl = radioCtrl(from);
            assertNotNull(ctrl);
            assertEquals(2, ctrl[6], "slot 1 is busy, slot 2 idle");
            // Releases PTT before the session closes.
            client.send(ptt(client.clientId, 501, 1));
        }
        // Read by field name through ReflectionTestUtils. The keys are the radio id, then the GPS
        // field name.
        Map<String, Map<String, String>> gps = (Map<String, Map<String, String>>) ReflectionTestUtils.getField(
                context.getBean(VHFUdpService.class), "radioGPSInfoMap");
        assertEquals("20.02", gps.get("501").get("latitude"));
        assertEquals("7001", gps.get("501").get("currentRepeaterID"));
    }

    @Test
    void pttDownAndUpReachTheGroup() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            int from = vhf.count();
            client.send(ptt(client.clientId, 502, 0));
            byte[] down = radioCtrl(from);
            assertNotNull(down);
            ByteBuffer b = ByteBuffer.wrap(down);
            // The control is 0x29, then radio 502 as a 4-byte int, then the PTT byte at offset 5:
            // 4 for down, and 5 for up below.
            assertEquals(0x29, b.get());
            assertEquals(502, b.getInt());
            assertEquals(4, b.get(), "PTT down");
            assertNotNull(client.receive(6, 2, 3000));
            // Taken again so the up control cannot match the earlier down control.
            from = vhf.count();
            client.send(ptt(client.clientId, 502, 1));
            byte[] up = radioCtrl(from);
            assertNotNull(up);
            assertEquals(5, up[5], "PTT up");
        }
    }

    @Test
    void clientVoiceGoesOutInPacketsOfTheConfiguredSize() throws Exception {
        // Each 32-byte VOICE packet is a 10-byte header with a 24-bit big-endian radio id in bytes
        // 4..6, then 20 payload bytes, then 2 trailing bytes. So 160 bytes go out as 8 packets.
        byte[] audio = new byte[160];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7);
        }
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            int from = vhf.count();
            UserAudioPktVO voice = new UserAudioPktVO().setSourceId(client.clientId).setAudioPktType((byte) 1)
                    .setTargetType((byte) 7).setTargetId((short) 502).setAudioData(audio);
            voice.setOpCode((byte) 8).setMsgType((byte) 8);
            client.send(voice);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            assertTrue(eventually(5000, () -> vhf.received(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE).size() >= 8));
            // All VOICE messages received so far are gathered, including those from earlier tests,
            // so only the last 160 payload bytes are compared with the audio.
            for (byte[] pkt : vhf.received(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE)) {
                assertEquals(32, pkt.length, "vhf_config.audio-pkt-size");
                assertEquals(502, ((pkt[4] & 0xFF) << 16) | ((pkt[5] & 0xFF) << 8) | (pkt[6] & 0xFF));
                got.write(pkt, 10, pkt.length - 12);
            }
            byte[] all = got.toByteArray();
            assertArrayEquals(audio, Arrays.copyOfRange(all, all.length - audio.length, all.length));
            int tail = vhf.count();
            // 30 bytes give one full 20-byte packet plus a 10-byte remainder. The remainder goes
            // out as a shorter packet whose short at offset 8 holds 10.
            client.send(voice.setAudioData(Arrays.copyOf(audio, 30)));
            byte[] last = vhf.await(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE && d.length < 32, tail, 5000);
            assertNotNull(last);
            assertEquals(10, ByteBuffer.wrap(last).getShort(8), "the length of a shorter last packet");
        }
    }

    @Test
    void radioVoiceReachesMonitoringClients() throws Exception {
        byte[] audio = new byte[100];
        Arrays.fill(audio, (byte) 0x5A);
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            client.send(ShortwaveTest.monitor(client.clientId, 501, 1));
            assertNotNull(client.receive(6, 2, 3000));
            // Radio voice for monitored 501 must reach the client unchanged as an (8,0) packet
            // with source 501.
            vhf.pushVoice(501, 0x05, (byte) 1, audio);
            UserAudioPktVO voice = client.receive(8, 0, UserAudioPktVO.class, 5000);
            assertNotNull(voice);
            assertEquals(501, voice.getSourceId());
            assertArrayEquals(audio, voice.getAudioData());
            client.send(ShortwaveTest.monitor(client.clientId, 501, 0));
        }
    }

    @Test
    void afterTheServerRestartsTheProgramLogsInAgainAndHeartbeats() throws Exception {
        // Restarts the VHF stub and expects a new login and heartbeat. The vhf field now holds the
        // new stub.
        vhf.close();
        Thread.sleep(3000);
        vhf = StandIns.vhf();
        assertTrue(eventually(20000, () -> vhf.loggedIn), "VHF session again");
        assertTrue(eventually(5000, () -> !vhf.received(d -> VhfServerStub.opCode(d) == VhfServerStub.HEARTBEAT).isEmpty()));
    }
}
