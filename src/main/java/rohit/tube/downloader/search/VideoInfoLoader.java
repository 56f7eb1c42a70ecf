/*
 * An AsyncTask that runs one of three jobs, chosen by a numeric code passed as the first execute
 * parameter: 101 scrapes a watch page into a VideoItem, 102 fetches a page of search results, and
 * 103 extracts stream info. Each public starter stores its input in a field and then executes.
 * doInBackground returns the job's code on success, or 0 on null input or failure. onPostExecute
 * then has handleResult post the matching callback to the main looper, or report the stored error.
 * An AsyncTask can be executed only once, so each instance serves one request, and the listener
 * must be set before it finishes.
 */
package rohit.tube.downloader.search;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import rohit.tube.downloader.search.errors.ExtractionException;
import rohit.tube.downloader.search.items.VideoItem;
import rohit.tube.downloader.search.net.PageDownloader;
import rohit.tube.downloader.search.net.UrlHelper;
import rohit.tube.downloader.search.stream.extractor.StreamExtractor;

public class VideoInfoLoader extends AsyncTask<String, String, Integer> {
    /**
     * Set by any job that throws. It makes handleResult call onError instead of a result callback.
     */
    private Exception error;
    /**
     * Sent to the search and echoed back in onSearchResults so the caller knows which page
     * arrived.
     */
    private int page = 0;
    private StreamExtractor streamInfo;
    private VideoItem videoInfo = new VideoItem();
    private List<VideoItem> results = new ArrayList<>();
    private String searchQuery, videoUrl = "";
    private VideoLoadListener listener = null;

    /**
     * Each method defaults to a no-op, so an implementer overrides only the callbacks it needs.
     */
    public interface VideoLoadListener {
        default void onError(Exception exception) {
        }

        default void onSearchResults(List<VideoItem> results, int page) {
        }

        default void onVideoInfo(VideoItem video) {
        }

