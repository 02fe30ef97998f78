// Stand-in for the app's feed servers (own JVM, ports 80/443): JSON answers and pictures built from stubs/feed-data.
package com.jalralix.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FeedServer {
    public static final String PASSWORD = "feedserver";
    private static final String PICS = "http://api.birthdaycake.example/art_work/pictures/";
    private static final String API = "http://api.birthdaycake.example/art_work/api/picApplications/";
    private static final Pattern PROMO = Pattern.compile("/art_work/api/AdvertiseNewApplications/\\d+/[^/]+");
    private static final Pattern PICTURES = Pattern.compile("/art_work/api/picApplications/(\\w+)");
    private static final Pattern MORE = Pattern.compile("/art_work/api/moreApp/\\d+");
    private static final Pattern IMAGE = Pattern.compile("/art_work/pictures/(\\w+)/(\\w[\\w-]*\\.png)");
    private static Path data;

    private FeedServer() {
    }

    public static void main(String[] args) throws IOException {
        try {
            serve();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("ready");
        if (args.length > 0 && args[0].equals("--until-eof")) {
            while (System.in.read() != -1) {
            }
            System.exit(0);
        }
    }

    public static synchronized void start() {
        if (System.getProperty("jalralix.feed.started") != null) {
            return;
        }
        try {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    FeedServer.class.getName(), "--until-eof").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8));
            if (!"ready".equals(out.readLine())) {
                throw new IOException("no ready line (ports 80 and 443 taken?)");
            }
            System.setProperty("jalralix.feed.started", "true");
        } catch (IOException e) {
            throw new IllegalStateException("feed server did not start", e);
        }
    }

    private static void serve() throws Exception {
        Path root = Paths.get("").toAbsolutePath();
        while (root != null && !Files.isDirectory(root.resolve("stubs/feed-data"))) {
            root = root.getParent();
        }
        if (root == null) {
            throw new IOException("no stubs/feed-data above " + Paths.get("").toAbsolutePath());
        }
        data = root.resolve("stubs/feed-data");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(root.resolve("target/feed-server.p12"))));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", FeedServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body = null;
        Matcher m;
        if (PROMO.matcher(path).matches()) {
            body = promotions();
        } else if ((m = PICTURES.matcher(path)).matches()) {
            body = pictures(m.group(1));
        } else if (MORE.matcher(path).matches()) {
            body = moreApps();
        } else if ((m = IMAGE.matcher(path)).matches()) {
            Path file = data.resolve("pictures").resolve(m.group(1)).resolve(m.group(2));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = "image/png";
            }
        }
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] promotions() throws IOException {
        List<String> items = new ArrayList<>();
        for (String[] app : apps()) {
            String cover = cover(app[4]);
            items.add(object("app_link", "market://details?id=" + app[0], "thumb_image", cover,
                    "full_thumb_image", cover, "package_name", app[0], "name", app[1]));
        }
        return ("{\"status\":\"1\",\"data\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] pictures(String folder) throws IOException {
        List<String> items = new ArrayList<>();
        for (String name : pictureNames(folder)) {
            items.add(object("image", PICS + folder + "/" + name));
        }
        String status = items.isEmpty() ? "0" : "1";
        return ("{\"status\":\"" + status + "\",\"data\":[" + String.join(",", items) + "]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] moreApps() throws IOException {
        List<String> items = new ArrayList<>();
        for (String[] app : apps()) {
            items.add(object("package_name", app[0], "icon", cover(app[4]), "name", app[1],
                    "short_description", app[3], "api", API + app[4], "title", app[2]));
        }
        return ("{\"success\":true,\"data\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static List<String[]> apps() throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("apps.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 5) {
                apps.add(fields);
            }
        }
        return apps;
    }

    private static List<String> pictureNames(String folder) throws IOException {
        Path dir = data.resolve("pictures").resolve(folder);
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".png")).sorted()
                    .collect(Collectors.toList());
        }
    }

    private static String cover(String folder) throws IOException {
        List<String> names = pictureNames(folder);
        return names.isEmpty() ? "" : PICS + folder + "/" + names.get(0);
    }

    private static String object(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
