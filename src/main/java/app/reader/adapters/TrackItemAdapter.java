/*
 * Lists ordered items with a shipment tracking action for each, under a fixed header row at
 * position 0. bind shifts item rows back by one to index the list, then sets the item name and a
 * localized track label, and makes the label open a tracking page built from the item's tracking
 * id. The page opens in a browser custom tab when one can be resolved, and otherwise in the app's
 * WebviewActivity.
 */
package app.reader.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.TrackItem;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import androidx.browser.customtabs.CustomTabsIntent;
import app.util.AppUtils;

public class TrackItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<TrackItem> tracks;
    Activity activity;
    ApplicationLevel appLevel;

    public TrackItemAdapter(Activity activity, ArrayList<TrackItem> tracks) {
        this.tracks = tracks;
        this.activity = activity;
        this.appLevel = ApplicationLevel.getInstance();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_items, parent, false);

        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
        trackViewHolder.bind(position);
    }

    // One extra row for the header.
    @Override
    public int getItemCount() {
        return tracks.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {

        TextView itemNameView;
        TextView trackView;

        TrackViewHolder(View itemView) {
            super(itemView);

            itemNameView = itemView.findViewById(R.id.txt_item_name);
            trackView = itemView.findViewById(R.id.txt_track);
        }

        // Opens the tracking page in a custom tab, or in the in-app web view when none is available.
        private void openTrackingPage(TrackItem item, View v) {
            CustomTabsIntent tabLauncher = AppUtils.resolveBrowserCustomTab(activity);
            // The URL is built per tap from the item's tracking id.
            String trackingUrl = "https://www.pickrr.com/tracking/#/?tracking_id=" + item.getPickrrTrackingId();

            // A null launcher means no custom tab could be resolved; in that case the URL goes to
            // WebviewActivity with an empty title.
            if (tabLauncher != null) {
                tabLauncher.launchUrl(activity, Uri.parse(trackingUrl));
            } else {
                Intent webIntent = new Intent(activity, WebviewActivity.class);
                webIntent.putExtra("TITLE", "");
                webIntent.putExtra("URL", trackingUrl);
                activity.startActivity(webIntent);
            }
        }

        public void bind(int position) {

            // Position 0 is the header row; items start at position 1.
            if(position == 0) {
                // Header labels are fixed English text, unlike the localized track label on item
                // rows.
                itemNameView.setText("Item Name");
                trackView.setText("Status");

                // The header color is set explicitly because a recycled holder may still carry the
                // track color from an item row.
                trackView.setTextColor(activity.getResources().getColor(com.paytm.pgsdk.R.color.black));
                // Clearing the listener stops a recycled holder from opening tracking for the item
                // it last showed.
                trackView.setOnClickListener(null);
            } else {
                // Positions are offset by one for the header; with 3 tracks, positions 1 to 3 map
                // to indices 0 to 2.
                TrackItem trackItem = tracks.get(position -1);

                trackView.setTextColor(activity.getResources().getColor(R.color.track_color));

                itemNameView.setText(trackItem.getItemName());
                trackView.setText(appLevel.getLocalizedString(R.string.track, "track"));
                // The listener is set again on every bind, so a tap opens the item this holder now
                // shows.
                trackView.setOnClickListener(v -> openTrackingPage(trackItem, v));
            }

        }
    }
}
