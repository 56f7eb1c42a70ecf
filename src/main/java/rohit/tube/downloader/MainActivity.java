/*
 * Wires a search field and a two-column grid to VideoInfoLoader, and every request gets a fresh
 * loader that reports back through the four VideoLoadListener callbacks here. The fields query,
 * page and canLoadMore are shared by the search button, the scroll listener, the load-more
 * listener and onSearchResults. Paging therefore moves forward only once a page has arrived and
 * been recorded.
 */
package rohit.tube.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rohit.tube.downloader.model.StringPair;
import rohit.tube.downloader.search.SearchResultsAdapter;
import rohit.tube.downloader.search.VideoInfoLoader;
import rohit.tube.downloader.search.items.VideoItem;
import rohit.tube.downloader.search.stream.extractor.StreamExtractor;

/**
 * Searches the site, loads the next page at the end of the grid, and shows a tapped video's
 * details and streams.
 */
public class MainActivity extends Activity implements VideoInfoLoader.VideoLoadListener {
    private SearchResultsAdapter adapter;
    private TextView details;
    private String query;
    private int page;
    /**
     * Starts false, so scrolling before the first results arrive asks for nothing.
     */
    private boolean canLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText queryField = findViewById(R.id.search_query);
        details = findViewById(R.id.video_details);
        RecyclerView results = findViewById(R.id.search_results);
        results.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SearchResultsAdapter(this);
        results.setAdapter(adapter);

        findViewById(R.id.search_button).setOnClickListener(view -> {
            query = queryField.getText().toString();
            // Cleared before the grid empties, because an empty grid cannot scroll further and a
            // scroll callback would otherwise ask for page + 1 of the new query with the old page
            // number.
            canLoadMore = false;
            adapter.clearItems();
            newLoader().searchVideos(query, 1);
        });
        results.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canLoadMore && !recyclerView.canScrollVertically(1)) {
                    canLoadMore = false;
                    // Posted so it runs after the current pass, because onScrolled can be called
                    // while RecyclerView is laying out, when adapter changes are not allowed.
                    recyclerView.post(adapter::requestLoadMore);
                }
            }
        });
        adapter.setLoadMoreListener(() -> {
            adapter.addLoadingItem();
            // After page 1 arrives, page is 1 and this asks for page 2.
            newLoader().searchVideos(query, page + 1);
        });
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            String url = adapter.getItem(position).getUrl();
            newLoader().loadVideoInfo(url);
            newLoader().loadStreamInfo(url);
        });
    }

    private VideoInfoLoader newLoader() {
        VideoInfoLoader loader = new VideoInfoLoader();
        loader.setListener(this);
        return loader;
    }

    @Override
    public void onSearchResults(List<VideoItem> results, int page) {
        // Page 1 fills the emptied grid, while later pages first drop the loading row that the
        // load-more listener added.
        if (page == 1) {
            adapter.addItems(results);
        } else {
            adapter.removeLoadingItem();
            adapter.appendItems(results);
        }
        this.page = page;
        // An empty page is the last one.
        canLoadMore = !results.isEmpty();
    }

    @Override
    public void onVideoInfo(VideoItem video) {
        details.setText(video.getTitle() + "\nid: " + video.getId() + "\nduration: " + video.getDuration()
                + (video.isAgeRestricted() ? "\nage-restricted" : "") + "\n" + video.getDescription());
    }

    @Override
    public void onStreamInfo(StreamExtractor info) {
        for (StringPair stream : info.getStreams()) {
            details.append("\nstream " + stream.getFirst() + ": " + stream.getSecond());
        }
    }

    @Override
    public void onError(Exception exception) {
        details.setText("Error: " + exception);
    }
}
