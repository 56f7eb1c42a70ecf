/*
 * Checks SearchResultsAdapter in two ways. Inside MainActivity's real grid, it tests row types,
 * the ad slot, span sizes, insert notices and clicks. As a bare adapter, it tests the delayed
 * data-added callback, load-more requests, out-of-range ids and clearing.
 */
package rohit.tube.downloader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rohit.tube.downloader.MainActivity;
import rohit.tube.downloader.R;
import rohit.tube.downloader.Start;
import rohit.tube.downloader.appsetting.NativeAdViewHolder;
import rohit.tube.downloader.search.items.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsAdapterTest {

    static List<VideoItem> videos(int count) {
        List<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The thumbnail is null, and title, description and duration all end in the index,
            // e.g. Title 3, Description 3, 0:03.
            videos.add(new VideoItem("url" + i, "id" + i, "Title " + i, null, "Description " + i, "0:0" + i, false, 0L));
        }
        return videos;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void gridShowsVideoAdAndLoadingRows() throws Exception {
        RecyclerView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.search_results);
        SearchResultsAdapter adapter = (SearchResultsAdapter) grid.getAdapter();
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        adapter.addItems(videos(5));
        adapter.addLoadingItem();
        Start.waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null);

        // The fourth video moves past the ad slot at 3; the ad and the loading row span the grid.
        View row = grid.findViewHolderForAdapterPosition(4).itemView;
        for (int id : new int[] {R.id.video_title, R.id.video_description, R.id.video_duration}) {
            // The row at position 4 shows video 3, because the ad slot takes position 3.
            assertTrue(((TextView) row.findViewById(id)).getText().toString().endsWith("3"));
        }
        assertTrue(grid.findViewHolderForAdapterPosition(3) instanceof NativeAdViewHolder);
        // The 7 rows are 5 videos, the ad slot and the loading row, whose view type is 1.
        assertEquals(List.of(7, 1), List.of(adapter.getItemCount(), adapter.getItemViewType(6)));
        // In the two-column grid a video takes one span, while the ad and the loading row take
        // both.
        assertEquals(List.of(1, 2, 2), List.of(spans.getSpanSize(0), spans.getSpanSize(3), spans.getSpanSize(6)));
        adapter.removeLoadingItem();
        List<Integer> inserted = new ArrayList<>();
        // Registered after removeLoadingItem so that only the append is recorded: 6 rows remain,
        // and the 2 new videos are inserted at 6.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.addAll(List.of(start, count));
            }
        });
        adapter.appendItems(videos(2));
        assertEquals(List.of(6, 2), inserted);

        int[] tapped = {-1};
        adapter.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, tapped[0]);
    }

    @Test
    public void listenersIdsAndClearing() {
        // A null context is enough here, since nothing is laid out.
        SearchResultsAdapter adapter = new SearchResultsAdapter(null);
        int[] calls = {0, 0};
        adapter.setDataAddedListener(() -> calls[0]++);
        adapter.setLoadMoreListener(() -> calls[1]++);
        adapter.addItems(videos(4));
        // The data-added callback is due 800 ms after addItems: it has not run at 799 ms and runs
        // once at 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, calls[0]);
        // A position past the last row gives id -1 and view type -1.
        assertEquals(List.of(-1L, -1), List.of(adapter.getItemId(5), adapter.getItemViewType(5)));

        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
        adapter.addItems(videos(4));
        // Cleared before the 800 ms pass, so the second addItems adds no call and calls[0] stays
        // 1.
        adapter.clearDataAddedListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        adapter.requestLoadMore();
        adapter.clearLoadMoreListener();
        // With no listener set, requestLoadMore does nothing, so calls[1] stays 1.
        adapter.requestLoadMore();
        assertEquals(List.of(1, 1), List.of(calls[0], calls[1]));
    }
}
