// Stand-in for the promo / remote-state server (its real address stays encrypted in the app). A small
// working HTTP server over com.sun.net.httpserver on 127.0.0.1, state kept in memory:
//   GET  /promo?name=..&hash=..    the promo JSON it holds (state_code, minimal_sdk_version, store_url, ...)
//   GET  /state?name=..&hash=..    {state_code, minimal_sdk_version}
//   POST /report   action=..&product_id=..&assets_id=..   stores the reported action
// failWith(code) makes every answer that HTTP status (the error path).
// Run alone: java stubserver.PromoServer [port]
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PromoServer {
    private final HttpServer server;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private volatile int stateCode = 1;
    private volatile int minimalSdkVersion = 21;
    private volatile int failCode = 0;
    private volatile String title = "Promo";
    private volatile int productId = 7;
    private volatile int assetsId = 3;

    private PromoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/promo", ex -> {
            if (failCode != 0) {
                FeedbackServer.respond(ex, failCode, "{}");
                return;
            }
            String base = url();
            FeedbackServer.respond(ex, 200, "{\"state_code\":" + stateCode
                    + ",\"minimal_sdk_version\":" + minimalSdkVersion
                    + ",\"store_url\":\"" + base + "store\""
                    + ",\"icon_url\":\"" + base + "icon.png\""
                    + ",\"banner_url\":\"" + base + "banner.png\""
                    + ",\"title\":\"" + title + "\""
                    + ",\"description\":\"A promoted app\""
                    + ",\"call_to_action\":\"Install\""
                    + ",\"closable\":true"
                    + ",\"product_id\":" + productId
                    + ",\"assets_id\":" + assetsId + "}");
        });
        server.createContext("/state", ex -> {
            if (failCode != 0) {
                FeedbackServer.respond(ex, failCode, "{}");
                return;
            }
            FeedbackServer.respond(ex, 200, "{\"state_code\":" + stateCode + ",\"minimal_sdk_version\":" + minimalSdkVersion + "}");
        });
        server.createContext("/report", ex -> {
            if (failCode != 0) {
                FeedbackServer.respond(ex, failCode, "{}");
                return;
            }
            reports.add(FeedbackServer.form(ex));
            FeedbackServer.respond(ex, 200, "{}");
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static PromoServer start(int port) throws IOException {
        return new PromoServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void setState(int stateCode, int minimalSdkVersion) {
        this.stateCode = stateCode;
        this.minimalSdkVersion = minimalSdkVersion;
    }

    public void setPromo(String title, int productId, int assetsId) {
        this.title = title;
        this.productId = productId;
        this.assetsId = assetsId;
    }

    public void failWith(int httpCode) {
        this.failCode = httpCode;
    }

    public List<Map<String, String>> reports() {
        return reports;
    }

    public static void main(String[] args) throws IOException {
        PromoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("promo server at " + s.url());
    }
}
