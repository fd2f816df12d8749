/*
 * Drives call group 800 end to end over UDP, using two logged-in dispatcher clients, the shortwave
 * stub's radio 301 and VHF team 502. The setup waits until both stubs are logged in and a
 * radio_info row for 502 exists. It then seeds the group with an old member 503 and opens the two
 * sessions. The tests run in a fixed order and depend on one another: Order 1 sets the membership
 * to 1, 2, 301 and 502, and the PTT and voice tests rely on that. Builder helpers create client
 * packets, and the static predicates recognise stub datagrams, which are counted from a snapshot
 * taken before each action.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.udpserver.udpservice.vos.ClientPTTCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserAudioPktVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectCtrlVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserCallObjectReqVO;
import com.valnonix.serv.utils.G711;
import com.valnonix.serv.utils.G729;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.ShortwaveServerStub;
import stubs.VhfServerStub;

/**
 * A call group (G1-G6) of two dispatchers, a fishery radio of the shortwave station and a VHF team.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupTest extends FusionTestSupport {
    /**
     * Matches the radio_info and cluster_info rows seeded in members().
     */
    static final short GROUP = 800;
    UdpTestClient admin;
    UdpTestClient alice;

    @BeforeAll
    void members() throws Exception {
        assertTrue(eventually(20000, () -> shortwave.loggedIn && vhf.loggedIn));
        assertTrue(eventually(10000, () -> value("SELECT radio_id FROM radio_info WHERE radio_id = 502") != null));
        // Users 1 and 2 get radio rows of type 3, the same type ManagementTest expects for a new
        // user's radio. Radio 503 gets a membership row so the first test has a member to remove.
        update("INSERT IGNORE INTO radio_info (radio_id, radio_name, radio_type) VALUES (800, 'Group 800', 1), "
                + "(1, 'admin', 3), (2, 'alice', 3), (503, 'Old member', 7)");
        update("INSERT IGNORE INTO cluster_info (cluster_id, radio_id, ctrl_type, audio_type) VALUES (800, 503, 1, 1)");
        admin = new UdpTestClient();
        alice = new UdpTestClient();
        admin.session("admin", "admin1");
        alice.session("alice", "secret");
    }

    @AfterAll
    void close() {
        admin.close();
        alice.close();
    }

    /**
     * Pairs radios[i] with ctrlTypes[i], so both arrays must be the same length; the count is cast
     * to a byte. Opcode 6 with msgType 5 edits the membership and with msgType 4 monitors the
     * group.
     */
    static UserCallObjectCtrlVO members(int msgType, short sender, int[] radios, int[] ctrlTypes) {
        UserCallObjectCtrlVO vo = new UserCallObjectCtrlVO();
        for (int i = 0; i < radios.length; i++) {
            vo.getCallObjectInfos().add(new UserCallObjectCtrlVO.CallObjectInfo().setAudioPktType((byte) 1)
                    .setCtrlType((byte) ctrlTypes[i]).setOperateUserId(sender).setRadioId((short) radios[i]).setGroupId(GROUP));
        }
        vo.setSourceId(sender).setAudioPktType((byte) 1).setCtrlObjCount((byte) radios.length).setTargetId(GROUP);
        vo.setOpCode((byte) 6).setMsgType((byte) msgType);
        return vo;
    }

    /**
     * Sorted so the assertions do not depend on the order in which the server lists members.
     */
    static List<Short> radioIds(UserCallObjectCtrlVO vo) {
        return vo.getCallObjectInfos().stream().map(UserCallObjectCtrlVO.CallObjectInfo::getRadioId).sorted()
                .collect(Collectors.toList());
    }

    @Test
    @Order(1)
    void editingMembershipWritesAndDeletesRows() throws Exception {
        // Radio 503 is sent with ctrl type 0. Both the reply and the table then lack it:
        // 1,2,301,502,503 with types 1,1,1,3,0 gives 1,2,301,502.
        admin.send(members(5, admin.clientId, new int[] {1, 2, 301, 502, 503}, new int[] {1, 1, 1, 3, 0}));
        UserCallObjectCtrlVO reply = admin.receive(6, 5, UserCallObjectCtrlVO.class, 5000);
        assertNotNull(reply);
        assertEquals(List.of((short) 1, (short) 2, (short) 301, (short) 502), radioIds(reply));
        assertEquals("1,2,301,502", value("SELECT GROUP_CONCAT(radio_id ORDER BY radio_id) FROM cluster_info WHERE cluster_id = 800"));
        try (UdpTestClient stranger = new UdpTestClient()) {
            // Client id 77 never logged in, so no reply comes within 1.5 s and the next assertion
            // shows the table unchanged.
            stranger.send(members(5, (short) 77, new int[] {503}, new int[] {1}));
            assertNull(stranger.receive(6, 5, 1500), "a sender without a session changes nothing");
        }
        assertEquals("1,2,301,502", value("SELECT GROUP_CONCAT(radio_id ORDER BY radio_id) FROM cluster_info WHERE cluster_id = 800"));
    }

    static UserCallObjectReqVO membersRequest(short sender) {
        UserCallObjectReqVO req = new UserCallObjectReqVO();
        req.setSourceId(sender).setAudioPktType((byte) 1).setTargetId(GROUP);
        // A request of msgType 3 is answered with msgType 2.
        req.setOpCode((byte) 6).setMsgType((byte) 3);
        return req;
    }

    @Test
    @Order(2)
    void membersRequestListsTheGroupRows() throws Exception {
        alice.send(membersRequest(alice.clientId));
        UserCallObjectCtrlVO reply = alice.receive(6, 2, UserCallObjectCtrlVO.class, 5000);
        assertNotNull(reply);
        assertEquals(List.of((short) 1, (short) 2, (short) 301, (short) 502), radioIds(reply));
        // Reads back the ctrl type 3 that the first test gave radio 502.
        assertEquals(3, reply.getCallObjectInfos().stream().filter(c -> c.getRadioId() == 502).findFirst().get().getCtrlType());
    }

    @Test
    @Order(3)
    void monitoringTheGroupMonitorsEveryMember() throws Exception {
        // A count snapshot, so await only inspects datagrams the stub receives after this point.
        int from = shortwave.count();
        // An empty list with msgType 4 monitors the whole group; the reply names all four stored
        // members.
        alice.send(members(4, alice.clientId, new int[0], new int[0]));
        UserCallObjectCtrlVO reply = alice.receive(6, 4, UserCallObjectCtrlVO.class, 5000);
        assertNotNull(reply);
        assertEquals(4, reply.getCallObjectInfos().size());
        // The body starts with the radio id, so only a use request for 301 matches.
        byte[] use = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.USE_RADIO
                && ShortwaveServerStub.body(d).getShort() == 301, from, 5000);
        assertNotNull(use, "the station is asked for the fishery radio");
    }

    /**
     * The tests pair msgType 0x12 with status 0 and 0x11 with status 1.
     */
    static ClientPTTCtrlVO groupPtt(short sender, int msgType, int status) {
        ClientPTTCtrlVO ptt = new ClientPTTCtrlVO().setSourceId(sender).setAudioPktType((byte) 1).setPttStatus((byte) status)
                .setTargetId(GROUP);
        ptt.setOpCode((byte) 0x14).setMsgType((byte) msgType);
        return ptt;
    }

    /** A PTT datagram for the fishery radio 301 at the shortwave stand-in. */
    static boolean swPtt(byte[] d) {
        return ShortwaveServerStub.opCode(d) == ShortwaveServerStub.PTT && ShortwaveServerStub.body(d).getShort() == 301;
    }

    /** The radio control for the team that a VHF split packet carries, or null. */
    static byte[] vhfCtrl(byte[] d, int team) {
        // splitData gives null for datagrams that are not split packets. The length check makes
        // sure index 5 exists; byte 0 is the sub-type and bytes 1 to 4 hold the team id.
        byte[] sub = VhfServerStub.splitData(d);
        return sub != null && sub.length > 5 && sub[0] == VhfServerStub.SUB_RADIO_CTRL && ByteBuffer.wrap(sub).getInt(1) == team
                ? sub : null;
    }

    /**
     * Shortwave carries the PTT status at byte 5, and the VHF control value sits at byte 5 of the
     * sub-packet.
     */
    static void assertPtt(int swFrom, int vhfFrom, int swStatus, int vhfCtrl) throws Exception {
        byte[] sw = shortwave.await(GroupTest::swPtt, swFrom, 5000);
        assertNotNull(sw);
        assertEquals(swStatus, sw[5]);
        byte[] split = vhf.await(d -> vhfCtrl(d, 502) != null, vhfFrom, 5000);
        assertNotNull(split);
        assertEquals(vhfCtrl, vhfCtrl(split, 502)[5]);
    }

    @Test
    @Order(4)
    void groupPttReachesEveryRadio() throws Exception {
        int swFrom = shortwave.count();
        int vhfFrom = vhf.count();
        admin.send(groupPtt(admin.clientId, 0x12, 0));
        // For example, 0x12 with status 0 gives shortwave status 0 and VHF control 4, while 0x11
        // with status 1 gives 1 and 5.
        assertPtt(swFrom, vhfFrom, 0, 4);
        swFrom = shortwave.count();
        vhfFrom = vhf.count();
        admin.send(groupPtt(admin.clientId, 0x11, 1));
        assertPtt(swFrom, vhfFrom, 1, 5);
    }

    @Test
    @Order(5)
    void aPttUpOnAnotherTargetLeavesTheGroupTalking() throws Exception {
        admin.send(groupPtt(admin.clientId, 0x12, 0));
        assertPtt(shortwave.count(), vhf.count(), 0, 4);
        alice.send(groupPtt(alice.clientId, 0x11, 1).setTargetId((short) 502));
        // The snapshot is taken after this pause, so Alice's PTT up on 502 alone is not counted.
        Thread.sleep(500);
        int swFrom = shortwave.count();
        alice.send(groupPtt(alice.clientId, 0x12, 0));
        // Admin still holds the group, so Alice's down on the group sends no shortwave PTT within
        // 1.5 s.
        assertNull(shortwave.await(GroupTest::swPtt, swFrom, 1500), "the group is still talking");
        admin.send(groupPtt(admin.clientId, 0x11, 1));
        assertPtt(swFrom, vhf.count(), 1, 5);
    }

    @Test
    @Order(5)
    void groupPttOnATeamNobodyMonitorsIsAnsweredWithItsMonitoring() throws Exception {
        int vhfFrom = vhf.count();
        ClientPTTCtrlVO down = groupPtt(alice.clientId, 0x12, 0).setTargetId((short) 503);
        alice.send(down);
        // Radio 503 left the group in test 1. A PTT down on it is answered with a msgType 2 packet
        // naming 503, and VHF gets a control for team 503.
        UserCallObjectCtrlVO reply = alice.receive(6, 2, UserCallObjectCtrlVO.class, 5000);
        assertNotNull(reply);
        assertEquals(503, reply.getCallObjectInfos().get(0).getRadioId());
        assertNotNull(vhf.await(d -> vhfCtrl(d, 503) != null, vhfFrom, 5000));
        // Raises PTT again so team 503 is not left talking.
        alice.send(groupPtt(alice.clientId, 0x11, 1).setTargetId((short) 503));
    }

    @Test
    @Order(6)
    void clientVoiceReachesEveryOtherMemberInItsOwnForm() throws Exception {
        byte[] g729 = G729.linear2g729(ShortwaveTest.tone(800, 500, 8000));
        int swFrom = shortwave.count();
        int vhfFrom = vhf.count();
        alice.receive(0, 0, 300);
        UserAudioPktVO voice = new UserAudioPktVO().setSourceId(admin.clientId).setAudioPktType((byte) 1)
                .setTargetType((byte) 1).setTargetId(GROUP).setAudioData(g729);
        voice.setOpCode((byte) 8).setMsgType((byte) 8);
        admin.send(voice);
        UserAudioPktVO got = alice.receive(8, 0, UserAudioPktVO.class, 5000);
        assertNotNull(got, "client member");
        // Alice is expected to get the payload with each byte pair swapped, for example {a,b,c,d}
        // becomes {b,a,d,c}; the loop assumes an even length.
        byte[] swapped = new byte[g729.length];
        for (int i = 0; i < g729.length; i += 2) {
            swapped[i] = g729[i + 1];
            swapped[i + 1] = g729[i];
        }
        assertArrayEquals(swapped, got.getAudioData());
        byte[] sw = shortwave.await(d -> ShortwaveServerStub.opCode(d) == ShortwaveServerStub.VOICE
                && ShortwaveServerStub.body(d).getShort() == 301, swFrom, 5000);
        assertNotNull(sw, "shortwave member");
        assertEquals(3, sw[4], "G.711");
        assertNotNull(vhf.await(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE
                && (d[6] & 0xFF) == (502 & 0xFF), vhfFrom, 5000), "VHF member");
    }

    @Test
    @Order(7)
    void stationVoiceReachesTheGroupAndSilenceRaisesPtt() throws Exception {
        int swFrom = shortwave.count();
        int vhfFrom = vhf.count();
        alice.receive(0, 0, 300);
        // Shortwave voice sent as codec 3 with A-law data reaches Alice from source 301 in
        // 100-byte packets.
        shortwave.pushVoice(301, (byte) 3, G711.linear2alaw(ShortwaveTest.tone(800, 600, 12000)));
        UserAudioPktVO got = alice.receive(8, 0, UserAudioPktVO.class, 5000);
        assertNotNull(got, "client member");
        assertEquals(301, got.getSourceId());
        assertEquals(100, got.getAudioData().length);
        assertNotNull(vhf.await(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE, vhfFrom, 5000), "VHF member");
        // Allows 10 s for the PTT up that follows the silence.
        byte[] up = shortwave.await(d -> swPtt(d) && d[5] == 1, swFrom, 10000);
        assertNotNull(up, "PTT up after 3 s of silence");
        assertNotNull(vhf.await(d -> vhfCtrl(d, 502) != null && vhfCtrl(d, 502)[5] == 5, vhfFrom, 5000),
                "the other members get PTT up too");
    }

    @Test
    @Order(7)
    void aTeamVoiceThatStopsRaisesPttOnTheMembers() throws Exception {
        int swFrom = shortwave.count();
        // 100 zero bytes of team 502 voice must lead to a shortwave PTT up.
        vhf.pushVoice(502, 0x06, (byte) 1, new byte[100]);
        assertNotNull(shortwave.await(d -> swPtt(d) && d[5] == 1, swFrom, 5000));
        // Scans from the same snapshot, so it asserts that no PTT down was sent at any point since
        // the voice.
        assertNull(shortwave.await(d -> swPtt(d) && d[5] == 0, swFrom, 100));
    }

    @Test
    @Order(8)
    void pttBurstsWhileTheStationsHeartbeatLeaveTheServerAnswering() throws Exception {
        // Sends down/up pairs every 5 ms for 4 s, and then checks that a members request is still
        // answered.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            admin.send(groupPtt(admin.clientId, 0x12, 0));
            admin.send(groupPtt(admin.clientId, 0x11, 1));
            Thread.sleep(5);
        }
        alice.receive(0, 0, 300);
        alice.send(membersRequest(alice.clientId));
        assertNotNull(alice.receive(6, 2, UserCallObjectCtrlVO.class, 5000), "the server still answers");
    }

    @Test
    @Order(9)
    void stationVoiceSkipsAMemberWhoIsNotLoggedIn() throws Exception {
        // Radio 3 has no usr_info row, so its member never logs in.
        update("INSERT IGNORE INTO radio_info (radio_id, radio_name, radio_type) VALUES (3, 'pier', 3)");
        // Heartbeats keep both sessions alive against the 4000 session time-out before the longer
        // steps.
        admin.heartbeat();
        alice.heartbeat();
        admin.send(members(5, admin.clientId, new int[] {3}, new int[] {1}));
        assertNotNull(admin.receive(6, 5, UserCallObjectCtrlVO.class, 5000));
        alice.receive(0, 0, 300);
        // Two packets, so a skipped member must not stop delivery to the others on later packets
        // too.
        for (int packet = 1; packet <= 2; packet++) {
            int vhfFrom = vhf.count();
            shortwave.pushVoice(301, (byte) 3, G711.linear2alaw(ShortwaveTest.tone(800, 600, 12000)));
            assertNotNull(alice.receive(8, 0, UserAudioPktVO.class, 5000), "client member, packet " + packet);
            assertNotNull(vhf.await(d -> VhfServerStub.opCode(d) == VhfServerStub.VOICE, vhfFrom, 5000), "VHF member, packet " + packet);
        }
    }
}
