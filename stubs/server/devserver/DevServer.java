// Stand-in for the maker's server (config, app-info, geo and log-token answers), on this machine's loopback.
package devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.analytics.utils.SignUtils;
import com.zenratra.core.identity.GeoProtos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers from the files in its data folder (stubs/server/data): a route names the file and how
 * its answer is encoded; any other path gets the data file of that name as it is (icons, images).
 * The app reaches it through the server_domain preference set to {@link #domain()}.
 * Run alone: java devserver.DevServer [port] [data folder].
 */
public final class DevServer {

    /** Makes the answer of a route from its data file and the request's query and headers (names in lower case). */
    public interface Answer {
        byte[] answer(byte[] data, Map<String, String> query) throws Exception;
    }

    /** path -> {data file, Answer} */
    private static final Map<String, Object[]> ROUTES = new HashMap<>();

    static {
        // the config, sealed with the app key that asks for it (ConfigManager.updateAdConfigs)
        route("/cfg", "cfg.json", (data, query) -> seal(data, query.get("appkey")));
        // the app-info list, sealed with the app's fixed seed (ConfigManager.fetchAppInfos)
        route("/appinfo", "appinfo.json", (data, query) -> seal(data, "SYNC_SEED_PLACEHOLDER"));
        // the caller's geo as GeoInfo bytes (GeoUpdater; domain rules "geo.$DM$/g", "g.$DM$/g")
        route("/g", "geo.json", (data, query) -> geo(data));
        // the log service's access keys (LogUploader.requestToken, https://cert.examplecorp.example), for a request
        // signed as SignUtils signs nonce&ts&appkey
        route("/getcert_v2", "cert.json", (data, query) -> {
            if (!SignUtils.sign(query.get("x-auth-nonce") + "&" + query.get("x-auth-ts") + "&" + query.get("appkey"))
                    .equals(query.get("x-auth-sn"))) {
                throw new SecurityException("bad signature");
            }
            return data;
        });
    }

    public static void route(String path, String file, Answer answer) {
        ROUTES.put(path, new Object[]{file, answer});
    }

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, byte[]> replaced = new ConcurrentHashMap<>();
    /** "METHOD path body" of each request, in order. */
    public final List<String> requests = new ArrayList<>();

    public DevServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** On a free port, with the data folder beside this file. */
    public static DevServer start() throws IOException {
        return new DevServer(new File("stubs/server/data"), 0);
    }

    public static void main(String[] args) throws IOException {
        DevServer server = new DevServer(new File(args.length > 1 ? args[1] : "stubs/server/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server_domain=" + server.domain());
    }

    /** The value for the server_domain preference: a domain that names its scheme. */
    public String domain() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers from this content instead of the data file of that name. */
    public void replace(String file, String content) {
        replaced.put(file, content.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
        }
        Object[] route = ROUTES.get(path);
        byte[] answer = null;
        int code = 200;
        try {
            byte[] data = data(route != null ? (String) route[0] : path.substring(1));
            if (data == null) {
                code = 404;
            } else {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                exchange.getRequestHeaders().forEach((name, values) -> query.putIfAbsent(name.toLowerCase(), values.get(0)));
                answer = route != null ? ((Answer) route[1]).answer(data, query) : data;
            }
        } catch (Exception e) {
            code = 500;
        }
        exchange.sendResponseHeaders(code, answer == null ? -1 : answer.length);
        if (answer != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    private byte[] data(String name) throws IOException {
        if (replaced.containsKey(name)) {
            return replaced.get(name);
        }
        File file = new File(dataDir, name);
        return name.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * The config protocol's encoding: Base64 of AES/ECB/PKCS5Padding under the first 16 bytes of
     * MD5(key).
     */
    public static byte[] seal(byte[] data, String key) throws Exception {
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
        return Base64.getEncoder().encode(cipher.doFinal(data));
    }

    private static byte[] geo(byte[] data) throws Exception {
        JsonObject json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        return GeoProtos.GeoMessage.GeoInfo.newBuilder()
                .setCountry(text(json, "country"))
                .setAreaCode(text(json, "area_code"))
                .setIp(text(json, "ip"))
                .setIpFeature(text(json, "ip_feature"))
                .setIsEu(text(json, "is_eu"))
                .build().toByteArray();
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
