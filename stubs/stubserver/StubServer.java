/*
 * STAND-IN: a small working replacement of the app's backend server, which cannot be had here.
 * It listens where the app's own setting (configuration.properties, server_url) points, takes the clients' JSON
 * bodies and answers with resCode "0000" and the data the screens read, or another resCode with resMsg when it
 * refuses. Its catalogue comes from the data files beside it; what users do is kept in memory while it runs.
 */
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One path of the backend: takes the request's fields, returns the reply's data (resCode is added). */
    public interface Endpoint {
        Map<String, Object> handle(Map<String, Object> req) throws Refused;
    }

    /** A request the server turns down: answered with this resCode and resMsg. */
    public static class Refused extends Exception {
        public final String code;

        public Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final ObjectMapper JSON = new ObjectMapper();
    final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private final String base;
    private final URI uri;

    public StubServer() {
        Properties p = new Properties();
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("configuration.properties")) {
            p.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("configuration.properties is missing", e);
        }
        uri = URI.create(p.getProperty("server_url"));
        base = uri.getPath();
        MediaApi.register(this);
        AccountApi.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(s.uri.getHost(), s.uri.getPort()), 0);
        s.http.createContext("/", s::serve);
        // One slow exchange must not hold up the others: each is served on its own (daemon) thread.
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address a path of this server has, as the app would reach it. */
    public String url(String path) {
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + "/" + path;
    }

    public void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.matches("/img/[^/]+\\.png")) {
            send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
        } else if (path.matches("/page/[^/]+\\.html")) {
            String name = path.substring(6, path.length() - 5);
            send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><p>page/" + name + ".html</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/media/[^/]+")) {
            send(ex, 200, "video/mp4", ("media " + path.substring(7)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(base) && routes.containsKey(path.substring(base.length()))) {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Map<String, Object> data = routes.get(path.substring(base.length())).handle(parse(body));
                reply.put("resCode", "0000");
                reply.put("resMsg", "success");
                if (data != null) reply.putAll(data);
            } catch (Refused r) {
                reply.put("resCode", r.code);
                reply.put("resMsg", r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.put("resCode", "9999");
                reply.put("resMsg", String.valueOf(e));
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(reply));
        } else {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain placeholder picture: one solid colour, taken from the name. */
    static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parse(byte[] body) throws IOException {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        Map<String, Object> req = new LinkedHashMap<>();
        if (s.startsWith("{")) {
            req.putAll(JSON.readValue(s, Map.class));
        } else if (!s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                req.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return req;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
