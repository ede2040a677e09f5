/*
 * Shows a bottom sheet where the user picks a star rating and writes optional text, then posts
 * both for the item whose id came in through the fragment arguments. The post button stays grey
 * until the rating is above zero. Tapping it shows a progress bar and runs SubmitReviewTask off
 * the main thread. The task's string result decides what happens next: "true" swaps the form for a
 * submitted view whose buttons now read done and view review, while no connection or any other
 * result closes the sheet with a toast. The registered ReviewListener hears onReviewPosted from
 * the cancel button and onReviewDismissed on dismissal, each only once the submitted view is
 * showing.
 */
package app.assessment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.applicationlevel.ApplicationLevel;

import java.util.HashMap;
import java.util.Map;

import network.ApiClient;

import app.util.AppUtils;
import app.util.DisplayUtils;

import us.zoom.videomeetings.R;

public class AddReviewBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    private RatingStarView ratingBar;
    private AppCompatEditText reviewEditText;
    private MaterialButton postButton;
    private MaterialButton cancelButton;
    private ProgressBar progressBar;
    private ReviewListener reviewListener;
    private SubmitReviewTask submitTask;
    private String itemId;
    private ApplicationLevel appLevel;
    private LinearLayoutCompat ratingLayout;
    private LinearLayoutCompat ratingSubmittedLayout;

    /**
     * The framework re-creates fragments through a public no-argument constructor; the item id
     * then comes back from the saved arguments.
     */
    public AddReviewBottomSheet() {
    }

    /**
     * Puts the id in the arguments rather than a field, so onCreate can read it back even after
     * the framework re-creates the fragment with the empty constructor.
     */
    public AddReviewBottomSheet(String itemId) {
        Bundle args = new Bundle();
        args.putString("ITEM_ID", itemId);
        setArguments(args);
    }

    @Override
    public int getTheme() {
        return com.targetbatch.courses.R.style.CustomBottomSheetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so the sheet has to be built with
        // the id constructor; a bundle without ITEM_ID leaves itemId null.
        itemId = requireArguments().getString("ITEM_ID");
        setStyle(
            STYLE_NORMAL,
            com.targetbatch.courses.R.style.DialogStyle
        );
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(com.targetbatch.courses.R.layout.add_review_bottom_sheet, viewGroup, false);
        this.ratingBar = (RatingStarView) inflate.findViewById(com.targetbatch.courses.R.id.add_user_rating_bar);
        this.reviewEditText = (AppCompatEditText) inflate.findViewById(com.targetbatch.courses.R.id.add_review_edit_text);
        this.postButton = (MaterialButton) inflate.findViewById(com.targetbatch.courses.R.id.post_review_button);
        this.ratingLayout = (LinearLayoutCompat) inflate.findViewById(com.targetbatch.courses.R.id.ll_rating);
        this.ratingSubmittedLayout = (LinearLayoutCompat) inflate.findViewById(com.targetbatch.courses.R.id.ll_rating_submitted);
        this.cancelButton = (MaterialButton) inflate.findViewById(com.targetbatch.courses.R.id.btn_cancel);
        this.progressBar = (ProgressBar) inflate.findViewById(com.targetbatch.courses.R.id.progress_bar);
        this.progressBar.setVisibility(View.GONE);
        appLevel = ApplicationLevel.getInstance();
        this.postButton.setText(appLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));
        // The submit label is drawn in capitals only when the package-name string resource
        // contains a fixed marker.
        if (getString(com.targetbatch.courses.R.string.packageName).contains("stucor")) {
            postButton.setAllCaps(true);
        }
        this.reviewEditText.setHint(appLevel.getLocalizedString(com.targetbatch.courses.R.string.write_a_review_hint, "write_a_review_hint"));
        this.ratingBar.setOnClickListener(view -> onRatingBarClicked(view));
        this.postButton.setOnClickListener(v -> onPostClicked(v));
        this.cancelButton.setOnClickListener(v -> onCancelClicked(v));
        return inflate;
    }

    /**
     * Allows posting only with a non-zero rating: 0 stars leaves the button grey and disabled,
     * while 1 or more makes it primary-coloured and enabled.
     */
    private void refreshPostButton() {
        if (ratingBar.getRating() > 0) {
            enablePostButton();
        } else {
            disablePostButton();
        }
    }

    /**
     * Posts the re-check 200 ms later through a Handler bound to the current thread, so
     * refreshPostButton reads whatever rating the view holds at that moment rather than during the
     * click.
     */
    private void onRatingBarClicked(View view) {
        new Handler().postDelayed(() -> refreshPostButton(), 200);
    }

    /**
     * With no listener set through setReviewListener the tap does nothing. Once the submitted view
     * is showing, the same button acts as done and only closes the sheet.
     */
    private void onPostClicked(View view) {
        if (reviewListener == null) {
            return;
        }
        if (ratingSubmittedLayout.getVisibility() == View.VISIBLE) {
            dismiss();
            return;
        }
        // The button is disabled and progress shown before work starts, so a second tap cannot
        // start another submission; any earlier task is still cancelled before the new one
        // replaces it.
        postButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        postButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        // The float rating is truncated to an int, so 3.5 becomes 3. The review text is the task's
        // only parameter, so an empty field sends an empty string.
        submitTask = new SubmitReviewTask((int) ratingBar.getRating());
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewEditText.getText().toString());
    }

    /**
     * After a successful post, cancelling tells the listener the review was posted before it
     * closes the sheet; dismiss then also runs onDismiss.
     */
    private void onCancelClicked(View view) {
        if (ratingSubmittedLayout.getVisibility() == View.VISIBLE) {
            reviewListener.onReviewPosted();
        }
        dismiss();
    }

    public void setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    /**
     * Both button states reset the label to the localized submit text, so calling either one after
     * showSubmittedState replaces the done label.
     */
    public void disablePostButton() {
        postButton.setTextColor(getResources().getColor(com.targetbatch.courses.R.color.gray2));
        postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), com.targetbatch.courses.R.color.gray));
        postButton.setEnabled(false);
        postButton.setText(appLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));
    }

    public void enablePostButton() {
        postButton.setTextColor(getResources().getColor(com.paytm.pgsdk.R.color.white));
        postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorPrimary));
        postButton.setEnabled(true);
        postButton.setText(appLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));
    }

    /**
     * Other methods read ratingSubmittedLayout's visibility as the sign that a post succeeded, so
     * this switch is the only place that state is entered.
     */
    public void showSubmittedState() {
        ratingLayout.setVisibility(View.GONE);
        ratingSubmittedLayout.setVisibility(View.VISIBLE);
        cancelButton.setText(appLevel.getLocalizedString(com.targetbatch.courses.R.string.view_review, "view_review"));
        postButton.setText(appLevel.getLocalizedString(com.targetbatch.courses.R.string.done, "done"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns "no_internet", "true" or "false" from the background thread, and onPostExecute maps
     * that string to a UI outcome on the main thread.
     */
    public class SubmitReviewTask extends AsyncTask<String, Void, String> {

        /**
         * Captured on the main thread when the task is created, so the background thread never
         * reads the rating view.
         */
        int rating;

        private SubmitReviewTask(int rating) {
            this.rating = rating;
        }

        @Override
        protected String doInBackground(String... strArr) {
            try {
                // Connectivity is checked first so an offline device gets its own message rather
                // than the generic failure.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    return "no_internet";
                }
                Map<String, String> params = new HashMap<>();
                params.put("rating", String.valueOf(rating));
                params.put("text", strArr[0]);
                // Any status other than 200, such as 201 or 500, counts as failure, and so does
                // any exception thrown by the call.
                if (ApiClient.post("/courses/" + itemId + "/review/add", params).getStatusCode() != 200) {
                    return "false";
                }
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The result can arrive after the sheet was removed or while its activity is closing;
            // in that case no view is touched.
            if (isAdded() && !requireActivity().isFinishing()) {
                progressBar.setVisibility(View.GONE);
                // The refresh flag is raised for every outcome, failures included, because it is
                // set before the switch.
                DisplayUtils.refreshNeeded = true;
                // Runs before showSubmittedState so that the done label set there is not
                // overwritten by the submit label.
                enablePostButton();
                switch (str) {

                    case "true": {
                        showSubmittedState();
                        return;
                    }
                    case "Auth token do not match": {
                        cancel(true);
                        Toast.makeText(getActivity(), appLevel.getLocalizedString(com.targetbatch.courses.R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        dismiss();
                        return;
                    }
                    case "no_internet": {
                        dismiss();
                        Toast.makeText(getActivity(), appLevel.getLocalizedString(com.targetbatch.courses.R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    default: {
                        dismiss();
                        Toast.makeText(getActivity(), appLevel.getLocalizedString(com.targetbatch.courses.R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onReviewDismissed fires only after a successful post; closing the sheet before
        // submitting tells the listener nothing.
        if (ratingSubmittedLayout.getVisibility() == View.VISIBLE) {
            reviewListener.onReviewDismissed();
        }
    }

    public interface ReviewListener {
        void onReviewPosted();
        void onReviewDismissed();
    }
}
