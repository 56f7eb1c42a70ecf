/*
 * Fetches one page with Jsoup, sending a fixed User-Agent, and returns its body as text.
 */
package rohit.tube.downloader.search.net;

import java.io.IOException;

import org.jsoup.Jsoup;

public class PageDownloader {

    /**
     * Returns the page's text. A status other than 2xx throws.
     */
    public String download(String url) throws IOException {
        // By Jsoup's default, a body whose type is not text or XML, such as a PNG, also throws.
        return Jsoup.connect(url).header("User-Agent", "Mozilla/5.0").execute().body();
    }
}
