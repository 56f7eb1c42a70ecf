/*
 * Downloads a watch page and turns the first url_encoded_fmt_stream_map value in it into
 * StringPairs of "type quality" and URL, in page order. fromUrl is the only code that fills the
 * list, which getStreams then hands out.
 */
package rohit.tube.downloader.search.stream.extractor;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rohit.tube.downloader.model.StringPair;
import rohit.tube.downloader.search.errors.ExtractionException;
import rohit.tube.downloader.search.net.PageDownloader;

/**
 * The streams of one video, read from the player data of its watch page: a comma-separated list
 * of URL-encoded parameter sets, each with a type, a quality and a URL.
 */
public class StreamExtractor {
    private static final Pattern STREAM_MAP = Pattern.compile("\"url_encoded_fmt_stream_map\":\"([^\"]*)\"");
    private final List<StringPair> streams = new ArrayList<>();

    public static StreamExtractor fromUrl(String url) throws IOException, ExtractionException {
        Matcher matcher = STREAM_MAP.matcher(new PageDownloader().download(url));
        if (!matcher.find()) {
            throw new ExtractionException("No player data in " + url);
        }
        StreamExtractor extractor = new StreamExtractor();
        for (String stream : matcher.group(1).split(",")) {
            Map<String, String> parameters = new HashMap<>();
            for (String parameter : stream.split("&")) {
                // The limit of 2 keeps any = inside a value. Names are not decoded, and a repeated
                // name keeps its last value.
                String[] pair = parameter.split("=", 2);
                parameters.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            // A missing type or quality appears as null in the label, and a missing url gives a
            // null second.
            extractor.streams.add(new StringPair(parameters.get("type") + " " + parameters.get("quality"), parameters.get("url")));
        }
        return extractor;
    }

    /**
     * Each stream as its format and quality, then its URL.
     */
    public List<StringPair> getStreams() {
        // The list itself is returned, not a copy.
        return streams;
    }
}
