/*
 * Runs a whole session through Start.run: a search for cat, the next page and a tap on the first
 * result. It then checks the launcher activity, the grid's rows, a loaded thumbnail and the
 * details text.
 */
package rohit.tube.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rohit.tube.downloader.search.SearchResultsAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void searchesLoadsTheNextPageAndShowsTheTappedVideo() throws Exception {
        MainActivity activity = Start.run("cat");
        // MainActivity must be the activity that the package launches.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());

        RecyclerView grid = activity.findViewById(R.id.search_results);
        SearchResultsAdapter adapter = (SearchResultsAdapter) grid.getAdapter();
        // Page 1's five videos with the ad slot at 3, then page 2's two.
        assertEquals(8, adapter.getItemCount());
        assertNull(adapter.getItem(3));
        assertEquals("Cat and dog best friends", adapter.getItem(7).getTitle());
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail);
        // The thumbnail arrives later, so the test waits up to 10 s before asserting.
        Start.waitFor(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());

        String details = ((TextView) activity.findViewById(R.id.video_details)).getText().toString();
        // No age line is expected, and the check stops before the second stream's URL.
        assertTrue(details, details.startsWith("Cat plays the piano\nid: cat-piano01\nduration: 00:45\nA grey cat plays a short tune\n"
                + "stream video/mp4 hd720: " + Start.site().url() + "/videoplayback?v=cat-piano01&itag=22\nstream video/webm medium: "));
    }
}
