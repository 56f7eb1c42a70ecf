/*
 * Adds nothing to RecyclerView.ViewHolder, and the tests expect one at the ad slot, position 3.
 */
package rohit.tube.downloader.appsetting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The ad row's holder. Ads are not part of this build, so the row only shows the native_ads
 * placeholder.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public NativeAdViewHolder(View view) {
        super(view);
    }
}
