/*
 * Finds a video id in a URL with a regular expression.
 */
package rohit.tube.downloader.search.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rohit.tube.downloader.search.errors.ExtractionException;

public class UrlHelper {
    /**
     * v= must follow ? or &, then letters, digits, _ or -: watch?v=cat-piano01&itag=22 gives
     * cat-piano01, while watch?av=1 has no match.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("[?&]v=([\\w-]+)");

    /**
     * Takes the video id from the v parameter of a watch URL.
     */
    public static String extractId(String url) throws ExtractionException {
        Matcher matcher = VIDEO_ID.matcher(url);
        if (!matcher.find()) {
            throw new ExtractionException("No video id in " + url);
        }
        return matcher.group(1);
    }
}
