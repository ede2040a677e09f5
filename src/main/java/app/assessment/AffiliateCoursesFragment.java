/*
 * Shows a paged grid of affiliate entries from the server, either course links or affiliate codes
 * depending on a fragment argument. onActivityCreated reads the arguments, builds the adapter over
 * the shared affiliateItems list and starts the first load. The adapter calls back through
 * loadCourses, getSkip, shareText and copyToClipboard. Each load runs a CoursesLoadTask:
 * onPreExecute moves the skip offset, doInBackground requests twelve entries and parses them into
 * the task's own list, and onPostExecute appends them to affiliateItems and updates the spinners
 * and messages. The skip and isLoadingMore fields are shared between the fragment and whichever
 * task is current.
 */
package app.assessment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AffiliateLinksEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.AffiliateAdapter;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliateCoursesFragment extends androidx.fragment.app.Fragment implements AffiliateAdapter.AffiliateCoursesListener {

	/**
	 * The adapter is built over this same list, so it shows whatever the tasks append here; it is
	 * only cleared when a search query arrives in the arguments.
	 */
	private ArrayList<AffiliateLinksEntity> affiliateItems = new ArrayList<AffiliateLinksEntity>();
	private ProgressBar progressBar, footerProgressBar;
	private RecyclerView courseList;
	private AffiliateAdapter adapter;
	/**
	 * Tells the next task whether to append a page or restart from offset 0; it is reset to false
	 * when a task finishes while the fragment is attached.
	 */
	private boolean isLoadingMore = false;
	private String searchQuery = "";
	private int skip = 0;
	/**
	 * true requests affiliate links and false requests affiliate codes; it is set from the
	 * "IS_LINK" argument and also picks the parser for each item.
	 */
	private boolean isLinkMode = true;
	private boolean isSearching = false;
	private CoursesLoadTask loadTask;
	private TextView noDataText;
	private AppPreferences userPrefs;
	private ApplicationLevel appLevel;
	private Context context;

	/**
	 * doInBackground returns "true" after a parsed 200 response, the auth mismatch message when
	 * the server sends it, and "false" for any other status or a JSON error.
	 */
	public class CoursesLoadTask extends AsyncTask<Void, String, String> {

		/**
		 * Filled off the UI thread and merged into affiliateItems only in onPostExecute, so the
		 * adapter's list is never changed from the background thread.
		 */
		private final ArrayList<AffiliateLinksEntity> pageItems = new ArrayList<AffiliateLinksEntity>();

		@Override
		protected void onPostExecute(String result) {
			affiliateItems.addAll(pageItems);
			if (AffiliateCoursesFragment.this.isAdded() && getActivity() != null) {
				footerProgressBar.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				isLoadingMore = false;
				// On an auth mismatch the user is shown the second-login message and the hosting
				// activity is closed.
				if (result.equals("Auth token do not match")) {
					cancel(true);
					AppUtils.showSecondLoginMessage(context);
					getActivity().finish();
				} else if (result.equalsIgnoreCase("true")) {
					adapter.refresh();
					// The empty message appears only when the whole list is still empty after the
					// refresh, not when a later page comes back empty.
					if (adapter.getItemCount() == 0) {
						noDataText.setText(appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
						noDataText.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(AffiliateCoursesFragment.this.getActivity(), appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
				}

				if (AffiliateAdapter.reloadPending) {
					AffiliateAdapter.reloadPending = false;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			noDataText.setVisibility(View.GONE);
			// Page arithmetic: a fresh load sets skip to 0, and each load-more adds 12 before the
			// request, so the third page is requested with skip 24 and limit 12.
			if (isLoadingMore) {
				skip += 12;
				progressBar.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.VISIBLE);
			} else {
				skip = 0;
				progressBar.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
			}
 		}

		@Override
		protected String doInBackground(Void... params) {
			// Fallback with an empty body, so the checks below still have a response to read if
			// ApiClient.get throws.
			ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);

			Map<String, String> queryParams = new HashMap<>();
			queryParams.put("limit", "12");
			queryParams.put("skip", "" + skip);
			queryParams.put("sortBy", "createdDate");
			queryParams.put("sortDir", "-1");
			// In search mode the title filter travels as a JSON object in the "queries" parameter.
			if (isSearching) {
				try {
					JSONObject searchObj = new JSONObject();
					searchObj.put("galridex:resource.galridex:title", searchQuery);
					queryParams.put("queries", searchObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			String api = isLinkMode ? "users/affiliatelinks/get" : "users/affiliatecodes/get";

			try {
				apiResponse = ApiClient.get(api, queryParams);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The auth check comes before the status check, so a mismatch is reported whatever
			// status code came with it.
			if (apiResponse.getBody().equals("Auth token do not match")) {
				return "Auth token do not match";
			}
			// The user's refer code becomes the affCode parameter of every link built in link
			// mode.
			String code = userPrefs.getUserField("referCode");
			if (apiResponse.getStatusCode() == 200) {
				try {
					JSONObject jsonObj = new JSONObject(apiResponse.getBody());
					JSONArray courses = jsonObj.getJSONArray("data");
					for (byte i = 0; i < courses.length(); i++) {
						if (isLinkMode) {
							pageItems.add(parseLinkEntity(courses.getJSONObject(i), userPrefs.getOrgDomainName(), code));
						} else {
							pageItems.add(parseCodeEntity(courses.getJSONObject(i)));
						}
					}
					return "true";
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				return "false";
			}

			return "false";
		}
	}

	/**
	 * The code string itself becomes the entity's link. The course id comes from "contentId", else
	 * "_id", else stays empty; an empty id means the code covers all courses. When contentId holds
	 * several comma-separated ids, the whole string stays as the course id and only the first id
	 * picks the cover image. Several course titles are joined with ", ".
	 */
	private AffiliateLinksEntity parseCodeEntity(JSONObject itemObj) throws JSONException {
		AffiliateLinksEntity entity = new AffiliateLinksEntity();

		entity.setLink(itemObj.getString("code"));
		String id = "";
		if (itemObj.has("contentId"))
			id = itemObj.getString("contentId");
		else
			id = itemObj.optString("_id", "");
		entity.setCourseId(id);
		if (id.contains(",")) {
			id = id.split(",")[0];
		}
		entity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + id + "/cover?v=99");
		String title = "";
		if(id.isEmpty()) {
			title = "All courses";
		} else {
			// When "course" is missing or not an array, the entity is returned with no title set.
			if (itemObj.has("course") && itemObj.get("course") instanceof JSONArray) {
				JSONArray courseArray = itemObj.getJSONArray("course");
				if(courseArray.length()>1) {
					for (byte i = 0 ; i< courseArray.length() ; i++) {
						title = title + ", "+ courseArray.getJSONObject(i).getJSONObject("galridex:resource").getString("galridex:title");
					}
					// Each title is prefixed with ", ", and substring(2) drops the first
					// separator. For two titles A and B this gives "A, B".
					title = title.substring(2);
				} else {
					title = courseArray.getJSONObject(0).getJSONObject("galridex:resource").getString("galridex:title");
				}
			} else {
				return entity;
			}
		}
		entity.setTitle(title);
		return entity;
	}

	private AffiliateLinksEntity parseLinkEntity(JSONObject itemObj, String orgDomain, String code) throws JSONException {
			AffiliateLinksEntity entity = new AffiliateLinksEntity();
			entity.setCourseId(itemObj.getString("_id"));
			entity.setTitle(itemObj.getJSONObject("galridex:resource").getString("galridex:title"));
			String link = orgDomain;
			if (link.startsWith("http")) {
				link = orgDomain + "/s/store/courses/description/" + entity.getCourseId() + "--" + itemObj.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode=" + code;
			} else {
				link = "https://" + orgDomain + "/s/store/courses/description/" + entity.getCourseId() + "--" + itemObj.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode=" + code;

			}
			entity.setLink(link);
			entity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + itemObj.getString("_id") + "/cover?v=99");
			return entity;
	}


	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// Kept so the task can show the second-login message with this context.
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.store_courses_fragment,
				container, false);
		courseList = (RecyclerView) rootView.findViewById(R.id.course_items_list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.course_progress_bar);
		footerProgressBar = (ProgressBar) rootView.findViewById(R.id.course_footer_progress_bar);
		noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
		// The column count comes from an integer resource.
		courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));

		return rootView;
	}

	@Override
	public void shareText(String text) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sharingIntent, appLevel.getLocalizedString(R.string.share, "share")));
	}

	@Override
	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied", text);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.copied_to_clipboard, "copied_to_clipboard"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getSkip() {
		return this.skip;
	}

	@Override
	public void loadCourses(boolean isLoadingMore) {
		if (isLoadingMore && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		this.isLoadingMore = isLoadingMore;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new CoursesLoadTask();
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting on the serial default.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			isLinkMode = bundle.getBoolean("IS_LINK");
			// A search query switches on search mode and empties the list, so results are not
			// mixed with entries from an earlier load.
			if (bundle.containsKey("SEARCH_QUERY")) {
				isSearching = true;
				searchQuery = bundle.getString("SEARCH_QUERY");
				affiliateItems.clear();
			}
		}
		appLevel = ApplicationLevel.getInstance();
		if (getActivity() != null) {
			if(isLinkMode) {
				getActivity().setTitle(appLevel.getLocalizedString(R.string.affiliatelinks, "affiliatelinks"));
			} else {
				getActivity().setTitle(appLevel.getLocalizedString(R.string.affiliatecodes, "affiliatecodes"));
			}
		}

		userPrefs = AppPreferences.getInstance(getActivity());

		adapter = new AffiliateAdapter(getActivity(), affiliateItems, this, isLinkMode);
		courseList.setAdapter(adapter);
		// When the list already holds entries, for example after the view is recreated on the same
		// fragment instance, they are shown without fetching again.
		if (affiliateItems.size() == 0) {
			loadCourses(false);
		}
	}
}
