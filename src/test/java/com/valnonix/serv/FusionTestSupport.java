/*
 * Starts the stub servers and the whole Spring application once per JVM, the first time any test
 * class is constructed, and gives tests JDBC helpers on the same MariaDB database. The database is
 * rebuilt before the application starts, so the program reads fresh tables. After that, the stubs
 * are created and the application runs on its own thread. Startup then waits for
 * NettyUDPServer.udpServerSender to be set. The stubs, the captured context and the started flag
 * are static and shared by every subclass. The started flag is guarded by the synchronized
 * startOnce.
 */
package com.valnonix.serv;

import com.valnonix.serv.udpserver.NettyUDPServer;

import stubs.BoatInfoServiceStub;
import stubs.ShipPositionServerStub;
import stubs.ShortwaveServerStub;
import stubs.StandIns;
import stubs.VhfServerStub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the stand-ins and the whole program once per test run, on the settings it ships with, and
 * gives the tests plain JDBC on its MariaDB database.
 */
public abstract class FusionTestSupport {
    public static final int SERVER_PORT = 9600;
    public static final String DES_KEY = StandIns.DES_KEY;
    static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/fusionserv";

    /**
     * Set before any work is attempted, so a startup that throws is not retried by later test
     * classes.
     */
    private static boolean started;
    public static ShortwaveServerStub shortwave;
    public static VhfServerStub vhf;
    public static ShipPositionServerStub shipPositions;
    public static BoatInfoServiceStub boatInfo;
    /**
     * Filled in by the initializer on the application thread during run(), and null until that
     * point; tests use it to fetch beans directly.
     */
    public static ConfigurableApplicationContext context;

    /**
     * Every test class instance calls this, but only the first call does any work.
     */
    protected FusionTestSupport() {
        startOnce();
    }

    private static synchronized void startOnce() {
        if (started) {
            return;
        }
        started = true;
        try {
            resetDatabase();
            shortwave = StandIns.shortwave();
            vhf = StandIns.vhf();
            shipPositions = StandIns.shipPositions();
            boatInfo = StandIns.boatInfo();
            // run() blocks in the UDP server, so the program runs beside the tests
            SpringApplication application = new SpringApplication(FusionservApplication.class);
            // Initializers run inside run() before the context refreshes, so the context is
            // captured even though run() never returns to this thread.
            application.addInitializers(c -> context = c);
            // These arguments override the shipped settings with short heartbeats, a 4000 session
            // time-out and a six-field Spring cron that fires every third second.
            Thread app = new Thread(() -> application.run("--fusion-server.session-time-out=4000",
                    "--shortwave.heartbeat-interval=1", "--vhf_config.heartbeat-interval=1",
                    "--ship-gps-info.heartbeat-interval=1000", "--fish-boat-info.sync-interval=*/3 * * * * *"), "fusionserv-main");
            // Daemon, so the JVM can exit after the tests while run() is still blocked.
            app.setDaemon(true);
            app.start();
            // Polls every 200 ms for at most 60 s, taking a non-null sender as the sign that the
            // UDP server is up; when the time runs out, no error is raised.
            long end = System.currentTimeMillis() + 60000;
            while (NettyUDPServer.udpServerSender == null && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            // Fixed extra wait before the first test runs.
            Thread.sleep(1500);
        } catch (Exception e) {
            // Wraps checked exceptions, including InterruptedException, so the constructor needs
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empties every table the program keeps and adds the users the tests log in with.
     */
    private static void resetDatabase() throws Exception {
        // Only this connection carries the MariaDB option createDatabaseIfNotExist; the helper
        // connections below assume the database already exists.
        try (Connection c = DriverManager.getConnection(DB_URL + "?createDatabaseIfNotExist=true", "fusion", "fusion");
             Statement s = c.createStatement()) {
            for (String table : new String[] {"usr_info", "radio_info", "usr_authority", "cluster_info", "ship_obj_info",
                    "ship_com_info", "ship_info", "ship_group_info"}) {
                s.execute("DROP TABLE IF EXISTS " + table);
            }
            String schema = new String(FusionTestSupport.class.getResourceAsStream("/schema.sql").readAllBytes());
            // Whole-line comments starting with -- are removed first, then the text is split on
            // every semicolon, so schema.sql must not hold a semicolon inside a literal.
            for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";")) {
                // Skips empty pieces, such as the text after the final semicolon.
                if (!statement.isBlank()) {
                    s.execute(statement);
                }
            }
            // Ids 1 and 2 are fixed because the tests refer to these users by id as well as by
            // name.
            s.execute("INSERT INTO usr_info (id, username, password, description) VALUES "
                    + "(1, 'admin', 'admin1', 'dispatcher one'), (2, 'alice', 'secret', 'dispatcher two')");
        }
    }

    /**
     * Opens a new auto-committing connection per call and returns the affected row count.
     */
    public static int update(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(DB_URL, "fusion", "fusion"); Statement s = c.createStatement()) {
            return s.executeUpdate(sql);
        }
    }

    /**
     * Returns every column of every row as a string, reading JDBC columns from 1 to n; SQL NULL
     * becomes a null element.
     */
    public static List<List<String>> query(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(DB_URL, "fusion", "fusion"); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery(sql)) {
            List<List<String>> rows = new ArrayList<>();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= n; i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    public static String value(String sql) throws Exception {
        List<List<String>> rows = query(sql);
        // Null both when there are no rows and when the first cell is NULL, for example
        // GROUP_CONCAT over no matching rows.
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /**
     * Polls until the condition holds or timeoutMs passes.
     */
    public static boolean eventually(long timeoutMs, Check check) throws Exception {
        // Checks every 100 ms and once more after the deadline, so a timeout of 0 still evaluates
        // the check once; exceptions from the check propagate.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(100);
        }
        return check.ok();
    }

    /**
     * Unlike a Supplier, this lets the checks run SQL and throw checked exceptions.
     */
    public interface Check {
        boolean ok() throws Exception;
    }
}
