/*
 * Integration tests that drive ship positions and ship communication info from end to end. A
 * position-server stub (shipPositions) pushes comma-separated position lines, which the running
 * program stores in ship_obj_info. A logged-in UdpTestClient exchanges (10,25), (10,26) and
 * (10,21..24) datagrams, and the test checks the results both in the replies and through SQL with
 * value and update. Every test starts only after the position session is up and the seeded
 * terminal 13800000002 has a stored X. All tests share the running server and database, so some of
 * them remove the communication rows they add.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.udpserver.udpservice.processors.UserShipGPSPosInfoProcessor;
import com.valnonix.serv.udpserver.udpservice.vos.ShipGPSInfoVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserShipComInfoVO;

import java.nio.charset.StandardCharsets;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandIns;

/**
 * Ship positions from the position server and ship communication info (P1-P3).
 */
class ShipTest extends FusionTestSupport {

    /**
     * The 40 s limit gives the program time to make its first connection to the position server.
     * The second check waits for terminal 13800000002, whose X (109.502) a query test below reads
     * back.
     */
    @BeforeEach
    void positionsArrived() throws Exception {
        assertTrue(eventually(40000, () -> shipPositions.loggedIn), "position server session");
        assertTrue(eventually(5000, () -> value("SELECT X FROM ship_obj_info WHERE TERMINAL_PHONE = '13800000002'") != null));
    }

    /**
     * Builds a (10,25) position request with action 1. Its data is a brace-wrapped filter:
     * TERMINAL_PHONE 0 is used below to ask for all ships, and a phone number asks for that one
     * ship.
     */
    static ShipGPSInfoVO positions(String data) {
        ShipGPSInfoVO vo = new ShipGPSInfoVO();
        vo.setAction((byte) 1).setData(data.getBytes(StandardCharsets.UTF_8)).setOpCode((byte) 10).setMsgType((byte) 25);
        return vo;
    }

    /**
     * Builds the communication-info request in the same shape. The tests pick the operation
     * through msgType: 21 queries, 23 adds or modifies, and 24 deletes.
     */
    static UserShipComInfoVO comInfo(int msgType, String data) {
        UserShipComInfoVO vo = new UserShipComInfoVO().setAction((byte) 1).setData(data.getBytes(StandardCharsets.UTF_8));
        vo.setOpCode((byte) 10).setMsgType((byte) msgType);
        return vo;
    }

    /**
     * The starting X of 110.351 is the seeded value. A pushed line carrying 111.500 must update
     * the same row, and the position server must see new heartbeats.
     */
    @Test
    void positionLinesBecomeShipRowsAndHeartbeatsRun() throws Exception {
        assertEquals("110.351", value("SELECT X FROM ship_obj_info WHERE TERMINAL_PHONE = '13800000001'"));
        // The count is taken before the push, so the final check passes only on heartbeats sent
        // after this point.
        int beats = shipPositions.heartbeats();
        shipPositions.pushPosition("1,13800000001,BD,0,2026-12-17 09:00:00,111.500,20.500,45,46,9.0,1,Qiong Yu 1");
        assertTrue(eventually(5000, () -> "111.500".equals(value("SELECT X FROM ship_obj_info WHERE TERMINAL_PHONE = '13800000001'"))));
        // A count of 1 shows the row was updated in place, not duplicated.
        assertEquals("1", value("SELECT COUNT(*) FROM ship_obj_info WHERE TERMINAL_PHONE = '13800000001'"));
        assertTrue(eventually(5000, () -> shipPositions.heartbeats() > beats));
    }

