/*
 * Drives the app under Robolectric against a VideoSite server on this machine. site starts that
 * server once and points tube.site at it, and waitFor pumps the main looper while polling. run
 * scripts a whole session of search, next page and tap. MainActivityTest relies on run, while the
 * start test prints what the session produced.
 */
package rohit.tube.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rohit.tube.downloader.search.SearchResultsAdapter;
import site.VideoSite;

/**
 * The start: Android's part under Robolectric, with the video site's stand-in (stubs/) on this
 * machine. Left out of mvn test: mvn -q test -Dtest=Start -Dquery="cat"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static VideoSite site;

    /** The stand-in, started once on a free port, with the app pointed at it. */
    public static VideoSite site() throws IOException {
        if (site == null) {
            // Port 0 lets the system pick a free port, which url then reports.
            site = new VideoSite(0);
            // VideoItem.search reads this property on every call, so it must be set before the
            // activity searches.
            System.setProperty("tube.site", site.url());
        }
        return site;
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms make the 10 s limit. On timeout it simply returns, leaving the
        // caller's assertions to fail.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Sleeping gives other threads real time, and idleFor runs main-looper tasks that are
            // due within the next 25 ms of Robolectric's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Launches the app, searches, scrolls to the end of the grid, then taps the first result. */
    static MainActivity run(String query) throws Exception {
        site();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.search_results);
        SearchResultsAdapter adapter = (SearchResultsAdapter) grid.getAdapter();
        ((EditText) activity.findViewById(R.id.search_query)).setText(query);
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> adapter.getItemCount() > 0);
        int firstPage = adapter.getItemCount();
        // Showing the last row makes canScrollVertically(1) false, which fires the load-more path.
        grid.scrollToPosition(firstPage - 1);
        // A null last item is taken to mean the loading row is still there, so this waits until
        // page 2 has replaced it.
        waitFor(() -> adapter.getItemCount() > firstPage && adapter.getItem(adapter.getItemCount() - 1) != null);
        grid.scrollToPosition(0);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView details = activity.findViewById(R.id.video_details);
        waitFor(() -> details.getText().toString().contains("stream"));
        return activity;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = run(System.getProperty("query", "cat"));
        SearchResultsAdapter adapter = (SearchResultsAdapter) ((RecyclerView) activity.findViewById(R.id.search_results)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Ad rows print as [ad slot] because getItem gives null there.
            System.out.println(i + ": " + (adapter.getItemViewType(i) == adapter.viewTypeAd ? "[ad slot]" : adapter.getItem(i).getTitle()));
        }
        System.out.println("Details:\n" + ((TextView) activity.findViewById(R.id.video_details)).getText());
    }
}
