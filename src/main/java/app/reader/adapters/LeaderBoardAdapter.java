/*
 * Shows a leaderboard as a list whose row 0 is a header, with the entries in the following rows
 * shifted by one position. With the six-argument constructor, the header row shows the name, rank,
 * marks and picture passed in, and binding the last row can ask the LeaderBoardActivity to load
 * more. With the two-argument constructor, the header row shows bold column titles and no paging
 * happens. Every row except the column-title header loads an avatar through Glide with a
 * placeholder. The static loadRequested flag is shared by all instances and blocks a new request
 * while it is set.
 */
package app.reader.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LeaderBoardActivity;
import com.galridex.reader.entities.LeaderBoardEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import imageoptions.ImageRequestOptions;
import transitions.GlideOptions;

public class LeaderBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LeaderBoardActivity activity;
    private ArrayList<LeaderBoardEntity> entries;
    private Context context;
    private ApplicationLevel appLevel;
    private RequestManager imageLoader;
    private boolean hasHeader;
    private String headerName;
    private String headerRank;
    private String headerMarks;
    private String headerImageUrl;

    /**
     * Set when a page load is requested and checked before requesting again; nothing in this class
     * clears it.
     */
    public static boolean loadRequested = false;

    /**
     * Header mode: the activity is kept so the last row can trigger paging, and the header row
     * shows these values.
     */
    public LeaderBoardAdapter(LeaderBoardActivity activity, ArrayList<LeaderBoardEntity> entries, String headerName, String headerRank, String headerMarks, String headerImageUrl) {
        this.entries = entries;
        this.activity = activity;
        this.hasHeader = true;
        this.headerName = headerName;
        this.headerRank = headerRank;
        this.headerMarks = headerMarks;
        this.headerImageUrl = headerImageUrl;
        this.context = activity;
        this.appLevel = ApplicationLevel.getInstance();
        this.imageLoader = Glide.with(context);
    }

    /**
     * Column-title mode stores no activity; onBindViewHolder pages only when hasHeader is true, so
     * the activity is never reached from this mode.
     */
    public LeaderBoardAdapter(Context context, ArrayList<LeaderBoardEntity> entries) {
        this.entries = entries;
        this.context = context;
        this.hasHeader = false;
        this.appLevel = ApplicationLevel.getInstance();
        this.imageLoader = Glide.with(context);
    }

    /**
     * Asks for the next page only when the list already holds at least skip + 12 entries. For
     * example, with skip 24, 30 entries stop here (30 < 36), while 36 entries call
     * loadLeaderBoard.
     */
    private void requestMoreIfNeeded() {
        if (entries.size() < (activity.getSkip() + 12)) {
            return;
        }

        LeaderBoardAdapter.loadRequested = true;
        activity.loadLeaderBoard();
    }

    /**
     * Because row 0 is the header, the last row's position equals entries.size(); with 5 entries
     * the rows run from 0 to 5 and 5 is last. With no entries this matches the header row itself.
     */
    private boolean isLastPosition(int position) {
        return entries.size() == position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    // One extra row for the header.
    @Override
    public int getItemCount() {
        return entries.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaderBoardViewHolder viewHolder = (LeaderBoardViewHolder) holder;

        // Paging is checked first so that binding the bottom row starts a load; only header mode
        // does this, and only while no load is pending.
        if (hasHeader && isLastPosition(position) && !loadRequested) {
            requestMoreIfNeeded();
        }

        LeaderBoardEntity entity;
        String nameViewText, rankViewText, marksViewText, profileImageUrl;

        // Position 0 is the header row; entries start at position 1.
        if (position == 0) {
            // Row 0 is drawn in bold, and because holders are recycled, item rows reset the
            // typeface below.
            viewHolder.nameView.setTypeface(viewHolder.nameView.getTypeface(), Typeface.BOLD);
            viewHolder.rankView.setTypeface(viewHolder.rankView.getTypeface(), Typeface.BOLD);
            viewHolder.marksView.setTypeface(viewHolder.marksView.getTypeface(), Typeface.BOLD);

            if (!hasHeader) {
                nameViewText = appLevel.getLocalizedString(R.string.name, "name");
                viewHolder.nameView.setText(nameViewText);

                marksViewText = appLevel.getLocalizedString(R.string.marks, "marks");
                viewHolder.marksView.setText(marksViewText);

                rankViewText = appLevel.getLocalizedString(R.string.rank, "rank");
                viewHolder.rankView.setText(rankViewText);

                // Column titles have no picture, and the early return skips the image load; item
                // rows make the avatar visible again.
                viewHolder.avatarView.setVisibility(View.INVISIBLE);

                return;
            } else {
                nameViewText = headerName;
                viewHolder.nameView.setText(nameViewText);

                marksViewText = headerMarks;
                viewHolder.marksView.setText(marksViewText);

                rankViewText = headerRank;
                viewHolder.rankView.setText(rankViewText);

                profileImageUrl = headerImageUrl;
            }
        } else {
            // Entries are offset by one for the header row, so position 1 shows entries.get(0).
            entity = entries.get(position - 1);

            // Typeface.create with NORMAL drops any bold style a holder still carries from showing
            // row 0.
            viewHolder.nameView.setTypeface(Typeface.create(viewHolder.nameView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            viewHolder.rankView.setTypeface(Typeface.create(viewHolder.rankView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            viewHolder.marksView.setTypeface(Typeface.create(viewHolder.marksView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

            nameViewText = entity.getName();
            viewHolder.nameView.setText(nameViewText);

            marksViewText = entity.getMarksObtainer();
            viewHolder.marksView.setText(marksViewText);

            rankViewText = String.valueOf(entity.getRank());
            viewHolder.rankView.setText(rankViewText);

            viewHolder.avatarView.setVisibility(View.VISIBLE);

            // This URL, or the header's URL, feeds the shared image load below, which shows the
            // avatar placeholder until the image arrives.
            profileImageUrl = entity.getProfileImageUrl();
        }

        ((RequestBuilder<Drawable>) imageLoader
                .load(profileImageUrl)
                .apply(ImageRequestOptions.defaultOptions())
                .placeholder(R.drawable.avatar))
                .transition(GlideOptions.defaultTransition())
                .into(viewHolder.avatarView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_item, parent, false);
        return new LeaderBoardViewHolder(view);
    }

    private class LeaderBoardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView rankView;
        private TextView marksView;
        private ImageView avatarView;

        public LeaderBoardViewHolder(View view) {

            super(view);
            this.nameView = (TextView) view.findViewById(R.id.profile_name);
            this.rankView = (TextView) view.findViewById(R.id.rank_text_view);
            this.marksView = (TextView) view.findViewById(R.id.marks_text_view);
            this.avatarView = (ImageView) view.findViewById(R.id.profile_pic);
        }
    }
}
