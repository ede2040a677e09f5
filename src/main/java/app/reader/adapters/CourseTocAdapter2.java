/*
 * Binds a two-level course table of contents to expandable list rows and runs each item's download
 * lifecycle. Parent and child rows show a title, badges, a completion tick, a lock and a download
 * button whose look follows the item's download status string. Taps go either to the host listener
 * (open, permissions, progress, quality choice) or to handleItemClick. Download starts run through
 * VideoDownloadTask or ZipDownloadTask off the main thread and end in startDownloadService, while
 * cancel and delete go through confirmation sheets. Every status change passes through
 * setItemStatus into updateItemStatus, which edits the shared items list in place and notifies the
 * adapter; the offline constructor makes rows read-only and locks anything not in its
 * downloaded-id list.
 */
package app.reader.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.reciever.DownloadService;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assessment.DownloadConfirmationSheet;
import app.download.Fetch;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DownloadUtils;
import app.util.ServerUrl;
import app.util.SupportConfig;

import expandable.ExpandableAdapter;
import expandable.ExpandableChildViewHolder;
import expandable.ExpandableParentViewHolder;

import network.ApiResponse;
import network.ApiClient;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic parameters tie parent rows to CourseTocParent and child rows to CourseTocItem. The
 * inner holders are non-static, so they read the adapter's items, isOffline, lastClickTime and
 * listener directly.
 */
public class CourseTocAdapter2 extends ExpandableAdapter<CourseTocParent, CourseTocItem, CourseTocAdapter2.ParentViewHolder, CourseTocAdapter2.ChildViewHolder> {

   /**
    * The same list is passed to super(items). Every lookup, first/last test and status update in
    * this adapter walks this one reference.
    */
   private final List<CourseTocParent> items;
    /**
     * When false, updateItemView hides the download container after every status refresh. The
     * offline constructor always sets it to false.
     */
    private final boolean showDownloadIcon;
    private final LayoutInflater inflater;
    private final Context context;
    private final String courseId;
    private AppPreferences storage;
    private String supportEmail;
    /**
     * Only the first constructor sets these ids. isCourseDownloaded is reached only when isOffline
     * is true, which also only that constructor sets, so the null left by the other constructor is
     * never read.
     */
    private ArrayList<String> downloadedCourseIds;
    private final CourseTocListener listener;
    /**
     * In offline mode download taps return early, completion ticks stay hidden, and any non-label
     * row missing from downloadedCourseIds shows a lock.
     */
    private boolean isOffline = false;
    private ApplicationLevel appLevel;
    /**
     * Holds the elapsed-realtime stamp of the last accepted download tap or child title tap,
     * shared by all holders. A later tap on any row within 1000 ms is dropped; for example, a tap
     * at 5000 ms followed by one on another row at 5600 ms ignores the second.
     */
    private long lastClickTime = 0;
    /**
     * Set by markAwaitingNextOpen. It is consumed when a DOWNLOADED status arrives for an item the
     * host may open, and it is also cleared when the download queue is full.
     */
    private boolean awaitingNextOpen = false;
    /**
     * Callbacks to the hosting screen. openItem receives a position tag of "first", "last" or an
     * empty string, computed from the item's place in the table of contents.
     */
    public interface CourseTocListener {
        void openItem(CourseTocItem item, String position);
        void requestPermissions(String[] permissions);
        void hideProgress();
        void showProgress(String displayMessage);
        boolean canOpenItem(String itemId);
        boolean isDiscussionEnabled();
        void showQualityDialog(String itemId, String itemTitle, String itemType, String downloadVariantsJson);
    }

    /**
     * Offline constructor: marks the adapter offline with the download icon hidden and keeps
     * courseIds as the set of downloaded ids. The support address falls back to SupportConfig when
     * the stored preference is empty.
     */
    public CourseTocAdapter2(Context context, String courseId, List<CourseTocParent> items,
                             CourseTocListener listener, ArrayList<String> courseIds) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.downloadedCourseIds=courseIds;
        this.courseId=courseId;
        this.isOffline=true;
        this.showDownloadIcon = false;
        storage = AppPreferences.getInstance(context);
        appLevel = ApplicationLevel.getInstance();

