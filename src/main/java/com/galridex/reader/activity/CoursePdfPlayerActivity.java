/*
 * Shows one course PDF in a horizontally paged viewer. The file comes from the launching intent,
 * or from CourseDecryptManager when the screen was opened from a notification, and it loads either
 * from a content URI as bytes or from a file path. Each page change refreshes the page label, the
 * seek bar, the bookmark icon and both watermarks. A tap on the page slides the header and bottom
 * bars in or out. A per-page bookmark map is loaded, added to and removed from by background tasks
 * that call the API. A timer running from onResume to onPause reports reading time every minute
 * and sends the remainder on pause, storing it locally when offline. Moving between items is
 * announced through a local "OPEN_COURSE_ITEM" broadcast, and completion goes through
 * CourseCompletionTask and its listener callbacks.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.CourseCompletionListener;
import network.ApiClient;
import network.ApiResponse;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.assessment.AddBookmarkSheet;
import app.assessment.PlayerState;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CourseCompletionTask;
import app.util.DisplayUtils;
import app.util.EventLogger;

/**
 * Implements CourseCompletionListener so the CourseCompletionTask started from the next-item label
 * can report back through onCompletionStart, onCompletionSuccess, onNoInternet and onError.
 */
public class CoursePdfPlayerActivity extends AppCompatActivity implements CourseCompletionListener {

    private PDFView pdfView;
    /**
     * Starts empty and is replaced in onCreate. A "content" prefix selects loading through the
     * content resolver as bytes. A path containing "open_book" skips the password and makes the
     * share button send the local file instead of asking the server for a download URL.
     */
    private String filePath = "";
    private TextView watermarkView;
    private TextView fixedWatermarkView;
    /**
     * Only forwarded to the table-of-contents screen by openTocActivity.
     */
    private boolean isDownloaded;
    private boolean allowDownload;
    private boolean isItemDownloadable = false;
    /**
     * When true, updateWatermark moves the floating watermark to a random position on every page
     * change.
     */
    private boolean allowWatermark = false;

    private String itemId = "";
    private String courseId = "";

    /**
     * Taken from the intent, forced off when there is no network at creation, and set false again
     * when LoadBookmarksTask fails; showControls checks it before touching the bookmark button
     * image.
     */
    private boolean bookmarkSupported = true;
    private boolean fromBookmarks = false;
    /**
     * One-based page number. updatePageNumber stores the viewer's zero-based page plus one, and
     * the value is the key into bookmarkMap and the "pdfPage" request parameter. The default of 1
     * makes the viewer open at index 0.
     */
    private int currentPage = 1;
    private AppPreferences dataStore;
    private AppCompatTextView titleView;

    private FrameLayout discussionsFrame;
    private AppCompatTextView discussionCountView;
    /**
     * Keys are one-based page numbers. It stays null until the first successful load or add. It is
     * a synchronized map because background tasks write to it while the UI thread reads it.
     */
    private Map<Integer, BookmarkEntity> bookmarkMap;

    private LinearLayoutCompat bottomLayout;
    private RelativeLayout headerLayout;

    private AppCompatSeekBar seekBar;
    private ProgressBar progressBar;

    private LinearLayoutCompat pageNumberLayout;
    private AppCompatTextView pageNumberText;

    private MaterialCardView bookmarkSuccessCard;
    private AppCompatTextView bookmarkSuccessText;

    private AppCompatImageButton bookmarkIcon;
    private AppCompatImageButton bookmarkButton;
    private ViewStub notesStub;

    private AppCompatImageButton shareButton;
    private AppCompatImageButton discussionsButton;


    private View overlayView;


    private ApplicationLevel appLevel;

    private boolean fixedWatermarkEnabled = false;


    /**
     * The task references are kept so that starting a new add, remove or completion request can
     * cancel the previous one first.
     */
    private RemoveBookmarkTask removeBookmarkTask;
    private AddBookmarkTask addBookmarkTask;
    private CourseCompletionTask saveProgressTask;

    /**
     * From IS_COMPLETED. It picks the next label's text and decides whether "next" just moves on
     * or must first record completion.
     */
    private boolean completed = false;
    /**
     * Set once the item is recorded as completed; saveTimeSpent then stops sending time for it.
     */
    private boolean itemCompleted = false;
    private boolean allowDiscussion = true;
    /**
     * Written on a background thread by loadDiscussionCount and shown only when greater than zero.
     */
    private int discussionCount = 0;

    /**
     * Tracks whether the header and bottom bars are showing, so toggleControls knows which
     * animation to run.
     */
    public boolean controlsVisible = true;
    public boolean isSample = false;
    /**
     * Set only by the presence of FROM_NOTIFICATION. It makes next and previous act as back
     * navigation and changes how the file and password are found.
     */
    public boolean fromNotification = false;

    private String courseType;

