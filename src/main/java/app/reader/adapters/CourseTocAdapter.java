/*
 * Renders a course's table of contents as an expandable list of sections (parents) and their items
 * (children), and turns taps into navigation. Three flags fixed at construction drive binding.
 * Preview mode gives a compact tinted look, landing mode hands taps to the hosting screen's
 * openCourseToc or openTocItem, and sample mode shows a preview icon on items whose id appears in
 * the sample-sections string. Preview taps go through openItem, which picks a target screen by
 * item type and packs the course id, item id and flags into the intent. The arrow helpers share
 * one convention: an arrow left at 180 degrees marks an expanded section.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.CourseTocCache;
import app.util.DownloadUtils;
import app.util.ServerUrl;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseAssignmentActivity;
import com.galridex.reader.activity.CourseFileDownloaderActivity;
import com.galridex.reader.activity.CourseLandingPageActivity;
import com.galridex.reader.activity.CourseModulesDetailActivity;
import com.galridex.reader.activity.PreviewIntermediateActivity;
import com.galridex.reader.activity.ScormActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.targetbatch.courses.R;

import expandable.ExpandableAdapter;
import expandable.ExpandableChildViewHolder;
import expandable.ExpandableParentViewHolder;

import java.io.File;
import java.util.List;

public class CourseTocAdapter extends ExpandableAdapter<CourseTocParent, CourseTocItem, CourseTocAdapter.ParentViewHolder, CourseTocAdapter.ChildViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Captured once from the list passed in; bindParent compares each position against it to find
     * the last section.
     */
    private final int parentCount;
    private final boolean previewMode;
    private final boolean landingEnabled;
    private final boolean sampleMode;
    /**
     * Starts as the empty string and is replaced only by a non-null argument, so the contains
     * checks in both holders and the SAMPLE_SECTIONS extra never see null. Membership is a
     * substring test on the whole string.
     */
    private String sampleSections = "";

    private final ApplicationLevel appLevel;

    private final String courseId;
    /**
     * Same list given to the base adapter; openItem stores it in the per-course cache before
     * opening a media or test item.
     */
    private final List<CourseTocParent> parents;
    private final Context context;

    public CourseTocAdapter(Context context, String courseId, @NonNull List<CourseTocParent> itemList, boolean isPreviewMode, boolean sample, String sections, Boolean landing) {
        super(itemList);
        parentCount = itemList.size();
        inflater = LayoutInflater.from(context);
        previewMode = isPreviewMode;
        // The landing argument is a boxed Boolean, so passing null throws here when it is unboxed.
        this.landingEnabled = landing;
        this.sampleMode = sample;
        if (sections != null)
            this.sampleSections = sections;
        this.context = context;
        this.appLevel = ApplicationLevel.getInstance();

        this.courseId = courseId;
        this.parents = itemList;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Parents and children use separate layouts, but both holders look up shared ids such as
        // course_toc_title and ll_top_container.
        View view = inflater.inflate(R.layout.course_toc_item_parent2, parentViewGroup, false);
        return new ParentViewHolder(view);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.course_toc_item_child2, childViewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull CourseTocParent parent) {
        // The position is passed on so the holder can tell whether this is the last section.
        parentViewHolder.bindParent(parent, parentPosition);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull CourseTocItem child) {
        childViewHolder.bindChild(child);
    }

    /**
     * Holds one section row; only its arrow and title container expand or collapse it, and a
     * childless section in landing mode opens its item instead.
     */
    public class ParentViewHolder extends ExpandableParentViewHolder {

        private final TextView titleTextView;
        private final TextView subTitleTextView;
        private final AppCompatImageView iconIV;
        private final AppCompatImageView arrowIV;
        private final LinearLayout expandContainer;
        private final View alternateView;
        private final AppCompatImageView previewIV;
        private final LinearLayout titleContainer;
        private final View parentDivider;
        private final LinearLayout llTopContainer;
        private final View topMargin;

        private ParentViewHolder(@NonNull View viewHolder) {
            super(viewHolder);
            titleTextView = (TextView) viewHolder.findViewById(R.id.course_toc_title);
            subTitleTextView = (TextView) viewHolder.findViewById(R.id.course_toc_sub_title);
            iconIV = (AppCompatImageView) viewHolder.findViewById(R.id.course_toc_icon);
            arrowIV = (AppCompatImageView) viewHolder.findViewById(R.id.image_view);
            expandContainer = (LinearLayout) viewHolder.findViewById(R.id.expand_field);
            alternateView = viewHolder.findViewById(R.id.alternate_view);
            previewIV = (AppCompatImageView) viewHolder.findViewById(R.id.iv_item_preview);
            titleContainer = viewHolder.findViewById(R.id.title_container);
            parentDivider = viewHolder.findViewById(R.id.parent_divider);
            llTopContainer = viewHolder.findViewById(R.id.ll_top_container);
            topMargin = viewHolder.findViewById(R.id.top_margin);

            // Bound once per holder, because the toggle reads isExpanded() for whatever section
            // the holder currently shows.
            arrowIV.setOnClickListener(this::onArrowClicked);
        }

        /**
         * Each branch pairs an arrow animation with collapseView() or expandView(). Change them together or the arrow
         * will point the wrong way.
         */
        private void onArrowClicked(View v) {
            // Expanded means the arrow sits at 180 degrees, so collapsing animates 180 to 360,
            // back to rest, and expanding runs 360 to 180.
            if (isExpanded()) {
                rotateArrowForward(arrowIV);
                expandContainer.invalidate();
                collapseView();
            } else {
                rotateArrowBack(arrowIV);
                expandContainer.invalidate();
                expandView();
            }
        }

        private void onTitleClicked(CourseTocParent parent, CourseTocItem item, View view) {

            // A section with no children cannot expand, so the tap either opens it through the
            // hosting screen or does nothing; labels, preview mode and disabled landing all end
            // with nothing.
            if (parent.getChildList().size() == 0) {
                if (!previewMode && landingEnabled) {
                    if (!item.getType().equalsIgnoreCase("label")) {
                        // Only the two known host screens receive the tap; with any other context
                        // it is dropped.
                        if (context instanceof CourseLandingPageActivity)
                            ((CourseLandingPageActivity) context).openCourseToc(item.getId());
                        else if (context instanceof CourseModulesDetailActivity)
                            ((CourseModulesDetailActivity) context).openTocItem(item.getId());
                    }
                }
                return;
            }
            // Same toggle as onArrowClicked, so the arrow pose and expansion state stay paired
            // whichever control is tapped.
            if (isExpanded()) {
                rotateArrowForward(arrowIV);
                expandContainer.invalidate();
                collapseView();
            } else {
                rotateArrowBack(arrowIV);
                expandContainer.invalidate();
                expandView();
            }
        }

        private void onPreviewClicked(CourseTocItem item, View v) {
            // Preview icons on sections and on items both go through openItem, so each type opens
            // the same way from either row.
            openItem(item);
        }

        public void bindParent(CourseTocParent parent, int pos) {
            CourseTocItem item = parent.getItem();

            // Preview mode hides margin, divider and icon and always shows the arrow, even for a
            // section with no children.
            if (previewMode) {
                topMargin.setVisibility(View.GONE);
                parentDivider.setVisibility(View.GONE);
                iconIV.setVisibility(View.GONE);
                arrowIV.setVisibility(View.VISIBLE);

                // An expanded section gets the 180 degree pose at once; clearAnimation drops any
                // pose left from the section this holder showed before.
                if (isExpanded()) {
                    rotateArrowInstant(arrowIV);
                } else {
                    arrowIV.clearAnimation();
                }

                // Overridden by the font set after this branch, which applies in both modes.
                titleTextView.setTypeface(null, Typeface.BOLD);

                llTopContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary99));
            } else {
                topMargin.setVisibility(View.VISIBLE);

                // The divider is hidden only under the last section: with 4 sections, position 3
                // loses it and positions 0 to 2 keep it.
                if (pos == parentCount - 1)
                    parentDivider.setVisibility(View.GONE);
                else
                    parentDivider.setVisibility(View.VISIBLE);

                if (parent.getChildList().size() == 0) {
                    arrowIV.setVisibility(View.GONE);
                } else {
                    // Holders are reused, so the rotated arrow state is applied again on every
                    // bind where isExpanded() is true.
                    if (isExpanded())
                        rotateArrowInstant(arrowIV);
                    else
                        arrowIV.clearAnimation();
                    arrowIV.setVisibility(View.VISIBLE);
                }

                // Labels get no icon; other types show the drawable their item supplies.
                if (!item.getType().equalsIgnoreCase("label")) {
                    iconIV.setImageResource(item.getResourceId());
                    iconIV.setVisibility(View.VISIBLE);
                } else {
                    iconIV.setVisibility(View.GONE);
                }

                llTopContainer.setBackgroundColor(context.getResources().getColor(com.paytm.pgsdk.R.color.white));


                // The preview icon appears only in sample mode for sections listed in
                // sampleSections, and tapping it opens the section's own item.
                if (sampleMode && sampleSections.contains(item.getId())) {
                    previewIV.setVisibility(View.VISIBLE);

                    previewIV.setOnClickListener(v -> onPreviewClicked(item, v));
                } else {
                    previewIV.setVisibility(View.GONE);
                }
            }

            // Hidden for every section in both modes.
            alternateView.setVisibility(View.GONE);

            titleTextView.setText(item.getTitle());

            // Loaded on every bind and applied after the mode branch, so it replaces the bold
            // style set in preview mode.
            final Typeface typeface = ResourcesCompat.getFont(context, R.font.manrope_bold);
            titleTextView.setTypeface(typeface);

            // Null and empty subtitles both hide the view, so a recycled holder does not keep the
            // previous section's subtitle.
            if (item.getSubTitle() != null && item.getSubTitle().length() > 0) {
                subTitleTextView.setText(item.getSubTitle());
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }

            // Set again on each bind so the click captures this bind's parent and item rather than
            // those of an earlier row.
            titleContainer.setOnClickListener(v -> onTitleClicked(parent, item, v));
        }

        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            // Returning false leaves toggling to the arrow and title listeners set above.
            return false;
        }
    }

    /**
     * Holds one item row inside an expanded section; items never expand, so bindChild always hides
     * the arrow.
     */
    public class ChildViewHolder extends ExpandableChildViewHolder {

        private final TextView titleTextView;
        private final TextView subTitleTextView;
        private final AppCompatImageView iconIV;
        private final AppCompatImageView arrowIV;
        private final View alternateView;
        private final AppCompatImageView previewIV;
        private final View childDivider;
        private final LinearLayout llTopContainer;
        private final View topMargin;

        private ChildViewHolder(@NonNull View viewHolder) {
            super(viewHolder);
            titleTextView = (TextView) viewHolder.findViewById(R.id.course_toc_title);
            subTitleTextView = (TextView) viewHolder.findViewById(R.id.course_toc_sub_title);
            iconIV = (AppCompatImageView) viewHolder.findViewById(R.id.course_toc_icon);
            arrowIV = (AppCompatImageView) viewHolder.findViewById(R.id.image_view);
            alternateView = viewHolder.findViewById(R.id.alternate_view);
            previewIV = (AppCompatImageView) viewHolder.findViewById(R.id.iv_item_preview);
            childDivider = viewHolder.findViewById(R.id.child_divider);
            llTopContainer = viewHolder.findViewById(R.id.ll_top_container);
            topMargin = viewHolder.findViewById(R.id.top_margin);
        }

        private void onLandingClicked(CourseTocItem item, View v) {
            if (context instanceof CourseLandingPageActivity)
                ((CourseLandingPageActivity) context).openCourseToc(item.getId());
            else if (context instanceof CourseModulesDetailActivity)
                ((CourseModulesDetailActivity) context).openTocItem(item.getId());
        }

        private void onChildPreviewClicked(CourseTocItem item, View v) {
            openItem(item);
        }

        public void bindChild(CourseTocItem item) {
            arrowIV.setVisibility(View.GONE);

            titleTextView.setText(item.getTitle());

            if (item.getSubTitle() != null && item.getSubTitle().length() > 0) {
                subTitleTextView.setText(item.getSubTitle());
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }

            // Preview mode drops icon, divider and margin and uses normal weight on a tinted
            // background.
            if (previewMode) {
                topMargin.setVisibility(View.GONE);
                alternateView.setVisibility(View.GONE);
                iconIV.setVisibility(View.GONE);
                childDivider.setVisibility(View.GONE);

                titleTextView.setTypeface(null, Typeface.NORMAL);

                llTopContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary99));
            } else {
                topMargin.setVisibility(View.VISIBLE);
                childDivider.setVisibility(View.VISIBLE);
                alternateView.setVisibility(View.VISIBLE);
                iconIV.setVisibility(View.VISIBLE);

                iconIV.setImageResource(item.getResourceId());

                llTopContainer.setBackgroundColor(context.getResources().getColor(com.paytm.pgsdk.R.color.white));

                // For items, landing and sample preview exclude each other: with landing on, the
                // title opens the item through the hosting screen and the preview icon is left
                // untouched.
                if (landingEnabled) {
                    if (!item.getType().equalsIgnoreCase("label")) {
                        titleTextView.setOnClickListener(v -> onLandingClicked(item, v));
                    } else {
                        // Cleared for labels so a recycled row does not keep the listener of a
                        // previous item.
                        titleTextView.setOnClickListener(null);
                    }
                } else {
                    // Same substring test as for sections; the icon opens the item through
                    // openItem.
                    if (sampleMode && sampleSections.contains(item.getId())) {
                        previewIV.setVisibility(View.VISIBLE);

                        previewIV.setOnClickListener(v -> onChildPreviewClicked(item, v));
                    } else {
                        previewIV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Turns the arrow from 180 to 360 degrees around its centre over 300 ms; fillAfter holds the
     * end pose, which matches an unrotated arrow, so this runs when collapsing.
     */
    private void rotateArrowForward(ImageView ivSectionArrow) {
        // Rotate starter arrow image 180 degree
        RotateAnimation rotateAnim = new RotateAnimation(
                180.0f,
                360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnim.setDuration(300L);
        rotateAnim.setFillAfter(true);
        ivSectionArrow.setAnimation(rotateAnim);
    }

    /**
     * Turns the arrow from 360 to 180 degrees over 300 ms and holds the end pose, which marks an
     * expanded section.
     */
    private void rotateArrowBack(ImageView ivSectionArrow) {
        // Rotate arrow image back by 180 degrees
        RotateAnimation rotateAnim = new RotateAnimation(
                360,
                180.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnim.setDuration(300L);
        rotateAnim.setFillAfter(true);
        ivSectionArrow.setAnimation(rotateAnim);
    }

    /**
     * Same 360 to 180 rotation as rotateArrowBack but 10 ms long, so a rebound holder shows the
     * expanded pose without a visible turn.
     */
    private void rotateArrowInstant(ImageView ivSectionArrow) {
        // Show the arrow in its rotated state almost at once
        RotateAnimation rotateAnim = new RotateAnimation(
                360,
                180.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnim.setDuration(10L);
        rotateAnim.setFillAfter(true);
        ivSectionArrow.setAnimation(rotateAnim);
    }

    /**
     * Chooses a target screen from the item's type, fills its extras and starts it from the
     * adapter's context; unsupported types get a toast and start nothing.
     */
    private void openItem(CourseTocItem item) {
        // The no-network toast does not stop the method; the item is still opened below.
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                    Toast.LENGTH_SHORT).show();
        }

        final String type = item.getType();

        // Labels are headings only and open nothing.
        if (type.equalsIgnoreCase("label")) {
            return;
        }

        Intent intent = null;

        // These five types are matched case-sensitively, unlike the label and web checks, so a
        // type of "PDF" reaches the unsupported branch.
        if (type.equals("pdf") || type.equals("video") || type.equals("audio") || type.equals("assessment") ||
                type.equals("livetest")) {
            // Stores the full section list in the per-course cache before the intermediate screen
            // starts; the intent itself carries only ids, title and path.
            CourseTocCache.getInstance(courseId).setTocParents(parents);

            // For download directory D, user 7 and course 42 this builds D/7/42 with the platform
            // separator.
            String coursePath = DownloadUtils.getDownloadDirectory(context)
                    + File.separator + appLevel.getUserId() + File.separator + courseId;

            intent = new Intent(context, PreviewIntermediateActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_PATH", coursePath);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("SAMPLE_SECTIONS", sampleSections);
            intent.putExtra("OPEN_ITEM", item.getId());
        } else if (type.equals("scorm")) {
            intent = new Intent(context, ScormActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", false);
            // For course 42 and item 9 this is the base URL followed directly by
            // preview/courses/42/scorms/9/render/index.html, with the organisation id and the
            // mobile and android flags as query parameters.
            intent.putExtra("URL", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "preview" +
                    "/courses" + "/" + courseId + "/scorms" + "/" + item.getId() + "/render" +
                    "/index" + ".html?orgId=" + appLevel.getOrganisationId() + "&mobile=mobile&os=android");
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("INDEX", "");
            intent.putExtra("IS_SAMPLE", sampleMode);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("IS_COMPLETED", false);
        } else if (type.equalsIgnoreCase("code") || type.equalsIgnoreCase("article") || type.equalsIgnoreCase("link")
                || type.equalsIgnoreCase("activity") || type.equalsIgnoreCase("form")) {
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", false);
            // Every web type uses one endpoint, such as base URL + /courses/42/articles/9/get,
            // with session token, user id and organisation id as query parameters.
            intent.putExtra("URL", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())
                    + "/courses" + "/" + courseId + "/articles" + "/" + item.getId() + "" +
                    "/get?authToken=" + appLevel.getSessionId() + "&userId="
                    + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId());
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("ITEM_TYPE", item.getType());
            // Only activity items carry ACTIVITY_DATA; other web types leave it unset.
            if (type.equalsIgnoreCase("activity"))
                intent.putExtra("ACTIVITY_DATA", item.getActivityDataJson());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("INDEX", "");
            intent.putExtra("IS_SAMPLE", sampleMode);
            intent.putExtra("ALLOW_DISCUSSION", false);
            // Unlike the scorm branch, which always sends false, this passes the item's stored
            // completion flag.
            intent.putExtra("IS_COMPLETED", item.isCompleted());
        } else if (item.getType().equals("assignment")) {
            intent = new Intent(context, CourseAssignmentActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", false);
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("ITEM_TYPE", item.getType());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("INDEX", "");
            intent.putExtra("IS_CONTROLLED_FLOW", false);
            intent.putExtra("IS_SAMPLE", sampleMode);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
        } else if (item.getType().equals("file")) {
            intent = new Intent(context, CourseFileDownloaderActivity.class);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("ITEM_TITLE", item.getTitle());
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("IS_SAMPLE", sampleMode);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            intent.putExtra("INDEX", "");
        } else {
            // Returning here keeps startActivity from being called with a null intent.
            Toast.makeText(context, appLevel.getLocalizedString(R.string.item_not_supported_msg,
                    "item_not_supported_msg"), Toast.LENGTH_SHORT).show();
            return;
        }

        context.startActivity(intent);
    }
}
