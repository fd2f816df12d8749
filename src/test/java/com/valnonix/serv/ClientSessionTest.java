/*
 * Drives the UDP login protocol end to end against the running server and database. @Order fixes
 * the sequence because later tests rely on users, rights and sessions from earlier ones. Each test
 * opens its own UdpTestClient sockets and sends packets. It then waits, with a time limit, for
 * replies picked out by op code and message type; a null result means no reply arrived.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.udpserver.udpservice.vos.ClientReturnAuthority;
import com.valnonix.serv.udpserver.udpservice.vos.LoginFailed;
import com.valnonix.serv.udpserver.udpservice.vos.Logout;
import com.valnonix.serv.utils.DataProcessUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Start (S1) and the dispatcher session (C1-C4) through the real UDP server and MariaDB.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientSessionTest extends FusionTestSupport {

    @Test
    @Order(1)
    void unknownUserIsRefusedWithCode129() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.send(client.loginPacket("nobody", "x", false, 7L));
            LoginFailed failed = client.receive(1, 5, LoginFailed.class, 5000);
            assertNotNull(failed);
            // The error code is a signed byte, so 129 arrives as -127 and is masked with 0xFF.
            assertEquals(129, failed.getErrorCode() & 0xFF);
        }
    }

    @Test
    @Order(2)
    void wrongPasswordIsRefusedWithCode130() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.send(client.loginPacket("alice", "wrong", false, 7L));
            LoginFailed failed = client.receive(1, 5, LoginFailed.class, 5000);
            assertNotNull(failed);
            assertEquals(130, failed.getErrorCode() & 0xFF);
            // The refusal must come alone: no acceptance (1,1) may follow within 500 ms.
            assertNull(client.receive(1, 1, 500));
        }
    }

    @Test
    @Order(2)
    void datagramWithBadCrcIsDropped() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            byte[] data = client.mapper.encode(client.loginPacket("alice", "secret", false, 7L), true);
            // Corrupting the last byte of the encoded packet breaks its CRC. The server then stays
            // silent, sending neither an acceptance nor a refusal.
            data[data.length - 1] ^= 0x5A;
            client.sendRaw(data);
            assertNull(client.receive(1, 1, 1500));
        }
    }

    @Test
    @Order(3)
    void loginReturnsUserIdAndEncryptedRandom() throws Exception {
        try (UdpTestClient client = new UdpTestClient()) {
            client.send(client.loginPacket("alice", "secret", true, 0x0102030405060708L));
            ClientReturnAuthority authen = client.receive(1, 1, ClientReturnAuthority.class, 5000);
            assertNotNull(authen);
            assertEquals(0, authen.getErrorCode());
            // alice's usr_info id, sent back as the client id.
            assertEquals(2, authen.getClientId());
            // The expected code is the DES encryption, under DES_KEY, of the bytes 01 to 08, that
            // is, the random number in big-endian form. The long received is turned back into
            // big-endian bytes so the two can be compared.
            byte[] expected = DataProcessUtils.encrypt(ByteBuffer.allocate(8).putLong(0x0102030405060708L).array(),
                    DES_KEY.getBytes());
            assertArrayEquals(expected, ByteBuffer.allocate(8).putLong(authen.getAuthorityStr()).array());
        }
    }

    @Test
    @Order(4)
    void authenticationListsRightsThenPushesTheRadioList() throws Exception {
        // ON DUPLICATE KEY stops the insert from failing when radio 900 is already present from an
        // earlier run.
        update("INSERT INTO radio_info (radio_id, radio_name, radio_des, radio_city, radio_type, radio_cnl) VALUES "
                + "(900, 'Coast A', 'north', 'Haikou', 6, 3) ON DUPLICATE KEY UPDATE radio_name = 'Coast A'");
        update("INSERT INTO usr_authority (usr_id, radio_id, radio_type, usr_au) VALUES (1, 900, 6, 2) "
                + "ON DUPLICATE KEY UPDATE usr_au = 2");
        // Counts all of user 1's rights, because the reply lists every radio of the user, not only
        // radio 900.
        int rows = Integer.parseInt(value("SELECT COUNT(*) FROM usr_authority a JOIN radio_info r ON r.radio_id = a.radio_id"
                + " WHERE a.usr_id = 1"));
        try (UdpTestClient client = new UdpTestClient()) {
            byte[] rights = client.session("admin", "admin1");
            assertNotNull(rights);
            // Byte 2, after the two header bytes, is the one-byte radio count.
            assertEquals(rows, rights[2]);
            int offset = 3;
            boolean found = false;
            for (int i = 0; i < rows; i++) {
                // Within each entry the id is in bytes 0-1, the type at 3, the right at 4, the
                // text length at 5 and the text from 6; byte 2 is the version and is not checked.
                short radioId = UdpTestClient.shortAt(rights, offset);
                int descLen = rights[offset + 5] & 0xFF;
                String desc = new String(rights, offset + 6, descLen, StandardCharsets.ISO_8859_1);
                if (radioId == 900) {
                    found = true;
                    assertEquals(6, rights[offset + 3]);
                    assertEquals(2, rights[offset + 4]);
                    // These 22 characters make this entry 6 + 22 = 28 bytes long.
                    assertEquals("Coast A|north|Haikou|3", desc);
                }
                offset += 6 + descLen;
            }
            assertTrue(found);
            // Ending exactly at the reply's length shows the entries fill the reply with nothing
            // after them.
            assertEquals(rights.length, offset);
            byte[] radioList = client.receive(1, 11, 6000);
            assertNotNull(radioList, "radio list pushed after authentication");
        }
    }

    @Test
    @Order(4)
    void onlyTheCodeOfTheLoginAuthenticatesAndOnlyItsAddressLogsOut() throws Exception {
        try (UdpTestClient client = new UdpTestClient(); UdpTestClient other = new UdpTestClient()) {
            client.send(client.loginPacket("alice", "secret", true, 7L));
            ClientReturnAuthority authen = client.receive(1, 1, ClientReturnAuthority.class, 5000);
            assertNotNull(authen);
            client.clientId = authen.getClientId();
            client.authenticate(authen.getAuthorityStr() + 1);
            assertNull(client.receive(1, 3, 1500), "a wrong code gets no rights");
            client.authenticate(authen.getAuthorityStr());
            assertNotNull(client.receive(1, 3, 5000));
            Logout exit = new Logout().setClientId(client.clientId);
            exit.setOpCode((byte) 1).setMsgType((byte) 4);
            // Another socket sends a logout for the same client id from a different address. The
            // server must ignore it, so 500 ms later the first client still receives its rights.
            other.send(exit);
            Thread.sleep(500);
            client.authenticate(authen.getAuthorityStr());
            assertNotNull(client.receive(1, 3, 5000), "a logout from another address leaves the session");
        }
    }

    @Test
    @Order(5)
    void forcedLoginLogsOutTheOldAddressAndPushesStillArrive() throws Exception {
        try (UdpTestClient first = new UdpTestClient(); UdpTestClient second = new UdpTestClient()) {
            assertNotNull(first.session("alice", "secret"));
            // The same user logs in from a second address, and the server sends the first address
            // a (1,5) Logout carrying alice's id 2.
            assertNotNull(second.session("alice", "secret"));
            Logout logout = first.receive(1, 5, Logout.class, 6000);
            assertNotNull(logout, "old address logged out");
            assertEquals(2, logout.getClientId());
            Thread.sleep(500);
            second.receive(0, 0, 3000);
            second.authenticate(second.authorityStr);
            // After the pause and the reads on the second socket, a new authentication there must
            // again bring the (1,11) radio list.
            assertNotNull(second.receive(1, 11, 6000), "pushes reach the new login");
        }
    }

    @Test
    @Order(6)
    void logoutAndSilenceEndTheSessionWhileHeartbeatKeepsIt() throws Exception {
        try (UdpTestClient quiet = new UdpTestClient(); UdpTestClient beating = new UdpTestClient();
             UdpTestClient leaving = new UdpTestClient()) {
            assertNotNull(quiet.session("alice", "secret"));
            // INSERT IGNORE leaves any existing bob row as it is, so a rerun does not fail.
            update("INSERT IGNORE INTO usr_info (id, username, password) VALUES (3, 'bob', 'bob3')");
            assertNotNull(leaving.session("bob", "bob3"));
            Logout exit = new Logout().setClientId(leaving.clientId);
            exit.setOpCode((byte) 1).setMsgType((byte) 4);
            // leaving ends its own session with a (1,4) Logout sent from its own address.
            leaving.send(exit);
            assertNotNull(beating.session("admin", "admin1"));
            // session-time-out is 4 s in the tests; the check runs every 10 s
            long end = System.currentTimeMillis() + 16000;
            while (System.currentTimeMillis() < end) {
                // One heartbeat per second keeps beating well inside the 4 s time-out.
                beating.heartbeat();
                Thread.sleep(1000);
            }
            quiet.receive(0, 0, 100);
            beating.heartbeat();
            beating.authenticate(beating.authorityStr);
            assertNotNull(beating.receive(1, 11, 6000), "heartbeat keeps the session");
            assertNull(quiet.receive(1, 11, 1000), "a silent session has ended");
            assertNull(leaving.receive(1, 11, 100), "a logged out session gets no pushes");
        }
    }
}
