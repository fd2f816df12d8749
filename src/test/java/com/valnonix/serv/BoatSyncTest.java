/*
 * Checks that the periodic boat sync copies ships and groups from the boat web service into
 * ship_info and ship_group_info, that it follows later changes, and that an error answer leaves
 * the tables untouched.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.StandIns;

/**
 * Boat data from the fishing-boat web service (B1); fish-boat-info.sync-interval is every 3 s in
 * the tests.
 */
class BoatSyncTest extends FusionTestSupport {

    @Test
    void boatsAndGroupsAreSyncedAndChangesFollow() throws Exception {
        assertTrue(eventually(10000, () -> "3".equals(value("SELECT COUNT(*) FROM ship_group_info"))));
        assertEquals("Qiong Yu 2", value("SELECT ship_name FROM ship_info WHERE ship_no = 'HN-0002'"));
        assertEquals("G0", value("SELECT parent_group_id FROM ship_group_info WHERE group_id = 'G2'"));
        // Renames HN-0002 and moves it to G1 at the source; the next sync within 8 s must carry
        // both changes.
        boatInfo.putBoat(StandIns.boat("HN-0002", "Qiong Yu 22", "G1", "412000002", "13800000002"));
        assertTrue(eventually(8000, () -> "Qiong Yu 22".equals(value("SELECT ship_name FROM ship_info WHERE ship_no = 'HN-0002'"))));
        assertEquals("G1", value("SELECT group_id FROM ship_info WHERE ship_no = 'HN-0002'"));
    }

    @Test
    void anErrorAnswerLeavesTheTablesAsTheyWere() throws Exception {
        assertTrue(eventually(10000, () -> value("SELECT ship_name FROM ship_info WHERE ship_no = 'HN-0001'") != null));
        String before = value("SELECT ship_name FROM ship_info WHERE ship_no = 'HN-0001'");
        // With a password other than fusion, the source answers with an error. Within 7 s, over
        // two 3-s sync runs, neither the rename nor the new boat may reach the tables.
        boatInfo.setPassword("changed");
        try {
            boatInfo.putBoat(StandIns.boat("HN-0001", "Renamed", "G1", "412000001", "13800000001"));
            boatInfo.putBoat(StandIns.boat("HN-0003", "New boat", "G1", "412000003", "13800000003"));
            Thread.sleep(7000);
            assertEquals(before, value("SELECT ship_name FROM ship_info WHERE ship_no = 'HN-0001'"));
            assertEquals("0", value("SELECT COUNT(*) FROM ship_info WHERE ship_no = 'HN-0003'"));
        } finally {
            // Restores the password so that later tests see the sync working again.
            boatInfo.setPassword("fusion");
        }
    }
}
