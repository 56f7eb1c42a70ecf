/*
 * Feeds a RecyclerView of search results from one list. In that list a VideoItem is a video row, a
 * null entry is a loading spinner, and adapter position 3 is always drawn as a native ad.
 * addItems, appendItems, addLoadingItem and removeLoadingItem change the list and notify the
 * RecyclerView. When the list is attached to a GridLayoutManager, a span lookup makes ad and
 * loading rows span the full width. A click on a row goes from VideoViewHolder through
 * onItemClicked to an AdapterView.OnItemClickListener. The load-more and data-added callbacks are
 * optional listeners.
 */
package rohit.tube.downloader.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rohit.tube.downloader.R;
import rohit.tube.downloader.appsetting.NativeAdViewHolder;
import rohit.tube.downloader.search.items.VideoItem;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchResultsAdapter";
    private final List<VideoItem> items;
    /**
     * The view-type codes returned by getItemViewType and switched on in onCreateViewHolder. The
     * ad code is public.
     */
    private final int viewTypeVideo = 0;
    private final int viewTypeLoading = 1;
    public final int viewTypeAd = 3;
    /**
     * Called only from requestLoadMore, and null until setLoadMoreListener is called.
     */
    private LoadMoreListener loadMoreListener;
    private DataAddedListener dataAddedListener = null;
    private AdapterView.OnItemClickListener itemClickListener;
    private Activity activity;

    public SearchResultsAdapter(Activity activity) {
        items = new ArrayList<>();
        this.activity = activity;
        itemClickListener = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // Any code other than loading or ad falls to the video layout, including the -1 that
        // getItemViewType returns past the end.
        if (viewType == viewTypeLoading) {
            view = inflater.inflate(R.layout.search_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        else if (viewType == viewTypeAd) {
            view = inflater.inflate(R.layout.native_ads, parent, false);
            return new NativeAdViewHolder(view);
        }

        else {
            view = inflater.inflate(R.layout.search_item, parent, false);
            // The adapter is passed in so the holder can report clicks back through onItemClicked.
            return new VideoViewHolder(view, this);
        }
    }

    /**
     * A GridLayoutManager that shows this adapter gets its span-size lookup.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The lookup is installed only if a GridLayoutManager is present at attach time. Other
        // layout managers are left alone.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // The span count is captured once, at attach time. For example, with a span count
                // of 2 the ad at position 3 takes both columns while a video takes one.
                int spanCount = grid.getSpanCount();

                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == viewTypeLoading || viewType == viewTypeAd ? spanCount : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding picks the branch by holder class, not by view type.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            VideoItem item = items.get(position);

            // Glide ties the thumbnail load to the activity's lifecycle.
            Glide.with(activity).load(item.getThumbnailUrl()).into(videoHolder.thumbnail);
            videoHolder.title.setText(item.getTitle());
            videoHolder.description.setText(item.getDescription());
            videoHolder.duration.setText(item.getDuration());

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        }
        else if (holder instanceof NativeAdViewHolder) {

        }
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end of the list get -1 instead of an exception.
        if (position >= items.size()) {
            return -1;
        }
        // The id comes from the item's hashCode, not from its position.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 is tested before the null check. So the null that addItems inserts there
        // shows as an ad, while a null anywhere else shows as a spinner.
        if (position >= items.size()) {
            return -1;
        }
        // position 3 is reserved for the native ad slot
        if (position == 3)
            return viewTypeAd;
        else
            return items.get(position) == null ? viewTypeLoading : viewTypeVideo;
    }

    @Override
    public int getItemCount() {
        // items is final and assigned in the constructor, so this is its size.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null both past the end and for a spinner or ad placeholder entry.
     */
    public VideoItem getItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void addItems(List<VideoItem> newItems) {
        items.addAll(newItems);
        // Inserting a null at index 3 shifts the fourth result to index 4. For example, 10 results
        // become 11 entries, with index 3 drawn as the ad.
        if (items.size() > 3)
            items.add(3, null);
        notifyDataSetChanged();

        if (dataAddedListener != null && items.size() > 3) {
            // The no-argument Handler posts to the calling thread's Looper. The callback fires 800
            // ms later, and only when a placeholder was inserted.
            new Handler().postDelayed(this::dispatchDataAdded, 800);
        }
    }

    private void dispatchDataAdded() {
        // The listener is checked again because it may have been cleared during the 800 ms delay.
        if (dataAddedListener != null) {
            dataAddedListener.onDataAdded();
        }
    }

    /**
     * Unlike addItems, this adds no ad slot. For example, with 11 entries and 10 new items, the
     * range inserted starts at 11 and covers 10 items.
     */
    public void appendItems(List<VideoItem> intoItems) {
        int added = items.size();
        items.addAll(intoItems);
        notifyItemRangeInserted(added, intoItems.size());
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        // A trailing null is drawn as a full-width spinner.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingItem() {
        // Removes the last entry whether or not it is a spinner, so it must follow a matching
        // addLoadingItem. After removal, items.size() is the old last index, which is then
        // notified as removed.
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void onItemClicked(VideoViewHolder clicked) {
        if (itemClickListener != null) {
            // The AdapterView argument is always null. The position is the holder's current
            // adapter position, and the id comes from getItemId.
            itemClickListener.onItemClick(null, clicked.itemView, clicked.getAdapterPosition(), clicked.getItemId());
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void clearLoadMoreListener() {
        if (loadMoreListener != null) {
            loadMoreListener = null;
        }
    }

    /**
     * Callers use this hook to ask for the next page. It does nothing while no listener is set.
     */
    public void requestLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setDataAddedListener(DataAddedListener listener) {
        dataAddedListener = listener;
    }

    public void clearDataAddedListener() {
        if (dataAddedListener != null) {
            dataAddedListener = null;
        }
    }

    public interface DataAddedListener {
        void onDataAdded();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the views of a search_item row and makes the whole row clickable.
     */
    protected static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        ImageView thumbnail;
        public TextView title;
        TextView description;
        public TextView duration;
        private SearchResultsAdapter adapter;

        VideoViewHolder(View videoItem, SearchResultsAdapter adapter) {
            super(videoItem);
            videoItem.setOnClickListener(this);
            view = videoItem;
            this.adapter = adapter;
            thumbnail = videoItem.findViewById(R.id.video_thumbnail);
            title = videoItem.findViewById(R.id.video_title);
            description = videoItem.findViewById(R.id.video_description);
            duration = videoItem.findViewById(R.id.video_duration);
        }

        @Override
        public void onClick(View view) {
            adapter.onItemClicked(this);
        }
    }

    /**
     * Holds the progress bar of the loading row, which onBindViewHolder sets to indeterminate.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }
}
