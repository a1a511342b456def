/*
 * Stand-in for the outside web hosts that RalbeVik reaches (appsite.example, updates.example,
 * project-site.example). It is not part of the program: it plays the web sites in tests and runs.
 *
 * The program reaches it as an HTTP proxy, with no change to the URLs in the code:
 *   java stubs/SiteStub.java <port> [latest.version]        (from the repository root)
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> ... org.ralbevik.gui.Main
 * Port 0 picks a free port; the first line printed is "SiteStub listening on <port>",
 * then one line per request: "<method> <uri> <status>".
 *
 * It serves, whatever the host:
 *   /version/version.properties  latest.version=<argument, or the About bundle version>
 *   /download/...-examples.zip   the examples archive, zipped at request time from stubs/examples
 *                                (entries are relative, so they unzip to ./examples/<name>)
 *   anything else                the file stubs/site/<path> if present, else 404
 *                                (versionInfo.html, examples.xml, examples-download.properties)
 *
 *   java stubs/SiteStub.java --zip <file>   writes the same examples archive to <file> and exits.
 *   java -Dstub.delay=<ms> stubs/SiteStub.java ...   sends the archive slowly (<ms> per KB), so that
 *                                a download can be paused and restarted by hand.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SiteStub {

    static final File STUBS = new File("stubs");
    static final File SITE = new File(STUBS, "site");
    static final File EXAMPLES = new File(STUBS, "examples");
    static final File ABOUT = new File("src/main/resources/org/ralbevik/About.properties");

    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("--zip")) {
            try (OutputStream out = new FileOutputStream(args[1])) {
                out.write(zipExamples());
            }
            return;
        }
        final String latest = args.length > 1 ? args[1] : aboutVersion();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            // Proxy requests come in absolute form (GET http://host/path); getPath() is the path.
            String path = ex.getRequestURI().getPath();
            byte[] body = null;
            String type = "text/plain";
            if (path.equals("/version/version.properties")) {
                body = ("latest.version=" + latest + "\n").getBytes("ISO-8859-1");
            } else if (path.matches("/download/[^/]*-examples\\.zip")) {
                body = zipExamples();
                type = "application/zip";
            } else {
                File f = new File(SITE, path);
                if (!path.contains("..") && f.isFile()) {
                    body = Files.readAllBytes(f.toPath());
                    type = path.endsWith(".html") ? "text/html" : path.endsWith(".xml") ? "text/xml" : type;
                }
            }
            reply(ex, body, type);
        });
        // One thread per request, so a paused download does not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("SiteStub listening on " + server.getAddress().getPort());
    }

    static void reply(HttpExchange ex, byte[] body, String type) throws IOException {
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "not found".getBytes("ISO-8859-1");
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        // A fixed length: the program's downloader counts bytes against Content-Length.
        ex.sendResponseHeaders(status, body.length);
        int delay = Integer.getInteger("stub.delay", 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < body.length; i += 1024) {
                out.write(body, i, Math.min(1024, body.length - i));
                if (delay > 0 && type.equals("application/zip")) {
                    out.flush();
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    static String aboutVersion() throws IOException {
        Properties p = new Properties();
        if (ABOUT.isFile()) {
            try (InputStream in = new FileInputStream(ABOUT)) {
                p.load(in);
            }
        }
        return p.getProperty("version", "1.0");
    }

    /** Zips stubs/examples with entry names relative to it (projet1-sport-mode/..., features/...). */
    static byte[] zipExamples() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, EXAMPLES, "");
        }
        return bytes.toByteArray();
    }

    static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                add(zip, f, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }
}
