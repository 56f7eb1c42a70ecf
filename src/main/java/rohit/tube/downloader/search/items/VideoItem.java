/*
 * Holds one video's fields and, in search, builds such items from a results page. The page is
 * downloaded and parsed with Jsoup, and every element of class video becomes one item. Items are
 * filled only through the constructor and read through the getters, and search itself reads no
 * fields.
 */
package rohit.tube.downloader.search.items;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import rohit.tube.downloader.search.errors.ExtractionException;
import rohit.tube.downloader.search.net.PageDownloader;
import rohit.tube.downloader.search.net.UrlHelper;

public class VideoItem {
    private String url;
    private String id;
    private String title;
    private String thumbnailUrl;
    private String description;
    private String duration;
    private boolean ageRestricted;
    private long viewCount;

    public VideoItem() {
    }

    public VideoItem(String url, String id, String title, String thumbnailUrl, String description, String duration, boolean ageRestricted, long viewCount) {
        this.url = url;
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
        this.duration = duration;
        this.ageRestricted = ageRestricted;
        this.viewCount = viewCount;
    }

    /**
     * Page {@code page} of the site's search results for the query. The site's address is the
     * tube.site system property, the real site by default.
     */
    public List<VideoItem> search(String query, int page) throws IOException, ExtractionException {
        String site = System.getProperty("tube.site", "https://www.youtube.com");
        // URLEncoder turns spaces into plus signs, so "cat dog" with page 2 gives
        // /results?search_query=cat+dog&page=2.
        String url = site + "/results?search_query=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page;
        List<VideoItem> videos = new ArrayList<>();
        // The page URL is passed as the base URI so absUrl can resolve relative links, turning
        // /watch?v=cat-piano01 into the site's full watch URL.
        for (Element video : Jsoup.parse(new PageDownloader().download(url), url).getElementsByClass("video")) {
            // Each entry must have a title element and an img element, because get(0) on an absent
            // one throws IndexOutOfBoundsException and the whole search fails.
            Element link = video.getElementsByClass("title").get(0);
            String watchUrl = link.absUrl("href");
            // Age restriction and view count are not read from the results page, so every item
            // gets false and 0. An absent description or time class gives an empty string.
            videos.add(new VideoItem(watchUrl, UrlHelper.extractId(watchUrl), link.attr("title"),
                    video.getElementsByTag("img").get(0).absUrl("src"),
                    video.getElementsByClass("description").text(),
                    video.getElementsByClass("time").text(), false, 0L));
        }
        return videos;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isAgeRestricted() {
        return ageRestricted;
    }
}
