// The video site's stand-in, for runs and tests on this machine: an HTTP server that computes, per
// request, from stubs/catalog.tsv, the search results pages (/results), each video's watch page
// (/watch) and its thumbnail (/thumbnail), in the shapes that the app reads.
// By itself, from the project's root: java stubs/site/VideoSite.java PORT
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VideoSite {
    static final int PAGE_SIZE = 5;
    final List<String[]> catalog = new ArrayList<>(); // id, title, channel, description, seconds, age-restricted
    final HttpServer server;

    public VideoSite(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/catalog.tsv"))) catalog.add(line.split("\t"));
        catalog.remove(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/results", this::results);
        server.createContext("/watch", this::watch);
        server.createContext("/thumbnail", this::thumbnail);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving at " + new VideoSite(Integer.parseInt(args[0])).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The videos whose title or description hold every word of the query, PAGE_SIZE a page.
    void results(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String words = query.getOrDefault("search_query", "").toLowerCase().trim();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<String[]> found = new ArrayList<>();
        for (String[] video : catalog) {
            String text = (video[1] + " " + video[3]).toLowerCase();
            // A video is found only when each word of the query is a substring of its title and
            // description together, in catalog order, and an empty query finds nothing. The real
            // site ranks its results and does not match this way.
            if (!words.isEmpty() && Arrays.stream(words.split("\\s+")).allMatch(text::contains)) found.add(video);
        }
        StringBuilder html = new StringBuilder("<html><body><ol>");
        for (String[] video : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            int seconds = Integer.parseInt(video[4]);
            html.append(String.format("<li class=\"video\"><img src=\"/thumbnail?v=%s\"><a class=\"title\""
                    + " href=\"/watch?v=%1$s\" title=\"%s\">%2$s</a><p class=\"description\">%s</p>"
                    + "<span class=\"time\">%d:%02d</span></li>", video[0], video[1], video[3], seconds / 60, seconds % 60));
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</ol></body></html>").toString().getBytes(UTF_8));
    }

    // The player data lists two streams, each a URL-encoded set of itag, quality, type and url.
    void watch(HttpExchange exchange) throws IOException {
        String[] video = find(exchange);
        if (video == null) return;
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String streams = "";
        for (String stream : new String[] {"22 hd720 video/mp4", "43 medium video/webm"}) {
            String[] s = stream.split(" ");
            streams += (streams.isEmpty() ? "" : ",") + "itag=" + s[0] + "&quality=" + s[1] + "&type=" + URLEncoder.encode(s[2], UTF_8)
                    + "&url=" + URLEncoder.encode(site + "/videoplayback?v=" + video[0] + "&itag=" + s[0], UTF_8);
        }
        String html = String.format("<html><head>%s</head><body><div id=\"watch7-content\"><link itemprop=\"url\" href=\"%s/watch?v=%s\">"
                + "<meta itemprop=\"duration\" content=\"%s\"><link itemprop=\"thumbnailUrl\" href=\"%2$s/thumbnail?v=%3$s\"></div>"
                + "<h1 id=\"eow-title\" title=\"%s\">%5$s</h1><p>%s</p><div id=\"watch-description-text\"><p>%s</p></div>"
                + "<script>ytplayer.config = {\"args\":{\"url_encoded_fmt_stream_map\":\"%s\"}};</script></body></html>",
                video[5].equals("yes") ? "<meta property=\"og:restrictions:age\" content=\"18+\">" : "",
                site, video[0], Duration.ofSeconds(Long.parseLong(video[4])), video[1], video[2], video[3], streams);
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // A solid picture in a colour taken from the video's id.
    void thumbnail(HttpExchange exchange) throws IOException {
        String[] video = find(exchange);
        if (video == null) return;
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 90];
        Arrays.fill(pixels, video[0].hashCode());
        image.setRGB(0, 0, 120, 90, pixels, 0, 120);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // The catalog's row for the request's v parameter; an unknown id is answered 404.
    String[] find(HttpExchange exchange) throws IOException {
        String id = query(exchange).get("v");
        for (String[] video : catalog) {
            if (video[0].equals(id)) return video;
        }
        send(exchange, 404, "text/plain", "No such video".getBytes(UTF_8));
        return null;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String parameter : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = parameter.split("=", 2);
            query.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", UTF_8));
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
