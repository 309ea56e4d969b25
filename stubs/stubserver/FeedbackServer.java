// Stand-in for the feedback server (the app's own chat backend, which can't be had here) and for the
// Firebase Storage bucket its images went to. A small working HTTP server over com.sun.net.httpserver on
// 127.0.0.1, messages kept in memory per user:
//   GET  /feedback/list?user=U            every message of U as a JSON array (LIST_ALL)
//   POST /feedback/read    user=U         marks U's support replies read (MARK_READ)
//   POST /feedback/submit  user=U&content=..&timestamp=..   stores a user message, answers it as JSON (SUBMIT)
//   POST /upload?name=N    raw bytes      stores a file, answers the URL it is served at (GET /files/...)
//   POST /admin/reply      user=U&content=..   posts a reply as the support side would
// Run alone: java stubserver.FeedbackServer [port]
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedbackServer {

    /** One stored message; the field names are the JSON the app reads. */
    public static final class Message {
        public int id;
        public String source;
        public String content;
        public String path = "";
        public Date date;
        public long timestamp;
        public boolean read;
        public boolean sync = true;
    }

    private final HttpServer server;
    private final Map<String, List<Message>> messages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    private FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback/list", ex -> {
            respond(ex, 200, gson.toJson(messagesOf(query(ex).get("user"))));
        });
        server.createContext("/feedback/read", ex -> {
            for (Message m : messagesOf(form(ex).get("user")))
                if ("system".equals(m.source))
                    m.read = true;
            respond(ex, 200, "{}");
        });
        server.createContext("/feedback/submit", ex -> {
            Map<String, String> f = form(ex);
            String content = f.get("content");
            if (content == null || content.isEmpty()) {
                respond(ex, 400, "{\"error\":\"empty content\"}");
                return;
            }
            long timestamp = f.get("timestamp") == null ? System.currentTimeMillis() : Long.parseLong(f.get("timestamp"));
            Message m = add(f.get("user"), "user", content, timestamp, true);
            respond(ex, 200, gson.toJson(m));
        });
        server.createContext("/admin/reply", ex -> {
            Map<String, String> f = form(ex);
            respond(ex, 200, gson.toJson(postReply(f.get("user"), f.get("content"))));
        });
        server.createContext("/upload", ex -> {
            String name = query(ex).getOrDefault("name", "file");
            String key = UUID.randomUUID() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(key, body(ex));
            respond(ex, 200, url() + "files/" + key);
        });
        server.createContext("/files/", ex -> {
            byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            if (data == null) {
                respond(ex, 404, "not found");
                return;
            }
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static FeedbackServer start(int port) throws IOException {
        return new FeedbackServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The support side answers user: an unread system message. */
    public Message postReply(String user, String content) {
        return add(user, "system", content, System.currentTimeMillis(), false);
    }

    public List<Message> messagesOf(String user) {
        return messages.computeIfAbsent(user == null ? "" : user, k -> new ArrayList<>());
    }

    public byte[] file(String url) {
        int i = url.lastIndexOf("/files/");
        return i < 0 ? null : files.get(url.substring(i + "/files/".length()));
    }

    private synchronized Message add(String user, String source, String content, long timestamp, boolean read) {
        Message m = new Message();
        m.id = nextId++;
        m.source = source;
        m.content = content;
        m.date = new Date();
        m.timestamp = timestamp;
        m.read = read;
        List<Message> list = messagesOf(user);
        synchronized (list) {
            list.add(m);
        }
        return m;
    }

    static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = query(ex);
        map.putAll(parse(new String(body(ex), StandardCharsets.UTF_8)));
        return map;
    }

    static Map<String, String> parse(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty())
            return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static void respond(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("feedback server at " + s.url());
    }
}
