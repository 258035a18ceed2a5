/*
 * Answers the app's remote calls from one loopback HTTP server: a single handler routes each
 * request by path (and, for the visual host, by an Action query on the root) to a JSON, HTML, WAV
 * or 404 reply. Data files are read again on every request, with {base} replaced by this server's
 * own URL, so links they hold point back here. Issued tokens and received feedback are kept only
 * in memory, for as long as this instance runs. A RuntimeException in a route becomes a JSON body
 * with code 500, sent with HTTP status 200.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server (stubs/) for every remote host the app names, which are not reachable here: one HTTP server on
 * this machine answers the paths of each host from the small data kept in stubs/data. The app reaches it through
 * the setting {@code mido.server} (a system property holding this server's base URL). Run alone with
 * {@code main}, or started by the tests.
 */
public class ReplacementServer {
    private final HttpServer server;
    private final File data;
    private final Gson gson = new Gson();
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final java.util.Set<String> tokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private ReplacementServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port given (0 for any free one), with the data in stubs/data or the folder in {@code stub.data}. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, new File(System.getProperty("stub.data", "stubs/data")));
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8370);
        System.out.println("replacement server at " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The feedback received so far, oldest first. */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.endsWith("/protocol/config/getConfig.json")) {
                json(exchange, ok(read("agreements.json")));
            } else if (path.endsWith("/feedback/add.json")) {
                JsonObject item = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!item.has("content") || item.get("content").getAsString().trim().isEmpty()) {
                    json(exchange, result(400, "反馈内容不能为空", null));
                } else {
                    feedback.add(item);
                    json(exchange, result(200, "success", gson.toJsonTree("提交成功，感谢您的反馈")));
                }
            } else if (path.endsWith("/configInfo/list.json")) {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject configs = read("config.json").getAsJsonObject();
                String key = request.has("configKey") ? request.get("configKey").getAsString() : "";
                JsonObject answer = new JsonObject();
                answer.addProperty("status", configs.has(key) ? 1 : 0);
                if (configs.has(key)) {
                    answer.addProperty("configValue", gson.toJson(configs.get(key)));
                }
                json(exchange, ok(answer));
            } else if (path.equals("/oauth/2.0/token")) {
                Map<String, String> q = query(exchange);
                JsonObject answer = new JsonObject();
                if ("client_credentials".equals(q.get("grant_type")) && !q.getOrDefault("client_id", "").isEmpty()
                        && !q.getOrDefault("client_secret", "").isEmpty()) {
                    // The token stays valid until this server stops, since nothing here checks the
                    // expires_in period it reports; a real OAuth token endpoint rejects a token
                    // once that period has passed.
                    String token = "24." + java.util.UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    answer.addProperty("access_token", token);
                    answer.addProperty("expires_in", 2592000);
                } else {
                    answer.addProperty("error", "invalid_client");
                }
                json(exchange, answer);
            } else if (path.startsWith("/rest/2.0/image-process/v1/")) {
                json(exchange, imageProcess(path.substring("/rest/2.0/image-process/v1/".length()), form(body)));
            } else if (path.equals("/") && query(exchange).containsKey("Action")) {
                json(exchange, visual(query(exchange).get("Action"), exchange.getRequestHeaders().getFirst("Authorization"), body));
            } else if (path.endsWith("/jzw/search")) {
                json(exchange, teasers(query(exchange)));
            } else if (path.startsWith("/p/")) {
                ring(exchange, path.substring(3), query(exchange));
            } else if (path.startsWith("/ring/audio/")) {
                send(exchange, 200, "audio/wav", tone(path.substring("/ring/audio/".length()).replace(".wav", "")));
            } else if (path.startsWith("/h5/")) {
                File page = new File(data, path.substring(1));
                send(exchange, page.isFile() ? 200 : 404, "text/html; charset=utf-8",
                        page.isFile() ? Files.readAllBytes(page.toPath()) : new byte[0]);
            } else {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            json(exchange, result(500, String.valueOf(e), null));
        }
    }

    /**
     * The image-process host: refuses a request without a token it issued; otherwise returns a picture computed from
     * the uploaded one (posterised for the cartoon effects, contrast-stretched for the others), base64 as PNG.
     */
    private JsonObject imageProcess(String effect, Map<String, String> form) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime() % 1_000_000_000L);
        // Only tokens issued by this same instance pass, so a restart makes every earlier token
        // fail with error 110.
        if (!tokens.contains(form.get("access_token"))) {
            answer.addProperty("error_code", 110);
            answer.addProperty("error_msg", "Access token invalid or no longer valid");
            return answer;
        }
        java.awt.image.BufferedImage in = form.containsKey("image")
                ? javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(form.get("image"))))
                : null;
        if (in == null) {
            answer.addProperty("error_code", 216201);
            answer.addProperty("error_msg", "image format error");
            return answer;
        }
        boolean cartoon = effect.equals("selfie_anime") || effect.equals("style_trans");
        int min = 255, max = 0;
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int l = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                min = Math.min(min, l);
                max = Math.max(max, l);
            }
        }
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(in.getWidth(), in.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int[] c = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
                for (int i = 0; i < 3; i++) {
                    // In place of a real style effect, the cartoon branch cuts each channel to
                    // four levels (200 becomes 3*85=255, 100 becomes 85), and the other effects
                    // stretch brightness so min maps to 0 and max to 255 (with min 50 and max 200,
                    // 125 becomes 75*255/150=127).
                    c[i] = cartoon ? (c[i] / 64) * 85 : (max > min ? (c[i] - min) * 255 / (max - min) : c[i]);
                    c[i] = Math.max(0, Math.min(255, c[i]));
                }
                out.setRGB(x, y, c[0] << 16 | c[1] << 8 | c[2]);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(out, "png", png);
        answer.addProperty("image", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        return answer;
    }

    /** The keys these hosts accept (call-show, teaser appkey, visual ak and sk), from data/keys.json. */
    public JsonObject keys() throws IOException {
        return read("keys.json").getAsJsonObject();
    }

    /** The key pair the visual-effect host accepts. */
    public String[] visualKeys() throws IOException {
        JsonObject keys = keys();
        return new String[]{keys.get("ak").getAsString(), keys.get("sk").getAsString()};
    }

    /** The brain-teaser host: refuses a wrong appkey; pages data/teasers.json by pagenum and pagesize. */
    private JsonObject teasers(Map<String, String> q) throws IOException {
        JsonObject answer = new JsonObject();
        // The appkey is compared only with the one in keys.json, and the only refusal this route
        // gives is status 101.
        if (!keys().get("appkey").getAsString().equals(q.get("appkey"))) {
            answer.addProperty("status", 101);
            answer.addProperty("msg", "APPKEY不存在");
            return answer;
        }
        com.google.gson.JsonArray all = read("teasers.json").getAsJsonArray();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("pagenum", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "10")));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.addProperty("pagenum", page);
        result.addProperty("pagesize", size);
        result.add("list", list);
        answer.addProperty("status", 0);
        answer.addProperty("msg", "ok");
        answer.add("result", result);
        return answer;
    }

    /**
     * The visual-effect host: refuses a request not signed with its key pair (HMAC-SHA256 of the body with sk, and
     * ak as the credential); otherwise answers each action with a plain stand-in effect computed from the uploaded
     * picture: a picture for the picture actions, a short zooming MP4 of it for the two video actions.
     */
    private JsonObject visual(String action, String authorization, byte[] body) throws IOException {
        String[] keys = visualKeys();
        JsonObject answer = new JsonObject();
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(keys[1].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) hex.append(String.format("%02x", b));
            if (!("HMAC-SHA256 Credential=" + keys[0] + ", Signature=" + hex).equals(authorization)) {
                answer.addProperty("code", 50400);
                answer.addProperty("message", "Access Denied");
                return answer;
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> form = form(body);
        java.awt.image.BufferedImage in = picture(form.get("image_base64"));
        if (in == null) {
            answer.addProperty("code", 50207);
            answer.addProperty("message", "image decode error");
            return answer;
        }
        JsonObject out = new JsonObject();
        if (action.equals("ImageAnimation") || action.equals("DollyZoom")) {
            // The two video actions return a fixed 12-frame zoom into the centre of the upload,
            // not a generated animation; every other action goes on to the per-pixel recolouring
            // below.
            out.addProperty("video", java.util.Base64.getEncoder().encodeToString(zoomVideo(in)));
        } else {
            java.awt.image.BufferedImage second = picture(form.get("template_base64"));
            int age = Integer.parseInt(form.getOrDefault("target_age", "0"));
            int hair = form.containsKey("hair_type") ? Math.abs(form.get("hair_type").hashCode()) : 0;
            java.awt.image.BufferedImage result = new java.awt.image.BufferedImage(in.getWidth(), in.getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < in.getHeight(); y++) {
                for (int x = 0; x < in.getWidth(); x++) {
                    int rgb = in.getRGB(x, y);
                    int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255, a = 255;
                    int l = (r + g + b) / 3;
                    switch (action) {
                        case "JPCartoon": r = r / 64 * 85; g = g / 64 * 85; b = b / 64 * 85; break;
                        case "ConvertPhoto": r = l + (r - l) * 2; g = l + (g - l) * 2; b = l + (b - l) * 2; break;
                        case "FacePretty": r += 30; g += 30; b += 30; break;
                        // For ages above 40 the pixel is rebuilt from its grey level l as a warm
                        // tint (l+40, l+20, l-20); otherwise red and green are only lifted a
                        // little.
                        case "AllAgeGeneration": r = age > 40 ? l + 40 : r + 20; g = age > 40 ? l + 20 : g + 10; b = age > 40 ? l - 20 : b; break;
                        case "HumanSegment":
                            double dx = (x - in.getWidth() / 2.0) / (in.getWidth() / 2.0), dy = (y - in.getHeight() / 2.0) / (in.getHeight() / 2.0);
                            // In place of real person segmentation, pixels outside a centred
                            // ellipse (normalised distance squared above 0.5) are simply made
                            // transparent, whatever the picture shows.
                            if (dx * dx + dy * dy > 0.5) a = 0;
                            break;
                        case "FaceSwap":
                            // A missing template leaves o equal to the pixel itself, so averaging
                            // gives back the original colour.
                            int o = second == null ? rgb : second.getRGB(x * second.getWidth() / in.getWidth(), y * second.getHeight() / in.getHeight());
                            r = (r + (o >> 16 & 255)) / 2; g = (g + (o >> 8 & 255)) / 2; b = (b + (o & 255)) / 2;
                            break;
                        case "HairStyle":
                            if (y < in.getHeight() / 3) { r = (r + (hair * 37 & 255)) / 2; g = (g + (hair * 91 & 255)) / 2; b = (b + (hair * 53 & 255)) / 2; }
                            break;
                        default:
                            answer.addProperty("code", 50100);
                            answer.addProperty("message", "no such action: " + action);
                            return answer;
                    }
                    r = Math.max(0, Math.min(255, r)); g = Math.max(0, Math.min(255, g)); b = Math.max(0, Math.min(255, b));
                    result.setRGB(x, y, a << 24 | r << 16 | g << 8 | b);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(result, "png", png);
            out.addProperty(action.equals("HumanSegment") ? "foreground_image" : "image", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        }
        answer.addProperty("code", 10000);
        answer.addProperty("message", "Success");
        answer.add("data", out);
        return answer;
    }

    private static java.awt.image.BufferedImage picture(String base64) throws IOException {
        if (base64 == null || base64.isEmpty()) return null;
        return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(base64)));
    }

    /** Twelve frames zooming into the picture, as an H.264 MP4 (jcodec). */
    private static byte[] zoomVideo(java.awt.image.BufferedImage in) throws IOException {
        int scale = Math.max(1, Math.max(in.getWidth(), in.getHeight()) / 240);
        // Each side is first scaled toward about 240 px and then rounded down to a multiple of 16,
        // never below 16; a 1000x700 picture gives scale 4 and a 240x160 frame.
        int w = in.getWidth() / scale & ~15, h = in.getHeight() / scale & ~15;
        w = Math.max(w, 16);
        h = Math.max(h, 16);
        File file = File.createTempFile("zoom", ".mp4");
        try {
            org.jcodec.api.SequenceEncoder encoder = org.jcodec.api.SequenceEncoder.createSequenceEncoder(file, 12);
            for (int f = 0; f < 12; f++) {
                double zoom = 1 + f * 0.03;
                org.jcodec.common.model.Picture frame = org.jcodec.common.model.Picture.create(w, h, org.jcodec.common.model.ColorSpace.RGB);
                byte[] rgb = frame.getPlaneData(0);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int sx = (int) ((in.getWidth() / 2.0) + (x - w / 2.0) * scale / zoom);
                        int sy = (int) ((in.getHeight() / 2.0) + (y - h / 2.0) * scale / zoom);
                        int p = in.getRGB(Math.max(0, Math.min(in.getWidth() - 1, sx)), Math.max(0, Math.min(in.getHeight() - 1, sy)));
                        int i = (y * w + x) * 3;
                        // Each sample has 128 subtracted, since jcodec keeps byte plane values
                        // signed and centred on zero.
                        rgb[i] = (byte) ((p >> 16 & 255) - 128);
                        rgb[i + 1] = (byte) ((p >> 8 & 255) - 128);
                        rgb[i + 2] = (byte) ((p & 255) - 128);
                    }
                }
                encoder.encodeNativeFrame(frame);
            }
            encoder.finish();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    private static Map<String, String> form(byte[] body) {
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    /** The ringtone host: columns of a root, a column's ringtones, search by word, hot words; paged by px (page) and ps. */
    private void ring(HttpExchange exchange, String api, Map<String, String> q) throws IOException {
        JsonObject catalogue = read("ring.json").getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", "0000");
        answer.addProperty("retdesc", "success");
        answer.addProperty("desc", "");
        switch (api) {
            case "q_col_sub": {
                JsonArray cols = new JsonArray();
                for (JsonElement c : catalogue.getAsJsonArray("columns")) {
                    JsonObject col = c.getAsJsonObject().deepCopy();
                    for (String empty : new String[]{"desc", "detimg", "intro", "simg", "targetid"}) col.addProperty(empty, "");
                    col.addProperty("type", "col");
                    cols.add(col);
                }
                JsonObject data = new JsonObject();
                data.add("cols", cols);
                data.addProperty("id", q.getOrDefault("id", ""));
                data.addProperty("name", "铃声");
                data.addProperty("type", "col");
                answer.add("data", data);
                answer.addProperty("total", cols.size());
                break;
            }
            case "q_colres":
            case "search": {
                String column = q.getOrDefault("id", "");
                String word = q.getOrDefault("w", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement r : catalogue.getAsJsonArray("rings")) {
                    JsonObject ring = r.getAsJsonObject();
                    boolean match = api.equals("search")
                            ? !word.isEmpty() && (ring.get("title").getAsString().contains(word) || ring.get("singer").getAsString().contains(word))
                            : ring.getAsJsonArray("columns").contains(new com.google.gson.JsonPrimitive(column));
                    if (match) found.add(ring);
                }
                int ps = Integer.parseInt(q.getOrDefault("ps", "20"));
                int px = Integer.parseInt(q.getOrDefault("px", "0"));
                JsonArray page = new JsonArray();
                for (int i = px * ps; i < Math.min(found.size(), (px + 1) * ps); i++) {
                    JsonObject ring = found.get(i).deepCopy();
                    ring.remove("columns");
                    ring.addProperty("audiourl", baseUrl() + "ring/audio/" + ring.get("id").getAsString() + ".wav");
                    for (String empty : new String[]{"charge", "icon", "imgurl", "listencount", "mp3sz", "tfns"}) ring.addProperty(empty, "");
                    page.add(ring);
                }
                answer.add("data", found.isEmpty() && api.equals("search") ? null : page);
                answer.addProperty("total", found.size());
                answer.addProperty("px", String.valueOf(px));
                answer.addProperty("more", (px + 1) * ps < found.size() ? "1" : "0");
                break;
            }
            case "q_skw":
                answer.add("data", catalogue.get("hotWords"));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        json(exchange, answer);
    }

    /** Half a second of a tone (8 kHz, 8-bit mono WAV) whose pitch follows the ringtone's id. */
    private static byte[] tone(String id) {
        int rate = 8000, samples = rate / 2;
        double hz = 300 + Math.floorMod(id.hashCode(), 600);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        // A pure sine tone stands in for the ringtone's audio; the id only picks the pitch,
        // between 300 and 899 Hz.
        for (int i = 0; i < samples; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl()));
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "success", data);
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        return result;
    }

    private void json(HttpExchange exchange, JsonElement value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
