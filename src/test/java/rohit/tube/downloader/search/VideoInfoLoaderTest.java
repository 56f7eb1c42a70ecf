/*
 * Checks, against the local VideoSite, that VideoInfoLoader hands each outcome to the right
 * listener callback. The cases are an empty search page, a long restricted video's details, and
 * failures from an unknown video and from a server that has stopped.
 */
package rohit.tube.downloader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rohit.tube.downloader.Start;
import rohit.tube.downloader.search.items.VideoItem;
import rohit.tube.downloader.search.stream.extractor.StreamExtractor;
import site.VideoSite;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoLoaderTest {

    /** What a new loader hands its listener for one request. */
    static Object load(Consumer<VideoInfoLoader> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        VideoInfoLoader loader = new VideoInfoLoader();
        loader.setListener(new VideoInfoLoader.VideoLoadListener() {
            public void onError(Exception exception) { result.set(exception); }
            // Search results come back as [page, results], so one value carries both.
            public void onSearchResults(List<VideoItem> results, int page) { result.set(List.of(page, results)); }
            public void onVideoInfo(VideoItem video) { result.set(video); }
            public void onStreamInfo(StreamExtractor info) { result.set(info); }
        });
        request.accept(loader);
        // If nothing arrives within 10 s, this returns null and the caller's assertion fails.
        Start.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void searchGivesTheAskedPage() throws Exception {
        Start.site();
        // The test expects no match for zebra, so page 1 comes back as an empty list.
        assertEquals(List.of(1, List.of()), load(loader -> loader.searchVideos("zebra", 1)));
    }

    @Test
    public void videoInfoOfARestrictedVideoOverAnHour() throws Exception {
        String site = Start.site().url();
        VideoItem video = (VideoItem) load(loader -> loader.loadVideoInfo(site + "/watch?v=cat-scare06"));
        // For a video over an hour, the duration is written with hours: 1 h 15 min 3 s gives
        // 01:15:03.
        assertEquals("01:15:03", video.getDuration());
        assertTrue(video.isAgeRestricted());
    }

    @Test
    public void failedLoadsReachOnError() throws Exception {
        String site = Start.site().url();
        // The site answers 404 for an unknown id, and the failed fetch reaches onError.
        assertTrue(load(loader -> loader.loadVideoInfo(site + "/watch?v=no-such-video")) instanceof Exception);
        VideoSite down = new VideoSite(0);
        System.setProperty("tube.site", down.url());
        // Starting and then stopping a server gives an address where nothing listens, so the
        // connection is refused.
        down.stop();
        try {
            assertTrue(load(loader -> loader.searchVideos("cat", 1)) instanceof ConnectException);
        } finally {
            // Restored so that later tests reach the shared server again.
            System.setProperty("tube.site", site);
        }
    }
}
