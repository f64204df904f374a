/*
 * Stand-in for the app's web hosts (designs.example, api.example, service.example), used in tests
 * and by the start command. It listens on 127.0.0.1 port 80 (HTTP) and 443 (HTTPS, self-signed
 * certificate made with keytool) and answers from a data folder: the categories file, Apache-style
 * folder listings, the files themselves, and the form POSTs to /webservice/webservice.php.
 * Start it by hand from the project root (as root, for the low ports):
 *   java stubs/server/stubs/server/StandInServer.java stubs/data target/standin
 * A client JVM reaches it with -Djdk.net.hosts.file=stubs/hosts
 *   -Djavax.net.ssl.trustStore=target/standin/standin-trust.jks -Djavax.net.ssl.trustStorePassword=changeit
 */
package stubs.server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public class StandInServer {
    private static final String HOST = "designs.example";
    private static final String PASS = "changeit";
    private static final Pattern FIELD = Pattern.compile("\"([^\"\\\\]*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static StandInServer running;

    private final File data;
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(File data) {
        this.data = data;
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized StandInServer start(File dataDir, File workDir) throws Exception {
        if (running != null) {
            return running;
        }
        StandInServer s = new StandInServer(dataDir.getCanonicalFile());
        SSLContext ssl = sslContext(workDir);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            s.http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            s.https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[] {s.http, s.https}) {
                server.createContext("/", s::handle);
                server.setExecutor(s.pool);
                server.start();
            }
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        running = s;
        return s;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    /** The tokens posted with "add_token", oldest first. */
    public List<String> tokens() {
        return new ArrayList<String>(tokens);
    }

    public static void main(String[] args) throws Exception {
        File work = new File(args.length > 1 ? args[1] : "target/standin");
        start(new File(args.length > 0 ? args[0] : "stubs/data"), work);
        System.out.println("Stand-in server on 127.0.0.1:80 and :443; trust store "
                + new File(work, "standin-trust.jks"));
        Thread.currentThread().join();
    }

    /** Makes the key pair and the trust store with keytool when missing, and loads the key pair. */
    private static SSLContext sslContext(File workDir) throws Exception {
        File keys = new File(workDir, "standin.jks");
        File trust = new File(workDir, "standin-trust.jks");
        if (!keys.exists() || !trust.exists()) {
            workDir.mkdirs();
            keys.delete();
            trust.delete();
            String cert = new File(workDir, "standin.pem").getPath();
            keytool(workDir, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:localhost",
                    "-storetype", "JKS", "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS);
            keytool(workDir, "-exportcert", "-rfc", "-alias", "standin", "-keystore", keys.getPath(),
                    "-storepass", PASS, "-file", cert);
            keytool(workDir, "-importcert", "-noprompt", "-alias", "standin", "-file", cert,
                    "-storetype", "JKS", "-keystore", trust.getPath(), "-storepass", PASS);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void keytool(File workDir, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(args));
        cmd.add(0, System.getProperty("java.home") + "/bin/keytool");
        File log = new File(workDir, "keytool.log");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/webservice/webservice.php") && ex.getRequestMethod().equals("POST")) {
                webservice(ex);
            } else if (path.equals("/embbuttadesign_data.txt")) {
                send(ex, 200, "application/json", categories());
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** {"data":[...]}: one entry per folder that holds png/ and dst/ (butta excepted). */
    private String categories() {
        StringBuilder b = new StringBuilder();
        for (String c : categoryNames()) {
            String url = "https://" + HOST + "/" + c + "/";
            List<File> pngs = list(new File(data, c + "/png"), true);
            b.append(b.length() == 0 ? "" : ",").append("{\"CategoryName\":").append(q(c))
                    .append(",\"CategoryChildItemsUrl\":").append(q(url + "png/"))
                    .append(",\"CategoryChildItemsUr1Dst\":").append(q(url + "dst/"))
                    .append(",\"CategoryImageUrl\":")
                    .append(q(pngs.isEmpty() ? "" : url + "png/" + pngs.get(0).getName())).append('}');
        }
        return "{\"data\":[" + b + "]}";
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<String>();
        for (File f : list(data, false)) {
            if (!f.getName().equals("butta") && new File(f, "png").isDirectory() && new File(f, "dst").isDirectory()) {
                names.add(f.getName());
            }
        }
        return names;
    }

    /** A file, or an Apache-style index page for a folder; nothing outside the data folder. */
    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(data, path);
        if (Arrays.asList(path.split("/")).contains("..") || !f.exists()
                || !f.getCanonicalFile().toPath().startsWith(data.toPath())) {
            send(ex, 404, "text/plain", "Not Found\n");
        } else if (f.isDirectory()) {
            send(ex, 200, "text/html", listing(path, f));
        } else {
            String n = f.getName().toLowerCase(Locale.ROOT);
            String type = n.endsWith(".png") ? "image/png" : n.endsWith(".txt") ? "text/plain"
                    : n.endsWith(".json") ? "application/json" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private String listing(String path, File dir) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        String row = "<tr><td valign=\"top\"><img src=\"/icons/%s.gif\" alt=\"[   ]\"></td><td><a href=\"%s\">%s</a>"
                + "</td><td align=\"right\">%s </td><td align=\"right\">%s</td><td>&nbsp;</td></tr>\n";
        StringBuilder b = new StringBuilder("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<html>\n<head>"
                + "<title>Index of " + path + "</title></head>\n<body>\n<h1>Index of " + path + "</h1>\n<table>\n<tr>"
                + "<th></th><th>Name</th><th>Last modified</th><th>Size</th><th>Description</th></tr>\n");
        b.append(String.format(row, "back", "../", "Parent Directory", "&nbsp;", " - "));
        for (File f : list(dir, false)) {
            String name = f.getName() + (f.isDirectory() ? "/" : "");
            long n = f.length();
            b.append(String.format(Locale.ROOT, row, f.isDirectory() ? "folder" : "image2", name, name,
                    date.format(new Date(f.lastModified())), f.isDirectory() ? " - "
                    : n < 1024 ? String.valueOf(n) : String.format(Locale.ROOT, "%.1fK", n / 1024.0)));
        }
        return b.append("</table>\n</body></html>\n").toString();
    }

    /** The form field "json" holds a flat object of string fields; "name" picks the answer. */
    private void webservice(HttpExchange ex) throws IOException {
        Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (in.hasNext() ? in.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String json = form.containsKey("json") ? form.get("json").trim() : "";
        Map<String, String> req = new HashMap<String, String>();
        Matcher m = FIELD.matcher(json);
        while (json.startsWith("{") && json.endsWith("}") && m.find()) {
            req.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        String name = String.valueOf(req.get("name"));
        String category = req.get("category");
        StringBuilder b = new StringBuilder();
        int code = 200;
        if (name.equals("butta")) {
            for (File f : list(new File(data, "butta"), true)) {
                b.append(b.length() == 0 ? "" : ",").append("{\"emb_file_path\":")
                        .append(q("http://" + HOST + "/butta/" + f.getName())).append('}');
            }
        } else if (name.equals("embroidery") && categoryNames().contains(category)) {
            String url = "https://" + HOST + "/" + category + "/";
            int id = 0;
            for (File f : list(new File(data, category + "/png"), true)) {
                String design = f.getName().replaceFirst("\\.[^.]*$", "");
                b.append(b.length() == 0 ? "" : ",").append("{\"id\":").append(q(String.valueOf(++id)))
                        .append(",\"emb_file_thumb_path\":").append(q(url + "png/" + f.getName()))
                        .append(",\"emb_file_path\":").append(q(url + "dst/" + design + ".DST")).append('}');
            }
        } else if (name.equals("add_token") && req.containsKey("token")) {
            tokens.add(req.get("token"));
        } else {
            code = name.equals("embroidery") ? 404 : 400;
        }
        String answer = code == 404 ? "{\"error\":\"unknown category\"}" : code == 400 ? "{\"error\":\"bad request\"}"
                : name.equals("add_token") ? "{\"success\":1}" : "{\"result\":[" + b + "]}";
        send(ex, code, "application/json", answer);
    }

    /** The entries of a folder sorted by name, hidden ones left out; only files when asked. */
    private static List<File> list(File dir, boolean filesOnly) {
        List<File> out = new ArrayList<File>();
        File[] all = dir.listFiles();
        for (File f : all == null ? new File[0] : all) {
            if (!f.getName().startsWith(".") && (!filesOnly || f.isFile())) {
                out.add(f);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes("UTF-8"));
    }

    /** HEAD gets the status and headers only. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }
}
