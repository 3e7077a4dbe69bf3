/*
 * Stand-in for the app's backend behind MyApplication.getBaseUrl(), which can't be had here.
 * It answers the version check (GET .../version?platform=P): for the platform "android" a success
 * with the version code and interstitial limit given on the command line, for any other a failure.
 *
 * Start: java stubs/backend/Backend.java PORT VERSION_CODE INTERSTITIAL_LIMIT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Backend {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        int versionCode = Integer.parseInt(args[1]);
        int interstitialLimit = Integer.parseInt(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String platform = "";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("platform=")) platform = pair.substring("platform=".length());
            }
            String body = platform.equals("android")
                    ? "{\"status\":\"success\",\"data\":{\"versionCode\":" + versionCode
                            + ",\"interstitialLimit\":" + interstitialLimit + "}}"
                    : "{\"status\":\"fail\"}";
            int code = exchange.getRequestURI().getPath().endsWith("/version") ? 200 : 404;
            byte[] bytes = (code == 200 ? body : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }
}
