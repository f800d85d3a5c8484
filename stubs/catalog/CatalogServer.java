// Stand-in for the catalog server: serves on localhost the JSON rows it is given, one table each.
package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /TABLE answers the JSON array given for TABLE (by {@link #put}, or the file TABLE.json of
 * the folder it serves), or 404. Run: java stubs/catalog/CatalogServer.java PORT [FOLDER]
 */
public class CatalogServer {

    private final Map<String, String> tables = new ConcurrentHashMap<>();
    private final HttpServer server;

    public CatalogServer(int port, Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String table = exchange.getRequestURI().getPath().substring(1);
            String json = tables.get(table);
            Path file = folder == null ? null : folder.resolve(table + ".json");
            if (json == null && file != null && Files.isRegularFile(file)) json = Files.readString(file);
            byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void put(String table, String json) {
        tables.put(table, json);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CatalogServer server = new CatalogServer(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("Catalog server stand-in on " + server.url());
    }
}
