/*
 * Shows a course's table of contents as an expandable list and opens whatever item the learner
 * taps: PDFs, videos and audio, live classes, assessments, SCORM packages, web pages, assignments
 * and files. The list adapter and the host activity call in through the listener interfaces.
 * openItem applies the sample, lock and prerequisite rules, then either starts a viewer activity
 * at once or runs a background task that reads item details from the server or from the downloaded
 * course copy and acts on the status string it returns. Lock state lives on the cached parent and
 * child items and is recomputed by markItemCompleted, while flatItems holds the same items in
 * display order for next and previous lookups. onActivityCreated must run first: it reads the
 * arguments, builds flatItems and the adapter, and registers the two broadcast receivers that
 * onDestroy removes.
 */
package app.assessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentInstructionActivity;
import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.activity.CourseAssignmentActivity;
import com.galridex.reader.activity.CourseFileDownloaderActivity;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.DyteLiveClassActivity;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.activity.ScormActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.activity.YouTubePlayerActivity;
import com.galridex.reader.activity.YouTubePlayerActivity2;
import com.galridex.reader.activity.YtLiveActivity;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import app.reader.adapters.CourseTocAdapter2;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CertificateFetchTask;
import app.util.CourseTocCache;
import app.util.DownloadSession;
import app.util.DownloadUtils;
import app.util.InstructionsFetchTask;
import app.util.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for three parties: the adapter reports taps and downloads, the
 * host activity asks for navigation, progress and permissions, and the quality sheet reports the
 * chosen download quality. The context and host are captured in onAttach before any of these calls
 * can arrive.
 */