    /**
     * Order matters: intent extras and views are read first, the optional error dialog returns
     * before any PDF is loaded, and the seek bar, share and discussion handlers are only set up
     * after loading is attempted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        dataStore = AppPreferences.getInstance(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary99));
        // FLAG_SECURE is applied only when the application-level feature switch is on; it keeps
        // the window out of screenshots and screen recordings.
        if (appLevel.isFeatureEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Keep-screen-on is cleared again in onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_pdf_player);
        Intent intent = getIntent();

        bookmarkSupported = intent.getBooleanExtra("BOOKMARK_SUPPORT", false);
        this.itemId = intent.getStringExtra("ITEM_ID");
        this.courseId = intent.getStringExtra("COURSE_ID");
        this.isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
        this.isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        this.allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", false);
        this.fromBookmarks = intent.getBooleanExtra("FROM_BOOKMARKS", false);
        this.fixedWatermarkEnabled = dataStore.getOrgFlagOr("pdfFixedWatermark", false);

        // GO_TO_PAGE is one-based. For example, 5 becomes currentPage 5, and the viewer is then
        // configured with defaultPage(4).
        if(intent.hasExtra("GO_TO_PAGE")) {
            currentPage = intent.getIntExtra("GO_TO_PAGE", 1);
        }

        // Checked before the bookmark button is set up, so an offline start hides the button and
        // never loads bookmarks.
        if (!AppUtils.isNetworkConnected(this)) {
            bookmarkSupported = false;
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);

        TextView nextItemLabel = (TextView) findViewById(R.id.next_item_label);

        TextView prevItemLabel = (TextView) findViewById(R.id.prev_item_label);

        watermarkView = (TextView) findViewById(R.id.water_mark_text_view);
        titleView = (AppCompatTextView) findViewById(R.id.txt_title);
        discussionCountView = (AppCompatTextView) findViewById(R.id.txt_discussion_count);
        discussionsFrame = (FrameLayout) findViewById(R.id.frame_discussions);
        fixedWatermarkView = (TextView) findViewById(R.id.fixed_water_mark_text_view);
        bottomLayout = (LinearLayoutCompat) findViewById(R.id.ll_bottom);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);

        bookmarkSuccessCard = (MaterialCardView) findViewById(R.id.card_bookmark_success);
        bookmarkSuccessText = (AppCompatTextView) findViewById(R.id.txt_bookmark_success);

        bookmarkIcon = (AppCompatImageButton) findViewById(R.id.bookmark_image);
        bookmarkButton = (AppCompatImageButton) findViewById(R.id.ib_bookmark);
        shareButton = (AppCompatImageButton) findViewById(R.id.ib_share);
        discussionsButton = (AppCompatImageButton) findViewById(R.id.ib_discussions);
        seekBar = (AppCompatSeekBar) findViewById(R.id.pdf_reader_seek_bar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pageNumberLayout = (LinearLayoutCompat) findViewById(R.id.ll_pageNumber);
        pageNumberText = (AppCompatTextView) findViewById(R.id.pageNumber);



        ((AppCompatImageButton) findViewById(R.id.ib_back)).setOnClickListener(v -> {
            this.finish();
        });

        pageNumberLayout.setVisibility(View.INVISIBLE);
        notesStub = (ViewStub) findViewById(R.id.stub_notes);


        fixedWatermarkView.setVisibility(View.GONE);
        // The fixed watermark shows the user's "referCode" field, and updateWatermark decides on
        // which pages it is visible.
        fixedWatermarkView.setText(dataStore.getUserField("referCode"));

        // A restored instance overrides GO_TO_PAGE with the page saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page");
        }

        if (intent.hasExtra("ALLOW_DISCUSSION")) {
            allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);
        }
        if (intent.hasExtra("FROM_NOTIFICATION")) {
            fromNotification = true;
        }


        // Bookmarks load asynchronously; LoadBookmarksTask refreshes the icon for the current page
        // when it finishes.
        if (bookmarkSupported) {
            bookmarkButton.setVisibility(View.VISIBLE);
            loadBookmarks();
        } else {
            bookmarkButton.setVisibility(View.GONE);
        }

        // Bookmarking needs the network. When this screen was opened from the bookmark list, the
        // shared PlayerState flag is raised before the sheet opens.
        bookmarkButton.setOnClickListener(v -> {

            if (AppUtils.isNetworkConnected(this)) {
                if (this.fromBookmarks) {
                    PlayerState.bookmarksChanged = true;
                }
                showPromptDialog();
            } else {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();

            }

        });


        this.courseType = intent.getStringExtra("COURSE_TYPE");


        String indexItem = intent.getStringExtra("INDEX");

        completed = intent.getBooleanExtra("IS_COMPLETED", false);
        // Completed and sample items just move on, so the label reads "next item"; otherwise it
        // reads "complete and continue".
        if (completed || isSample) {

            nextItemLabel.setText(appLevel.getLocalizedString(R.string.next_item, "next_item"));
        } else {
            nextItemLabel.setText(appLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue"));

        }

        prevItemLabel.setText(appLevel.getLocalizedString(R.string.prev_item, "prev_item"));

        // Samples hide both labels with INVISIBLE, which keeps their space in the layout. Other
        // items hide only the previous label with GONE when INDEX is "first". INDEX is read
        // without a null check, so non-sample launches need to supply it.
        if (this.isSample) {
            prevItemLabel.setVisibility(View.INVISIBLE);
            nextItemLabel.setVisibility(View.INVISIBLE);
        } else {
            if (indexItem.equals("first")) {
                prevItemLabel.setVisibility(View.GONE);
            }
        }

        // Three paths. Completed, sample or SD-card courses just broadcast "next", or go back when
        // opened from a notification. Online uncompleted items start a completion request and wait
        // for its callback. Offline uncompleted items are marked complete locally and broadcast
        // with the next item enabled. All paths except the completion request and the notification
        // case finish here.
        nextItemLabel.setOnClickListener(v -> {
            if (completed || isSample || AppUtils.isSdCardPath(this.courseType)) {
                if (fromNotification) {
                    onBackPressed();
                    return;
                }
                broadcastItemAction(itemId, "next", false);
                stopTimer();
            } else {
                // The elapsed time since the last timer tick or resume is turned into whole
                // seconds, for example 95,400 ms becomes 95. Resetting pageStartTime means a later
                // saveTimeSpent in onPause counts only the time after this click.
                long sendingTime = System.currentTimeMillis();
                long timeDiff = sendingTime - pageStartTime;
                pageStartTime = System.currentTimeMillis();
                timeDiff = timeDiff / 1000;


                if (AppUtils.isNetworkConnected(this)) {
                    if (this.saveProgressTask != null) {
                        this.saveProgressTask.cancel(true);
                    }

                    // Any earlier completion request is cancelled so only one is in flight. The
                    // early return skips finish(), because onCompletionSuccess finishes the
                    // activity once the server answers.
                    saveProgressTask = new CourseCompletionTask(this, this, courseId, itemId, timeDiff);
                    saveProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // the activity is finished from the completion callback
                    return;
                } else {
                    // itemCompleted is set before finish() so the onPause that follows does not
                    // send time again through saveTimeSpent.
                    itemCompleted = true;
                    stopTimer();
                    dataStore.updateCourseCompletion(courseId, itemId, (int) timeDiff, true);
                    broadcastItemAction(itemId, "next", true);
                }

            }
            finish();
        });

        // Previous never records completion; it only broadcasts "prev" and closes, or goes back
        // when opened from a notification.
        prevItemLabel.setOnClickListener(v -> {
            if(fromNotification) {
                onBackPressed();
                return;
            }
            broadcastItemAction(itemId, "prev", false);
            stopTimer();
            finish();
        });

        // getOrgString is expected to return an empty string rather than null when the org has no
        // color set, and the default color is used then. The value must be something
        // Color.parseColor accepts, or it throws IllegalArgumentException below.
        String color = dataStore.getOrgString("pdfWatermarkColor");
        if (color.isEmpty()) {
            color = "#5d5d5d";
        }

        // An error passed in by the caller replaces the reader: the dialog's OK button goes back,
        // and the early return means no PDF is loaded and none of the later handlers are attached.
        if (intent.hasExtra("ERROR_MESSAGE")) {
            final String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(errorMessage)
                    .setCancelable(true)
                    .setPositiveButton(appLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialog, id) -> {
                        dialog.dismiss();
                        CoursePdfPlayerActivity.this.onBackPressed();
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        // Logged-in users get a watermark with just the email, or the phone and email on two lines
        // built as HTML when a phone is stored.
        if (dataStore.isLoggedIn()) {

            String phone = dataStore.getUserField("phone");
            if (phone.isEmpty()) {
                watermarkView.setText(dataStore.getPlainEmail());

            } else {
                String tempString = "<p>" + phone + "<br>" + dataStore.getPlainEmail() + "</p>";
                watermarkView.setText(Html.fromHtml(tempString));
            }

            watermarkView.setTextColor(Color.parseColor(color));

            updateWatermark();
        }
        this.title = intent.getStringExtra("TITLE");
        titleView.setText(title);

        if (intent.hasExtra("IS_ITEM_DOWNLOADABLE")) {
            isItemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false);
        }

        // From a notification, an empty PASS means the decrypt manager for the course path
        // supplies the password, the download permission and the file path. Otherwise the intent
        // supplies them, and an empty PATH falls back to "<download base>/<userId>/<itemId>.pdf".
        // PASS must be non-null here because isEmpty is called on it.
        if (this.fromNotification) {
            this.password = intent.getStringExtra("PASS");
            if(password.isEmpty()) {
                CourseDecryptManager decryptManager = CourseDecryptManager.getInstance(this.courseId, intent.getStringExtra("COURSE_PATH"));
                password = decryptManager.getPassword(itemId);
                allowDownload = decryptManager.isDownloadAllowed(itemId);
                filePath = decryptManager.getFilePath(itemId);
            } else {
                filePath = intent.getStringExtra("PATH");
                allowDownload = intent.getBooleanExtra("ALLOW_DOWNLOAD", false);

                if(filePath.isEmpty()) {
                    filePath = dataStore.getDownloadBasePath(courseType) + "/" + appLevel.getUserId() + "/" + itemId + ".pdf";
                }
            }

        } else {
            password = intent.getStringExtra("PASS");
            filePath = intent.getStringExtra("PATH");



            allowDownload = intent.getBooleanExtra("ALLOW_DOWNLOAD", false);

        }
        try {
            // Content URIs are read completely into memory through a file descriptor opened in
            // "rw" mode. Try-with-resources closes the descriptor and the stream before the bytes
            // reach the viewer. Any failure is only printed, which leaves the viewer empty.
            if (filePath.startsWith("content")) {
                try {



                    Uri uri = Uri.parse(filePath);
                    byte[] data;
                    try (ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(uri, "rw");
                         FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                        data = IOUtils.toByteArray(inputStream);
                    }
                    // The viewer pages horizontally with snapping and fling, fits each page to the
                    // width, and opens at zero-based currentPage - 1. Link, page-change and tap
                    // events go to this activity's handlers for byte-loaded documents.
                    pdfView.fromBytes(data)
                            .password(password)
                            .enableSwipe(true)
                            .swipeHorizontal(true)
                            .enableDoubletap(true)
                            .swipeHorizontal(true)
                            .enableAnnotationRendering(true)
                            .enableAntialiasing(true)
                            .pageSnap(true)
                            .defaultPage(currentPage - 1)
                            .enableDoubletap(true)
                            .pageFling(true).pageFitPolicy(FitPolicy.WIDTH)
                            .linkHandler( linkTap -> CoursePdfPlayerActivity.this.onLinkTapped(linkTap))
                            .onPageChange((page, pageCount) -> CoursePdfPlayerActivity.this.onPageProgressChanged(page, pageCount))
                            .onTap( event -> CoursePdfPlayerActivity.this.onPdfTouchEvent(event))
                            .load();


                } catch (Exception e) {

                    e.printStackTrace();

                }

            } else {
                // File-based documents use a separate set of handlers that do the same work as the
                // byte-path ones. Paths containing "open_book" are loaded without a password.
                PDFView.Configurator pdfViewConfig = pdfView.fromFile(new File(filePath));

                if(!filePath.contains("open_book")) {
                    pdfViewConfig.password(password);
                }



                pdfViewConfig
                        .enableSwipe(true)
                        .swipeHorizontal(true)
                        .enableDoubletap(true)
                        .swipeHorizontal(true)
                        .enableAnnotationRendering(true)
                        .enableAntialiasing(true)
                        .pageSnap(true)
                        .defaultPage(currentPage - 1)
                        .enableDoubletap(true)
                        .pageFling(true).pageFitPolicy(FitPolicy.WIDTH)
                        .linkHandler( linkTap -> onLinkTappedFile(linkTap))
                        .onPageChange((page, pageCount) -> onPageChanged(page, pageCount))
                        .onTap( event -> onPdfTouched(event))
                        .load();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Seek bar progress is the zero-based page. While the user drags, only the label and
        // currentPage change, and the viewer jumps once on release. The label is kept 4dp to the
        // right of the thumb's left edge.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    updatePageNumber(progress);
                }
                // keep the page number label above the seek bar thumb
                Rect seekThumb = seekBar.getThumb().getBounds();
                pageNumberLayout.setX(seekThumb.left + DisplayUtils.instance.dpToPx(4.0F));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                seekToPage(seekBar.getProgress());

            }
        });

        // The count is fetched only for logged-in, online users when discussions are allowed;
        // otherwise the badge stays hidden because the count is 0.
        if (dataStore.isLoggedIn() && AppUtils.isNetworkConnected(this) && allowDiscussion) {
            loadDiscussionCount();
        }

        if (allowDownload) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // For server-hosted PDFs the button asks the API for a download URL and opens it. For
        // "open_book" files it shares the local file through this app's FileProvider authority
        // (package name + ".provider"), with the title as subject and text. Nothing happens if
        // that file is missing.
        shareButton.setOnClickListener(v -> {

            if (!filePath.contains("open_book")) {
                DownloadPdfTask pdfTask = new DownloadPdfTask();
                pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                File file = new File(filePath);

                Intent target = new Intent(Intent.ACTION_SEND);
                if (file.exists()) {
                    target.setType("application/pdf");
                    Uri apkURI = FileProvider.getUriForFile(
                            CoursePdfPlayerActivity.this,
                            getApplicationContext()
                                    .getPackageName() + ".provider", file);
                    target.putExtra(Intent.EXTRA_STREAM, apkURI);
                    target.putExtra(Intent.EXTRA_SUBJECT, title);
                    target.putExtra(Intent.EXTRA_TEXT, title);
                    startActivity(Intent.createChooser(target, "Share File"));
                }
            }
        });


        // showDiscussionCount runs while the count is still 0, so the badge stays hidden until
        // loadDiscussionCount finishes.
        if (allowDiscussion) {

            discussionsFrame.setVisibility(View.VISIBLE);
            showDiscussionCount();
            discussionsButton.setOnClickListener(v -> {
                Intent intent1 = new Intent(CoursePdfPlayerActivity.this, CourseItemDiscussionActivity.class);
                intent1.putExtra("ITEM_ID", itemId);
                intent1.putExtra("ITEM_TITLE", CoursePdfPlayerActivity.this.title);
                intent1.putExtra("COURSE_ID", CoursePdfPlayerActivity.this.courseId);
                intent1.putExtra("IS_SAMPLE", CoursePdfPlayerActivity.this.isSample);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            });
        } else {
            discussionsFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false so the viewer treats the tap as not handled.
     */
    private boolean onPdfTouched(MotionEvent event) {
        toggleControls();

        return false;
    }

