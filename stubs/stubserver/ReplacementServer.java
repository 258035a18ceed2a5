package stubserver;

import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