public class CourseTocFragment extends Fragment implements CourseTocAdapter2.CourseTocListener,
		CourseTocActivity2.HostListener, DownloadQualitySheet.DownloadSheetListener {

	private ApplicationLevel app;
	private AppPreferences prefs;
	/**
	 * Holds either a content URI of a document tree or a plain directory path; initDecryptManager
	 * picks its strategy by the "content" prefix and fills in a default directory when the value
	 * is empty.
	 */
	private String coursePath = "";
	/**
	 * Built lazily by initDecryptManager, except for downloaded courses, where onActivityCreated
	 * builds it up front; the PDF, video and audio paths read stored details, passwords and local
	 * URIs through it.
	 */
	private CourseDecryptManager decryptManager;

	/**
	 * Top-level nodes from CourseTocCache, each with an optional child list. When the cache has no
	 * entry this stays null, and the callbacks that check it return without doing anything.
	 */
	private List<CourseTocParent> parents;
	private CourseTocAdapter2 adapter;
	private RecyclerView itemList;
	private RelativeLayout parentContainer;
	private CardView progressContainer;
	private LottieAnimationView animationView;
	private CertificateFetchTask certificateTask;
	private ProgressBar progressBar;
	private TextView progressLabel;
	private Context context;
	/**
	 * All three come from the fragment arguments; for sample courses onActivityCreated forces
	 * isControlledFlow and isDownloaded to false whatever the arguments say.
	 */
	private boolean isControlledFlow, isDownloaded, isItemDownloadable;
	private Bundle args;
	private CourseTocActivity2 host;
	private String courseId, courseTitle, courseType;
	/**
	 * Every parent item followed by its children, in display order, labels included. It is filled
	 * once in onActivityCreated and backs findItemById, findNextItemId, findPreviousItemId,
	 * isFirstItem and isLastItem.
	 */
	private final List<CourseTocItem> flatItems = new ArrayList<>();
	/**
	 * Ids of the items a sample course may open, parsed from the SAMPLE_SECTIONS argument; if
	 * parsing fails it stays empty, so every sample item gets the no-preview message.
	 */
	private final ArrayList<String> sampleSections = new ArrayList<>();

	public boolean isSample = false, isItemPreview = false;
	private boolean allowDiscussion = false;

	/**
	 * A value of -1 means no PDF download has been started. downloadPdf overwrites it on each
	 * enqueue, so the completion receiver only follows the most recent PDF download.
	 */
	private long downloadId = -1;
	/**
	 * Overwritten by each successful online video fetch and then passed to whichever player opens
	 * next, including the live YouTube player.
	 */
	private boolean allowWatermark = true;

	/**
	 * The PDF fields below are written by loadPdf's background work or by the download receiver
	 * and read by openPdfPlayer once the task has finished.
	 */
	private String pdfPassword = "";
	private String pdfPath = "";
	private boolean allowPdfDownload = false;
	private boolean allowPdfWatermark = false;
	private boolean bookmarkSupport = false;
	/**
	 * Page to open the PDF at; it is only passed to the player when it is greater than zero.
	 */
	private int goToPage = 0;
	/**
	 * Watch-time figures from the latest online video fetch; all three drop back to 0.0 whenever
	 * the response lacks any one of the three fields.
	 */
	private Double allowedWatchTime = 0.0, totalWatchTime = 0.0, criticalTimeSpent = 0.0;
	private boolean courseDiscussions = false;
	private BroadcastReceiver downloadReceiver;
	private DownloadManager downloadManager;

	/**
	 * Time of the last accepted tap in milliseconds since boot, used by openItem's one-second
	 * debounce; starting at 0 lets the first call through.
	 */
	private long lastClickTime = 0;

	/**
	 * At most one meta task and one attempts task are tracked; starting a new one cancels the
	 * previous, so a rapid second tap does not leave two dialogs or screens pending.
	 */
	private AssessmentMetaTask metaTask;
	private AssessmentAttemptsTask attemptsTask;

	@Override
	public void openAdjacentItem(String itemId, String direction, boolean checkExistingState) {
		if (parents == null)
			return;
		CourseTocItem h = null;
		String label = "";
		boolean found = false;
		if (direction.equals("next")) {
			// findNextItemId skips labels and returns "" when itemId is last or unknown; ""
			// matches no item, so nothing opens in that case.
			itemId = findNextItemId(itemId);
			if (isLastItem(itemId))
				label = "last";
			else
				label = "";
			// Parents are checked first, then each parent's children; h ends up holding the last
			// item examined even when nothing matched, which is why found guards the open below.
			for (CourseTocParent parent : parents) {
				h = parent.getItem();
				if (h.getId().equals(itemId)) {
					found = true;
					break;
				}
				else if (parent.getChildList().size() > 0) {
					List<CourseTocItem> childList = parent.getChildList();
					for (CourseTocItem child : childList) {
						if (child.getId().equals(itemId)) {
							h = child;
							found = true;
							break;
						}
					}
					if (found)
						break;
				}
			}
		}
		else {
			// The first item has nothing before it, so the request is dropped.
			if (isFirstItem(itemId)) {
				return;
			}
			// The previous entry is the one directly before in flatItems and can be a label;
			// openItem returns without opening labels.
			itemId = findPreviousItemId(itemId);
			if (isFirstItem(itemId))
				label = "first";
			else
				label = "";
			for (CourseTocParent parent : parents) {
				h = parent.getItem();
				if (h.getId().equals(itemId)) {
					found = true;
					break;
				}
				else if (parent.getChildList().size() > 0) {
					List<CourseTocItem> childList = parent.getChildList();
					for (CourseTocItem child : childList) {
						if (child.getId().equals(itemId)) {
							h = child;
							found = true;
							break;
						}
					}
					if (found)
						break;
				}
			}
		}
		if (found && h != null) {
			openItem(h, label);
		}
	}

	@Override
	public void markItemCompleted(String id) {
		if(parents == null)
			return;
		// Computed before the loop because the item after the completed one is unlocked whatever
		// the other rules say.
		String nextItemId = findNextItemId(id);
		CourseTocItem h;
		boolean dontunlock = false, finished = false;
		for (CourseTocParent parent : parents) {
			h = parent.getItem();
			if (h.getId().equals(id))
				h.setCompleted(true);
			// Once dontunlock is set it stays set for the rest of the pass, children included, so
			// everything past the first open prerequisite depends on its own completion.
			if (isControlledFlow || dontunlock)
				h.setLocked2(!h.isCompleted());
			else {
				if (h.isPrerequisite() && !h.isCompleted()) {
					h.setLocked2(false);
					dontunlock = true;
				}
				else {
					h.setLocked2(false);
				}
			}
			// In controlled flow the break at a parent stops before that parent's children are
			// examined.
			if (h.getId().equals(nextItemId)) {
				h.setLocked2(false);
				if(isControlledFlow)
					break;
			}
			if (parent.getChildList().size() > 0) {
				List<CourseTocItem> childList = parent.getChildList();
				for (CourseTocItem child : childList) {
					if (child.getId().equals(id))
						child.setCompleted(true);
					if (isControlledFlow || dontunlock)
						child.setLocked2(!child.isCompleted());
					else {
						if (child.isPrerequisite() && !child.isCompleted()) {
							child.setLocked2(false);
							dontunlock = true;
						}
						else {
							child.setLocked2(false);
						}
					}
					if (child.getId().equals(nextItemId)) {
						child.setLocked2(false);
						// finished carries the stop out of the child loop so the outer loop over
						// parents ends too.
						if(isControlledFlow) {
							finished = true;
							break;
						}
					}
				}
			}
			if (finished)
				break;
		}
		// Lock flags are changed on the shared items directly, so the whole list is redrawn.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void hideProgress() {
		progressContainer.setVisibility(View.GONE);
	}

	@Override
	public void showProgress(String message) {
		progressLabel.setText(message);
		progressContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void requestPermissions(final String[] permissions) {
		new AlertDialog.Builder(context)
				.setMessage(app.getLocalizedString(R.string.permission_alert, "permission_alert"))
				.setCancelable(false)
				.setPositiveButton(app.getLocalizedString(R.string.grant_permission, "grant_permission"),
						(dialog, which) ->
								requestPermissionsFromDialog(permissions, 1, dialog, which))
				.setNegativeButton(app.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"),
						(dialog, which) -> dismissDialog(dialog, which)).show();
	}

	private void requestPermissionsFromDialog(final String[] permissions, int i, DialogInterface dialog, int which) {
		dialog.dismiss();
		ActivityCompat.requestPermissions(getActivity(), permissions, i);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public void openItem(CourseTocItem item, String label) {
		// A tap within 1000 ms of the last accepted one is dropped; the time is recorded only
		// after the attachment check passes, so a tap during teardown does not block the next one.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		if (!isAdded() || requireActivity().isFinishing())
			return;
		lastClickTime = SystemClock.elapsedRealtime();

		String itemType = item.getType();
		// Labels are section headings and open nothing.
		if (itemType.equalsIgnoreCase("label"))
			return;
		if (!isItemPreview) {
			// Sends a global "finish_activity" broadcast through the host so receivers registered
			// for that action can close before a new item opens; preview mode skips it.
			Intent intent = new Intent("finish_activity");
			host.sendBroadcast(intent);
		}

		if (isSample) {
			// A sample course opens only the item ids listed in sampleSections, and live classes,
			// live tests and discussion items are refused even when listed.
			if (!sampleSections.contains(item.getId()) || itemType.equals("liveclass") || itemType.equals("liveclassrecording") ||
					itemType.equals("livetest") || itemType.equals("startdiscussion") || itemType.equals("replydiscussion") ) {
				showNoPreviewMessage();
				return;
			}
		}
		// Both checks read locked2; controlled flow gets its own message, so this test must stay
		// ahead of the general prerequisite one.
		if (isControlledFlow && item.isLocked2()) {
			showLockedItemMessage();
			return;
		}
		if (item.isLocked2()) {
			showPrerequisiteMessage();
			return;
		}
		// The host's sequential lock reads the separate isLocked flag, and the host decides what
		// to show for such an item.
		if (!isItemPreview && host.isSequentialLock()) {
			if (item.isLocked()) {
				host.onLockedItem(item);
				return;
			}
		}
		if (itemType.equals("pdf")) {
			// In a downloadable course an item that is neither downloaded nor covered by a
			// whole-course download is handed to the adapter's download flow instead of opening; a
			// tap while it is still downloading is ignored.
			if (!isSample && isItemDownloadable) {
				if (item.getDownloadStatus().equalsIgnoreCase("DOWNLOADING"))
					return;
				if (!isDownloaded && !item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED")) {
					adapter.markAwaitingNextOpen();
					adapter.handleItemClick(item);
					return;
				}
			}
			loadPdf(item, label);
		}
		else if (itemType.equals("certificate")) {
			openCertificate();
		}
		else if (itemType.equals("liveclass"))
			openLiveClass(item.getId(), item.getTitle(), false, item.isCompleted());
		else if (itemType.equals("liveclassrecording"))
			openLiveClass(item.getId(), item.getTitle(), true, item.isCompleted());
		else if (itemType.equals("video") || itemType.equals("audio")) {
			openVideo(item, label);
		}
		else if (itemType.equals("assessment") || itemType.equals("livetest")) {
			// Sample courses show a question-count preview. Enrolled learners online go through
			// the attempts check; offline they reach the meta task only for downloaded or "sdcard"
			// courses.
			if (isSample) {
				if (AppUtils.isNetworkConnected(context))
					new AssessmentPreviewTask(item, label).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
			}
			else {
				if (AppUtils.isNetworkConnected(context)) {
					loadAssessmentAttempts(item, label);
				}
				else {
					if (isDownloaded || courseType.equalsIgnoreCase("sdcard"))
						loadAssessmentMeta(item, label);
					else
						Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (itemType.equals("scorm")) {
			if (!AppUtils.isNetworkConnected(context)) {
				Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(context, ScormActivity.class);
			intent.putExtra("TITLE", item.getTitle());
			intent.putExtra("IS_DOWNLOADED", isDownloaded);
			String url;
			// The sample URL uses the public preview path and carries the organisation id; the
			// enrolled URL uses the course path with apiVersion=2.
			if (isSample)
				url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) +
						"preview/courses/" + courseId + "/scorms/" + item.getId() + "/render/index.html?orgId=" + app.getOrganisationId() + "&mobile=mobile&os=android";
			else
				url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) +
						"courses/" + courseId + "/scorms/" + item.getId() + "/render/index.html?apiVersion=2";
			intent.putExtra("URL", url);
			intent.putExtra("ITEM_ID", item.getId());
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("COURSE_TYPE", courseType);
			intent.putExtra("INDEX", label);
			intent.putExtra("IS_SAMPLE", isSample);
			intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
			intent.putExtra("IS_COMPLETED", item.isCompleted());
			startActivity(intent);
		}
		else if (itemType.equalsIgnoreCase("code") || itemType.equalsIgnoreCase("article") ||
				itemType.equalsIgnoreCase("link") || itemType.equalsIgnoreCase("activity") ||
				itemType.equalsIgnoreCase("form")) {
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("TITLE", item.getTitle());
			intent.putExtra("IS_DOWNLOADED", isDownloaded);
			String destUrl;
			// A downloaded course passes an empty URL; the web view gets IS_DOWNLOADED and ITEM_ID
			// to work from instead.
			if(isDownloaded)
				destUrl = "";
			else
				destUrl = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) +
					"/courses/" + courseId + "/articles/" + item.getId() + "/get?authToken=" + app.getSessionId() +
					"&userId=" + app.getUserId() + "&orgId=" + app.getOrganisationId();
			intent.putExtra("URL", destUrl);
			intent.putExtra("ITEM_ID", item.getId());
			intent.putExtra("ITEM_TYPE", item.getType());
			if (itemType.equalsIgnoreCase("activity"))
				intent.putExtra("ACTIVITY_DATA", item.getActivityDataJson());
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("COURSE_TYPE", courseType);
			intent.putExtra("INDEX", label);
			intent.putExtra("IS_SAMPLE", isSample);
			intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
			intent.putExtra("IS_COMPLETED", item.isCompleted());
			// Opening a link counts as completing it, so locks are recomputed before the web view
			// starts.
			if (itemType.equalsIgnoreCase("link"))
				markItemCompleted(item.getId());
			startActivity(intent);
		}
		else if (itemType.equals("assignment")) {
			if (!AppUtils.isNetworkConnected(context)) {
				Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(context, CourseAssignmentActivity.class);
			intent.putExtra("TITLE", item.getTitle());
			intent.putExtra("IS_DOWNLOADED", isDownloaded);
			intent.putExtra("ITEM_ID", item.getId());
			intent.putExtra("ITEM_TYPE", item.getType());
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("COURSE_TYPE", courseType);
			intent.putExtra("INDEX", label);
			intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
			intent.putExtra("IS_SAMPLE", isSample);
			intent.putExtra("IS_COMPLETED", item.isCompleted());
			startActivity(intent);
		}
		else if (itemType.equals("file")) {
			if (!AppUtils.isNetworkConnected(context)) {
				Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(context, CourseFileDownloaderActivity.class);
			intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
			intent.putExtra("ITEM_TITLE", item.getTitle());
			intent.putExtra("ITEM_ID", item.getId());
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("IS_SAMPLE", isSample);
			intent.putExtra("IS_COMPLETED", item.isCompleted());
			intent.putExtra("INDEX", label);
			startActivity(intent);
		}
		else if (itemType.equals("aiheading")) {
			Toast.makeText(context, app.getLocalizedString(R.string.item_coming_soon, "item_coming_soon"), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(context, app.getLocalizedString(R.string.item_not_supported_msg, "item_not_supported_msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void trackItemCompletion(String itemId) {
		if (parents == null || !app.isAnalyticsEnabled())
			return;
		CourseTocItem item = findItemById(itemId);
		if (item != null)
			Analytics.with(context).track("course_item_completion", new Properties().putValue("courseId", courseId)
					.putValue("courseName", courseTitle)
					.putValue("itemId", item.getId())
					.putValue("itemName", item.getTitle())
					.putValue("contentType", item.getType()));
	}

	/**
	 * Linear search of flatItems; returns null when no item has this id.
	 */
	private CourseTocItem findItemById(String id) {
		for (CourseTocItem item : flatItems) {
			if (item.getId().equals(id))
				return item;
		}
		return null;
	}

	/**
	 * Returns the id of the first non-label entry after itemId. Example with flatItems [L1 label,
	 * A, L2 label, B]: after A gives B, after B gives "", and an unknown id gives "" because found
	 * never turns true.
	 */
	private String findNextItemId(String itemId) {
		if (flatItems.size() < 1)
			return "";

		boolean found = false;
		for (CourseTocItem item : flatItems) {
			if (found) {
				if (!item.getType().equals("label"))
					return item.getId();
			} else {
				if (item.getId().equals(itemId))
					found = true;
			}
		}

		return "";
	}

	/**
	 * Returns the entry directly before itemId, labels included. The loop stops at index 1, so the
	 * first entry is handled by the early return. Example [A, B, C]: before C is B, before A is
	 * "".
	 */
	private String findPreviousItemId(String itemId) {
		if (flatItems.size() < 1 || flatItems.get(0).getId().equals(itemId))
			return "";

		for (int i = flatItems.size() - 1; i > 0; --i) {
			if (flatItems.get(i).getId().equals(itemId))
				return flatItems.get(i - 1).getId();
		}

		return "";
	}

	/**
	 * Builds decryptManager from coursePath. A content URI is opened as a document tree and the
	 * course folder is looked up by id; any other value is a directory, defaulting to base path /
	 * user id / course id.
	 */
	private void initDecryptManager() {
		if (coursePath.startsWith("content")) {
			Uri courseUri = Uri.parse(coursePath);
			DocumentFile parentDoc = DocumentFile.fromTreeUri(context, courseUri);

			// findFile matches the exact name; the fallback below accepts any folder whose name
			// contains the course id. courseDoc may still be null when neither finds a folder.
			DocumentFile courseDoc = parentDoc.findFile(courseId);

			// No exact match: use the first child whose name contains the course id
			if(courseDoc == null)
			{
				DocumentFile[] children = parentDoc.listFiles();
				if(children != null)
				{
					for(DocumentFile child : children)
					{
						if(child.getName().contains(courseId))
						{
							courseDoc = parentDoc.findFile(child.getName());
							break;
						}
					}
				}
			}

			decryptManager = CourseDecryptManager.forDocument(context, courseId, courseDoc);
		}
		else {
			if (coursePath.isEmpty()) {
				// Example: base "/data/x", user "u1", course "c9" gives "/data/x/u1/c9" using the
				// platform separator.
				coursePath = prefs.getDownloadBasePath("") + File.separator +
						app.getUserId() + File.separator + courseId;
			}
			decryptManager = CourseDecryptManager.forPath(courseId, coursePath);
		}
	}

	private boolean isFirstItem(String itemId) {
		// Compares with the very first entry even when it is a label.
		if (flatItems.size() > 0)
			return flatItems.get(0).getId().equals(itemId);
		return false;
	}

	private boolean isLastItem(String itemId) {
		int i = flatItems.size() - 1;
		if (i >= 0)
			return flatItems.get(i).getId().equals(itemId);
		return false;
	}

	/**
	 * Makes sure a learner can always start: the first pass unlocks the first non-label item in
	 * display order, looking into a parent's children only when the parent itself is a label. In
	 * controlled flow a second pass also unlocks the first non-label item not yet completed, so
	 * the learner resumes where they stopped.
	 */
	private void unlockFirstItems() {
		boolean pass = false;
		for (CourseTocParent parent : parents) {
			CourseTocItem h = parent.getItem();
			// A non-label parent ends the search at once, so its children are never examined in
			// this pass.
			if (!h.getType().equalsIgnoreCase("label")) {
				h.setLocked2(false);
				break;
			}
			else {
				if (parent.getChildList().size() > 0) {
					List<CourseTocItem> childList = parent.getChildList();
					for (CourseTocItem child : childList) {
						if (!child.getType().equalsIgnoreCase("label")) {
							child.setLocked2(false);
							pass = true;
							break;
						}
					}
				}
				if (pass)
					break;
			}
		}
		if (isControlledFlow) {
			pass = false;
			for (CourseTocParent parent : parents) {
				CourseTocItem h = parent.getItem();
				// A completed non-label parent falls to the else branch, so its children are
				// searched for the first incomplete one.
				if (!h.getType().equalsIgnoreCase("label") && !h.isCompleted()) {
					h.setLocked2(false);
					break;
				}
				else {
					if (parent.getChildList().size() > 0) {
						List<CourseTocItem> childList = parent.getChildList();
						for (CourseTocItem child : childList) {
							if (!child.getType().equalsIgnoreCase("label") && !child.isCompleted()) {
								child.setLocked2(false);
								pass = true;
								break;
							}
						}
					}
					if (pass)
						break;
				}
			}
		}
	}

	private void openCertificate() {
		// Only one certificate fetch runs at a time; a new tap cancels the pending one before
		// starting again on the thread pool.
		if (certificateTask != null)
			certificateTask.cancel(true);
		certificateTask = new CertificateFetchTask(context, courseId, animationView);
		certificateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Prepares a PDF for the player on a background thread, returning a status: "true" (pdfPath
	 * and password ready), "download", "re-download", "not_availabe", "no_internet", "Auth token
	 * do not match" or "false". Downloaded items read the stored details, with a live availability
	 * check when online; other items are fetched from the server and opened from an earlier local
	 * copy when one exists. execute uses the serial executor, so PDF and video tasks run one after
	 * another.
	 */
	void loadPdf(CourseTocItem item, String label) {
		new AsyncTask<Void, Void, String>() {
			// extension starts as ".pdf" and switches to "_open_book.pdf" for downloadable PDFs;
			// downloadPdf uses it to name the file.
			String url = null, extension = ".pdf", startText, endText;

			// Asks the public download endpoint for a file URL; any failure, including a non-200
			// status or a body without "url", yields "".
			private String fetchPdfUrl() {
				// A placeholder response lets the status check below run even when the request
				// throws.
				ApiResponse resp = new ApiResponse("", AppUtils.retryCount);
				Map<String, String> parameters = new HashMap<String, String>();
				try {
					resp = ApiClient.getPublic("courses/" + courseId + "/pdfs/" + item.getId() + "/download", parameters);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (resp.getStatusCode() == 200) {
					try {
						return new JSONObject(resp.getBody()).getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return "";
			}

			@Override
			protected String doInBackground(Void... params) {
				// Preview mode skips the downloaded branch, so previews always read from the
				// server.
				if (!isItemPreview && (isDownloaded || item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED"))) {
					boolean authFetch = false;
					if (AppUtils.isNetworkConnected(context)) {
						ApiResponse resp = null;
						try {
							Map<String, String> parameters = new HashMap<String, String>();
							parameters.put("apiVersion", "2");
							resp = ApiClient.get("v1/courses/" + courseId + "/pdfs/" + item.getId() + "/get", parameters, true);
						} catch (Exception e) {
							// the availability stored with the download is used instead
							resp = null;
						}
						// Only a 200 from the server is trusted; with no network or a failed call,
						// authFetch stays false and the stored time window decides availability.
						if (resp != null && resp.getStatusCode() == 200) {
							try {
								JSONObject body = new JSONObject(resp.getBody());
								if (body.has("availability") && body.getString("availability").equalsIgnoreCase("timebased")) {
									if (!body.optBoolean("isAvailable", true)) {
										startText = AppUtils.formatTimeMillis(body.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
										endText = AppUtils.formatTimeMillis(body.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
										return "not_availabe";
									}
								}
							} catch (Exception e) {
								// an unreadable response is ignored
							}
							// A 200 that did not report the item as unavailable lets the stored
							// time window be skipped, even when the body could not be parsed.
							authFetch = true;
						}
					}

					if (decryptManager == null)
						initDecryptManager();
					try {
						JSONObject body = new JSONObject(decryptManager.getPdfJson(item.getId()));

						if (!authFetch && body.has("availability") && body.getString("availability").equalsIgnoreCase("timebased")) {
							long now = System.currentTimeMillis();
							// The stored window excludes both ends. Example with start 1000 and
							// end 2000: now = 1000 or 2000 is unavailable, now = 1500 opens.
							if(now <= body.getLong("startTime") || now >= body.getLong("endTime"))
							{
								startText = AppUtils.formatTimeMillis(body.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
								endText = AppUtils.formatTimeMillis(body.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
								return "not_availabe";
							}
						}

						// The password sits either in a top-level "p" or inside the nested
						// resource object; when neither exists the JSON lookup throws and the
						// result is "false".
						if (body.has("p"))
							pdfPassword = body.getString("p");
						else
							pdfPassword = body.getJSONObject("galridex:resource").getString("galridex:password");

						if (body.has("allowDownload"))
							allowPdfDownload = body.getBoolean("allowDownload");
						if (body.has("allowWatermark"))
							allowPdfWatermark = body.getBoolean("allowWatermark");

						pdfPath = decryptManager.getPdfPath(item.getId());
						File f = new File(pdfPath);

						// Only do this check for file URI style coursePath
						if(!pdfPath.startsWith("content") && !f.exists())
							return "re-download";

						return "true";
					} catch (Exception e) {
						e.printStackTrace();
						return "false";
					}
				}
				if (AppUtils.isNetworkConnected(context)) {
					ApiResponse resp = new ApiResponse("", AppUtils.retryCount);
					Map<String, String> parameters = new HashMap<String, String>();
					try {
						if (isSample)
							resp = ApiClient.get("v1/preview/courses/" + courseId + "/pdfs/" + item.getId() + "/get", parameters, false);
						else {
							parameters.put("apiVersion", "2");
							resp = ApiClient.get("v1/courses/" + courseId + "/pdfs/" + item.getId() + "/get", parameters, true);
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This body text is compared before the status code. onPostExecute has no
					// branch for it, so it ends in the generic error toast.
					if (resp.getBody().equals("Auth token do not match"))
						return "Auth token do not match";
					else if (resp.getStatusCode() == 200) {
						try {
							JSONObject body = new JSONObject(resp.getBody());
							if (body.has("availability") && body.getString("availability").equalsIgnoreCase("timebased")) {
								if (!body.optBoolean("isAvailable", true)) {
									startText = AppUtils.formatTimeMillis(body.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
									endText = AppUtils.formatTimeMillis(body.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
									return "not_availabe";
								}
							}
							url = body.getString("url");
							if (!isSample && body.has("allowDownload"))
								allowPdfDownload = body.getBoolean("allowDownload");
							if (body.has("allowWatermark"))
								allowPdfWatermark = body.getBoolean("allowWatermark");
							if (body.has("p")) {
								if (decryptManager == null)
									initDecryptManager();
								// The online password arrives encrypted and is decrypted through
								// the manager, which is created here if needed.
								pdfPassword = decryptManager.decrypt(body.getString("p"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// With a download base path set, an earlier local copy is looked for
						// first. Example: base "/b", user "u", item "p1" checks "/b/u/p1.pdf" and
						// then, only when downloading is allowed, "/b/u/p1_open_book.pdf". If
						// downloading is not allowed and the first file is missing, the viewer URL
						// from this response is downloaded; if neither file exists, a separate
						// download URL is fetched.
						if (prefs.getDownloadBasePath(courseType).length() > 0) {
							File file = new File(prefs.getDownloadBasePath(courseType) + "/" + app.getUserId() +
									"/" + item.getId() + extension);
							if (!file.exists()) {
								if (!allowPdfDownload)
									return "download";
								extension = "_open_book.pdf";
								file = new File(prefs.getDownloadBasePath(courseType) + "/" + app.getUserId() +
										"/" + item.getId() + extension);
								if (!file.exists()) {
									url = fetchPdfUrl();
									return "download";
								}
							}
							pdfPath = file.getAbsolutePath();
							return "true";
						} else {
							// With no base path yet there can be no local copy: the viewer URL is
							// downloaded when downloading is not allowed, otherwise a download URL
							// is fetched and an empty one means failure.
							if (!allowPdfDownload)
								return "download";
							url = fetchPdfUrl();
							return url.isEmpty() ? "false" : "download";
						}
					} else
						return "false";
				} else
					return "no_internet";
			}

			@Override
			protected void onPostExecute(String result) {
				// The task can finish after the fragment is gone, so the UI is touched only while
				// it is still attached.
				if (!isAdded() || getActivity() == null)
					return;
				if (result.equals("download")) {
					// Saved so the download receiver can open this item once DownloadManager
					// reports success.
					pendingPdfItem = item;
					pendingPdfIndex = label;
					String permissions[] = new String[1];
					permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
					boolean granted = AppUtils.hasPermissions(context, permissions);
					// Without storage permission the download is not started; the request dialog
					// appears and the item has to be tapped again afterwards.
					if (!granted) {
						progressContainer.setVisibility(View.GONE);
						requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
						return;
					}
					// setDestinationInExternalFilesDir throws IllegalStateException when the
					// external files directory cannot be used, which shows the storage error.
					try {
						downloadPdf(url, item.getTitle(), item.getId(), extension);
						return;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Toast.makeText(context, app.getLocalizedString(R.string.storage_error, "storage_error"), Toast.LENGTH_LONG).show();
						return;
					}
				}
				else if(result.equals("not_availabe")) {
					progressContainer.setVisibility(View.GONE);
					String msg = app.getFormattedLocalizedString(
							R.string.item_availability_alert,
							"item_availability_alert",
							startText, endText);

					new AlertDialog.Builder(context)
							.setMessage(msg)
							.setCancelable(true)
							.setPositiveButton(
									app.getLocalizedString(us.zoom.core.R.string.ok, "ok"),
									(dialog, which) -> dialog.dismiss()
							).show();
				}
				else {
					String toastMsg = "";
					if (result.equals("true")) {
						progressContainer.setVisibility(View.GONE);
						openPdfPlayer(item, label);
					} else if (result.equals("offline")) {
						progressContainer.setVisibility(View.GONE);
					}
					else if(result.equals("re-download")) {
						progressContainer.setVisibility(View.GONE);
						Toast.makeText(context, "Downloaded file is missing. We are downloading it again.", Toast.LENGTH_SHORT).show();
						// Resetting the status to "NONE" makes the adapter treat the item as never
						// downloaded, so handleItemClick starts its download again.
						item.setDownloadStatus("NONE");
						adapter.handleItemClick(item);
					}
					else if (result.equals("no_internet")) {
						progressContainer.setVisibility(View.GONE);
						toastMsg = app.getLocalizedString(R.string.nointernet, "nointernet");
					} else {
						progressContainer.setVisibility(View.GONE);
						toastMsg = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
					}

					if(!toastMsg.isEmpty())
						Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressContainer.setVisibility(View.VISIBLE);
			}
		}.execute(null, null, null);
	}

	/**
	 * Hands the values loadPdf or the download receiver left in the PDF fields to the player. In
	 * item-preview mode the host activity finishes once the player starts, as the fragment has no
	 * visible list.
	 */
	void openPdfPlayer(CourseTocItem item, String label) {
		Intent intent = new Intent(context, CoursePdfPlayerActivity.class);
		intent.putExtra("TITLE", item.getTitle());
		intent.putExtra("ITEM_ID", item.getId());
		intent.putExtra("IS_DOWNLOADED", isDownloaded);
		intent.putExtra("ALLOW_DOWNLOAD", allowPdfDownload);
		intent.putExtra("ALLOW_WATER_MARK", allowPdfWatermark);
		intent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
		intent.putExtra("PASS", pdfPassword);
		intent.putExtra("PATH", pdfPath);
		intent.putExtra("COURSE_ID", courseId);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("INDEX", label);
		intent.putExtra("IS_SAMPLE", isSample);
		intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
		intent.putExtra("IS_COMPLETED", item.isCompleted());
		intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
		if (goToPage > 0)
			intent.putExtra("GO_TO_PAGE", goToPage);
		startActivity(intent);
		if (isItemPreview) {
			if(getActivity() != null)
				getActivity().finish();
		}
	}

	@Override
	public boolean canOpenItem(String itemId) {
		boolean isPdf = false;
		boolean flag = false;
		for (CourseTocParent parent : parents) {
			if (parent.getItem().getId().equalsIgnoreCase(itemId)) {
				if (parent.getItem().getType().equalsIgnoreCase("pdf"))
					isPdf = true;
				flag = true;
			}

			if (parent.getChildList().size() > 0) {
				List<CourseTocItem> children = parent.getChildList();
				for (CourseTocItem child : children) {
					if (child.getId().equalsIgnoreCase(itemId)) {
						if (child.getType().equalsIgnoreCase("pdf"))
							isPdf = true;
						flag = true;
						break;
					}
				}
			}

			if (flag)
				break;
		}

		return isPdf;
	}

	/**
	 * Opens this live-class type in the web view with a URL that carries the session token, user
	 * and organisation ids; INDEX is empty because no first or last position applies.
	 */
	void openGraphyLive(String itemId, boolean isCompleted) {
		Intent intent = new Intent(context, WebviewActivity.class);
		intent.putExtra("TITLE", "test");
		intent.putExtra("IS_DOWNLOADED", false);
		String url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) +
				"/courses/mobile/" + itemId + "/graphylive?" + "authToken=" + app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrganisationId() +
				"&os=android";
		intent.putExtra("URL", url);
		intent.putExtra("ITEM_ID", itemId);
		intent.putExtra("ITEM_TYPE", "graphylive");
		intent.putExtra("COURSE_ID", courseId);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("INDEX", "");
		intent.putExtra("IS_SAMPLE", isSample);
		intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
		intent.putExtra("IS_COMPLETED", isCompleted);
		startActivity(intent);
	}

	/**
	 * Resolves how a video or audio item plays and starts the matching player. Item values are
	 * read up front so the background code does not reach back into the item. Preview mode treats
	 * the item as not downloaded, so a local copy is ignored.
	 */
	private void openVideo(CourseTocItem item, String label) {
		String videoId = item.getId();
		String downloadStatus = item.getDownloadStatus();
		String status = isItemPreview ? "NONE" : downloadStatus;
		String videoType = item.getVideoType();
		String itemType = item.getType();
		new AsyncTask<Void, Void, String>() {
			// Filled by doInBackground and read by onPostExecute and the launch helpers; link
			// holds a stream URL, an embed link or a video id depending on the type.
			String startText, endText;
			String link = "", vimeoHParam = "", description = "", videoFiles = "";
			boolean isHls = false, isLink = false;
			JSONArray captions = null;

			@Override
			protected String doInBackground(Void... params) {
				// Only uploaded videos and audio play from the downloaded copy; other downloaded
				// video types fall through to the online fetch below.
				if (isDownloaded || status.equalsIgnoreCase("DOWNLOADED")) {
					// Grouped as (videoType is "upload") or (itemType is "audio"), so audio takes
					// this path whatever its video type.
					if (videoType != null && videoType.equals("upload") || itemType.equals("audio")) {
						if (AppUtils.isNetworkConnected(context)) {
							try {
								Map<String, String> parameters = new HashMap<String, String>();
								parameters.put("apiVersion", "2");
								ApiResponse resp = ApiClient.get("courses/" + courseId + "/videos/" + videoId + "/get", parameters, true);
								if (resp.getStatusCode() == 200) {
									JSONObject resource = new JSONObject(resp.getBody()).getJSONObject("galridex:resource");
									// Online, the fresh resource JSON overwrites the stored copy
									// at download directory / user id / course id / video id
									// ".json", so later offline plays see up-to-date details.
									FileUtils.writeStringToFile(new File(DownloadUtils.getDownloadDirectory(context) + "/" + app.getUserId() +
											"/" + courseId, videoId + ".json"), resource.toString());
									if (resource.has("galridex:availability") && resource.getString("galridex:availability").equalsIgnoreCase("timebased")
											&& !resource.optBoolean("galridex:isAvailable", true)) {
										startText = AppUtils.formatTimeMillis(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
										endText = AppUtils.formatTimeMillis(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
										return "not_availabe";
									}
								}
							} catch (Exception e) {
								// the downloaded copy is played without the fresh details
							}
						} else {
							// Offline, availability comes from the stored details read through
							// decryptManager.
							if (decryptManager == null)
								initDecryptManager();
							try {
								JSONObject resource = new JSONObject(decryptManager.getVideoJson(videoId));
								if (resource.has("galridex:availability") && resource.getString("galridex:availability").equalsIgnoreCase("timebased")
										&& !resource.optBoolean("galridex:isAvailable", true)) {
									startText = AppUtils.formatTimeMillis(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
									endText = AppUtils.formatTimeMillis(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
									return "not_availabe";
								}
							} catch (Exception e) {
								// unreadable stored details are ignored
							}
						}
						if (itemType.equalsIgnoreCase("audio"))
							return itemType;
						return "upload";
					}
				}
				if (AppUtils.isNetworkConnected(context)) {
					ApiResponse resp = new ApiResponse("", AppUtils.retryCount);
					Map<String, String> parameters = new HashMap<String, String>();
					String result;
					try {
						if (isSample)
							resp = ApiClient.getPublic("preview/courses/" + courseId + "/videos/" + videoId + "/get", parameters);
						else {
							parameters.put("apiVersion", "2");
							resp = ApiClient.get("courses/" + courseId + "/videos/" + videoId + "/get", parameters, true);
						}
						// An empty result means the request succeeded; it is replaced by the
						// resource type below, or by "false" when the status is not 200.
						result = "";
					} catch (IllegalStateException e) {
						e.printStackTrace();
						result = "false";
					} catch (IOException e) {
						e.printStackTrace();
						result = "false";
					}
					// After a thrown request resp is still the placeholder, whose body does not
					// match this text.
					if (resp.getBody().equals("Auth token do not match"))
						return "Auth token do not match";
					if (resp.getStatusCode() == 200) {
						try {
							JSONObject body = new JSONObject(resp.getBody());
							JSONObject resource = body.getJSONObject("galridex:resource");
							if (resource.has("galridex:availability") && resource.getString("galridex:availability").equalsIgnoreCase("timebased")
									&& !resource.optBoolean("galridex:isAvailable", true)) {
								startText = AppUtils.formatTimeMillis(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
								endText = AppUtils.formatTimeMillis(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
								return "not_availabe";
							}
							if (resource.has("learnerTimeConsumption") && body.has("timeSpent") && body.has("criticalTimeSpent")) {
								allowedWatchTime = resource.getDouble("learnerTimeConsumption");
								totalWatchTime = body.getDouble("timeSpent");
								criticalTimeSpent = body.getDouble("criticalTimeSpent");
							} else {
								allowedWatchTime = 0.0;
								totalWatchTime = 0.0;
								criticalTimeSpent = 0.0;
							}
							allowWatermark = resource.optBoolean("galridex:allowWatermark", true);
							// A video still processing, or one whose processing did not complete,
							// stops here with its own message; both flags default to the playable
							// case.
							if (resource.optBoolean("galridex:underProcess", false))
								return "underProcess";
							if (!resource.optBoolean("galridex:completed", true))
								return "not_completed";
							description = resource.optString("galridex:description", "");
							result = resource.getString("galridex:type");
							if (result.equalsIgnoreCase("upload") && resource.has("captions")) {
								captions = resource.getJSONArray("captions");
								boolean hasDefault = false;
								for (int i = 0; i < captions.length(); i++) {
									if (captions.getJSONObject(i).optBoolean("default", false)) {
										hasDefault = true;
										break;
									}
								}
								// the first caption becomes the default when none is marked
								if (!hasDefault && captions.length() > 0)
									captions.getJSONObject(0).put("default", true);
							}
							// Picks the playback source by resource type: an online link for
							// uploads, the embed link, the decrypted file list or link for that
							// host, and an HLS URL or video id for Vimeo. YouTube returns its link
							// as the result itself.
							if (result.equalsIgnoreCase("upload") && resource.has("galridex:uploadVideoOnlineLink")) {
								link = resource.getString("galridex:uploadVideoOnlineLink");
							} else if (result.equalsIgnoreCase("embedCode")) {
								link = resource.getString("galridex:link");
							} else if (result.equalsIgnoreCase("sproutvideo")) {
								if (resource.has("galridex:videoFiles"))
									videoFiles = new CourseDecryptManager().decrypt(resource.getString("galridex:videoFiles"));
								else
									link = resource.getString("galridex:sproutvideoLink");
							} else if (result.equals("audio")) {
								return "audio";
							} else if (result.equals("vimeo")) {
								if (resource.has("galridex:hlsUrl")) {
									link = new CourseDecryptManager().decrypt(resource.getString("galridex:hlsUrl"));
									isHls = true;
								} else if (resource.has("galridex:vimeoLink")) {
									isHls = false;
									if (resource.has("galridex:hparam")) {
										link = resource.getString("galridex:vimeoId");
										vimeoHParam = resource.getString("galridex:hparam");
									} else {
										// Takes the last path segment as the video id after
										// dropping one trailing slash. Example: "a/b/12345/"
										// becomes "a/b/12345", then "12345".
										link = resource.getString("galridex:vimeoLink");
										if (link.charAt(link.length() - 1) == '/')
											link = link.substring(0, link.length() - 1);
										link = link.substring(link.lastIndexOf('/') + 1);
									}
								}
							} else if (result.equals("youtube")) {
								// The result is the raw YouTube link; onPostExecute recognises it
								// by the "youtu" substring.
								return new JSONObject(resp.getBody()).getJSONObject("galridex:resource").getString("galridex:youtubeLink");
							} else if (result.equals("link")) {
								link = new JSONObject(resp.getBody()).getJSONObject("galridex:resource").getString("galridex:link");
								return "link";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else
						result = "false";
					return result;
				} else
					return "no_internet";
			}

			// Builds the common ExoPlayer intent. isItemDownloaded is true only for a downloaded
			// item, not for a downloaded course. It also resets the shared DownloadSession to this
			// video, so each launch replaces the previous session.
			Intent buildExoPlayerIntent(Uri uri, boolean isItemDownloaded) {
				Intent intent = new Intent(context, ExoPlayerActivity.class);
				intent.setData(uri);
				intent.putExtra("FORCE_VIDEO_COMPLETION", item.isForceVideoCompletion());
				intent.putExtra("IS_DOWNLOADED", isDownloaded);
				intent.putExtra("INDEX", label);
				intent.putExtra("IS_COMPLETED", item.isCompleted());
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("SEEK_TO", item.getVideoSeekPosition());
				intent.putExtra("ITEM_TITLE", item.getTitle());
				intent.putExtra("IS_SAMPLE", isSample);
				intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
				intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
				intent.putExtra("ITEM_ID", videoId);
				intent.putExtra("VIDEO_DURATION", item.getVideoDuration());
				intent.putExtra("IS_ITEM_DOWNLOADED", isItemDownloaded);
				intent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
				intent.putExtra("TOTAL_WATCH_TIME", totalWatchTime);
				intent.putExtra("ALLOWED_WATCH_TIME", allowedWatchTime);
				intent.putExtra("CRITICAL_TIME_SPENT", criticalTimeSpent);
				DownloadSession.reset().setSession(videoId, courseId, description);
				return intent;
			}

			// HLS playlist URL for streaming from the server; the sample form carries no session
			// token, and the organisation id and mobile flags are appended to both forms.
			private String buildStreamUrl() {
				String url;
				if (isSample)
					url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "v1/preview/courses/" + courseId +
							"/videos/" + videoId + "/index.m3u8?orgId=";
				else
					url = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "v1/courses/" + courseId +
							"/videos/" + videoId + "/index.m3u8?authToken=" + app.getSessionId() +
							"&userId=" + app.getUserId() + "&orgId=";
				return url + app.getOrganisationId() + "&mobile=mobile&os=android";
			}

			@Override
			protected void onPostExecute(String result) {
				// Default quality key for the file-list case; replaced by the first key when the
				// list has no "360p" entry.
				String qualityKey = "360p";
				if (!isAdded() || getActivity() == null)
					return;
				if (result.equals("Auth token do not match")) {
					// A session mismatch logs the user out and closes the host activity.
					this.cancel(true);
					AppUtils.logoutWithMessage((Activity) context);
					getActivity().finish();
				} else if (result.equals("false")) {
					Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
				} else if (result.equals("no_internet")) {
					Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				} else if (result.equals("underProcess")) {
					Toast.makeText(context, app.getLocalizedString(R.string.video_in_process_error, "video_in_process_error"), Toast.LENGTH_LONG).show();
				} else if (result.equals("not_completed")) {
					Toast.makeText(context, app.getLocalizedString(R.string.video_processing_failed_error, "video_processing_failed_error"), Toast.LENGTH_LONG).show();
				} else if (result.equals("not_availabe")) {
					progressContainer.setVisibility(View.GONE);
					String msg = app.getFormattedLocalizedString(
							R.string.item_availability_alert,
							"item_availability_alert",
							startText, endText);
					new AlertDialog.Builder(context)
							.setMessage(msg)
							.setCancelable(true)
							.setPositiveButton(
									app.getLocalizedString(us.zoom.core.R.string.ok, "ok"),
									(dialog, which) -> dialog.dismiss()
							).show();
				} else if (result.equals("audio")) {
					// Streaming audio starts only when no link was set; downloaded audio plays
					// from the local URI the decrypt manager provides.
					if (!isDownloaded && !status.equalsIgnoreCase("DOWNLOADED")) {
						if (link.isEmpty())
							playVideo(Uri.parse(buildStreamUrl()), false, true);
					} else {
						if (decryptManager == null)
							initDecryptManager();
						playVideo(decryptManager.getAudioUri(videoId), status.equalsIgnoreCase("DOWNLOADED"), true);
					}
				} else if (result.equals("sproutvideo")) {
					if (!videoFiles.isEmpty()) {
						try {
							JSONObject files = new JSONObject(videoFiles);
							Uri uri;
							if (files.has("360p"))
								uri = Uri.parse(files.getString("360p"));
							else {
								// Uses the object's first key as iterated when "360p" is missing;
								// the whole file list is passed so the player can switch quality.
								qualityKey = files.keys().next();
								uri = Uri.parse(files.getString(qualityKey));
							}
							playSproutVideo(qualityKey, uri, false, videoFiles);
						} catch (JSONException e) {
							// an unreadable file list is ignored
						}
					} else if (!link.isEmpty())
						openVimeoPlayer(link, result);
				} else if (result.equals("embedCode")) {
					openVimeoPlayer(link, result);
				} else if (result.equals("vimeo")) {
					// Non-HLS Vimeo ids go to the embedded player; HLS URLs play in ExoPlayer.
					if (!isHls)
						openVimeoPlayer(link, result);
					else
						playVideo(Uri.parse(link), false, false);
				} else if (result.equals("link")) {
					isLink = true;
					playVideo(Uri.parse(link), false, false);
				} else if (result.equals("upload")) {
					// Uploaded videos play from the local copy when downloaded, from the server
					// stream when there is no online link, or in the YouTube player when the
					// online link points to YouTube; any other link opens nothing.
					if (isDownloaded || status.equalsIgnoreCase("DOWNLOADED")) {
						if (decryptManager == null)
							initDecryptManager();
						playVideo(decryptManager.getVideoUri(videoId), status.equalsIgnoreCase("DOWNLOADED"), false);
					} else if (link.isEmpty()) {
						playVideo(Uri.parse(buildStreamUrl()), false, false);
					} else if (link.contains("youtube") || link.contains("youtu")) {
						openYoutubePlayer(AppUtils.extractYoutubeId(link), "youtube");
					}
				} else if (result.contains("youtube") || result.contains("youtu")) {
					openYoutubePlayer(AppUtils.extractYoutubeId(result), "youtube");
				}
				// Runs for every result that gets this far, including error toasts, so the spinner
				// never stays up.
				progressBar.setVisibility(View.GONE);
			}

			void playVideo(Uri uri, boolean isItemDownloaded, boolean isAudio) {
				// A null URI, for example when no local copy can be resolved, gets the generic
				// error instead of a player launch.
				if (uri == null) {
					Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = buildExoPlayerIntent(uri, isItemDownloaded);
				intent.putExtra("IS_AUDIO", isAudio);
				intent.putExtra("IS_LINK", isLink);
				if (captions != null)
					intent.putExtra("CAPTIONS", captions.toString());
				intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
				startActivity(intent);
				if (isItemPreview)
					getActivity().finish();
			}

			// Like playVideo but also passes the quality file list and the key of the stream being
			// opened.
			void playSproutVideo(String key, Uri uri, boolean isItemDownloaded, String files) {
				Intent intent = buildExoPlayerIntent(uri, isItemDownloaded);
				intent.putExtra("VIDEO_FILES", files);
				intent.putExtra("KEY", key);
				intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
				startActivity(intent);
				if (isItemPreview)
					getActivity().finish();
			}

			// Serves Vimeo ids, embed links and single-link videos; vimeoHParam is empty unless
			// the response carried one.
			void openVimeoPlayer(String videoLink, String type) {
				Intent intent = new Intent(context, YouTubePlayerActivity.class);
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("ITEM_ID", videoId);
				intent.putExtra("VIMEO_H_PARAM", vimeoHParam);
				intent.putExtra("VIDEO_ID", videoLink);
				intent.putExtra("ITEM_TYPE", type);
				intent.putExtra("ITEM_TITLE", item.getTitle());
				intent.putExtra("IS_DOWNLOADED", isDownloaded);
				intent.putExtra("IS_COMPLETED", item.isCompleted());
				intent.putExtra("IS_SAMPLE", isSample);
				intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
				intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
				DownloadSession.reset().setSession(videoId, courseId, description);
				startActivity(intent);
				if (isItemPreview)
					getActivity().finish();
			}

			void openYoutubePlayer(String youtubeId, String type) {
				Intent intent = new Intent(context, YouTubePlayerActivity2.class);
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("ITEM_ID", videoId);
				intent.putExtra("VIDEO_ID", youtubeId);
				intent.putExtra("ITEM_TYPE", type);
				intent.putExtra("ITEM_TITLE", item.getTitle());
				intent.putExtra("IS_DOWNLOADED", isDownloaded);
				intent.putExtra("IS_COMPLETED", item.isCompleted());
				intent.putExtra("IS_SAMPLE", isSample);
				intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
				intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
				DownloadSession.reset().setSession(videoId, courseId, description);
				startActivity(intent);
				if (isItemPreview)
					getActivity().finish();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}
		}.execute(null, null, null);
	}

	/**
	 * Fetches live-class or recording details and opens the right screen. doInBackground fills the
	 * fields below and sets one platform flag; onPostExecute picks the activity from those flags.
	 * Offline, only a recording saved in preferences can open.
	 */
	private void openLiveClass(String itemId, String itemTitle, boolean isRecording, boolean isCompleted) {
		new AsyncTask<Void, Void, String>() {
			String link, title, liveClassId, postClassMessage, preClassMessage,
					participantToken, jwtToken, sdkKey, sdkSecret,
					zoomMeetingId, zoomPassword, recordingId, startDate, externalStreamUrl,
					whiteboardLink, externalPublisherUrl, sessionUid, clxToken, chatToken;
			// Seconds until the class goes live, from the server or computed for custom classes.
			long timeToLive = 0L;
			boolean isLive = false, streamEnded = false, isZoom = false, isGraphyLiveV2 = false,
					isGraphyLive = false, isGalridexZoom = false, isYoutubeLive = false,
					youtubePlayer = false, showRecording = false, showRecording2 = false, isRecordingInProgress = true,
					isCustomLive = false;

			@Override
			protected String doInBackground(Void... voids) {
				if (AppUtils.isNetworkConnected(context)) {
					Map<String, String> parameters = new HashMap<String, String>();
					// Asks the server to include a chat token, which the YouTube live screen uses.
					parameters.put("chatToken", "true");
					try {
						ApiResponse resp;
						if (isRecording)
							resp = ApiClient.get("courses/" + courseId + "/liveclassrecordings/" + itemId + "/get", parameters, true);
						else
							resp = ApiClient.get("v1/courses/" + courseId + "/liveclasses/" + itemId + "/get", parameters, true);
						// The session-mismatch body is checked before the status code, as in the
						// other fetches.
						if (resp.getBody().equals("Auth token do not match"))
							return "Auth token do not match";
						else if (resp.getStatusCode() == 200) {
							JSONObject body = new JSONObject(resp.getBody());
							JSONObject resource = body.getJSONObject("galridex:resource");
							title = resource.optString("galridex:title", "");
							chatToken = body.optString("chatToken", "");
							whiteboardLink = resource.optString("galridex:whiteboardPDFLink", "");
							// A recording always counts as ended and is shown as a page built from
							// the organisation's domain, the live class id and the recording id.
							if (isRecording) {
								recordingId = itemId;
								liveClassId = resource.optString("galridex:liveclassId", "");
								showRecording = true;
								streamEnded = true;
								preClassMessage = "";
								postClassMessage = "";
								String baseUrl = "https://" + prefs.getOrgDomainName() + "/readerapi/";
								link = baseUrl + "courses/" + courseId + "/liveclasses/" +
										liveClassId + "/recordings/" + recordingId + "/index.html?authToken=" +
										app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" +
										app.getOrganisationId() + "&mobile=mobile";
							} else {
								streamEnded = resource.optBoolean("galridex:streamEnded", false);
								recordingId = resource.optString("galridex:recordingId", "");
								timeToLive = body.optLong("secondsTillLive", 0L);
								preClassMessage = resource.optString("galridex:preClassMessage", "");
								postClassMessage = resource.optString("galridex:postClassMessage", "");
								startDate = AppUtils.formatDateMillis(resource.optLong("galridex:startTime", 0L), "dd MMMM yyyy HH:mm");
								isLive = resource.optBoolean("galridex:isLive", false);
								// An ended class with a version-1 recording switches to the second
								// recording view; liveClassId then carries the recording id, which
								// openLiveClassPage passes as RECORDING_ID.
								if (streamEnded && resource.optBoolean("galridex:showRecording", true) && !recordingId.isEmpty()) {
									if (resource.has("galridex:recordingVersion")) {
										if (resource.getInt("galridex:recordingVersion") == 1) {
											showRecording2 = true;
											isRecordingInProgress = resource.optBoolean("galridex:recordingUnderProgress", true);
											liveClassId = resource.optString("galridex:recordingId", "");
										}
									}
								}
								String type = resource.optString("galridex:type", "");
								// Each platform type returns at once with its own fields; a custom
								// class returns only while live, and all other cases continue to
								// the generic URL handling below.
								if (type.equalsIgnoreCase("youtubelive")) {
									isYoutubeLive = true;
									if (resource.optString("galridex:player", "").equalsIgnoreCase("youtube"))
										youtubePlayer = true;
									else
										youtubePlayer = false;
									link = resource.optString("galridex:link", "");
									return "true";
								} else if (type.equalsIgnoreCase("graphylive")) {
									isGraphyLive = true;
									externalStreamUrl = resource.optString("galridex:clxExternalStreamURL", "");
									externalPublisherUrl = resource.optString("galridex:clxExternalPublisherURL", "");
									sessionUid = resource.optString("galridex:clxSessionUID", "");
									clxToken = body.optString("clxToken", "");
									return "true";
								} else if (type.equalsIgnoreCase("graphyliveV2")) {
									isGraphyLiveV2 = true;
									participantToken = body.optString("mobileParticipantAuthToken", "");
									return "true";
								} else if (type.equalsIgnoreCase("zoom")) {
									isZoom = true;
									link = resource.optString("galridex:zoomJoinUrl", "");
									zoomMeetingId = resource.optString("galridex:zoomMeetingId", "");
									zoomPassword = resource.optString("galridex:zoomPassword", "");
									return "true";
								} else if (type.equalsIgnoreCase("spayeezoom")) {
									isGalridexZoom = true;
									jwtToken = body.optString("jwtToken");
									sdkKey = body.optString("sdkkey");
									sdkSecret = body.optString("sdksecret");
									zoomMeetingId = resource.optString("galridex:zoomMeetingId");
									zoomPassword = resource.optString("galridex:zoomPassword");
									return "true";
								} else if (type.equalsIgnoreCase("customliveclass")) {
									Long startTime = resource.optLong("galridex:startTime", 0L);
									Long endTime = resource.optLong("galridex:endTime", 0L);
									String learnerLink = resource.optString("galridex:learnerLink", "");
									String creatorLink = resource.optString("galridex:link", "");
									// The window includes both ends. Before it, timeToLive is the
									// gap until start in seconds; after it, the stream counts
									// as ended.
									if(System.currentTimeMillis() >= startTime && System.currentTimeMillis() <= endTime)
									{
										isCustomLive = true;
										link = learnerLink.isEmpty() ? creatorLink : learnerLink;
										return "true";
									}
									else if(System.currentTimeMillis() < startTime) {
										// Integer division truncates. Example: start 30,500 ms
										// ahead gives 30 seconds.
										timeToLive = (startTime - System.currentTimeMillis()) / 1000;
									}
									else {
										streamEnded = true;
									}
								}
								// The generic case opens the server URL, replaced by the recording
								// page when the class has ended and a recording id is present.
								link = body.optString("url", "");
								if (streamEnded && resource.optBoolean("galridex:showRecording", true) && !recordingId.isEmpty()) {
									showRecording = true;
									String baseUrl = "https://" + prefs.getOrgDomainName() + "/readerapi/";
									link = baseUrl + "courses/" + courseId + "/liveclasses/" +
											itemId + "/recordings/" + recordingId + "/index.html?authToken=" +
											app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" +
											app.getOrganisationId() + "&mobile=mobile&os=android";
								}
							}
							return "true";
						} else
							return "false";
					} catch (Exception e) {
						e.printStackTrace();
						return "false";
					}
				} else {
					// Offline data is a JSON object in preferences keyed "courseId-itemId"; only
					// entries with a recording_id open, and everything else reports no internet.
					String liveJson = prefs.getLiveClassDownloadJson();
					if (liveJson.isEmpty())
						return "no_internet";
					else {
						try {
							JSONObject json = new JSONObject(liveJson);
							String key = courseId + "-" + itemId;
							if (json.has(key)) {
								JSONObject item = json.getJSONObject(key);
								if (item.has("recording_id")) {
									showRecording2 = true;
									isRecordingInProgress = false;
									streamEnded = true;
									link = "";
									liveClassId = item.getString("recording_id");
									return "true";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return "no_internet";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (!isAdded() || getActivity() == null)
					return;

				if (result.equals("Auth token do not match")) {
					this.cancel(true);
					AppUtils.logoutWithMessage((Activity) context);
					getActivity().finish();
				} else if (result.equals("false")) {
					Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
				} else if (result.equals("no_internet")) {
					Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
				} else if (result.equals("true")) {
					// YouTube live is checked first and records attendance analytics; a custom
					// class opens its link with a system view intent; otherwise the second
					// recording view takes precedence over the remaining platform flags.
					if (isYoutubeLive) {
						if (app.isAnalyticsEnabled())
							Analytics.with(context).track("live_class_attended", new Properties()
									.putValue("courseId", courseId)
									.putValue("courseName", courseTitle)
									.putValue("liveClassId", itemId)
									.putValue("liveClassName", title));
						if (youtubePlayer) {
							// Tries the YouTube app by package name; ActivityNotFoundException
							// when that app is absent falls through to the in-app player.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(link));
								intent.setPackage("com.google.android.youtube");
								startActivity(intent);
								return;
							} catch (ActivityNotFoundException e) {
								// falls back to the in-app player
							}
						}

						openYoutubeLive(link, itemId, chatToken, title);
					} else if (isCustomLive) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(link));
						startActivity(intent);
					} else {
						if(showRecording2)
							openLiveClassPage(isCompleted);
						else if (isGraphyLive)
							openGraphyLive(itemId, isCompleted);
						else if (isGraphyLiveV2)
							openDyteClass();
						else if (isZoom || isGalridexZoom) {
							openZoomClass(isCompleted);
						} else
							openLiveClassPage(isCompleted);
					}
				}
			}

			// The whiteboard link is passed as SHOW_DOWNLOAD_NOTES, and the participant token lets
			// the screen join the session.
			void openDyteClass() {
				Intent intent = new Intent(context, DyteLiveClassActivity.class);
				intent.putExtra("URL", link);
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("ITEM_TITLE", itemTitle);
				intent.putExtra("SHOW_DOWNLOAD_NOTES", whiteboardLink);
				intent.putExtra("TITLE", courseTitle);
				intent.putExtra("TIME_TO_LIVE", timeToLive);
				intent.putExtra("IS_STREAM_ENDED", streamEnded);
				intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
				intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
				intent.putExtra("START_DATE", startDate);
				intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", participantToken);
				intent.putExtra("IS_LIVE", isLive);
				intent.putExtra("ITEM_ID", itemId);
				startActivity(intent);
			}

			void openLiveClassPage(boolean isCompleted) {
				Intent intent = new Intent(context, LiveClassActivity.class);
				intent.putExtra("URL", link);
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("ITEM_TITLE", itemTitle);
				intent.putExtra("TITLE", courseTitle);
				intent.putExtra("TIME_TO_LIVE", timeToLive);
				intent.putExtra("IS_LIVE", isLive);
				intent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
				intent.putExtra("SHOW_RECORDING", showRecording);
				intent.putExtra("SHOW_RECORDING2", showRecording2);
				intent.putExtra("SHOW_DOWNLOAD_NOTES", whiteboardLink);
				intent.putExtra("IS_RECORDING_IN_PROGRESS", isRecordingInProgress);
				intent.putExtra("RECORDING_ID", liveClassId);
				intent.putExtra("IS_STREAM_ENDED", streamEnded);
				intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
				intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
				intent.putExtra("START_DATE", startDate);
				intent.putExtra("IS_COMPLETED", isCompleted);
				intent.putExtra("ITEM_ID", itemId);
				startActivity(intent);
			}

			// IS_ZOOM_NATIVE marks the SDK-based type; the key, secret and JWT are set only for
			// that type and are null otherwise.
			void openZoomClass(boolean isCompleted) {
				Intent intent = new Intent(context, ZoomLiveClassActivity.class);
				intent.putExtra("URL", link);
				intent.putExtra("COURSE_ID", courseId);
				intent.putExtra("COURSE_TYPE", courseType);
				intent.putExtra("ITEM_TITLE", itemTitle);
				intent.putExtra("TITLE", courseTitle);
				intent.putExtra("TIME_TO_LIVE", timeToLive);
				intent.putExtra("IS_STREAM_ENDED", streamEnded);
				intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
				intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
				intent.putExtra("START_DATE", startDate);
				intent.putExtra("ZOOM_MEETING_ID", zoomMeetingId);
				intent.putExtra("ZOOM_PASSWORD", zoomPassword);
				intent.putExtra("IS_ZOOM_NATIVE", isGalridexZoom);
				intent.putExtra("IS_LIVE", isLive);
				intent.putExtra("KEY", sdkKey);
				intent.putExtra("ZOOM_JWT_TOKEN", jwtToken);
				intent.putExtra("SECRET", sdkSecret);
				intent.putExtra("ITEM_ID", itemId);
				startActivity(intent);
			}
		}.execute(null, null, null);
	}

	/**
	 * Starts the live YouTube screen with chat enabled; IS_COMPLETED is always false and the
	 * description empty for live sessions.
	 */
	void openYoutubeLive(String link, String itemId, String chatToken, String title) {
		String videoId = AppUtils.extractYoutubeId(link);
		Intent intent = new Intent(context, YtLiveActivity.class);
		intent.putExtra("COURSE_ID", courseId);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("ITEM_ID", itemId);
		intent.putExtra("ITEM_TITLE", title);
		intent.putExtra("VIDEO_ID", videoId);
		intent.putExtra("IS_VIMEO", false);
		intent.putExtra("IS_DOWNLOADED", isDownloaded);
		intent.putExtra("IS_COMPLETED", false);
		intent.putExtra("IS_SAMPLE", isSample);
		intent.putExtra("ITEM_DESCRIPTION", "");
		intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
		intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
		intent.putExtra("CHAT_TOKEN", chatToken);
		intent.putExtra("IS_LIVE_CHAT", true);
		intent.putExtra("IS_LIVE", true);
		startActivity(intent);
	}

	/**
	 * Receives local download-progress broadcasts and forwards status and percentage to the
	 * adapter. Broadcasts for other courses, or without a course id, are ignored; a missing
	 * progress counts as 0.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter == null)
				return;
			String courseId = intent.getStringExtra("COURSE_ID");
			String itemId = intent.getStringExtra("ITEM_ID");
			if(!CourseTocFragment.this.courseId.equals(courseId))
				return;
			int progress = intent.getIntExtra("PROGRESS", 0);
			String status = intent.getStringExtra("STATUS");
			adapter.setItemStatus(itemId, status, progress);
		}
	};

	/**
	 * Listens for the system DownloadManager completion broadcast, which arrives for any download,
	 * and acts only on the id downloadPdf stored. A successful download opens the pending PDF; a
	 * failed one shows an error.
	 */
	public void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId == -1)
					return;
				if (downloadId != id)
					return;
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor cursor = downloadManager.query(query);
				cursor.moveToFirst();

				if (cursor.getCount() == 0) {
					// No record of the request: remove it
					downloadManager.remove(downloadId);
					cursor.close();
					return;
				}

				int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = cursor.getInt(columnIndex);
				// The local URI is turned into a file path and stored as pdfPath before the status
				// is read; a download with no local file yet stops here.
				String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				String localUri = null;
				if (uriString != null)
					localUri = Uri.parse(uriString).getPath();
				pdfPath = localUri;
				if (pdfPath == null) {
					cursor.close();
					return;
				}

				switch (status) {
					case DownloadManager.STATUS_PAUSED:
						break;
					case DownloadManager.STATUS_PENDING:
						break;
					case DownloadManager.STATUS_RUNNING:
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						// The first successful download with no base path saves one derived from
						// the file location: the file name is dropped, and for a logged-in user
						// the user-id folder too. Example: ".Download/u42/p1.pdf" under the app
						// files dir becomes its ".Download" folder.
						if (prefs.getDownloadBasePath(courseType).isEmpty()) {
							String path = localUri.substring(0, localUri.lastIndexOf('/'));
							if (prefs.isLoggedIn())
								path = path.substring(0, path.lastIndexOf('/'));
							if (prefs.getDownloadBasePath("").isEmpty())
								prefs.setDownloadPath(path, courseType);
						}
						progressContainer.setVisibility(View.GONE);
						openPdfPlayer(pendingPdfItem, pendingPdfIndex);
						break;
					case DownloadManager.STATUS_FAILED:
						progressContainer.setVisibility(View.GONE);
						Toast.makeText(CourseTocFragment.this.context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
						break;
				}
				cursor.close();
			}
		};
		context.registerReceiver(downloadReceiver, intentFilter);
	}

	/**
	 * Safe to call more than once: the field is cleared after unregistering, and errors are only
	 * logged.
	 */
	public void unregisterDownloadReceiver() {
		try {
			if(downloadReceiver != null) {
				context.unregisterReceiver(downloadReceiver);
				downloadReceiver = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the PDF with the system DownloadManager into the app's external files dir at
	 * ".Download/<userId>/<id><extension>", the layout the completion receiver strips back to a
	 * base path. Mobile and Wi-Fi are both allowed and a notification is shown. An empty URL
	 * starts nothing.
	 */
	private void downloadPdf(String url, String title, String id, String extension) throws IllegalStateException {
		if (url == null || url.isEmpty())
			return;
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDescription("").setTitle(title);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setMimeType("application/pdf");
		request.setDestinationInExternalFilesDir(context,
				".Download/" + app.getUserId(),
				id + extension);
		// Kept in a field because the completion receiver queries the same manager for the
		// download's status.
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId = downloadManager.enqueue(request);
	}

	private void showLockedItemMessage() {
		Toast.makeText(context, app.getLocalizedString(R.string.locked_item_msg, "locked_item_msg"), Toast.LENGTH_LONG).show();
	}

	private void showNoPreviewMessage() {
		Toast.makeText(context, app.getLocalizedString(R.string.no_preview_msg, "no_preview_msg"), Toast.LENGTH_LONG).show();
	}

	private void showPrerequisiteMessage() {
		Toast.makeText(context, app.getLocalizedString(R.string.prerequisite_item_msg, "prerequisite_item_msg"), Toast.LENGTH_LONG).show();
	}

	/**
	 * Set by loadPdf when it starts a download and read by the completion receiver to open that
	 * item with its label.
	 */
	private CourseTocItem pendingPdfItem;
	private String pendingPdfIndex;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		if (context instanceof CourseTocActivity2)
			host = (CourseTocActivity2) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.course_toc_fragment2, container, false);
		itemList = v.findViewById(R.id.course_item_list);
		progressContainer = v.findViewById(R.id.progress_bar_container);
		animationView = v.findViewById(R.id.animationView);
		progressBar = v.findViewById(R.id.progress_bar2);
		progressLabel = v.findViewById(R.id.progress_label);
		parentContainer = v.findViewById(R.id.parent_container);
		// Arguments are captured here and read in onActivityCreated.
		args = getArguments();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = ApplicationLevel.getInstance();
		prefs = AppPreferences.getInstance(context);
		courseId = args.getString("COURSE_ID");
		courseTitle = args.getString("TITLE");
		courseType = args.getString("COURSE_TYPE");
		isItemDownloadable = args.getBoolean("IS_ITEM_DOWNLOADABLE");
		isSample = args.getBoolean("IS_SAMPLE", false);
		isItemPreview = args.getBoolean("IS_ITEM_PREVIEW", false);
		courseDiscussions = prefs.getOrgFlag("courseDiscussions");
		// This local shadows the field. The field stays false unless community discussions are on,
		// and then needs all three flags. Example: course discussions on, argument true, item
		// discussions off gives false.
		boolean allowDiscussion = args.getBoolean("ALLOW_DISCUSSION_IN_COURSE", true);
		if(prefs.isCommunityDiscussionsEnabled()) {
			boolean communityCourseItemDiscussions = prefs.getOrgFlag("communityCourseItemDiscussions");
			this.allowDiscussion = courseDiscussions && allowDiscussion && communityCourseItemDiscussions;
		}
		bookmarkSupport = args.getBoolean("BOOKMARK_SUPPORT", false);
		String openItem = args.getString("OPEN_ITEM");
		if (args.containsKey("GO_TO_PAGE"))
			goToPage = args.getInt("GO_TO_PAGE");
		if (isSample) {
			isControlledFlow = false;
			isDownloaded = false;
			JSONArray sections;
			try {
				// SAMPLE_SECTIONS is a JSON array of item ids that a sample course may open.
				sections = new JSONArray(args.getString("SAMPLE_SECTIONS"));
				if (sections.length() > 0) {
					for (int i = 0; i < sections.length(); ++i) {
						sampleSections.add(sections.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			isControlledFlow = args.getBoolean("IS_CONTROLLED_FLOW", false);
			isDownloaded = args.getBoolean("IS_DOWNLOADED", false);
		}

		coursePath = args.getString("COURSE_PATH");
		// Downloaded courses need the decrypt manager for nearly every item, so it is built up
		// front here.
		if (isDownloaded)
			initDecryptManager();
		parents = CourseTocCache.getInstance(courseId).getTocParents();
		if (parents == null) {
			Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong2, "somethingwentwrong2"), Toast.LENGTH_SHORT).show();
			return;
		}

		// In item-preview mode the list stays invisible and the host is not registered; only the
		// OPEN_ITEM handling at the end matters.
		if (isItemPreview)
			itemList.setVisibility(View.INVISIBLE);
		else {
			host.registerListener(this);
			progressBar.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			itemList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		}

		int indexToExpand = -1, indexToScrollTo = -1, i, j;
		boolean found = false;
		CourseTocParent parentToExpand = null;
		// Finds the first new item to scroll to. A new parent sets the scroll index and is
		// overwritten by later new parents until a parent with children is reached; a new child
		// records its parent index and child index and stops the scan. Example: P0 new and
		// childless, P1 with no new children: the scan stops at P1 with index 0.
		for (i = 0; i < parents.size(); ++i) {
			final CourseTocParent parent = parents.get(i);

			if (parent.getItem().isNewItem())
				indexToScrollTo = i;

			if (parent.getChildList().size() > 0) {
				List<CourseTocItem> childList = parent.getChildList();
				for (j = 0; j < childList.size(); ++j) {
					CourseTocItem item = childList.get(j);
					if (item.isNewItem()) {
						indexToScrollTo = i;
						indexToExpand = j;
						found = true;
						break;
					}
				}
				if (indexToScrollTo >= 0 || found)
					break;
			}
		}

		// parentToExpand is the first parent that has children, expanded by default below.
		for (CourseTocParent parent : parents) {
			flatItems.add(parent.getItem());
			if (parent.getChildList().size() > 0) {
				if (parentToExpand == null)
					parentToExpand = parent;
				flatItems.addAll(parent.getChildList());
			}
		}

		if (isSample)
			adapter = new CourseTocAdapter2(context, courseId, parents, this, sampleSections);
		else {
			// Sample courses skip unlocking; their access is ruled by sampleSections. Download
			// controls appear only for downloadable courses of the normal type.
			unlockFirstItems();
			adapter = isItemDownloadable && AppUtils.isNormalCourseType(courseType) ? new CourseTocAdapter2(context, courseId, parents, this, true) :
					new CourseTocAdapter2(context, courseId, parents, this, false);
		}

		itemList.setAdapter(adapter);
		if (parentToExpand != null)
			adapter.expandParent(parentToExpand);
		// indexToExpand only signals that a new child was found; its parent is expanded by index
		// before scrolling to it.
		if (indexToScrollTo != -1 && indexToExpand != -1) {
			adapter.expandParent(indexToScrollTo);
			itemList.scrollToPosition(indexToScrollTo);
		} else if (indexToScrollTo != -1) {
			itemList.scrollToPosition(indexToScrollTo);
		}
		if (savedInstanceState != null)
			adapter.onRestoreInstanceState(savedInstanceState);

		// Both receivers are registered here and removed in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver, new IntentFilter("PUBLISH_DOWNLOAD_PROGRESS"));

		registerDownloadReceiver();

		// An item named in the arguments opens at once, labelled first or last by its position in
		// flatItems.
		if (openItem != null && openItem.length() > 0) {
			CourseTocItem h = findItemById(openItem);
			if (h == null)
				return;
			openItem(h, isLastItem(openItem) ? "last" : isFirstItem(openItem) ? "first" : "");
		}
	}

	@Override
	public void onDestroy() {
		try {
			unregisterDownloadReceiver();
			LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onDownloadRequested(String itemId, String itemTitle, String itemType,
									String quality, boolean saveQuality) {
		if (saveQuality)
			prefs.setDefaultDownloadQuality(quality);
		try {
			this.adapter.startDownloadService(itemId, itemTitle, itemType, "", quality);
		} catch (IllegalStateException e) {
			Toast.makeText(context, app.getLocalizedString(R.string.storage_error, "storage_error"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLowMemory(String itemId) {
		this.adapter.setItemStatus(itemId, "NONE", 0);
		AppUtils.showAlertDialog(context, app.getLocalizedString(R.string.low_memory_title, "low_memory_title"),
				app.getLocalizedString(R.string.low_memory_alert, "low_memory_alert"));
	}

	@Override
	public void onSheetDismissed(String itemId) {
		this.adapter.setItemStatus(itemId, "NONE", 0);
	}

	@Override
	public void showQualityDialog(String itemId, String itemTitle, String itemType, String queryData) {
		if(!isAdded() || isStateSaved())
			return;
		DownloadQualitySheet sheet = new DownloadQualitySheet();
		Bundle args = new Bundle();
		args.putString("ITEM_ID", itemId);
		args.putString("ITEM_TITLE", itemTitle);
		args.putString("ITEM_TYPE", itemType);
		args.putString("QUERY_DATA", queryData);
		if (!prefs.getDefaultDownloadQuality().isEmpty())
			args.putString("QUALITY", prefs.getDefaultDownloadQuality());
		sheet.setArguments(args);
		sheet.setCallback(this);
		if (getFragmentManager() != null)
			sheet.show(getFragmentManager(), "DownloadQualityBottomSheet");
	}

	@Override
	public boolean isDiscussionEnabled() {
		return allowDiscussion;
	}

	@Override
	public void onResume() {
		super.onResume();
		DownloadQualitySheet sheet = (DownloadQualitySheet)
				getFragmentManager().findFragmentByTag("DownloadQualityBottomSheet");
		if (sheet != null) {
			sheet.setCallback(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(adapter != null)
			adapter.onSaveInstanceState(outState);
	}

	@Override
	public void trackCourseCompletion() {
		if (app.isAnalyticsEnabled()) {
			Analytics.with(context).track("course_completion", new Properties()
					.putValue("courseId", courseId)
					.putValue("courseName", courseTitle));
		}
	}

	/**
	 * Loads assessment title and instruction settings from the meta endpoint and opens the
	 * instruction screen on success. Used for offline attempts in downloaded courses; any failure,
	 * including a missing data entry, gives the generic error.
	 */
	private class AssessmentMetaTask extends AsyncTask<Void, Void, String> {
		CourseTocItem item;
		String title;
		String instruction = "";
		boolean showInstructions = false;
		String index;

		private AssessmentMetaTask(CourseTocItem item, String label) {
			this.item = item;
			this.index = label;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> parameters = new HashMap<String, String>();
			try {
				ApiResponse resp = ApiClient.get("assessments/" + item.getId() + "/meta", parameters, true);
				JSONObject body = new JSONObject(resp.getBody());
				JSONObject resource = body.getJSONArray("data").getJSONObject(0).getJSONObject("galridex:resource");
				title = resource.getString("galridex:title");
				instruction = resource.optString("galridex:instruction", "");
				showInstructions = resource.optBoolean("galridex:showInstructions", true);
			} catch (Exception e) {
				e.printStackTrace();
				return "false";
			}

			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!isAdded() || getActivity() == null)
				return;

			progressBar.setVisibility(View.GONE);

			if (result.equals("true"))
				openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
			else
				Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels any pending meta load before starting a new one on the thread pool.
	 */
	private void loadAssessmentMeta(CourseTocItem item, String label) {
		if(metaTask != null)
			metaTask.cancel(true);
		metaTask = new AssessmentMetaTask(item, label);
		metaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the instruction screen, except when default instructions are off and the custom text
	 * has no visible content: Jsoup reduces the HTML to body text, and for example "<p> </p>"
	 * gives "", so InstructionsFetchTask handles that case. A finishing host shows the generic
	 * error instead.
	 */
	private void openAssessmentInstructions(String title, String itemId, String label, boolean completed, String instruction, boolean showInstructions) {
		if(!showInstructions && instruction != null) {
			String text = org.jsoup.Jsoup.parse(instruction).select("body").text();
			if(instruction.isEmpty() || text.isEmpty()) {
				new InstructionsFetchTask(context, title, itemId, courseId, courseType, false, bookmarkSupport, isDownloaded, isControlledFlow, label, isSample, completed).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return;
			}
		}
		if (((Activity) context).isFinishing())
			Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(context, AssessmentInstructionActivity.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("ITEM_ID", itemId);
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("COURSE_TYPE", courseType);
			intent.putExtra("IS_DOWNLOADED", isDownloaded);
			intent.putExtra("SOLUTION_MODE", false);
			intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
			intent.putExtra("IS_COMPLETED", completed);
			intent.putExtra("INDEX", label);
			intent.putExtra("ASSESSMENT_INSTRUCTION", instruction);
			intent.putExtra("SHOW_DEFAULT_INSTRUCTIONS", showInstructions);
			intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
			intent.putExtra("IS_SAMPLE", isSample);
			startActivity(intent);
			if (isItemPreview)
				getActivity().finish();
		}
	}

	/**
	 * Sample-only preview: fetches the assessment meta from the preview endpoint and shows the
	 * question count, with a button to start.
	 */
	private class AssessmentPreviewTask extends AsyncTask<Void, Void, String> {
		CourseTocItem item;
		String title;
		String index;
		String instruction;
		boolean showInstructions = false;
		int totalQuestions = 0;

		private AssessmentPreviewTask(CourseTocItem item, String label) {
			this.item = item;
			index = label;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> parameters = new HashMap<String, String>();
			try {
				ApiResponse resp = ApiClient.get("preview/courses/" + courseId + "/assessmentspreview/" + item.getId(), parameters, false);
				JSONObject body = new JSONObject(resp.getBody());
				JSONObject resource = body.getJSONObject("assessmentMeta").getJSONArray("data").getJSONObject(0).getJSONObject("galridex:resource");
				title = resource.getString("galridex:title");
				instruction = resource.optString("galridex:instruction", "");
				showInstructions = resource.optBoolean("galridex:showInstructions", true);
				totalQuestions = resource.optInt("galridex:totalQuestions", 0);
			} catch (Exception e) {
				e.printStackTrace();
				return "false";
			}

			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!isAdded() || getActivity() == null || getActivity().isFinishing())
				return;

			if (result.equalsIgnoreCase("true")) {
				new AlertDialog.Builder(context)
						.setTitle(item.getTitle())
						.setMessage(app.getFormattedLocalizedString(R.string.total_questions, "questions",
								totalQuestions))
						.setCancelable(true)
						.setNegativeButton(app.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"),
								(dialog, which) -> onCancelAssessment(dialog, which))
						.setPositiveButton(app.getLocalizedString(R.string.starttest, "starttest"),
								(dialog, which) -> onStartAssessment(dialog, which)
						).show();
			}
			else
				Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * In item-preview mode there is no list to return to, so cancelling also closes the host
		 * activity.
		 */
		private void onCancelAssessment(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (isItemPreview)
				getActivity().finish();
		}

		private void onStartAssessment(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
		}
	}

	/**
	 * Cancels any pending attempts check before starting a new one on the thread pool.
	 */
	private void loadAssessmentAttempts(CourseTocItem item, String label) {
		if(attemptsTask != null)
			attemptsTask.cancel(true);
		attemptsTask = new AssessmentAttemptsTask(item, label);
		attemptsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decides what an enrolled learner sees when opening an assessment online: the instruction
	 * screen, the report, or a dialog offering both. allowedAttempts stays -1, meaning no limit,
	 * unless the meta call ran and returned a number.
	 */
	private class AssessmentAttemptsTask extends AsyncTask<Void, Void, Boolean> {
		CourseTocItem item;
		String title;
		String index;
		String instruction;
		int attempts = 0, allowedAttempts = -1;
		boolean showInstructions = false;

		private AssessmentAttemptsTask(CourseTocItem item, String label) {
			this.item = item;
			this.index = label;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			ApiResponse resp = new ApiResponse("", AppUtils.retryCount);
			Map<String, String> parameters = new HashMap<String, String>();
			// The meta call runs only for test-type courses or controlled flow; its failure is
			// logged and leaves the defaults.
			if (AppUtils.isTestType(courseType) || isControlledFlow) {
				try {
					resp = ApiClient.get("assessments/" + item.getId() + "/meta", parameters, true);
					JSONObject body = new JSONObject(resp.getBody());
					JSONObject resource = body.getJSONArray("data").getJSONObject(0).getJSONObject("galridex:resource");
					title = resource.getString("galridex:title");
					instruction = resource.optString("galridex:instruction", "");
					showInstructions = resource.optBoolean("galridex:showInstructions", true);
					String allowAttempts = resource.optString("galridex:allowedAttempts", "");
					if (!allowAttempts.isEmpty())
						allowedAttempts = Integer.parseInt(allowAttempts);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Asks how many times the learner has attempted this assessment; a 200 without
			// "attempts" counts as zero.
			String found = "courses/" + courseId + "/assessments/" + item.getId() + "/isAttempted";
			try {
				resp = ApiClient.get(found, parameters, true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (resp.getStatusCode() == 200) {
				try {
					JSONObject object = new JSONObject(resp.getBody());
					if (object.has("attempts"))
						attempts = object.getInt("attempts");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				// A 500 is treated as "never attempted" rather than a failure; any other non-200
				// status ends in the generic error.
				if (resp.getStatusCode() == 500) {
					attempts = 0;
					return true;
				} else
					return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (!isAdded() || getActivity() == null || getActivity().isFinishing())
				return;
			progressBar.setVisibility(View.GONE);

			if (!result) {
				Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
				return;
			}

			// Live tests skip the attempt-limit rules: any attempt leads to the report, none to
			// the instructions.
			if (item.getType().equals("livetest")) {
				if (attempts > 0)
					openAssessmentAnalytics(item.getId(), item.getTitle(), index, item.isCompleted(), item.getType());
				else
					openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
				return;
			}

			// With no limit, a first attempt goes straight to the instructions; later ones get a
			// dialog with start test as the negative button and view report as the positive one,
			// and no message.
			if (allowedAttempts == -1) {
				if (attempts == 0)
					openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
				else {
					String toastMsg = "", positiveText, negativeText;
					negativeText = app.getLocalizedString(R.string.starttest, "starttest");
					positiveText = app.getLocalizedString(R.string.view_report, "view_report");
					DialogInterface.OnClickListener positiveEvent =
							(dialog, which) -> onViewReportFromDialog(dialog, which);
					DialogInterface.OnClickListener negativeEvent =
							(dialog, which) -> onStartTestFromDialog(dialog, which);
					showAttemptsDialog(toastMsg, negativeText, positiveText, negativeEvent, positiveEvent);
				}
			} else {
				if (attempts == 0)
					openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
				else {
					String toastMsg = "", positiveText, negativeText;
					DialogInterface.OnClickListener positiveEvent, negativeEvent;
					// With a positive limit the message shows what is left. Example: allowed 3 and
					// attempts 1 show 2 remaining with start and report buttons; attempts 3 show
					// the limit-reached message with cancel and report.
					if (allowedAttempts > 0) {
						negativeText = app.getLocalizedString(us.zoom.core.R.string.cancel, "cancel");
						String startTestText = app.getLocalizedString(R.string.starttest, "starttest");
						positiveText = app.getLocalizedString(R.string.view_report, "view_report");
						if (allowedAttempts == allowedAttempts - attempts) {
							toastMsg = app.getFormattedLocalizedString(R.string.remaining_attempts_alert,
									"remaining_attempts_alert",
									allowedAttempts - attempts);
							positiveText = startTestText;
							negativeEvent =
									(dialog, which) -> dismissAttemptsDialog(dialog, which);
							positiveEvent =
									(dialog, which) -> onStartTestFromNotice(dialog, which);
						} else {
							if (allowedAttempts - attempts > 0) {
								toastMsg = app.getFormattedLocalizedString(R.string.remaining_attempts_alert,
										"remaining_attempts_alert",
										allowedAttempts - attempts);
								negativeText = startTestText;
								negativeEvent =
										(dialog, which) -> onStartTestOnRemaining(dialog, which);
								positiveEvent =
										(dialog, which) -> onViewReportOnRemaining(dialog, which);
							} else {
								toastMsg = app.getLocalizedString(R.string.test_max_attempt_limit, "test_max_attempt_limit");
								negativeEvent =
										(dialog, which) -> dismissMaxAttemptsDialog(dialog, which);
								positiveEvent =
										(dialog, which) -> onViewReportOnMaxAttempts(dialog, which);
							}
						}

					} else {
						// A zero or negative limit other than -1 falls here and offers start or
						// report whenever the assessment was attempted.
						if (attempts > 0) {
							negativeText = app.getLocalizedString(R.string.starttest, "starttest");
							positiveText = app.getLocalizedString(R.string.view_report, "view_report");
							positiveEvent =
									(dialog, which) -> onViewReportNoAttempts(dialog, which);
							negativeEvent =
									(dialog, which) -> onStartTestNoAttempts(dialog, which);
						} else {
							openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
							return;
						}
					}

					showAttemptsDialog(toastMsg, negativeText, positiveText, negativeEvent, positiveEvent);
				}
			}
		}

		/**
		 * Rechecks the activity because the dialog can be requested after the host has begun
		 * finishing. The title is the meta title, so it is null when meta was not loaded.
		 */
		void showAttemptsDialog(String toastMsg, String negativeText, String positiveText,
								DialogInterface.OnClickListener negativeEvent, DialogInterface.OnClickListener positiveEvent) {
			if (getActivity() == null || getActivity().isFinishing())
				return;
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(toastMsg)
					.setCancelable(true)
					.setNegativeButton(negativeText, negativeEvent)
					.setPositiveButton(positiveText, positiveEvent)
					.show();
		}

		/**
		 * Each dialog handler dismisses its dialog, then opens either the instructions or the
		 * report with this task's item and label.
		 */
		private void onStartTestFromDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
		}

		private void onViewReportFromDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentAnalytics(item.getId(), item.getTitle(), index, item.isCompleted(), item.getType());
		}

		private void dismissAttemptsDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		private void onStartTestFromNotice(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
		}

		private void onStartTestOnRemaining(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
		}

		private void onViewReportOnRemaining(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentAnalytics(item.getId(), item.getTitle(), index, item.isCompleted(), item.getType());
		}

		private void dismissMaxAttemptsDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		private void onViewReportOnMaxAttempts(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentAnalytics(item.getId(), item.getTitle(), index, item.isCompleted(), item.getType());
		}

		private void onStartTestNoAttempts(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentInstructions(item.getTitle(), item.getId(), index, item.isCompleted(), instruction, showInstructions);
		}

		private void onViewReportNoAttempts(DialogInterface dialog, int which) {
			dialog.dismiss();
			openAssessmentAnalytics(item.getId(), item.getTitle(), index, item.isCompleted(), item.getType());
		}
	}

	/**
	 * The report screen needs the network; without it only a toast is shown. IS_LIVE_TEST is
	 * derived from the assessment type.
	 */
	private void openAssessmentAnalytics(final String itemId, String title, String index, boolean completed, String type) {
		if (AppUtils.isNetworkConnected(context)) {
			if (!isAdded() || getActivity() == null)
				return;
			Intent intent = new Intent(context, AssessmentAnalyticsActivity.class);
			intent.putExtra("ASSESSMENT_id", itemId);
			intent.putExtra("ASSESSMENT_TITLE", title);
			intent.putExtra("IS_COURSE_DOWNLOADED", isDownloaded);
			intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
			intent.putExtra("COURSE_ID", courseId);
			intent.putExtra("COURSE_TYPE", courseType);
			intent.putExtra("INDEX", index);
			intent.putExtra("IS_COMPLETED", completed);
			intent.putExtra("ASSESSMENT_TYPE", type);
			intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
			intent.putExtra("IS_LIVE_TEST", type.equals("livetest"));
			startActivity(intent);
		} else
			Toast.makeText(context, app.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
	}
}
