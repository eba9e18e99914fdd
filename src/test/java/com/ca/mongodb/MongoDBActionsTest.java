/*
 * Runs each MongoDB action end to end by filling its numbered setters, calling execute and
 * checking the ActionResult, its message and the execution output. Class setup creates a temporary
 * folder, starts a server on PORT with --fork --rest and imports three rows into shop.items; class
 * teardown shuts that server down through runCommand and waits until its port stops answering.
 * Every test shares the static work folder and the server on PORT, so collections that tests add
 * stay in place while items keeps its three documents. The start and waitUntil helpers poll the
 * port, because starting or stopping a server can finish before the port changes state.
 */
package com.ca.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nolio.platform.shared.api.ActionResult;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each action run as the agent runs it, against the MongoDB stand-ins that the build puts first on the PATH.
 * The tests start their own servers, on a folder of their own, and stop them at the end.
 */
public class MongoDBActionsTest {

    /**
     * Kept off 27017 so that the tests which start and stop a server on that port leave this
     * shared server running.
     */
    private static final int PORT = 27018;
    /**
     * Set once in class setup and holds data folders, logs, input files and export targets;
     * nothing here deletes it.
     */
    private static File work;

    @BeforeClass
    public static void startServerWithItems() throws Exception {
        // Must come before start, which puts the data folder and log under work.
        work = Files.createTempDirectory("mongodb-actions").toFile();
        start(PORT, "--fork --rest");
        // The header line names the columns, so this loads three documents; the count tests expect
        // "3".
        MongoDBImport items = new MongoDBImport();
        items.setport3(PORT);
        items.setdatabase6("shop");
        items.setcollection7("items");
        items.settype9("csv");
        items.setfile10(write("items.csv", "name,qty\napple,3\npear,5\nfig,7\n"));
        assertTrue(items.execute().isSucceeded());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Asks the server to end itself through the shell, and waitUntil(false) then confirms that
        // the port went quiet.
        runCommand(PORT, "admin", "db.getSiblingDB('admin').shutdownServer()");
        waitUntil(PORT, false);
    }

