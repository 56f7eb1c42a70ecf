package rohit.tube.downloader.search;

import androidx.recyclerview.widget.GridLayoutManager;

class SearchResultsAdapter$1 extends GridLayoutManager.SpanSizeLookup {
    int spanCount;
    SearchResultsAdapter adapter;

    @Override
    public int getSpanSize(int position) {
        int viewType = adapter.getItemViewType(position);
        // Loading (1) and ad (3) rows span the full grid width. Video rows take one cell.
        return viewType == 1 || viewType == 3 ? spanCount : 1;
    }
}
