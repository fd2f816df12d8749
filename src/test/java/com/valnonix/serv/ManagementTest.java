/*
 * Exercises opcode 1 management requests from a freshly logged-in admin client in each test, and
 * checks the results with SQL through the FusionTestSupport helpers. User requests 6 (add), 7
 * (modify) and 8 (delete) are all answered with msgType 7 carrying a user list. Rights use msgType
 * 9, and radios use 10 (add), 11 (list or modify) and 12 (delete). The tests carry no order, so
 * each one removes the users and radios it adds; the rights test resets its own rows with SQL
 * first.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnonix.serv.service.UserAuthorityService;
import com.valnonix.serv.udpserver.udpservice.vos.OperationObjectMgtVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserAuthorityMgtVO;
import com.valnonix.serv.udpserver.udpservice.vos.UserMgtVO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Users, rights and radios managed by an authorised dispatcher (M1-M7).
 */
class ManagementTest extends FusionTestSupport {

    /**
     * The tests use flag 0 when adding and flag 1 when modifying or deleting.
     */
    private static UserMgtVO users(int msgType, short sender, int flag, UserMgtVO.UserDetailsVO... details) {
        UserMgtVO vo = new UserMgtVO().setUserId(sender).setTargetIdFlag((byte) flag).setUserList(List.of(details));
        vo.setOpCode((byte) 1).setMsgType((byte) msgType);
        return vo;
    }

    /**
     * Adds pass id 0 and read the stored id back by username afterwards.
     */
    private static UserMgtVO.UserDetailsVO user(int id, String name, String password, String desc) {
        return new UserMgtVO.UserDetailsVO().setUserId((short) id).setUsername(name).setPassword(password).setUserDesc(desc);
    }

    /**
     * With no radios, the list is empty, which msgType 11 treats as a request for the whole table.
     */
    private static OperationObjectMgtVO radios(int msgType, short sender, OperationObjectMgtVO.ObjectInfoVO... radios) {
        OperationObjectMgtVO vo = new OperationObjectMgtVO().setUserId(sender).setObjectInfoVOS(List.of(radios));
        vo.setOpCode((byte) 1).setMsgType((byte) msgType);
        return vo;
    }

    private static OperationObjectMgtVO.ObjectInfoVO radio(int id, String name, int type, int channel) {
        return new OperationObjectMgtVO.ObjectInfoVO().setObjectId((short) id).setObjectName(name).setObjectDesc("desc " + id)
                .setObjectCity("Sanya").setObjectType((byte) type).setChannelTags((byte) channel);
    }

    @Test
    void addModifyAndDeleteUsers() throws Exception {
        try (UdpTestClient admin = new UdpTestClient()) {
            admin.session("admin", "admin1");
            // The reply lists every stored user, not just the two added, so admin appears in it
            // too.
            admin.send(users(6, admin.clientId, 0, user(0, "carol", "pw1", "new one"), user(0, "dave", "pw2", "new two")));
            UserMgtVO added = admin.receive(1, 7, UserMgtVO.class, 5000);
            assertNotNull(added);
            List<String> names = added.getUserList().stream().map(UserMgtVO.UserDetailsVO::getUsername).collect(Collectors.toList());
            assertTrue(names.containsAll(List.of("admin", "carol", "dave")), names.toString());
            String carolId = value("SELECT id FROM usr_info WHERE username = 'carol'");
            // Adding a user also creates a radio_info row of type 3 under the user's id, and gives
            // user 1 right 5 on it.
            assertEquals("3", value("SELECT radio_type FROM radio_info WHERE radio_id = " + carolId));
            assertEquals("5", value("SELECT usr_au FROM usr_authority WHERE usr_id = 1 AND radio_id = " + carolId));

            // Modifies by id; the wait allows the new password to appear after the reply, and the
            // next two checks show that no other user changed.
            admin.send(users(7, admin.clientId, 1, user(Integer.parseInt(carolId), "carol", "pw9", "changed")));
            assertNotNull(admin.receive(1, 7, 5000));
            assertTrue(eventually(3000, () -> "pw9".equals(value("SELECT password FROM usr_info WHERE username = 'carol'"))));
            assertEquals("pw2", value("SELECT password FROM usr_info WHERE username = 'dave'"));
            assertEquals("admin1", value("SELECT password FROM usr_info WHERE username = 'admin'"));

            // Deletes by name with id 0; the reply lists the users that remain, so its size equals
            // the table count.
            admin.send(users(8, admin.clientId, 1, user(0, "carol", "", ""), user(0, "dave", "", "")));
            UserMgtVO left = admin.receive(1, 7, UserMgtVO.class, 5000);
            assertNotNull(left);
            assertEquals("0", value("SELECT COUNT(*) FROM usr_info WHERE username IN ('carol', 'dave')"));
            assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM usr_info")), left.getUserList().size());
        }
    }

    @Test
    void addingAStoredAndANewUserGivesTheNewOneItsRadio() throws Exception {
        try (UdpTestClient admin = new UdpTestClient()) {
            admin.session("admin", "admin1");
            admin.send(users(6, admin.clientId, 0, user(0, "quay", "pw1", "stored")));
            assertNotNull(admin.receive(1, 7, 5000));
            // Sending quay again with another password does not overwrite it (pw1 stays), while
            // buoy still gets its radio row.
            admin.send(users(6, admin.clientId, 0, user(0, "quay", "other", "stored"), user(0, "buoy", "pw2", "new")));
            UserMgtVO added = admin.receive(1, 7, UserMgtVO.class, 5000);
            assertNotNull(added);
            assertTrue(added.getUserList().stream().anyMatch(u -> "buoy".equals(u.getUsername())));
            assertEquals("3", value("SELECT radio_type FROM radio_info WHERE radio_id = (SELECT id FROM usr_info WHERE username = 'buoy')"));
            assertEquals("pw1", value("SELECT password FROM usr_info WHERE username = 'quay'"));
            admin.send(users(8, admin.clientId, 1, user(0, "quay", "", ""), user(0, "buoy", "", "")));
            assertNotNull(admin.receive(1, 7, 5000));
        }
    }