    /**
     * Returns the path as a string, since the file setters of the actions take strings.
     */
    private static String write(String name, String content) throws Exception {
        File file = new File(work, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Any failure to connect, such as a refused connection, counts as not answering;
     * try-with-resources closes a socket that did connect.
     */
    private static boolean answers(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void waitUntil(int port, boolean answering) throws InterruptedException {
        // Polls at most 300 times, 100 ms apart, so it waits about 30 seconds and stops early once
        // the state matches.
        for (int i = 0; i < 300 && answers(port) != answering; i++) {
            Thread.sleep(100);
        }
        // Rechecks after the loop, so a timeout fails the test with the port in the message.
        assertEquals("server on port " + port + " answering", answering, answers(port));
    }

    private static void start(int port, String options) throws Exception {
        // One data folder per port keeps the 27017, 27018 and 27019 servers from sharing files;
        // mkdirs leaves an existing folder alone.
        File data = new File(work, "data" + port);
        data.mkdirs();
        MongoDBStart start = new MongoDBStart();
        start.setdatabasepath3(data.getPath());
        start.setlogpath4(new File(work, "mongod" + port + ".log").getPath());
        start.setport2(port);
        start.setoptions5(options);
        assertTrue(start.execute().isSucceeded());
        // A successful execute can return before the server accepts connections, so this waits for
        // the port.
        waitUntil(port, true);
    }

    private static String runCommand(int port, String database, String command) {
        MongoDBRunCommand run = new MongoDBRunCommand();
        run.setport3(port);
        run.setdatabase6(database);
        run.setcommand7(command);
        assertTrue(run.execute().isSucceeded());
        // String.valueOf turns a null output into "null", so trim never throws here.
        return String.valueOf(run.getexecutionoutput1()).trim();
    }

    @Test
    public void runCommandPrintsWhatItsCommandReturns() {
        assertEquals("3", runCommand(PORT, "shop", "db.items.countDocuments()"));
    }

    @Test
    public void importNamesTsvColumnsWithFields() throws Exception {
        MongoDBImport fruit = new MongoDBImport();
        fruit.setport3(PORT);
        fruit.setdatabase6("shop");
        fruit.setcollection7("fruit");
        // TSV input has no header line here, so fields names the two columns, and lime gets qty 9.
        fruit.setfields8("name,qty");
        fruit.settype9("tsv");
        fruit.setfile10(write("fruit.tsv", "kiwi\t4\nlime\t9\n"));
        assertTrue(fruit.execute().isSucceeded());
        assertEquals("9", runCommand(PORT, "shop", "db.fruit.findOne({name: 'lime'}).qty"));
    }

    @Test
    public void exportPrintsOneJsonDocumentALineOrWritesThemToOutFile() throws Exception {
        MongoDBExport export = new MongoDBExport();
        export.setport3(PORT);
        export.setdatabase6("shop");
        export.setcollection7("items");
        assertTrue(export.execute().isSucceeded());
        // One JSON document per line, so three items give three lines; lines[1] being pear relies
        // on export keeping insertion order.
        String[] lines = export.getexecutionoutput1().trim().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[1], lines[1].contains("\"name\": \"pear\", \"qty\": 5}"));

        String out = new File(work, "pear.json").getPath();
        export = new MongoDBExport();
        export.setport3(PORT);
        export.setdatabase6("shop");
        export.setcollection7("items");
        export.setoutfile8(out);
        // Single quotes keep the JSON query as one shell argument; only pear matches, so the file
        // holds one line.
        export.setquery9("'{\"name\": \"pear\"}'");
        assertTrue(export.execute().isSucceeded());
        assertEquals(1, read(out).trim().split("\n").length);
        assertTrue(read(out).contains("pear"));
    }

    @Test
    public void dumpWritesEachCollectionAsBson() throws Exception {
        MongoDBDump dump = new MongoDBDump();
        dump.setport3(PORT);
        dump.setdatabase6("shop");
        dump.setcollection7("items");
        dump.setoutfile8(new File(work, "dump-items").getPath());
        assertTrue(dump.execute().isSucceeded());
        // Dump writes outfile/database/collection.bson; BSON stores strings as UTF-8, so the names
        // can be found in the decoded text.
        String bson = read(new File(work, "dump-items/shop/items.bson").getPath());
        assertTrue(bson.contains("apple") && bson.contains("pear") && bson.contains("fig"));
    }

    @Test
    public void restorePutsBackWhatDumpWrote() throws Exception {
        MongoDBDump dump = new MongoDBDump();
        dump.setport3(PORT);
        dump.setdatabase6("shop");
        dump.setoutfile8(new File(work, "dump-shop").getPath());
        assertTrue(dump.execute().isSucceeded());
        MongoDBRestore restore = new MongoDBRestore();
        restore.setport3(PORT);
        restore.setdatabase6("restored");
        // Points at the shop folder of the dump and loads it into the database "restored", which
        // then holds three items.
        restore.setpath10(new File(work, "dump-shop/shop").getPath());
        assertTrue(restore.execute().isSucceeded());
        assertEquals("3", runCommand(PORT, "restored", "db.items.countDocuments()"));
    }

    @Test
    public void runScriptFileRunsTheJsFile() throws Exception {
        MongoDBRunScriptFile run = new MongoDBRunScriptFile();
        run.setport3(PORT);
        run.setdatabase6("shop");
        // The script prints a single line, and that line is the whole output of the action.
        run.setfile7(write("notes.js", "db.notes.insertOne({text: 'hello'});\nprint('notes: ' + db.notes.countDocuments());\n"));
        assertTrue(run.execute().isSucceeded());
        assertEquals("notes: 1", run.getexecutionoutput1().trim());
    }

    @Test
    public void monitorShowsTheServerStatusWithBasicCredentials() {
        MongoDBMonitor monitor = new MongoDBMonitor();
        // Reaches the HTTP interface that --rest enables, on the server port plus 1000 (28018).
        monitor.setport3(PORT + 1000);
        monitor.setuser4("admin");
        monitor.setpassword5("secret");
        ActionResult result = monitor.execute();
        assertTrue(result.getMessage(), result.isSucceeded());
        assertTrue(monitor.getexecutionoutput1(), monitor.getexecutionoutput1().contains("\"uptime\""));
    }

    @Test
    public void mongoMonitorReadsTheStatusAsJsonAndWritesItToTheOutputFile() throws Exception {
        String out = new File(work, "status.json").getPath();
        MongoMonitor monitor = new MongoMonitor();
        monitor.setport3(PORT + 1000);
        monitor.setuser4("admin");
        monitor.setpassword5("secret");
        monitor.setoutputfilelocation6(out);
        ActionResult result = monitor.execute();
        assertTrue(result.getMessage(), result.isSucceeded());
        assertTrue(monitor.getoutput1(), monitor.getoutput1().startsWith("{") && monitor.getoutput1().contains("\"ok\":1.0"));
        assertTrue(read(out).contains("\"uptime\""));
    }

    @Test
    public void monitorFailsWhereNothingListens() throws Exception {
        int freePort;
        // Port 0 picks a free port, and closing the socket leaves that port with nothing listening
        // on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        MongoDBMonitor monitor = new MongoDBMonitor();
        monitor.setport3(freePort);
        monitor.setuser4("admin");
        monitor.setpassword5("secret");
        ActionResult result = monitor.execute();
        assertFalse(result.isSucceeded());
        assertTrue(result.getMessage(), result.getMessage().startsWith("There was an error trying to execute a REST Call Action"));
    }

    @Test
    public void aMissingWorkingDirectoryFailsTheAction() {
        MongoDBExport export = new MongoDBExport();
        // No other setter is filled; the action fails on the directory check with this exact
        // message.
        export.setworkingdirectory1("/no/such/dir");
        ActionResult result = export.execute();
        assertFalse(result.isSucceeded());
        assertEquals("Execution directory does not exist", result.getMessage());
    }

    @Test
    public void startLeavesTheServerItDoesNotWaitForRunning() throws Exception {
        // Without --fork the server still keeps running; its fresh data folder gives a count of 0,
        // and the test shuts it down itself.
        start(27019, "");
        assertEquals("0", runCommand(27019, "shop", "db.items.countDocuments()"));
        runCommand(27019, "admin", "db.getSiblingDB('admin').shutdownServer()");
        waitUntil(27019, false);
    }

    @Test
    public void stopShutsDownTheServerOnTheDefaultPort() throws Exception {
        start(27017, "--fork");
        // With no setters, stop acts on the default port 27017, where start just put the server.
        assertTrue(new MongoDBStop().execute().isSucceeded());
        waitUntil(27017, false);
    }

    @Test
    public void startServiceAndStopServiceStartAndEndTheServiceServer() throws Exception {
        assertTrue(new MongoDBStartService().execute().isSucceeded());
        waitUntil(27017, true);
        MongoDBStopService other = new MongoDBStopService();
        other.setservicename1("nosuchservice");
        // The result is ignored; the next assertion only checks that the mongodb service still
        // answers ping with ok 1.
        other.execute();
        assertEquals("another service name leaves mongodb running", "1", runCommand(27017, "admin", "db.adminCommand({ping: 1}).ok"));
        assertTrue(new MongoDBStopService().execute().isSucceeded());
        waitUntil(27017, false);
    }
}