        supportEmail=storage.getPreference("supportEmailBCC");
        if(supportEmail.isEmpty())
        {
            supportEmail= SupportConfig.supportEmail;
        }
    }

    /**
     * Online constructor: isOffline stays false and downloadedCourseIds stays null.
     * isDownloadShown decides whether updateItemView keeps the download container visible.
     */
    public CourseTocAdapter2(Context context, String courseId, List<CourseTocParent> items,
                             CourseTocListener listener, boolean isDownloadShown) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.showDownloadIcon = isDownloadShown;
        this.courseId=courseId;
        storage = AppPreferences.getInstance(context);
        appLevel = ApplicationLevel.getInstance();
        supportEmail=storage.getPreference("supportEmailBCC");
        if(supportEmail.isEmpty())
        {
            supportEmail= SupportConfig.supportEmail;
        }
    }


    /**
     * Allows a new download while the count of devices holding the course is below the
     * organisation limit, or when this device is already one of them. For example, with a limit of
     * 2 and a count of 2, the result is true only if this device id is recorded for the course. A
     * non-numeric downloadsPerCourse value makes parseInt throw NumberFormatException.
     */
    private boolean canDownloadMore(String s) {
        int downloadsPerCourse = Integer.parseInt(storage.getOrgString("downloadsPerCourse"));

        int deviceCount = storage.getDownloadedCourseDeviceCount(s);
        if (deviceCount < downloadsPerCourse) return true;

        return storage.isCourseDownloadedOnDevice(s, AppUtils.getDeviceId(context));
    }

    /**
     * Reports whether the course folder holds no subfolders. A missing folder or a plain file also
     * counts as flat, and only a null or empty courseId gives false. For example, a folder holding
     * v1.zip and v1.json is flat, but one that also holds a pdf7 directory is not.
     */
    private boolean isCourseFolderFlat() {
        boolean isFlat = false;

        if (courseId != null && !courseId.isEmpty()) {
            String downloadDir = DownloadUtils.getDownloadDirectory(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + courseId;
            File file = new File(downloadDir);

            if (file.isDirectory()) {
                // The method returns as soon as any child is a directory, so one item folder is
                // enough to make the folder non-flat.
                for (File child : file.listFiles()) {
                    if (child.isDirectory()) {
                        return false;
                    }
                }
            }
            isFlat = true;
        }

        return isFlat;
    }

    /**
     * A plain membership test on the offline id list, using exact string equality.
     */
    private boolean isCourseDownloaded(String itemId) {
        return downloadedCourseIds.contains(itemId);
    }


    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int childType) {
        // Both row kinds look up the same view ids in their own layouts, which is why the two
        // holders have matching fields.
        View view = inflater.inflate(R.layout.course_toc_item_child, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup, int parentType) {
        // The parentType argument is not used, so every parent row gets the same layout and holder
        // class.
        View view = inflater.inflate(R.layout.course_toc_item_parent, viewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int parentPosition, int childPosition, CourseTocItem childItem) {
        // The holder binds straight from the item; the positions are not needed here.
        holder.bind(childItem);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int parentPosition, CourseTocParent parentItem) {
        // The holder's bind accepts the parent position but does not use it.
        holder.bind(parentItem, parentPosition);
    }

    /**
     * Holder for top-level rows. Expansion is changed only by the arrow and by taps on label
     * titles.
     */
    public class ParentViewHolder extends ExpandableParentViewHolder {

        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView liveNowIcon;
        private final TextView newIcon;
        private final ImageView courseIcon;
        private final AppCompatImageView expandArrow;
        private final LinearLayout expandField;
        private final FrameLayout downloadContainer;
        private final ImageView downloadImage;
        private final CircularProgressBar progressBar;
        private final View alternateView;
        private final LinearLayout titleContainer;
        private final AppCompatImageView completedIcon;
        private final AppCompatImageView lockIcon;
        private final TextView prerequisiteText;

        /**
         * Caches each subview once. Only the arrow gets a listener here, because the title and
         * download listeners must capture the bound item and are therefore set in bind.
         */
        private ParentViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.course_toc_title);
            subtitleText = (TextView) itemView.findViewById(R.id.course_toc_sub_title);
            liveNowIcon = (TextView) itemView.findViewById(R.id.live_now_icon);
            newIcon = (TextView) itemView.findViewById(R.id.new_icon);
            courseIcon = (ImageView) itemView.findViewById(R.id.course_toc_icon);
            alternateView = (View) itemView.findViewById(R.id.alternate_view);
            expandArrow = (AppCompatImageView) itemView.findViewById(R.id.image_view);
            expandField = (LinearLayout) itemView.findViewById(R.id.expand_field);
            downloadContainer = (FrameLayout)itemView.findViewById(R.id.download_icon_container);
            progressBar = (CircularProgressBar)itemView.findViewById(R.id.circular_progress_bar);
            completedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_completed);
            lockIcon =  itemView.findViewById(R.id.iv_lock);
            downloadImage=itemView.findViewById(R.id.download_course_imageview);
            titleContainer=(LinearLayout)itemView.findViewById(R.id.title_container);
            prerequisiteText = (TextView) itemView.findViewById(R.id.txt_prerequisite);
            expandArrow.setOnClickListener(this::onExpandClick);

        }


        /**
         * A label with children toggles expansion and animates the arrow to match, while a label
         * with no children does nothing. Any other type goes to openItem, tagged "first" if it is
         * the first parent's own item, "last" if it is the final leaf of the last parent, and
         * empty otherwise. This handler neither checks nor updates lastClickTime.
         */
        private void onTitleClick(CourseTocItem courseTocItem, CourseTocParent courseTocParent, View v) {
            if (courseTocItem.getType().equalsIgnoreCase("label")) {

                if(courseTocParent.getChildList().size()==0){
                    return;
                }
                if (isExpanded()) {
                    rotateArrowUp(expandArrow);
                    expandField.invalidate();
                    collapseView();
                } else {
                    rotateArrowDown(expandArrow);
                    expandField.invalidate();
                    expandView();
                }
            }
            else {
                // An empty table of contents opens nothing.
                if (items.size() > 0) {
                    // The "first" match ignores case, while isLastItem compares ids exactly.
                    if (items.get(0).getItem().getId().equalsIgnoreCase(courseTocItem.getId())) {
                        listener.openItem(courseTocItem, "first");
                    }
                    else if (isLastItem(items.get(items.size() - 1), courseTocItem.getId())) {
                        listener.openItem(courseTocItem, "last");
                    } else {
                        listener.openItem(courseTocItem, "");
                    }
                }
            }
        }

        /**
         * Returns false for every row. Expansion here is toggled through onExpandClick and the
         * label branch of onTitleClick, which call expandView and collapseView themselves.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }

        /**
         * The arrow animation is set before the state flips: up when collapsing, down when
         * expanding. invalidate then requests a redraw of the expand field.
         */
        private void onExpandClick(View view) {
            if (isExpanded()) {
                rotateArrowUp(expandArrow);
                expandField.invalidate();
                collapseView();
            } else {
                rotateArrowDown(expandArrow);
                expandField.invalidate();
                expandView();
            }
        }

        /**
         * The tap is dropped if it falls within 1000 ms of the previous accepted tap, or when the
         * adapter is offline. Items with either lock flag are ignored, and everything else goes to
         * handleItemClick. The timestamp is updated before the offline check, so offline taps
         * still restart the 1000 ms window.
         */
        private void onDownloadClick(CourseTocItem courseTocItem, View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if(isOffline){
                return;
            }
            if (!courseTocItem.isLocked() && !courseTocItem.isLocked2()) {
                handleItemClick(courseTocItem);
            }
        }

        /**
         * Every flag view is set in both branches, so nothing from an earlier bind of this holder
         * remains. Order matters: updateItemView may hide the download container, and the lock
         * logic that follows can make it visible again to show the lock icon.
         */
        public void bind(CourseTocParent parentItem, int pos) {
            final CourseTocItem item = parentItem.getItem();

            alternateView.setVisibility(View.GONE);
            titleText.setText(item.getTitle());

            // The live badge appears only for a test status of "live" in any case; a null status
            // hides it.
            if(item.getTestStatus() != null && item.getTestStatus().equalsIgnoreCase("live")){
                liveNowIcon.setText(appLevel.getLocalizedString(R.string.nowlive, "nowlive"));
                liveNowIcon.setVisibility(View.VISIBLE);
            } else{
                liveNowIcon.setVisibility(View.GONE);
            }

            if(item.isNewItem()){
                newIcon.setVisibility(View.VISIBLE);
            }else{
                newIcon.setVisibility(View.GONE);
            }
            if(item.isPrerequisite()){
                prerequisiteText.setVisibility(View.VISIBLE);
            }else{
                prerequisiteText.setVisibility(View.GONE);
            }

            if (item.getSubTitle() == null || item.getSubTitle().isEmpty()) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setText(item.getSubTitle());
                subtitleText.setVisibility(View.VISIBLE);
            }

            // Rows without children show no arrow. For rows already expanded, the 10 ms reset
            // rotation puts the arrow straight into the 180-degree angle where rotateArrowDown
            // ends.
            if (parentItem.getChildList().size() == 0) {
                expandArrow.setVisibility(View.GONE);
            } else {
                if (isExpanded())
                    resetArrowRotation(expandArrow);
                expandArrow.setVisibility(View.VISIBLE);
            }

            // The label test here is case-sensitive, unlike the ignore-case label test in
            // onTitleClick.
            courseIcon.setVisibility(item.getType().equals("label") ? View.GONE : View.VISIBLE);
            courseIcon.setImageResource(item.getResourceId());

            // This visibility comes from the item flag first; updateItemView and the lock branch
            // below may override it.
            downloadContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);

            updateItemView(item.getDownloadStatus(),
                    item.getDownloadProgress(),
                    downloadImage,progressBar,
                    downloadContainer);
            // The completion tick appears only when the adapter is online and the item is
            // completed.
            if(isOffline||item.isCompleted()==false){
                completedIcon.setVisibility(View.GONE);
            }else{
                completedIcon.setVisibility(View.VISIBLE);
            }

            // Resets the row to the unlocked look before the lock decision, because this holder
            // may have shown a lock on an earlier bind.
            lockIcon.setVisibility(View.GONE);
            downloadImage.setVisibility(View.VISIBLE);
            if(isOffline) {
                boolean isDownloaded = isCourseDownloaded(item.getId());
                // By Java precedence this reads as (not downloaded and not a label) or (either
                // lock flag and not a label). For example, when offline, an undownloaded video
                // shows a lock, a downloaded but locked one also does, and a label never does.
                if ((!isDownloaded&&!item.getType().equals("label"))||(item.isLocked()||item.isLocked2())&&!item.getType().equals("label")){
                    progressBar.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.VISIBLE);
                    downloadContainer.setVisibility(View.VISIBLE);
                }
            }else if((item.isLocked()||item.isLocked2())&&!item.getType().equals("label")){
                progressBar.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind so the lambdas capture the item now shown in this
            // row, not one from an earlier bind.
            titleContainer.setOnClickListener(view-> onTitleClick(item,parentItem,view));
            downloadImage.setOnClickListener(view-> onDownloadClick(item,view));
        }
    }
    /**
     * Holder for nested rows. It mirrors ParentViewHolder without the arrow or expansion, and it
     * hides the expand field while showing the alternate view, the reverse of the parent row.
     */
    public class ChildViewHolder extends ExpandableChildViewHolder {

        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView liveNowIcon;
        private final TextView newIcon;
        private final ImageView courseIcon;
        private final LinearLayout expandField;
        private final View alternateView;
        private final FrameLayout downloadContainer;
        private final ImageView downloadImage;
        private final CircularProgressBar progressBar;
        private final AppCompatImageView completedIcon;
        private final AppCompatImageView lockIcon;
        private final LinearLayout titleContainer;
        private final TextView prerequisiteText;

        private ChildViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.course_toc_title);
            subtitleText = (TextView) itemView.findViewById(R.id.course_toc_sub_title);
            liveNowIcon = (TextView) itemView.findViewById(R.id.live_now_icon);
            newIcon = (TextView) itemView.findViewById(R.id.new_icon);
            courseIcon = (ImageView) itemView.findViewById(R.id.course_toc_icon);
            expandField = (LinearLayout) itemView.findViewById(R.id.expand_field);
            alternateView = (View) itemView.findViewById(R.id.alternate_view);
            downloadContainer = (FrameLayout) itemView.findViewById(R.id.download_icon_container);
            downloadImage = itemView.findViewById(R.id.download_course_imageview);
            progressBar = (CircularProgressBar)itemView.findViewById(R.id.circular_progress_bar);
            completedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_completed) ;
            lockIcon = itemView.findViewById(R.id.iv_lock) ;
            titleContainer = (LinearLayout)itemView.findViewById(R.id.title_container);
            prerequisiteText = (TextView) itemView.findViewById(R.id.txt_prerequisite);
        }


        /**
         * Debounced through the shared lastClickTime, then opened with the same first/last/empty
         * tagging as parent rows. A child gets "first" only when its id equals the first parent's
         * own id ignoring case. items is not empty here because a child row exists.
         */
        private void onTitleClick(CourseTocItem course,View v) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (items.get(0).getItem().getId().equalsIgnoreCase(course.getId())) {
                listener.openItem(course, "first");
            }
            else if (isLastItem(items.get(items.size() - 1), course.getId())) {
                listener.openItem(course, "last");
            } else {
                listener.openItem(course, "");
            }

        }

        /**
         * Uses the same gate as the parent's download tap: debounce, offline return, lock check,
         * then handleItemClick.
         */
        private void onDownloadClick(CourseTocItem courseTocItem, View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if(isOffline){
                return;
            }
            if (!courseTocItem.isLocked() && !courseTocItem.isLocked2()) {
                handleItemClick(courseTocItem);
            }
        }

        /**
         * Unlike the parent, this bind shows the type icon even for labels and has no arrow
         * handling. The badge, tick and lock rules are otherwise the same, including the
         * precedence of the offline lock test.
         */
        public void bind(CourseTocItem item) {
            expandField.setVisibility(View.GONE);
            alternateView.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
            if(item.getTestStatus() != null && item.getTestStatus().equalsIgnoreCase("live")){
                liveNowIcon.setText(appLevel.getLocalizedString(R.string.nowlive, "nowlive"));
                liveNowIcon.setVisibility(View.VISIBLE);
            } else{
                liveNowIcon.setVisibility(View.GONE);
            }
            if (item.getSubTitle() == null || item.getSubTitle().isEmpty()) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setText(item.getSubTitle());
                subtitleText.setVisibility(View.VISIBLE);
            }
            if(item.isNewItem()){
                newIcon.setVisibility(View.VISIBLE);
            }else{
                newIcon.setVisibility(View.GONE);
            }
            if(item.isPrerequisite()){
                prerequisiteText.setVisibility(View.VISIBLE);
            }else{
                prerequisiteText.setVisibility(View.GONE);
            }
            courseIcon.setImageResource(item.getResourceId());

            downloadContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);

            updateItemView(item.getDownloadStatus(),
                    item.getDownloadProgress(),
                    downloadImage,progressBar,
                    downloadContainer);
            if(isOffline||item.isCompleted()==false){
                completedIcon.setVisibility(View.GONE);
            }else{
                completedIcon.setVisibility(View.VISIBLE);
            }

            lockIcon.setVisibility(View.GONE);
            downloadImage.setVisibility(View.VISIBLE);

            // The offline lock rule repeats the parent's: an undownloaded or locked non-label item
            // shows only the lock.
            if(isOffline) {
                boolean isDownloaded = isCourseDownloaded(item.getId());
                if ((!isDownloaded&&!item.getType().equals("label"))||(item.isLocked()||item.isLocked2())&&!item.getType().equals("label")){
                    progressBar.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.VISIBLE);
                    downloadContainer.setVisibility(View.VISIBLE);
                }
            }else if((item.isLocked()||item.isLocked2())&&!item.getType().equals("label")){
                progressBar.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadContainer.setVisibility(View.VISIBLE);
            }

            // As in the parent, the listeners are rebound so they act on the item currently shown.
            titleContainer.setOnClickListener(view-> onTitleClick(item,view));
            downloadImage.setOnClickListener(view-> onDownloadClick(item,view));
        }

    }


    /**
     * Deletes the folder or file at downloadDir/userId/itemId. It returns false when the path is
     * absent or when a directory delete throws IOException. The result of File.delete is not
     * consulted, so an existing plain file always yields true.
     */
    private boolean deleteLocalFiles(String itemId) {

        String downloadDir = DownloadUtils.getDownloadDirectory(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + itemId;
        File file = new File(downloadDir);
        if (file.exists()) {
            if (file.isDirectory())
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            else {
                file.delete();
            }

            return true;
        }
        return false;
    }

    /**
     * Clears the stored download entry and the downloaded-video id, resets the row to NONE through
     * setItemStatus, and shows a success toast. A null or empty id does nothing, including no
     * toast.
     */
    private void deleteItem(String itemId){
        if (itemId != null && !itemId.isEmpty()) {
            DownloadUtils.removeDownloadEntry(storage, courseId, itemId);
            storage.removeDownloadedVideoId(itemId);
            setItemStatus(itemId,"NONE",-1);
            Toast.makeText(context, appLevel.getLocalizedString(R.string.delete_success_message, "delete_success_message"), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * removeCourseOnServer calls this with the course id, so it removes the whole course folder
     * rather than one item folder.
     */
    private boolean removeCourseFiles(String itemId) {

        return deleteLocalFiles(itemId);
    }

    /**
     * Dispatches on the row's current status string, matched case-sensitively. NONE tries to start
     * a download after checking, in order, the device limit, the queue, the network and the
     * storage permission. DOWNLOADED offers deletion but only with a network, any in-flight status
     * offers cancellation, and unknown statuses do nothing.
     */
    public void handleItemClick(CourseTocItem courseTocItem) {

        switch (courseTocItem.getDownloadStatus()) {
            case "NONE":
                // The limit is checked against the adapter's courseId, not the item, so every item
                // in the course shares one device limit.
                if (!canDownloadMore(courseId)){
                    showDownloadLimitDialog();
                }
                else if (DownloadUtils.isQueueFull(storage)) {
                    // A full queue clears any pending auto-open request set by
                    // markAwaitingNextOpen.
                    if (this.awaitingNextOpen) {
                        this.awaitingNextOpen = false;
                    }
                    Toast.makeText(context, appLevel.getLocalizedString(R.string.download_in_progress_alert, "download_in_progress_alert"), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isNetworkConnected(context)) {
                    String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (AppUtils.hasPermissions(context, perms)) {
                        // PDFs are marked DOWNLOADING here before the zip task runs. Videos and
                        // other types are marked in VideoDownloadTask.onPreExecute instead.
                        if (courseTocItem.getType().equalsIgnoreCase("pdf"))
                        {
                            setItemStatus(courseTocItem.getId(),"DOWNLOADING",0);
                            new ZipDownloadTask(courseTocItem.getId(),courseTocItem.getTitle()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else

                            new VideoDownloadTask(courseTocItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Without the permission nothing starts; only the host is asked to request
                        // it.
                        listener.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                } else {
                    Toast.makeText(context, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
                }
                break;
            case "DOWNLOADED":
                // Deletion may lead to removeCourseOnServer, so it is refused without a network.
                if (AppUtils.isNetworkConnected(context)) {
                    showDeleteDialog(courseTocItem);
                } else {
                    Toast.makeText(context, appLevel.getLocalizedString(R.string.delete_course_network_alert, "delete_course_network_alert"), Toast.LENGTH_LONG).show();
                }
                break;
            // All four in-flight states share one cancel flow.
            case "QUEUED":
            case "PAUSED":
            case "DOWNLOADING":
            case "PROCESSING":
                showCancelDownloadDialog(courseTocItem);
                break;
            default:
                break;
        }
    }

    /**
     * The sheet is set up for cancel mode. On confirm, the stored download id is cancelled through
     * Fetch and the item is cleared; -1 means no id is stored, so nothing is cancelled or cleared.
     * Any exception is printed and ignored. The context must be an AppCompatActivity, or the cast
     * in show throws ClassCastException.
     */
    private void showCancelDownloadDialog(CourseTocItem item) {

        DownloadConfirmationSheet sheet = new DownloadConfirmationSheet();
        sheet.setConfirmationOptions(false, false, new DownloadConfirmationSheet.ConfirmationListener() {
            @Override
            public void onDeleteConfirmed() {

            }

            @Override
            public void onCancelDownloadConfirmed() {

                try {
                    Fetch client = Fetch.FetchHolder.getInstance();
                    int downloadId = DownloadUtils.getDownloadId(storage, courseId, item.getId());
                    if(downloadId != -1) {
                        client.cancel(downloadId);
                        deleteItem(item.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        sheet.show(((AppCompatActivity) context).getSupportFragmentManager(), sheet.getTag());

    }

    /**
     * Delete confirmation. Matching files are removed first. Then a course folder with no item
     * subfolders leads to server-side removal of the whole course, and otherwise only this item's
     * records are cleared locally.
     */
    private void showDeleteDialog(CourseTocItem item) {

        DownloadConfirmationSheet sheet = new DownloadConfirmationSheet();
        sheet.setConfirmationOptions(true, false, new DownloadConfirmationSheet.ConfirmationListener() {
            @Override
            public void onDeleteConfirmed() {

                DownloadUtils.deleteMatchingFiles(courseId, item.getId(), context);

                if (isCourseFolderFlat()) {
                    // course folder holds no item subfolders: remove the whole course
                    CourseTocAdapter2.this.removeCourseOnServer(item.getId());
                } else {
                    deleteItem(item.getId());
                }
            }

            @Override
            public void onCancelDownloadConfirmed() {

            }
        });
        sheet.show(((AppCompatActivity) context).getSupportFragmentManager(), sheet.getTag());
    }

    /**
     * Informational sheet shown when canDownloadMore fails. Both callbacks are empty, so closing
     * it leaves all state unchanged.
     */
    private void showDownloadLimitDialog() {

        DownloadConfirmationSheet sheet = new DownloadConfirmationSheet();
        sheet.setConfirmationOptions(false, true, new DownloadConfirmationSheet.ConfirmationListener() {
            @Override
            public void onDeleteConfirmed() {

            }

            @Override
            public void onCancelDownloadConfirmed() {

            }
        });
        sheet.show(((AppCompatActivity) context).getSupportFragmentManager(), sheet.getTag());
    }

    /**
     * Asks the server to release this device's copy of the course, then deletes the local course
     * folder on success. onPostExecute always removes the stored course id and clears the item,
     * even when the request or the delete failed. Only the downloaded-courses count update depends
     * on success.
     */
    private void removeCourseOnServer(final String itemId) {

        new AsyncTask<Void, Void, String>() {

            // Filled on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute
            // only after doInBackground returns.
            String downloadedCoursesJson = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.showProgress(appLevel.getLocalizedString(R.string.removing_item_please_wait, "removing_item_please_wait"));
            }

            @Override
            protected String doInBackground(Void... voids) {

                // This default response remains if the post throws, and its status code then
                // decides the branch below.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", AppUtils.getDeviceId(context));
                params.put("studentUserId", appLevel.getUserId());

                try {
                    response = ApiClient.post("/offline/courses/" + courseId + "/remove", params);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                // A 200 reply with unparsable JSON still goes on to delete the files, but it
                // leaves downloadedCoursesJson empty, so the count is not updated.
                if (response.getStatusCode() == 200) {

                    try {

                        JSONObject responseObj = new JSONObject(response.getBody());

                        JSONArray downloadedCoursesArray = responseObj.getJSONArray("downloadedCourses");
                        downloadedCoursesJson = downloadedCoursesArray.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //local files are removed only once the server accepted the removal
                    if (removeCourseFiles(courseId))
                        return "true";

                }
                return "false";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                listener.hideProgress();
                // For example, a 200 reply carrying downloadedCourses followed by a successful
                // folder delete gives "true" and stores the count. A 500 reply gives "false" and
                // leaves the count alone, but the two steps below still run.
                if (result.equals("true")) {
                    if (!downloadedCoursesJson.isEmpty())
                        storage.setDownloadedCoursesCount(downloadedCoursesJson);
                }
                //remove course entry from local db
                storage.removeDownloadedCourseId(courseId);
                deleteItem(itemId);
            }
        }.execute(null, null, null);
    }

    /**
     * Shows one generic message; the error_case argument does not change the text.
     */
    private void showError(String error_case) {
        Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps incoming status names onto the few states rows display. DOWNLOADING and QUEUED pass
     * progress on, while PROCESSING and NONE reset it. CANCELLED and DELETED become NONE with a
     * cancelled toast, and the four error states become NONE with a generic error toast.
     * Unrecognised status strings are ignored.
     */
    public void setItemStatus(String itemId, String status, int progress) {
        switch (status) {
            case "DOWNLOADING":
                updateItemStatus(itemId, "DOWNLOADING", progress);
                break;
            case "CANCELLED":
            case "DELETED":
                updateItemStatus(itemId, "NONE",-1);
                Toast.makeText(context, appLevel.getLocalizedString(R.string.download_cancelled, "download_cancelled"), Toast.LENGTH_SHORT).show();

                break;
            case "DOWNLOADED":
                updateItemStatus(itemId, "DOWNLOADED",-1);
                // Auto-open happens only when a request is pending and the host allows this item.
                // If the host refuses, the flag stays set, so a later completion can still trigger
                // it.
                if (awaitingNextOpen && listener != null) {
                    if (listener.canOpenItem(itemId)) {
                        awaitingNextOpen = false;

                        // The first item is taken directly from items rather than searched for.
                        if (items.get(0).getItem().getId().equalsIgnoreCase(itemId)) {
                            //first item in course, open from start
                            listener.openItem(items.get(0).getItem(), "first");
                        } else {
                            boolean isLastItem = isLastItem(items.get(items.size() - 1), itemId);

                            // An id found nowhere in the tree opens nothing, but the flag has
                            // already been cleared by then.
                            CourseTocItem item = findItemById(itemId);
                            if (isLastItem) {
                                if (item != null) {
                                    listener.openItem(item, "last");
                                }
                            } else {
                                if (item != null) {
                                    listener.openItem(item, "");
                                }
                            }
                        }
                    }
                }
                break;
            case "NONE":
                updateItemStatus(itemId, "NONE",-1);
                break;
            case "QUEUED":
                updateItemStatus(itemId, "QUEUED", progress);
                break;
            case "PROCESSING":
                updateItemStatus(itemId, "PROCESSING",-1);
                break;
            case "ERROR":
            case "PROCESSING_ERROR":
            case "REMOVED":
            case "FAILED":
                updateItemStatus(itemId, "NONE",-1);
                showError(status);
                break;
            default:
        }
    }

    /**
     * Sets the button icon and ring from the status, matched ignoring case. NONE and DOWNLOADED
     * show a 30 dp icon with no ring, DOWNLOADING shows a 10 dp stop icon over a ring at i out of
     * 100 (i = 42 fills 42 percent), and QUEUED and PROCESSING show the stop icon over a spinning
     * ring. Any other status hides the container, and showDownloadIcon being false hides it
     * whatever the status.
     */
    private void updateItemView(String downloadStatus, int i, final ImageView button, final CircularProgressBar circularProgressBar, FrameLayout frameLayout) {
        if (downloadStatus.equalsIgnoreCase("NONE")) {
            button.setImageResource(R.drawable.ic_download_new);
            setIconSize(30,button);
            circularProgressBar.setVisibility(View.GONE);
            circularProgressBar.setProgress(0);
            circularProgressBar.setIndeterminateMode(false);
        } else if (downloadStatus.equalsIgnoreCase("DOWNLOADING")) {
            button.setImageResource(R.drawable.ic_stop_download);
            setIconSize(10,button);
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgress(i);
            circularProgressBar.setProgressMax(100);
            circularProgressBar.setIndeterminateMode(false);

        } else if (downloadStatus.equalsIgnoreCase("DOWNLOADED")) {
            button.setImageResource(R.drawable.ic_downloaded_new);
            setIconSize(30,button);
            circularProgressBar.setVisibility(View.GONE);
            circularProgressBar.setProgress(0);
            circularProgressBar.setIndeterminateMode(false);
        }  else if (downloadStatus.equalsIgnoreCase("QUEUED") || downloadStatus.equalsIgnoreCase("PROCESSING")) {
            button.setImageResource(R.drawable.ic_stop_download);
            setIconSize(10,button);
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setIndeterminateMode(true);
        }
    else {
            frameLayout.setVisibility(View.GONE);
        }
        if(!showDownloadIcon){
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dp value becomes both width and height of the icon, centred in its FrameLayout. A value
     * of 30 gives the full-size icon and 10 the small stop icon inside the ring.
     */
    private void setIconSize(int padding,ImageView imageView)
    {
        int padding_in_px = AppUtils.dpToPx(context, padding);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(padding_in_px, padding_in_px,
                Gravity.CENTER);
        imageView.setLayoutParams(params);
    }

    /**
     * Searches each parent's own item before its children and returns the first exact id match, or
     * null if none matches. Unlike updateItemStatus, this comparison is case-sensitive.
     */
    private CourseTocItem findItemById(String itemId) {
        if (items.size() == 0) {
            return null;
        } else {
            for (CourseTocParent courseTocParent : items) {
                if (courseTocParent.getItem().getId().equals(itemId)) {
                    return courseTocParent.getItem();
                } else if (courseTocParent.getChildList().size() > 0) {
                    for (CourseTocItem courseTocItem : courseTocParent.getChildList()) {
                        if (courseTocItem.getId().equals(itemId)) {
                            return courseTocItem;
                        }
                    }
                }
            }
            return null;
        }

    }

    /**
     * Finds the row by id ignoring case, writes the status, and adjusts progress: i above 0 is
     * stored, -1 resets it to 0, and 0 or other values leave it unchanged. For example,
     * setItemStatus(id, "DOWNLOADING", 0) keeps an earlier 42. A child match refreshes only that
     * child, a parent match refreshes all parents, and no match notifies nothing.
     */
    private void updateItemStatus(String itemId, String downloadStatus, int i) {
        int parentPos = -1;
        int childPos = -1;
        boolean isChild = false;


        for (int j = 0; j < items.size(); j++) {
            CourseTocParent parent = items.get(j);
            CourseTocItem item = parent.getItem();
            if (item.getId().equalsIgnoreCase(itemId)) {
                parentPos = j;

                item.setDownloadStatus(downloadStatus);
                if (i > 0) {
                    item.setDownloadProgress(i);
                } else if (i==-1){
                    item.setDownloadProgress(0);
                }
                // A parent match stops the outer loop directly.
                break;
            } else {
                if (parent.getChildList().size() > 0) {
                    List<CourseTocItem> childList = parent.getChildList();
                    for (int k = 0; k < childList.size(); k++) {
                        CourseTocItem childItem = childList.get(k);
                        if (childItem.getId().equalsIgnoreCase(itemId)) {
                            parentPos = j;
                            childPos = k;
                            childItem.setDownloadStatus(downloadStatus);
                            if (i > 0)
                                childItem.setDownloadProgress(i);
                            else if (i==-1){
                                childItem.setDownloadProgress(0);
                            }
                            // isChild lets the outer loop stop after this inner break.
                            isChild = true;
                            break;
                        }
                    }
                }
            }

            if (isChild) {
                break;
            }
        }

        if (parentPos >= 0 && childPos >= 0) {
            notifyChildChanged(parentPos,childPos);
        } else if (parentPos >= 0) {
            notifyParentDataSetChanged(true);
        }

    }

    /**
     * Rotates from 180 to 360 degrees over 300 ms. fillAfter keeps the final angle, so the
     * collapsed arrow rests at its unrotated orientation.
     */
    private void rotateArrowUp(ImageView imageView) {
        final RotateAnimation rotateAnim = new RotateAnimation(180.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        imageView.setAnimation(rotateAnim);
    }

    /**
     * The reverse sweep ends at 180 degrees for the expanded state.
     */
    private void rotateArrowDown(ImageView imageView) {
        final RotateAnimation rotateAnim = new RotateAnimation(360.0f, 180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        imageView.setAnimation(rotateAnim);
    }

    /**
     * Ends at the same angle as rotateArrowDown but takes 10 ms, so a rebound expanded row shows
     * the expanded arrow almost at once.
     */
    private void resetArrowRotation(ImageView imageView) {
        final RotateAnimation rotateAnim = new RotateAnimation(360.0f, 180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(10);
        rotateAnim.setFillAfter(true);
        imageView.setAnimation(rotateAnim);
    }

    /**
     * Finds the last leaf of a parent: its final child, or the parent item itself when it has no
     * children. For example, a last parent with children [a, b] matches only b, and a childless
     * last parent matches its own id. The comparison is exact.
     */
    private boolean isLastItem(CourseTocParent parentItem, String itemId) {
        CourseTocItem item;
        if (parentItem.getChildList().size() > 0) {
            item = parentItem.getChildList().get(parentItem.getChildList().size() - 1);
        } else {
            item = parentItem.getItem();
        }

        return item.getId().equals(itemId);
    }
    /**
     * Requests that the next item reported DOWNLOADED and allowed by canOpenItem be opened
     * automatically.
     */
    public void markAwaitingNextOpen() {
        this.awaitingNextOpen = true;
    }

    /**
     * Fetches a media item's resource description and stores it with the course files. It then
     * either asks the host for a quality or starts the download directly. doInBackground returns a
     * result code string that onPostExecute switches on.
     */
    private class VideoDownloadTask extends AsyncTask<String, Void, String> {

        CourseTocItem item;
        /**
         * Both fields are written in doInBackground and read in onPostExecute.
         */
        boolean hasDownloadVariants = false;
        String downloadVariantsJson;

        private VideoDownloadTask(CourseTocItem item) {
            this.item = item;
        }

        /**
         * doInBackground returns only the six strings handled here. Each failure code resets the
         * row to NONE with a matching toast. "true" either hands the variants JSON to the host's
         * quality dialog or starts the service with empty url and quality, so startDownloadService
         * builds the default URL.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            switch (s) {
                case "true":
                    if (hasDownloadVariants) {
                        listener.showQualityDialog(
                                item.getId(),
                                item.getTitle(),
                                item.getType(),
                                downloadVariantsJson
                        );
                    } else {
                        try {
                            startDownloadService(
                                    item.getId(),
                                    item.getTitle(),
                                    item.getType(),
                                    "",
                                    ""
                            );
                        } catch (IllegalStateException e) {
                            // An IllegalStateException from starting the service resets the row
                            // and shows the storage error message.
                            setItemStatus(item.getId(), "NONE", 0);
                            Toast.makeText(
                                    context,
                                    appLevel.getLocalizedString(R.string.storage_error, "storage_error"),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                    break;

                case "underProcess":
                    setItemStatus(item.getId(), "NONE", 0);
                    Toast.makeText(
                            context,
                            appLevel.getLocalizedString(R.string.video_in_process_error, "video_in_process_error"),
                            Toast.LENGTH_LONG
                    ).show();
                    break;

                case "not_completed":
                    setItemStatus(item.getId(), "NONE", 0);
                    Toast.makeText(
                            context,
                            appLevel.getLocalizedString(R.string.video_processing_failed_error, "video_processing_failed_error"),
                            Toast.LENGTH_LONG
                    ).show();
                    break;

                case "false":
                    setItemStatus(item.getId(), "NONE", 0);
                    Toast.makeText(
                            context,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;

                case "Auth token do not match":
                    cancel(true);
                    setItemStatus(item.getId(), "NONE", 0);
                    Toast.makeText(
                            context,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;

                case "no_internet":
                    setItemStatus(item.getId(), "NONE", 0);
                    Toast.makeText(
                            context,
                            appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the row shows downloading while the
            // resource is fetched.
            setItemStatus(item.getId(), "DOWNLOADING", 0);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The network is checked again on the worker thread, apart from the check made at tap
            // time.
            if (AppUtils.isNetworkConnected(context)) {

                // This default remains if the request throws, and its body and status then decide
                // the result.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();

                try {

                    params.put("apiVersion", "2");
                    response = ApiClient.get("courses/" + courseId + "/videos/" + item.getId() + "/get", params, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }


                // The auth-mismatch body is checked before the status code, so it wins whatever
                // the code is.
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }

                if (response.getStatusCode() == 200) {

                    try {

                        JSONObject jsonObject = new JSONObject(response.getBody());
                        JSONObject resourceObject = jsonObject.getJSONObject("galridex:resource");

                        //write resource JSON to the course folder
                        try {

                            // Saved as <itemId>.json in the course folder. A write failure is
                            // printed and ignored, so the download can still proceed.
                            File textFile = new File(DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId() + "/" + courseId, item.getId() + ".json");
                            FileUtils.writeStringToFile(textFile, resourceObject.toString());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        // A missing galridex:underProcess counts as not in process, and a missing
                        // galridex:completed counts as completed, so only explicit flags stop the
                        // download.
                        if (resourceObject.optBoolean("galridex:underProcess", false))
                            return "underProcess";
                        else if (!resourceObject.optBoolean("galridex:completed", true))
                            return "not_completed";
                        // A quality choice is offered only when there is more than one variant;
                        // zero or one leaves hasDownloadVariants false, and the default URL is
                        // used.
                        if (resourceObject.has("galridex:downloadVariants")) {
                            JSONObject downloadVariants = resourceObject.getJSONObject("galridex:downloadVariants");
                            if (downloadVariants.length() > 1) {
                                hasDownloadVariants = true;
                                downloadVariantsJson = downloadVariants.toString();
                            }
                        }

                        return "true";

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }

            } else {
                return "no_internet";
            }
        }
    }

    /**
     * Marks the row downloading, builds the URL and destination path, and starts DownloadService
     * with them as extras. An empty url means the API URL is built here and the file is saved as
     * <itemId>.zip. A supplied url is used as is, and the file is saved under a name taken from
     * itemType inside an <itemId> folder.
     */
    public void startDownloadService(String itemId, String itemTitle, String itemType, String url, String quality) {

        setItemStatus(itemId, "DOWNLOADING", 0);

        String downloadUrl;

            if (url.isEmpty()) {
                // Video and audio use the versioned download path and may carry a quality; other
                // types use the plain /download path. Video and audio ids are also recorded as
                // downloaded videos at this point.
                if (itemType.equalsIgnoreCase("video") || itemType.equalsIgnoreCase("audio")) {
                    storage.addDownloadedVideoId(itemId);
                    if(!quality.isEmpty()) {
                        // File.separator is "/" on Android. For example, type video, course c1,
                        // item v9 and quality q1 give base +
                        // courses/c1/videos/v9/download/v1?deviceId=...&quality=q1.
                        downloadUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses" + File.separator + courseId + File.separator + itemType + "s" + File.separator +
                                itemId + "/download/v1" + "?deviceId=" + AppUtils.getDeviceId(context) + "&quality=" + quality;
                    } else {
                        downloadUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses" + File.separator + courseId + File.separator + itemType + "s" + File.separator +
                                itemId + "/download/v1" + "?deviceId=" + AppUtils.getDeviceId(context);
                    }
                }
                else {
                    // The path segment pluralises the type, so "pdf" becomes "pdfs".
                    downloadUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses" + File.separator + courseId +File.separator + itemType +"s"+File.separator+
                            itemId + "/download" + "?deviceId=" + AppUtils.getDeviceId(context);
                }

                // Only generated URLs get the organisation, user, session token, mobile and
                // apiVersion parameters; a caller-supplied url is left unchanged.
                downloadUrl = downloadUrl + "&orgId=" + appLevel.getOrganisationId() + "&userId=" + appLevel.getUserId() + "&authToken=" + appLevel.getSessionId() + "&mobile=mobile&apiVersion=2";
            } else {
                downloadUrl = url;
            }


        // The stored download entry is reset to NONE with -1 before the service starts.
        DownloadUtils.updateDownloadEntry(storage, courseId, itemId, "NONE",-1);

        String coursePath;
        // For example, from ZipDownloadTask the url is set and itemType is "book.pdf", so the path
        // becomes <dir>/<userId>/<courseId>/<pdfId>/book.pdf.
        if (url.isEmpty()) {
            coursePath = DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId() + "/" + courseId + "/" + itemId + ".zip";
        } else {
            coursePath = DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId() + "/" + courseId + "/" + itemId + "/" + itemType;
        }
        Intent messageIntent = new Intent(context, DownloadService.class);
        messageIntent.putExtra("COURSE_ID", courseId);
        messageIntent.putExtra("ITEM_ID", itemId);
        messageIntent.putExtra("COURSE_PATH", coursePath);
        messageIntent.putExtra("DOWNLOAD_URL", downloadUrl);
        messageIntent.putExtra("COURSE_TYPE", "normal");
        messageIntent.putExtra("ITEM_TITLE", itemTitle);
        messageIntent.putExtra("ITEM_TYPE", itemType);
        messageIntent.putExtra("QUALITY", quality);
        // The host is asked on each call, so its current discussion setting goes with this
        // request.
        messageIntent.putExtra("ALLOW_DISCUSSION", this.listener.isDiscussionEnabled());

        context.startService(messageIntent);
    }

    /**
     * Resolves a PDF's download URL on a worker thread and passes it to startDownloadService. Its
     * fileName goes in as the itemType argument there, which names the saved file.
     */
    private class ZipDownloadTask extends AsyncTask<Void, Void, String> {

        String pdfId;

        /**
         * Default name, kept when the server does not allow the download; it becomes open_book.pdf
         * otherwise.
         */
        String fileName="book.pdf";
        String itemTitle;
        private ZipDownloadTask(String pdfId,String itemTitle) {
            this.pdfId = pdfId;
            this.itemTitle=itemTitle;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responseString = null;

            try {
                // Only the device id is URL-encoded; the other identifiers are inserted unchanged.
                String url = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())+"courses/"+courseId+"/pdfs/"+pdfId+"/download/zip?deviceId="+ URLEncoder.encode(AppUtils.getDeviceId(context), "UTF-8")
                        +"&orgId="+appLevel.getOrganisationId()+"&userId="+appLevel.getUserId()+"&authToken="+appLevel.getSessionId()
                        +"&mobile=mobile";
                String coursePath = DownloadUtils.getDownloadDirectory(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + courseId + "/" + pdfId+".zip";

                // The helper's string response drives the rest. A null response ends with a null
                // result, which onPostExecute reports as an error.
                String response=DownloadUtils.downloadCourse(context,url,coursePath,courseId,pdfId);
                if(response == null) return null;
                JSONObject jsonObject = new JSONObject(response);

                // Without allowDownload (a missing flag counts as false), the url field from this
                // response is returned and book.pdf is kept. A missing url field throws
                // JSONException, which is caught below and gives null.
                if(!jsonObject.optBoolean("allowDownload",false)){
                    return jsonObject.getString("url");
                }
                // With allowDownload true, a second request fetches the URL of the full PDF, which
                // is saved as open_book.pdf.
                fileName="open_book.pdf";
                ApiResponse response1 = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                try {
                    response1 = ApiClient.get("courses/"+courseId+"/pdfs/"+pdfId+"/download", params);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // A non-200 or unparsable reply falls through to the null responseString.
                if (response1.getStatusCode() == 200) {
                    try {
                        return  new JSONObject(response1.getBody()).getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return responseString;
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            return responseString;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-null URL starts the service. A null result resets the row to NONE and shows
            // the generic error.
            if(result != null) {
                startDownloadService(pdfId, itemTitle, fileName, result, "");
            }else{
                setItemStatus(pdfId, "NONE", 0);
                showError("null");
            }
        }
    }
}
