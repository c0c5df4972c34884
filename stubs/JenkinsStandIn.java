/*
 * A plain stand-in for a Jenkins server, for tests and the example only: it is not Jenkins.
 * It serves a folder laid out like Jenkins' URLs on loopback: <path>/api/json answers with
 * FOLDER/<path>/api.json (the root with FOLDER/api.json), any other path with the file at that
 * path. The query is ignored, but raw brackets in it get 400, as they must come percent-encoded.
 * It answers 401 without the right basic credentials and 404 for what the folder lacks.
 *
 * Start: java stubs/JenkinsStandIn.java PORT FOLDER USER TOKEN
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class JenkinsStandIn {

    public static HttpServer start(int port, Path folder, String user, String token) throws IOException {
        String credentials = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "")
                    .replaceFirst("(^|/)api/json/?$", "$1api.json");
            Path file = folder.resolve(path);
            String query = exchange.getRequestURI().getRawQuery();
            int status = query != null && query.matches(".*[\\[\\]].*") ? 400
                    : !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401
                    : Files.isRegularFile(file) ? 200 : 404;
            byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args[3]);
        System.out.println("Jenkins stand-in serving " + args[1] + " on http://localhost:"
                + server.getAddress().getPort() + "/");
    }
}