        default void onStreamInfo(StreamExtractor info) {
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer runTask(String... tasks) {
        // The code is parsed from a string, so a non-numeric value throws. An unknown code falls
        // through to return 0.
        switch (Integer.valueOf(tasks[0])) {
            case 101:
                // A null input returns 0 without setting error, so handleResult matches no case
                // and no callback fires.
                if (videoUrl == null) {
                    return 0;
                }
                try {
                    return fetchVideoInfo(videoUrl);
                } catch (Exception e2) {
                    error = e2;
                    e2.printStackTrace();
                }
                break;
            case 102:
                if (searchQuery == null) {
                    return 0;
                }
                try {
                    return fetchSearchResults(searchQuery, page);
                } catch (Exception e2) {
                    error = e2;
                    e2.printStackTrace();
                }
                break;
            case 103:
                if (videoUrl == null) {
                    return 0;
                }
                try {
                    return fetchStreamInfo(videoUrl);
                } catch (Exception e2) {
                    error = e2;
                    e2.printStackTrace();
                }
                break;
        }
        // Reached after a job has thrown and error has been set.
        return 0;
    }

    protected void handleResult(Integer type) {
        // The error is checked first, so one failure suppresses every result callback.
        if (error != null) {
            listener.onError(error);
            return;
        }
        switch (type) {
            case 101:
                // Each result is delivered through a Handler on the main looper, one step after
                // onPostExecute.
                new Handler(Looper.getMainLooper()).post(this::notifyVideoInfo);
                break;
            case 102:
                new Handler(Looper.getMainLooper()).post(this::notifyResults);
                break;
            case 103:
                new Handler(Looper.getMainLooper()).post(this::notifyStreamInfo);
                break;
        }
    }

    private void notifyResults() {
        listener.onSearchResults(results, page);
    }

    private void notifyStreamInfo() {
        listener.onStreamInfo(streamInfo);
    }

    private void notifyVideoInfo() {
        listener.onVideoInfo(videoInfo);
    }

    public void searchVideos(String query, int page) {
        searchQuery = query;
        this.page = page;
        // The first page uses execute, and later pages are queued on SERIAL_EXECUTOR so they run
        // one after another.
        if (page == 1)
            execute(String.valueOf(102));
        else
            executeOnExecutor(SERIAL_EXECUTOR, String.valueOf(102));
    }

    private int fetchSearchResults(String query, int page) throws IOException, ExtractionException {
        results = new VideoItem().search(query, page);
        return 102;
    }

    public void loadStreamInfo(String url) {
        this.videoUrl = url;
        execute(String.valueOf(103));
    }

    private int fetchStreamInfo(String url) throws IOException, ExtractionException {
        // Cleared first so that a throwing extractor leaves null behind.
        streamInfo = null;
        streamInfo = StreamExtractor.fromUrl(url);
        return 103;
    }

    public void loadVideoInfo(String url) {
        this.videoUrl = url;
        execute(String.valueOf(101));
    }

    private int fetchVideoInfo(String videoUrl) throws IOException {
        // The age flag comes from a separate download with extra parameters. An
        // ExtractionException there is only logged and leaves the flag false, while an IOException
        // propagates.
        boolean isAgeRestricted = false;
        try {
            PageDownloader downloader = new PageDownloader();
            String html = downloadPage(downloader, videoUrl);
            isAgeRestricted = html.contains("<meta property=\"og:restrictions:age");
        } catch (ExtractionException e) {
            Log.e("json", "ExtractionException " + e.getMessage());
        }

        // A second, independent fetch parsed by Jsoup. A missing element id or attribute throws
        // here, and runTask records it as error.
        Element document = Jsoup.connect(videoUrl)
                .header("User-Agent", "Mozilla/5.0")
                .execute().parse();

        Element channelHeader = document.getElementById("watch7-content");
        String channelUrl = channelHeader.getElementsByAttributeValue("itemprop", "url").get(0).attr("href");

        String title = document.getElementById("eow-title").attr("title");
        String desc = document.getElementById("watch-description-text").children().text();
        String thumbnailUrl = document.getElementsByAttributeValue("itemprop", "thumbnailUrl").get(0).attr("href");

        String duration = channelHeader.getElementsByAttributeValue("itemprop", "duration").get(0).attr("content");

        String channel = "";
        try {
            // If the id cannot be extracted from the channel URL, the channel stays "".
            channel = UrlHelper.extractId(channelUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The duration is stored already formatted by formatDuration. The last argument is always
        // 0L here.
        videoInfo = new VideoItem(channelUrl, channel, title, thumbnailUrl, desc, formatDuration(duration), isAgeRestricted, 0L);
        return 101;
    }

    private static String padTwoDigits(String value) {
        // Pads one character with a leading zero: "5" becomes "05", and "123" is left unchanged.
        if (value.length() < 2) {
            return "0" + value;
        }
        return value;
    }

    // Turns an ISO-8601 duration such as "PT12M5S" into "12:05" (or "hh:mm:ss" from 60 minutes on)
    private String formatDuration(String duration) {
        // A missing H, M or S part counts as zero, and hours are counted into the minutes.
        // Example: "PT75M3S" or "PT1H15M3S" gives 75/60=1 and 75%60=15, producing "01:15:03".
        String finaldur;
        int seconds = 0;
        // The lookbehind splits after each unit letter. For example, "PT45S" yields "45S", which
        // is 45 × 1 = 45 seconds and becomes "00:45".
        for (String part : duration.substring(duration.indexOf("T") + 1).split("(?<=[HMS])")) {
            seconds += Integer.valueOf(part.substring(0, part.length() - 1)) * (part.endsWith("H") ? 3600 : part.endsWith("M") ? 60 : 1);
        }
        String sec = "" + seconds % 60;
        String minutes = "" + seconds / 60;

        // From 60 minutes on, the output grows to three fields.
        if (Integer.valueOf(minutes) >= 60) {
            String hours = "" + Integer.valueOf(minutes) / 60;
            String mins = "" + Integer.valueOf(minutes) % 60;

            finaldur = padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(sec);
        } else {
            finaldur = padTwoDigits(minutes) + ":" + padTwoDigits(sec);
        }
        return finaldur;
    }

    private String downloadPage(PageDownloader downloader, String videoUrl) throws IOException, ExtractionException {
        // The parameters are appended with "&", so the URL is expected to already carry a query
        // string.
        String moreParameters = "&has_verified=1&bpctr=9999999999";
        return downloader.download(videoUrl + moreParameters);
    }

    public void setListener(VideoLoadListener listener) {
        this.listener = listener;
    }
}