    @Test
    void rightsAreInsertedOrChangedForThatUserAlone() throws Exception {
        // ON DUPLICATE KEY resets usr_au to 1 on reruns, and the delete makes sure 912 must be
        // inserted rather than updated.
        update("INSERT INTO usr_authority (usr_id, radio_id, radio_type, usr_au) VALUES (2, 911, 6, 1), (1, 911, 6, 1) "
                + "ON DUPLICATE KEY UPDATE usr_au = 1");
        update("DELETE FROM usr_authority WHERE usr_id = 2 AND radio_id = 912");
        try (UdpTestClient admin = new UdpTestClient()) {
            admin.session("admin", "admin1");
            UserAuthorityMgtVO vo = new UserAuthorityMgtVO().setUserId(admin.clientId).setTargetUserId((short) 2)
                    .setUsrAuthorities(List.of(
                            new UserAuthorityMgtVO.UserAuthorityDetailsVO().setUserId((short) 911).setAuthority((byte) 4).setObjType((byte) 6),
                            new UserAuthorityMgtVO.UserAuthorityDetailsVO().setUserId((short) 912).setAuthority((byte) 2).setObjType((byte) 8)));
            vo.setOpCode((byte) 1).setMsgType((byte) 9);
            admin.send(vo);
            UserAuthorityMgtVO reply = admin.receive(1, 9, UserAuthorityMgtVO.class, 5000);
            assertNotNull(reply);
            // Radio 911 goes from 1 to 4 and 912 is inserted as 2, while user 1's row for 911
            // stays 1; the reply holds all of user 2's rights.
            assertEquals("4", value("SELECT usr_au FROM usr_authority WHERE usr_id = 2 AND radio_id = 911"));
            assertEquals("2", value("SELECT usr_au FROM usr_authority WHERE usr_id = 2 AND radio_id = 912"));
            assertEquals("1", value("SELECT usr_au FROM usr_authority WHERE usr_id = 1 AND radio_id = 911"));
            assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM usr_authority WHERE usr_id = 2")),
                    reply.getUsrAuthorities().size());
        }
    }

    @Test
    void anEmptyListOfRightsSavesNothingAndThrowsNothing() throws Exception {
        String before = value("SELECT COUNT(*) FROM usr_authority");
        // Calls the service bean directly through the captured context, bypassing UDP.
        context.getBean(UserAuthorityService.class).saveOrUpdate(new ArrayList<>());
        assertEquals(before, value("SELECT COUNT(*) FROM usr_authority"));
    }

    @Test
    void addListModifyAndDeleteRadios() throws Exception {
        try (UdpTestClient admin = new UdpTestClient()) {
            admin.session("admin", "admin1");
            // The reply with msgType 10 echoes both added radios.
            admin.send(radios(10, admin.clientId, radio(921, "Relay 1", 7, 1), radio(922, "Relay 2", 7, 2)));
            OperationObjectMgtVO echo = admin.receive(1, 10, OperationObjectMgtVO.class, 5000);
            assertNotNull(echo);
            assertEquals(2, echo.getObjectInfoVOS().size());
            assertEquals("Relay 2", value("SELECT radio_name FROM radio_info WHERE radio_id = 922"));

            admin.send(radios(11, admin.clientId));
            OperationObjectMgtVO all = admin.receive(1, 11, OperationObjectMgtVO.class, 5000);
            assertNotNull(all);
            assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM radio_info")), all.getObjectInfoVOS().size());

            // msgType 11 with a radio modifies it: the name changes and channelTags 5 is stored as
            // radio_cnl.
            admin.send(radios(11, admin.clientId, radio(921, "Relay One", 7, 5)));
            assertNotNull(admin.receive(1, 11, 5000));
            assertEquals("Relay One", value("SELECT radio_name FROM radio_info WHERE radio_id = 921"));
            assertEquals("5", value("SELECT radio_cnl FROM radio_info WHERE radio_id = 921"));

            // Only the ids matter for a delete, so names and channels are left empty.
            admin.send(radios(12, admin.clientId, radio(921, "", 7, 0), radio(922, "", 7, 0)));
            assertNotNull(admin.receive(1, 12, 5000));
            assertEquals("0", value("SELECT COUNT(*) FROM radio_info WHERE radio_id IN (921, 922)"));
        }
    }

    @Test
    void requestsWithoutSessionAreIgnored() throws Exception {
        try (UdpTestClient stranger = new UdpTestClient()) {
            // Client id 77 has no session, so neither the radio nor the user is added; the single
            // 1.5 s receive covers both requests.
            stranger.send(radios(10, (short) 77, radio(931, "Intruder", 7, 1)));
            stranger.send(users(6, (short) 77, 0, user(0, "mallory", "pw", "")));
            assertNull(stranger.receive(1, 10, 1500));
            assertEquals("0", value("SELECT COUNT(*) FROM radio_info WHERE radio_id = 931"));
            assertEquals("0", value("SELECT COUNT(*) FROM usr_info WHERE username = 'mallory'"));
        }
    }
}
