/*
 * Stand-in for MongoDB's server, mongod, which no registry here serves: a mongo-java-server with its
 * H2 backend, so the data lives in --dbpath. Takes --dbpath, --logpath, --port, --fork and --rest
 * (GET /serverStatus over HTTP on port + 1000); the admin command shutdown stops it.
 */
package stubs;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.h2.H2Backend;
import de.bwaldvogel.mongo.bson.Document;

import io.netty.channel.Channel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Imitates mongod's command line by parsing its options, optionally relaunching itself as a
 * background child, and serving a MongoDB-compatible server on localhost that stops on the
 * shutdown command.
 */
public class Mongod {

    public static void main(String[] args) throws Exception {
        String dbPath = null;
        String logPath = null;
        int port = 27017;
        boolean fork = false;
        boolean rest = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dbpath": dbPath = args[++i]; break;
                case "--logpath": logPath = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--fork": fork = true; break;
                case "--rest": rest = true; break;
                default:
                    System.err.println("Error parsing command line: unrecognised option '" + args[i] + "'");
                    System.exit(2);
            }
        }
        // Unlike mongod, which falls back to /data/db when --dbpath is absent, this stub requires
        // the option and exits 100 without it.
        if (dbPath == null || !new File(dbPath).isDirectory()) {
            System.err.println("Data directory " + dbPath + " not found. Create the missing directory or specify another path using --dbpath.");
            System.exit(100);
        }
        if (fork) {
            forkAndWait(args, logPath, port);
            return;
        }
        if (logPath != null) {
            PrintStream log = new PrintStream(new FileOutputStream(logPath, true), true);
            System.setOut(log);
            System.setErr(log);
        }
        try {
            serve(new File(dbPath, "mongod.mv").getPath(), port, rest);
        } catch (Exception e) {
            // the server's threads would keep a failed start alive
            System.out.println("exception in initAndListen: " + e + ", terminating");
            System.exit(1);
        }
    }

    private static void forkAndWait(String[] args, String logPath, int port) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Mongod.class.getName()));
        for (String arg : args) {
            if (!arg.equals("--fork")) {
                command.add(arg);
            }
        }
        ProcessBuilder builder = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        // Unlike mongod, which refuses --fork without --logpath or --syslog, this stub forks
        // anyway and discards the child's output.
        if (logPath != null) {
            builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(logPath)));
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        Process child = builder.start();
        System.out.println("about to fork child process, waiting until server is ready for connections.");
        System.out.println("forked process: " + child.pid());
        long deadline = System.currentTimeMillis() + 60_000;
        while (child.isAlive() && System.currentTimeMillis() < deadline) {
            try (Socket socket = new Socket("localhost", port)) {
                System.out.println("child process started successfully, parent exiting");
                return;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        System.out.println("ERROR: child process failed, exited with error number " + (child.isAlive() ? "(still starting)" : child.exitValue()));
        System.exit(1);
    }

    private static void serve(String storeFile, int port, boolean rest) throws Exception {
        final MongoServer[] server = new MongoServer[1];
        H2Backend backend = new H2Backend(storeFile) {
            @Override
            public Document handleCommand(Channel channel, String database, String command, Document query) {
                // Shutdown is accepted here on any database, whereas mongod only accepts it when
                // run against admin.
                if (!command.equalsIgnoreCase("shutdown")) {
                    return super.handleCommand(channel, database, command, query);
                }
                System.out.println("Received shutdown command, terminating");
                new Thread(() -> {
                    server[0].shutdownNow();
                    close();
                    System.exit(0);
                }).start();
                return new Document("ok", 1.0);
            }
        };
        backend.version(ServerVersion.MONGO_5_0);
        server[0] = new MongoServer(backend);
        server[0].bind("localhost", port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::close));
        System.out.println("pid=" + ManagementFactory.getRuntimeMXBean().getPid() + " port=" + port + " dbpath=" + storeFile);
        if (rest) {
            serveStatus(port);
        }
        System.out.println("waiting for connections on port " + port);
    }

    private static void serveStatus(int port) throws Exception {
        MongoClient client = MongoClients.create("mongodb://localhost:" + port);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port + 1000), 0);
        http.createContext("/serverStatus", exchange -> {
            byte[] body = client.getDatabase("admin").runCommand(new org.bson.Document("serverStatus", 1))
                    .toJson().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.out.println("admin web console waiting for connections on port " + (port + 1000));
    }
}
