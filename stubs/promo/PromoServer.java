/*
 * Stand-in for the maker's promo server (http://promo-host.example/, pointed at this machine by
 * stubs/hosts), which no one serves here. It serves the random ad (one line of ads.jsonl, picked
 * at random), the update notice (notice.json) and the images they name, from a data folder:
 * stubs/promo, or the folder in the system property promo.data. It takes the password mails,
 * records those it accepts and lists them on GET /mails. Not part of the app.
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PromoServer implements HttpHandler {
    static final List<String> mails = new CopyOnWriteArrayList<>();
    static final Random random = new Random();

    /** By hand: java -cp target/classes promo.PromoServer [port], from the project's root. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }

    /**
     * Starts the server on port 80 unless it runs already. Robolectric loads this class once per
     * sandbox: the copy that starts first serves every test in the JVM.
     */
    public static void start() throws IOException {
        start(80);
    }

    static void start(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", new PromoServer());
        server.start();
    }

    /** Serves the ads, notice and images of that folder from now on; null: stubs/promo again. */
    public static void serve(String dir) {
        if (dir == null) {
            System.clearProperty("promo.data");
        } else {
            System.setProperty("promo.data", dir);
        }
    }

    /** The mails the running server accepted, oldest first, each "email password". */
    public static List<String> mails() throws IOException {
        byte[] body = new URL("http://promo-host.example/mails").openStream().readAllBytes();
        return new String(body, UTF_8).lines().collect(Collectors.toList());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path dir = Paths.get(System.getProperty("promo.data", "stubs/promo"));
        String type = "application/json";
        byte[] body;
        try {
            if (path.equals("/ads/applockermasterlite/get_random_ads_json.php")) {
                List<String> ads = Files.readAllLines(dir.resolve("ads.jsonl"));
                body = ads.get(random.nextInt(ads.size())).getBytes(UTF_8);
            } else if (path.equals("/preventsuspended/applockermasterlite/prevent.php")) {
                body = Files.readAllBytes(dir.resolve("notice.json"));
            } else if (path.equals("/mail/applockermasterlite/send_password.php")) {
                body = mail(exchange);
            } else if (path.equals("/mails")) {
                body = String.join("\n", mails).getBytes(UTF_8);
                type = "text/plain";
            } else if (path.startsWith("/images/")) {
                body = Files.readAllBytes(dir.resolve(new File(path).getName()));
                // Not image/png: the JDK's URL.getContent() would make that an AWT image.
                type = "application/octet-stream";
            } else {
                throw new NoSuchFileException(path);
            }
        } catch (NoSuchFileException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Accepts a POST with a valid email and a password: {"success":1}, else {"success":0}. */
    static byte[] mail(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
        }
        String email = form.get("email");
        String password = form.get("password");
        boolean ok = exchange.getRequestMethod().equals("POST") && email != null
                && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && password != null && !password.isEmpty();
        if (ok) {
            mails.add(email + " " + password);
        }
        return ("{\"success\":" + (ok ? 1 : 0) + "}").getBytes(UTF_8);
    }
}
