/*
 * Stand-in for MongoDB's database tools, which no registry here serves: mongodump, mongorestore,
 * mongoexport and mongoimport, on the MongoDB Java driver, with the flags the actions pass.
 * The tool is named by the first argument (the stubs/bin scripts pass their own name).
 */
package stubs;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.conversions.Bson;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

public class MongoTools {

    private static final List<String> SYSTEM_DATABASES = Arrays.asList("admin", "local", "config");

    private final Map<String, String> options = new HashMap<>();
    private final MongoClient client;

    private MongoTools(String[] args) {
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--headerline")) {
                // no value: the first line of a csv or tsv file names the fields
                options.put("headerline", "");
                continue;
            }
            if (!args[i].startsWith("--") || i + 1 >= args.length) {
                throw new IllegalArgumentException("error parsing command line options: unexpected argument '" + args[i] + "'");
            }
            // The stub stores any --name value pair and ignores names it never reads, while the
            // real tools reject an unknown option. Flags that the real tools take alone, such as
            // --drop, are not handled, except --headerline: the stub reads the next argument as
            // their value, or fails when the flag comes last.
            options.put(args[i].substring(2), args[++i]);
        }
        MongoClientSettings.Builder settings = MongoClientSettings.builder()
                .applyToClusterSettings(cluster -> cluster.serverSelectionTimeout(5, TimeUnit.SECONDS)
                        .hosts(Collections.singletonList(new ServerAddress(option("host", "localhost"),
                                Integer.parseInt(option("port", "27017"))))));
        // The stub always authenticates against admin and never reads --authenticationDatabase.
        // The real tools accept that option to choose the database that holds the user.
        if (options.containsKey("username")) {
            settings.credential(MongoCredential.createCredential(options.get("username"), "admin",
                    option("password", "").toCharArray()));
        }
        client = MongoClients.create(settings.build());
    }

    public static void main(String[] args) {
        int status = 0;
        try {
            MongoTools tools = new MongoTools(args);
            try {
                switch (args[0]) {
                    case "mongodump": tools.dump(); break;
                    case "mongorestore": tools.restore(); break;
                    case "mongoexport": tools.export(); break;
                    case "mongoimport": tools.importFile(); break;
                    default: throw new IllegalArgumentException("unknown tool " + args[0]);
                }
            } finally {
                tools.client.close();
            }
        } catch (Exception e) {
            System.err.println("Failed: " + e.getMessage());
            status = 1;
        }
        System.exit(status);
    }

    private String option(String name, String fallback) {
        return options.getOrDefault(name, fallback);
    }

    private Bson query() {
        return Document.parse(option("query", "{}"));
    }

    private MongoCollection<Document> collection() {
        if (!options.containsKey("collection")) {
            throw new IllegalArgumentException("must specify a collection");
        }
        return client.getDatabase(option("db", "test")).getCollection(options.get("collection"));
    }

    private void dump() throws IOException {
        List<String> databases = new ArrayList<>();
        if (options.containsKey("db")) {
            databases.add(options.get("db"));
        } else {
            client.listDatabaseNames().into(databases);
            // The stub leaves admin out, as it does local and config. The real mongodump includes
            // admin when no --db is given.
            databases.removeAll(SYSTEM_DATABASES);
        }
        for (String dbName : databases) {
            MongoDatabase db = client.getDatabase(dbName);
            List<String> collections = new ArrayList<>();
            if (options.containsKey("collection")) {
                collections.add(options.get("collection"));
            } else {
                db.listCollectionNames().into(collections);
            }
            File dir = new File(option("out", "dump"), dbName);
            dir.mkdirs();
            for (String name : collections) {
                // The stub writes only the .bson data of each collection. The real mongodump also
                // writes a metadata.json file for each collection, with its options and indexes.
                File file = new File(dir, name + ".bson");
                System.err.println("writing " + dbName + "." + name + " to " + file);
                int count = 0;
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    for (RawBsonDocument doc : db.getCollection(name, RawBsonDocument.class).find(query())) {
                        ByteBuffer bytes = doc.getByteBuffer().asNIO();
                        byte[] raw = new byte[bytes.remaining()];
                        bytes.get(raw);
                        out.write(raw);
                        count++;
                    }
                }
                System.err.println("done dumping " + dbName + "." + name + " (" + count + " documents)");
            }
        }
    }

    private void restore() throws IOException {
        File path = new File(option("path", "dump"));
        if (!path.exists()) {
            throw new IOException("stat " + path + ": no such file or directory");
        }
        int count = 0;
        if (path.isFile()) {
            count += restoreFile(path, option("db", path.getAbsoluteFile().getParentFile().getName()),
                    option("collection", collectionName(path)));
        } else {
            File[] children = path.listFiles();
            Arrays.sort(children);
            boolean databaseFolder = Arrays.stream(children).anyMatch(f -> f.getName().endsWith(".bson"));
            for (File child : children) {
                if (databaseFolder && child.getName().endsWith(".bson")) {
                    count += restoreChosenFile(child, option("db", path.getName()));
                } else if (!databaseFolder && child.isDirectory()) {
                    for (File file : child.listFiles((dir, name) -> name.endsWith(".bson"))) {
                        count += restoreChosenFile(file, option("db", child.getName()));
                    }
                }
            }
        }
        System.err.println(count + " document(s) restored successfully. 0 document(s) failed to restore.");
    }

    private static String collectionName(File file) {
        return file.getName().substring(0, file.getName().length() - ".bson".length());
    }

    /** In a folder, --collection chooses the one file to restore. */
    private int restoreChosenFile(File file, String dbName) throws IOException {
        String name = collectionName(file);
        return option("collection", name).equals(name) ? restoreFile(file, dbName, name) : 0;
    }

    private int restoreFile(File file, String dbName, String name) throws IOException {
        List<RawBsonDocument> docs = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                byte[] size = new byte[4];
                try {
                    in.readFully(size);
                } catch (EOFException end) {
                    break;
                }
                byte[] raw = Arrays.copyOf(size, ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).getInt());
                in.readFully(raw, 4, raw.length - 4);
                docs.add(new RawBsonDocument(raw));
            }
        }
        MongoDatabase db = client.getDatabase(dbName);
        if (options.containsKey("query") && !docs.isEmpty()) {
            // the server itself picks the documents that match the query
            MongoCollection<RawBsonDocument> staging = db.getCollection("mongorestore_staging_" + name, RawBsonDocument.class);
            staging.drop();
            staging.insertMany(docs);
            docs = staging.find(query()).into(new ArrayList<>());
            staging.drop();
        }
        System.err.println("restoring " + dbName + "." + name + " from " + file);
        if (!docs.isEmpty()) {
            db.getCollection(name, RawBsonDocument.class).insertMany(docs);
        }
        return docs.size();
    }

    private void export() throws IOException {
        String out = options.get("out");
        PrintStream target = out == null ? System.out : new PrintStream(new FileOutputStream(out), true, "UTF-8");
        JsonWriterSettings json = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
        int count = 0;
        for (Document doc : collection().find(query())) {
            target.println(doc.toJson(json));
            count++;
        }
        target.flush();
        if (out != null) {
            target.close();
        }
        System.err.println("exported " + count + " record" + (count == 1 ? "" : "s"));
    }

    private void importFile() throws IOException {
        File file = new File(option("file", ""));
        if (!file.isFile()) {
            throw new IOException("open " + file + ": no such file or directory");
        }
        String type = option("type", "json");
        List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        lines.removeIf(line -> line.trim().isEmpty());
        List<Document> docs = new ArrayList<>();
        if (type.equals("json")) {
            for (String line : lines) {
                docs.add(Document.parse(line));
            }
        } else if (type.equals("csv") || type.equals("tsv")) {
            List<String> fields = options.containsKey("fields") && !options.containsKey("headerline")
                    ? Arrays.asList(options.get("fields").split(","))
                    : split(lines.remove(0), type);
            for (String line : lines) {
                List<String> values = split(line, type);
                Document doc = new Document();
                for (int i = 0; i < fields.size() && i < values.size(); i++) {
                    doc.append(fields.get(i).trim(), typed(values.get(i)));
                }
                docs.add(doc);
            }
        } else {
            throw new IllegalArgumentException("unknown type " + type);
        }
        if (!docs.isEmpty()) {
            collection().insertMany(docs);
        }
        System.err.println(docs.size() + " document(s) imported successfully. 0 document(s) failed to import.");
    }

    /** Splits a tsv line at tabs, or a csv line at commas outside double quotes. */
    private static List<String> split(String line, String type) {
        if (type.equals("tsv")) {
            return Arrays.asList(line.split("\t", -1));
        }
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                value.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        values.add(value.toString());
        return values;
    }

    /** Numbers become numbers, as mongoimport guesses them; everything else stays text. */
    private static Object typed(String value) {
        if (value.matches("-?\\d{1,9}")) {
            return Integer.valueOf(value);
        }
        if (value.matches("-?\\d{1,18}")) {
            return Long.valueOf(value);
        }
        if (value.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?")) {
            return Double.valueOf(value);
        }
        return value;
    }
}