    /**
     * The viewer reports a zero-based page. The seek bar gets pageCount - 1 as max and the zero-based
     * page as progress. The watermark moves on every page change.
     */
    private void onPageChanged(int page, int pageCount) {
        // Example: page 0 of 10 gives the label "1 / 10", a seek bar max of 9 and progress 0.
        updatePageNumber(page);
        seekBar.setMax(pageCount - 1);
        seekBar.setProgress(page);
        updateWatermark();
    }

    /**
     * An external URI takes priority over an in-document destination; the destination index is
     * zero-based and is passed straight to jumpTo.
     */
    private void onLinkTappedFile(LinkTapEvent linkTap) {
        String uri = linkTap.getLink().getUri();
        Integer page = linkTap.getLink().getDestPageIdx();
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            pdfView.jumpTo(page);

        }
    }

    private boolean onPdfTouchEvent(MotionEvent event) {
            toggleControls();

            return false;
    }

    /**
     * Same steps as onPageChanged, used for documents loaded from a content URI.
     */
    private void onPageProgressChanged(int page, int pageCount) {
        updatePageNumber(page);
        seekBar.setMax(pageCount - 1);
        seekBar.setProgress(page);
        updateWatermark();
    }

    /**
     * Same link rule as onLinkTappedFile: open the URI if present, else jump to the zero-based
     * destination page.
     */
    private void onLinkTapped(LinkTapEvent linkTap) {

        String uri = linkTap.getLink().getUri();

        Integer page = linkTap.getLink().getDestPageIdx();

        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            pdfView.jumpTo(page);
        }

    }


    /**
     * Results for any other item id are ignored. Setting itemCompleted before finishing stops
     * onPause from sending time again. From a notification the table of contents opens only when
     * AppUtils.isSingleActivityOnTop says so; otherwise completion is stored locally and "next" is
     * broadcast with the next item enabled.
     */
    @Override
    public void onCompletionSuccess(String courseId, String itemId1) {
        if (!itemId1.equalsIgnoreCase(this.itemId))
            return;
        progressBar.setVisibility(View.GONE);
        itemCompleted = true;
        stopTimer();
        if(fromNotification) {
            if (AppUtils.isSingleActivityOnTop(this)) {
                openTocActivity();
            }
        } else {
            dataStore.markCourseCompleted(this.courseId, this.itemId);
            broadcastItemAction(CoursePdfPlayerActivity.this.itemId, "next", true);
        }
        finish();
    }

    /**
     * Leaves the activity open so the user can retry the next-item action.
     */
    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompletionStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadBookmarks() {
        new LoadBookmarksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any previous success card is hidden before the bookmark sheet opens.
     */
    private void showPromptDialog() {

        bookmarkSuccessCard.setVisibility(View.GONE);
        AddBookmarkSheet addBookmarkSheet = new AddBookmarkSheet();
        addBookmarkSheet.show(getSupportFragmentManager(), addBookmarkSheet.getTag());
    }

    /**
     * Unsent time is saved before the timer stops, so time since the last minute tick is not lost.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveTimeSpent();
        stopTimer();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();

    }

    /**
     * Each resume creates a new timer and restarts the time measurement.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * pdfView.getCurrentPage() is the viewer's zero-based page index.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pdfView != null) {
            outState.putInt("current_page", pdfView.getCurrentPage());
        }

    }

    /**
     * Uses a browser custom tab when AppUtils finds one. Otherwise it falls back to any
     * ACTION_VIEW handler, and only logs an event when nothing can open the URI; exceptions are
     * printed and ignored.
     */
    private void openUri(String uri) {
        try {
            CustomTabsIntent launcher = AppUtils.resolveBrowserCustomTab(this);
            if(launcher != null) {
                launcher.launchUrl(this, Uri.parse(uri));
            } else {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                if (pdfIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(pdfIntent);
                } else {
                    EventLogger.trackEvent("CoursePdfPlayerActivity", "No activity found for URI: " + uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Timer timer;
    TimerTask timerTask;
    /**
     * Start of the interval being measured; reset on resume, on every timer tick and when next is
     * clicked.
     */
    long pageStartTime = System.currentTimeMillis();

    /**
     * Samples never start the timer. The first report comes 60 s after resume and then every 60 s,
     * each one fixed at 60 seconds.
     */
    public void startTimer() {
        if (isSample)
            return;
        timer = new Timer();

        pageStartTime = System.currentTimeMillis();

        createTimerTask();

        // report the time spent once a minute
        timer.schedule(timerTask, 60000, 60000);
    }


    /**
     * run executes on the timer's own thread, so sendTimeSpent's network call runs there directly,
     * while the pageStartTime reset is posted to the UI thread.
     */
    public void createTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                CoursePdfPlayerActivity.this.runOnUiThread(() -> {

                    long sendingTime = System.currentTimeMillis();
                    pageStartTime = sendingTime;

                });

                CoursePdfPlayerActivity.this.sendTimeSpent(60);

            }
        };
    }


    /**
     * Cancelling stops future ticks but does not interrupt a tick already running. Samples return
     * early because their timer is never started.
     */
    public void stopTimer() {
        if (isSample)
            return;
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }



    private void showDiscussionCount() {
        if (discussionCount > 0) {
            discussionCountView.setVisibility(View.VISIBLE);
            discussionCountView.setText(String.valueOf(discussionCount));
        } else {
            discussionCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches every bookmark for this course and PDF and rebuilds bookmarkMap. It returns "true"
     * or "false" as text for onPostExecute.
     */
    private class LoadBookmarksTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {

            ApiResponse response = new ApiResponse("", AppUtils.retryCount);


            Map<String, String> requestParams = new HashMap<>();

            requestParams.put("courseId", CoursePdfPlayerActivity.this.courseId);
            requestParams.put("pdfId", CoursePdfPlayerActivity.this.itemId);


            // An exception leaves the default ApiResponse in place, so the status check below
            // decides the outcome.
            try {
                response = ApiClient.get("bookmark/pdf/page/getAllByPdfId", requestParams);
            } catch (IllegalStateException | IOException e) {

                e.printStackTrace();

            }


            if (response.getStatusCode() == 200) {
                String jsonData = response.getBody();
                try {
                    // Each entry needs "_id", "notes", "pdfPage" and createdDate."$date". A
                    // missing field throws JSONException, and the whole load counts as failed.
                    // Entries for the same page overwrite earlier ones, so only one bookmark per
                    // page is kept.
                    JSONArray jsonArray = new JSONArray(jsonData);
                    if (bookmarkMap != null) {
                        bookmarkMap.clear();
                    } else {
                        bookmarkMap = Collections.synchronizedMap(new HashMap<>());
                    }
                    // Parses server timestamps such as "2024-01-05T10:30:00.000Z" as UTC before
                    // AppUtils.timeAgo turns them into relative text.
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    df2.setTimeZone(TimeZone.getTimeZone("UTC"));


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BookmarkEntity bookmarkEntity = new BookmarkEntity();

                        bookmarkEntity.setId(object.getString("_id"));
                        bookmarkEntity.setNotes(object.getString("notes"));
                        bookmarkEntity.setPageNumber(object.getInt("pdfPage"));
                        JSONObject dateObject = object.getJSONObject("createdDate");
                        bookmarkEntity.setCreatedDate(AppUtils.timeAgo(dateObject.getString("$date"), df2));

                        bookmarkMap.put(object.getInt("pdfPage"), bookmarkEntity);

                    }


                    return "true";


                } catch (JSONException e) {

                    e.printStackTrace();
                    return "false";
                }


            } else {

                return "false";


            }


        }

        /**
         * A failed load turns bookmark support off. A successful one refreshes the icon only when
         * currentPage lies between 1 and the page count, which is 0 while the document is still
         * loading.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("false")) {
                bookmarkSupported = false;
            } else if (s.equalsIgnoreCase("true")) {
                if (pdfView != null) {
                    if (currentPage > 0 && currentPage <= pdfView.getPageCount()) {
                        updateBookmarkIcon(currentPage);
                    }
                }
            }
        }
    }

    /**
     * Sends one bookmark for the current page with params[0] as its notes. isNote decides whether
     * a success message is shown.
     */
    private class AddBookmarkTask extends AsyncTask<String, Void, String> {

        Boolean isNote;

        public AddBookmarkTask(Boolean isNote) {
            this.isNote = isNote;
        }


        @Override
        protected String doInBackground(String... params) {


            BookmarkEntity bookmarkEntity = new BookmarkEntity();


            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            df2.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date();

            String result = "";
            ApiResponse response = new ApiResponse(result, AppUtils.retryCount);
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("courseId", CoursePdfPlayerActivity.this.courseId);
            requestParams.put("pdfId", CoursePdfPlayerActivity.this.itemId);
            // currentPage is read on the background thread, so the bookmark goes to whatever page
            // is current when the task runs.
            requestParams.put("pdfPage", "" + CoursePdfPlayerActivity.this.currentPage);
            requestParams.put("notes", params[0]);
            // The creation date is the current time formatted and passed through the same timeAgo
            // helper used for server dates.
            bookmarkEntity.setCreatedDate(AppUtils.timeAgo(df2.format(date), df2));
            bookmarkEntity.setNotes(params[0]);
            bookmarkEntity.setPageNumber(CoursePdfPlayerActivity.this.currentPage);


            try {
                response = ApiClient.post("bookmark/pdf/page/add", requestParams);
            } catch (IllegalStateException | IOException e) {

                e.printStackTrace();

            }


            if (response.getStatusCode() == 200) {
                String jsonData = response.getBody();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    // Only a 200 status whose body has "response": true counts as success. The
                    // returned "id" is kept so the bookmark can be deleted later through
                    // getBookmarkId.
                    if (jsonObject.optBoolean("response", false)) {

                        bookmarkEntity.setId(jsonObject.getString("id"));
                        if (bookmarkMap == null) {
                            bookmarkMap = Collections.synchronizedMap(new HashMap<>());
                        }
                        bookmarkMap.put(CoursePdfPlayerActivity.this.currentPage, bookmarkEntity);
                        return "true";
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }
            return null;
        }

        /**
         * A cancelled task skips onPostExecute. On failure the selected icon that addBookmark set
         * up front is undone, then recomputed from bookmarkMap.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                if (isNote) {
                    showBookmarkMessage(appLevel.getLocalizedString(R.string.bookmark_is_added, "bookmark_is_added"));
                }
            } else {
                bookmarkIcon.setVisibility(View.GONE);
                bookmarkButton.setImageResource(R.drawable.ic_n_bookmark);
                updateBookmarkIcon(currentPage);
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * params[0] selects between deleting only the note ("bookmark/delNote") and deleting the whole
     * bookmark ("bookmark/delete").
     */
    private class RemoveBookmarkTask extends AsyncTask<Boolean, Void, String> {
        boolean isNoteRemoval = false;

        @Override
        protected String doInBackground(Boolean... params) {
            isNoteRemoval = params[0];
            String result = "false";
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> requestParams = new HashMap<>();
            // Without a bookmark on the current page no request is sent and the task reports
            // failure.
            String bookmarkId = CoursePdfPlayerActivity.this.getBookmarkId();
            if (bookmarkId == null)
                return result;
            requestParams.put("id", bookmarkId);
            try {
                response = ApiClient.post(isNoteRemoval ? "bookmark/delNote" : "bookmark/delete", requestParams);
            } catch (IllegalStateException | IOException e) {

                e.printStackTrace();

            }


            if (response.getStatusCode() == 200) {
                return "true";


            }
            return result;
        }

        /**
         * A note removal keeps the map entry with empty notes, while a bookmark removal drops the
         * entry. On failure the selected icon cleared by removeBookmarkOrNote is put back.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("true")) {
                if (isNoteRemoval) {
                    BookmarkEntity bookmarkEntity = CoursePdfPlayerActivity.this.bookmarkMap.get(CoursePdfPlayerActivity.this.currentPage);
                    bookmarkEntity.setNotes("");
                    showBookmarkMessage(appLevel.getLocalizedString(R.string.note_removed, "note_removed"));
                } else {
                    CoursePdfPlayerActivity.this.bookmarkMap.remove(CoursePdfPlayerActivity.this.currentPage);
                    showBookmarkMessage(appLevel.getLocalizedString(R.string.bookmark_removed, "bookmark_removed"));
                }
            } else {
                bookmarkIcon.setVisibility(View.VISIBLE);
                bookmarkButton.setImageResource(R.drawable.ic_n_bookmark_selected);
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the server for a download URL for this course PDF and opens it with ACTION_VIEW. The
     * progress bar is shown for the whole request.
     */
    private class DownloadPdfTask extends AsyncTask<Void, Void, String> {
        String downloadUrl;

        @Override
        protected String doInBackground(Void... params) {
            String result = "false";
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> requestParams = new HashMap<>();
            String url = "courses/" + CoursePdfPlayerActivity.this.courseId + "/pdfs/" + CoursePdfPlayerActivity.this.itemId + "/download";
            try {

                response = ApiClient.get(url, requestParams);
            } catch (IllegalStateException | IOException e) {

                e.printStackTrace();

            }


            if (response.getStatusCode() == 200) {
                String jsonData = response.getBody();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    downloadUrl = jsonObject.getString("url");
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s.equals("true")) {

                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                startActivity(browse);

            } else {
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * page is zero-based; the viewer jumps with animation and the seek bar is synced first.
     */
    private void seekToPage(int page) {
        if (pdfView == null)
            return;
        if (page >= 0 && page <= pdfView.getPageCount()) {
            seekBar.setProgress(page);
            pdfView.jumpTo(page, true);
        }
    }

    /**
     * Returns notes for the current one-based page, or an empty string when the page has no
     * bookmark.
     */
    public String getBookmarkNotes() {
        if (bookmarkMap != null && bookmarkMap.containsKey(currentPage)) {
            return bookmarkMap.get(currentPage).getNotes();
        }

        return "";
    }

    /**
     * The icon is switched to selected before the request finishes; AddBookmarkTask reverts it on
     * failure. A pending add is cancelled so only the newest one reports.
     */
    public void addBookmark(String notes, Boolean isNote) {
        bookmarkIcon.setVisibility(View.VISIBLE);
        bookmarkButton.setImageResource(R.drawable.ic_n_bookmark_selected);
        if (addBookmarkTask != null)
            addBookmarkTask.cancel(true);
        addBookmarkTask = new AddBookmarkTask(isNote);
        addBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notes);

    }

    /**
     * Clears the icon before the request finishes; RemoveBookmarkTask restores it on failure.
     */
    public void removeBookmarkOrNote(boolean isNote) {

        bookmarkIcon.setVisibility(View.GONE);
        bookmarkButton.setImageResource(R.drawable.ic_n_bookmark);


        if (removeBookmarkTask != null)
            removeBookmarkTask.cancel(true);
        removeBookmarkTask = new RemoveBookmarkTask();
        removeBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isNote);

    }

    /**
     * Null means the current page has no bookmark.
     */
    public String getBookmarkId() {
        if (bookmarkMap != null && bookmarkMap.containsKey(currentPage)) {
            return bookmarkMap.get(currentPage).getId();
        }

        return null;
    }

    /**
     * Opens the course table of contents for the same course as a non-sample with an empty title,
     * then closes this screen.
     */
    private void openTocActivity() {
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("IS_DOWNLOADED", isDownloaded);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
        intent.putExtra("TITLE", "");
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("IS_SAMPLE", false);
        startActivity(intent);
        finish();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app process get the item id,
     * the action ("next" or "prev") and whether the next item should be enabled.
     */
    private void broadcastItemAction(String courseItemId, String action, boolean enableNextItem) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", courseItemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", enableNextItem);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs 2 s after showBookmarkMessage, so it skips work once the activity is finishing.
     */
    private void hideBookmarkSuccess() {
        if (isFinishing()) {
            return;
        }
        bookmarkSuccessCard.setVisibility(View.GONE);
    }

    /**
     * Requests a single activity (limit 1, skip 0) and reads only "total" as the discussion count.
     * It runs with execute(), on AsyncTask's serial executor rather than the thread pool used by
     * the other tasks. Any failure returns null and the badge is left unchanged.
     */
    private void loadDiscussionCount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("limit", "1");
                requestParams.put("skip", "0");
                requestParams.put("courseId", CoursePdfPlayerActivity.this.courseId);
                requestParams.put("courseItemId", CoursePdfPlayerActivity.this.itemId);

                String endPoint = "activities/organization/" + appLevel.getOrganisationId();
                try {

                    response = ApiClient.get(endPoint, requestParams, true);
                } catch (IllegalStateException e) {

                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        discussionCount = jsonObject.optInt("total", 0);
                    } catch (JSONException e) {

                        e.printStackTrace();
                        return null;
                    }
                    return "true";
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null && s.equalsIgnoreCase("true")) {
                    showDiscussionCount();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Shows the card for 2000 ms; a newer message posts its own hide, so an earlier pending hide
     * can close it sooner.
     */
    private void showBookmarkMessage(String title) {

        bookmarkSuccessCard.setVisibility(View.VISIBLE);
        bookmarkSuccessText.setText(title);
        Handler handler1 = new Handler(getMainLooper());
        handler1.postDelayed(() -> {
            hideBookmarkSuccess();
        }, 2000);
    }

    /**
     * page is one-based. A null map hides the icon without changing the button image.
     */
    public void updateBookmarkIcon(int page) {
        if (bookmarkMap == null) {
            bookmarkIcon.setVisibility(View.GONE);

        } else if (bookmarkMap.containsKey(page)) {
            bookmarkIcon.setVisibility(View.VISIBLE);
            bookmarkButton.setImageResource(R.drawable.ic_n_bookmark_selected);
        } else {
            bookmarkIcon.setVisibility(View.GONE);
            bookmarkButton.setImageResource(R.drawable.ic_n_bookmark);
        }
    }


    /**
     * Takes the viewer's zero-based page. currentPage is updated even if the viewer is null; for
     * example 0 gives currentPage 1 and the label "1 / N".
     */
    private void updatePageNumber(int pageNumber) {

        currentPage = pageNumber + 1;
        if (pdfView == null) return;
        pageNumberText.setText(String.format("%d / %d", currentPage, pdfView.getPageCount()));
        updateBookmarkIcon(currentPage);
    }

    /**
     * Called from the timer thread or an AsyncTask, never the UI thread, because it may post to
     * the API directly. Offline, the seconds are added to the local store instead, along with the
     * course analytics time for non-samples. The online result is not checked.
     */
    private void sendTimeSpent(int timeSpent) {
        if (!AppUtils.isNetworkConnected(this)) {
            dataStore.addCourseTimeSpent(courseId, itemId, timeSpent);
            if (!isSample) {
                dataStore.updateCourseAnalyticsTime(courseId, timeSpent);
            }
            return;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("itemId", itemId);
        requestParams.put("time", String.valueOf(timeSpent));
        requestParams.put("apiVersion", "2");
        try {
            ApiClient.post("/courses/" + courseId + "/time/update", requestParams);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    Map<String, String> requestParams = new HashMap<>();

    /**
     * Skipped for samples and for items already completed. The elapsed time is whole seconds since
     * pageStartTime, for example 130,900 ms gives 130, and it is sent on a pool thread.
     */
    private void saveTimeSpent() {
        if (isSample || itemCompleted)
            return;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                long sendingTime = System.currentTimeMillis();
                sendTimeSpent((int) ((sendingTime - pageStartTime) / 1000));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * The floating watermark gets a random x in [0, 2/3 of the width) and a y raised to at least
     * 22% of the height. For example, with a height of 2000 the base is 440, and a draw in [0,
     * 1560) below 440 becomes 440. The fixed watermark shows on pages 1, 6, 11 and so on, where
     * currentPage % 5 is 1.
     */
    public void updateWatermark() {
        if (allowWatermark) {
            Random r = new Random();
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int randomX = r.nextInt(2 * metrics.widthPixels / 3);
            int randomYBase = 22 * metrics.heightPixels / 100;
            int randomY = r.nextInt(metrics.heightPixels - randomYBase);
            if (randomY < randomYBase) {
                randomY = randomYBase;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(randomX, randomY, 0, 0);
            watermarkView.setLayoutParams(params);
            watermarkView.setVisibility(View.VISIBLE);
        }

        if (fixedWatermarkEnabled && (currentPage % 5) == 1) {
            fixedWatermarkView.setVisibility(View.VISIBLE);
        } else {
            fixedWatermarkView.setVisibility(View.GONE);
        }
    }

    public void toggleControls() {
        if(controlsVisible) {
            controlsVisible = false;
            hideControls();
        } else {
            controlsVisible = true;
            showControls();
        }
    }

    /**
     * An already-invisible header returns early, so repeated taps do not start a second hide. The
     * header slides up and the bottom bar slides down by their own heights over 200 ms. INVISIBLE
     * rather than GONE keeps their heights available for showControls.
     */
    public void hideControls() {
        if(headerLayout.getVisibility() == View.INVISIBLE) return;
        Animation transAnim = new TranslateAnimation(0, 0, 0, -headerLayout.getHeight());
        transAnim.setDuration(200);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        headerLayout.startAnimation(transAnim);

        transAnim = new TranslateAnimation(0, 0, 0, bottomLayout.getHeight());
        transAnim.setDuration(200);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The page label is hidden at the start, so it does not slide with the bar.
                pageNumberLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                seekBar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomLayout.startAnimation(transAnim);



    }

    /**
     * The reverse of hideControls: each bar becomes visible as its slide-in starts, and the page
     * label returns only after the bottom bar has arrived.
     */
    public void showControls() {
        Animation transAnim = new TranslateAnimation(0, 0, -headerLayout.getHeight(), 0);
        transAnim.setDuration(200);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        headerLayout.startAnimation(transAnim);

        transAnim = new TranslateAnimation(0, 0, bottomLayout.getHeight(), 0);
        transAnim.setDuration(200);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomLayout.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageNumberLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomLayout.startAnimation(transAnim);

        // The button image is resynced from the small bookmark icon's visibility, which tracks the
        // current page's state.
        if(bookmarkSupported) {
            if(bookmarkIcon.getVisibility() == View.VISIBLE) {
                bookmarkButton.setImageResource(R.drawable.ic_n_bookmark_selected);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_n_bookmark);
            }
        }
    }

    String password = "";
    /**
     * Set from the intent in onCreate and reused as the share subject and text and as the
     * discussion screen's item title.
     */
    String title = "";

    /**
     * A visible overlay is closed first and consumes the back press. Otherwise the timer stops,
     * and the table of contents opens when this is the only activity on top, before normal back
     * handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
            return;
        }
        stopTimer();
        if(AppUtils.isSingleActivityOnTop(this)) {
            openTocActivity();
        }
        super.onBackPressed();
    }
}