    /**
     * Both the all-ships query and the single-ship query are answered on (10,25) with action 2. A
     * push then arrives on (10,26).
     */
    @Test
    void positionsAreAnsweredAndPushed() throws Exception {
        // INSERT IGNORE leaves an existing row as it is, so the statement can run whether or not
        // 13800000001 already has a communication row.
        update("INSERT IGNORE INTO ship_com_info (TERMINAL_PHONE, obj_num) VALUES ('13800000001', '5')");
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            client.send(positions("{TERMINAL_PHONE:0}"));
            ShipGPSInfoVO all = client.receive(10, 25, ShipGPSInfoVO.class, 5000);
            assertNotNull(all);
            assertEquals(2, all.getAction());
            String text = new String(all.getData(), StandardCharsets.UTF_8);
            // The all-ships reply is script-like text with single-quoted keys. The text itself is
            // the failure message, so a mismatch shows what came back.
            assertTrue(text.startsWith("initBoatfmelayer({c:1,val:[") && text.contains("'TERMINAL_PHONE':'13800000001'"), text);

            client.send(positions("{TERMINAL_PHONE:13800000002}"));
            ShipGPSInfoVO one = client.receive(10, 25, ShipGPSInfoVO.class, 5000);
            assertNotNull(one);
            assertTrue(new String(one.getData(), StandardCharsets.UTF_8).contains("'X':'109.502'"));

            // Triggers the push directly on the Spring bean instead of waiting for the server to
            // send one.
            context.getBean(UserShipGPSPosInfoProcessor.class).pushShipGPS2client();
            // The push arrives as raw bytes, and the only check is that it names 13800000001.
            byte[] push = client.receive(10, 26, 5000);
            assertNotNull(push);
            assertTrue(new String(push, StandardCharsets.UTF_8).contains("13800000001"));
        }
    }

    /**
     * Walks one record through add, modify, single query, all-rows query and delete. It checks
     * that objNum is copied into ship_obj_info.obj_num and that the delete removes both rows.
     */
    @Test
    void communicationInfoIsQueriedModifiedAndDeleted() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            client.send(comInfo(23, "{obj_rn:13900000009, objNum:12, objSwGrpname:North, objHfId:7, objHfGrpname:HF1, "
                    + "objPhone:555, objDes:test}"));
            // The rows are checked right after the (10,23) reply with no polling, so they must
            // already be written when that reply arrives.
            assertNotNull(client.receive(10, 23, 5000));
            assertEquals("North", value("SELECT obj_sw_grpname FROM ship_com_info WHERE TERMINAL_PHONE = '13900000009'"));
            assertEquals("12", value("SELECT obj_num FROM ship_obj_info WHERE TERMINAL_PHONE = '13900000009'"));

            client.send(comInfo(23, "{obj_rn:13900000009, objNum:13, objSwGrpname:South, objHfId:7, objHfGrpname:HF1, "
                    + "objPhone:555, objDes:test}"));
            // The modify is checked by polling, and its reply is never read.
            assertTrue(eventually(5000, () -> "South".equals(
                    value("SELECT obj_sw_grpname FROM ship_com_info WHERE TERMINAL_PHONE = '13900000009'"))));
            assertEquals("13", value("SELECT obj_num FROM ship_obj_info WHERE TERMINAL_PHONE = '13900000009'"));
            // Waits 500 ms and discards every datagram that is not (0,0), which clears the
            // leftover modify reply before the queries that count replies.
            client.receive(0, 0, 500);

            // A query by phone must give one (10,21) reply with action 2 and the JSON of the
            // modified record. The null check shows no second reply follows within 500 ms.
            client.send(comInfo(21, "{TERMINAL_PHONE:13900000009}"));
            UserShipComInfoVO one = client.receive(10, 21, UserShipComInfoVO.class, 5000);
            assertNotNull(one);
            assertEquals(2, one.getAction());
            assertTrue(new String(one.getData(), StandardCharsets.UTF_8).contains("\"objSwGrpname\":\"South\""));
            assertNull(client.receive(10, 21, 500));

            // TERMINAL_PHONE 0 must give one (10,21) reply per ship_com_info row. Replies are
            // counted until none arrives for 1 s.
            int rows = Integer.parseInt(value("SELECT COUNT(*) FROM ship_com_info"));
            client.send(comInfo(21, "{TERMINAL_PHONE:0}"));
            int replies = 0;
            while (client.receive(10, 21, 1000) != null) {
                replies++;
            }
            assertEquals(rows, replies);

            // The delete reply is not read. Both tables are polled until this terminal's rows are
            // gone.
            client.send(comInfo(24, "{obj_rn:13900000009}"));
            assertTrue(eventually(5000, () -> "0".equals(value("SELECT COUNT(*) FROM ship_com_info WHERE TERMINAL_PHONE = '13900000009'"))
                    && "0".equals(value("SELECT COUNT(*) FROM ship_obj_info WHERE TERMINAL_PHONE = '13900000009'"))));
        }
    }

    /**
     * A ship that already has a position and then gets its first communication record takes the
     * record's objNum. The all-ships text must then show 'TERMINAL_PEOPLE':'21' for that ship.
     */
    @Test
    void firstCommunicationInfoGivesItsNumberToAShipWithPositions() throws Exception {
        shipPositions.pushPosition("1,13911110002,BD,0,2026-12-17 09:00:00,112.000,21.000,45,46,9.0,1,Qiong Yu 2");
        assertTrue(eventually(5000, () -> value("SELECT X FROM ship_obj_info WHERE TERMINAL_PHONE = '13911110002'") != null));
        try (UdpTestClient client = new UdpTestClient()) {
            client.session("alice", "secret");
            client.send(comInfo(23, "{obj_rn:13911110002, objNum:21, objSwGrpname:North, objHfId:7, objHfGrpname:HF1, "
                    + "objPhone:555, objDes:test}"));
            assertNotNull(client.receive(10, 23, 5000));
            client.send(positions("{TERMINAL_PHONE:0}"));
            ShipGPSInfoVO all = client.receive(10, 25, ShipGPSInfoVO.class, 5000);
            assertNotNull(all);
            // Splitting on } cuts the text into one piece per ship, so the check applies only to
            // 13911110002. If that ship is missing, orElse("") lets the assertion fail with an
            // empty message.
            String ship = Stream.of(new String(all.getData(), StandardCharsets.UTF_8).split("}"))
                    .filter(s -> s.contains("'TERMINAL_PHONE':'13911110002'")).findFirst().orElse("");
            assertTrue(ship.contains("'TERMINAL_PEOPLE':'21'"), ship);
        } finally {
            update("DELETE FROM ship_com_info WHERE TERMINAL_PHONE = '13911110002'");
        }
    }

    /**
     * Closes the position-server stub and starts a new one, then expects the program to log in and
     * heartbeat again on its own. The shipPositions field now holds the new stub.
     */
    @Test
    void afterTheServerRestartsTheProgramLogsInAgainAndHeartbeats() throws Exception {
        shipPositions.close();
        // long enough for the Netty thread of the old connection to end
        Thread.sleep(10000);
        shipPositions = StandIns.shipPositions();
        assertTrue(eventually(20000, () -> shipPositions.loggedIn), "position server session again");
        assertTrue(eventually(5000, () -> shipPositions.heartbeats() > 0));
    }
}
