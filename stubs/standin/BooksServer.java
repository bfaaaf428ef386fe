// Stand-in for the book content server that the app calls (ApiUtils.baseUrl, SplashScreen.indexurl and the
// base path of the pages), which can't be had here. It serves books from a folder, one folder per book
// id, each holding the page image files, index.json (the table of contents) and the key ("key").
// Run on its own: java stubs/standin/BooksServer.java [books folder] [port]; it listens on 127.0.0.1.
package standin;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BooksServer {

    private final File books;
    /** The book last asked for by POST: the contents request names none. */
    private volatile String lastBook = "";

    private BooksServer(File books) {
        this.books = books;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/books"), args.length > 1 ? Integer.parseInt(args[1]) : 80);
    }

    public static HttpServer start(File books, int port) throws IOException {
        BooksServer handler = new BooksServer(books);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body;
        if (path.equals("/admin/urdu_graphical_books/urdu_gaphic_books_process.php")) {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            lastBook = form.getOrDefault("bid", "");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/books/" + lastBook + "/";
            body = answer(form.get("action"), book(lastBook), base).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/books/process.php")) {
            File index = new File(book(lastBook), "index.json");
            body = index.isFile() ? Files.readAllBytes(index.toPath()) : "[]".getBytes(StandardCharsets.UTF_8);
        } else if (parts.length == 4 && parts[1].equals("books") && new File(book(parts[2]), parts[3]).isFile()) {
            body = Files.readAllBytes(new File(book(parts[2]), parts[3]).toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private File book(String bid) {
        return bid.isEmpty() || bid.startsWith(".") ? new File(books, "-") : new File(books, bid);
    }

    /** check_bytes: one object per page file, in file-name order; sc_new: the base path and the key. */
    private static String answer(String action, File book, String base) throws IOException {
        File key = new File(book, "key");
        if (!book.isDirectory() || !key.isFile()) {
            return "[]";
        }
        if ("sc_new".equals(action)) {
            return "[{\"bpf\":" + quote(base) + ",\"enkey\":" + quote(Files.readString(key.toPath()).trim()) + "}]";
        }
        if (!"check_bytes".equals(action)) {
            return "[]";
        }
        File[] pages = book.listFiles(f -> f.isFile() && !f.getName().equals("key") && !f.getName().equals("index.json"));
        Arrays.sort(pages);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < pages.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append(i + 1)
                    .append("\",\"filename\":").append(quote(pages[i].getName()))
                    .append(",\"filesize\":\"").append(pages[i].length()).append("\"}");
        }
        return json.append("]").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
