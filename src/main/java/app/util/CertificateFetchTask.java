/*
 * Asks the server for a course's certificate details in the background. On the main thread it then
 * either opens the certificate page in an external viewer or shows the server's message in a
 * TitleDialogFragment. doInBackground stores message and hasCertificate in fields and returns
 * "true" only for HTTP 200 with a response field equal to "true". onPostExecute reads those
 * fields, which works because AsyncTask calls it after doInBackground returns. When a Lottie view
 * is supplied, the page opens only after its animation ends.
 */
package app.util;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.assessment.TitleDialogFragment;

public class CertificateFetchTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final ApplicationLevel app;
    private final String courseId;
    String message;
    private String baseUrl;
    boolean hasCertificate = false;
    /**
     * Optional: only the three-argument constructor sets it, and while it is null the certificate
     * opens at once.
     */
    private LottieAnimationView animationView;

    public CertificateFetchTask(Context context, String courseId) {
        this.context = context;
        this.courseId = courseId;
        app = ApplicationLevel.getInstance();
        // Used only to build the page link in openCertificate; the details request below goes
        // through ApiClient with a relative path.
        baseUrl = "https://" + AppPreferences.getInstance(context).getOrgDomainName() + "/readerapi";
    }

    public CertificateFetchTask(Context context, String courseId, LottieAnimationView animationView) {
        this.context = context;
        this.courseId = courseId;
        this.animationView = animationView;
        app = ApplicationLevel.getInstance();
        baseUrl = "https://" + AppPreferences.getInstance(context).getOrgDomainName() + "/readerapi";
    }

    // Opens the course certificate page in an external viewer
    private void openCertificate() {
        // Session id, user id and organisation id are added as query parameters, read from
        // ApplicationLevel at the moment the page is opened.
        String url = baseUrl+"/courses/"+ courseId +"/certificate?mobile=mobile&authToken="+app.getSessionId()+"&userId="+app.getUserId()+"&orgId=" + app.getOrganisationId();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    @Override
    protected String doInBackground(Void[] params) {
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        HashMap<String, String> data = new HashMap<>();

        try {
            // The extra true argument is passed to ApiClient as is. IllegalStateException is
            // caught together with IOException, so either one leaves the placeholder response in
            // place and ends as "false".
            response = ApiClient.get("v1/courses/" + courseId + "/certificate/details", data, true);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                String resp = jsonObject.getString("response");
                // A 200 whose response field is anything other than "true" falls through to
                // "false". A missing response field makes getString throw JSONException, which
                // also ends as "false".
                if (resp.equals("true")) {
                    message = jsonObject.optString("message", "");
                    // A missing certificateDetails field counts as false, which sends
                    // onPostExecute to the message dialog instead of the page.
                    hasCertificate = jsonObject.optBoolean("certificateDetails", false);
                    return "true";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "false";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s.equals("true")) {
            if (hasCertificate) {
                if (animationView == null) {
                    openCertificate();
                } else {

                    // The listener removes itself when the animation ends, so replaying the same
                    // view later does not reopen the certificate. If the animation is cancelled,
                    // the page is never opened.
                    animationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationView.removeAnimatorListener(this);
                            openCertificate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                }
            } else {
                TitleDialogFragment fragment = new TitleDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", message);
                fragment.setArguments(bundle);
                // This cast requires the context to be an AppCompatActivity whenever the server
                // reports no certificate. If the server sent no message, the dialog title is an
                // empty string.
                fragment.show(((AppCompatActivity) context)
                        .getSupportFragmentManager(), fragment.getTag());
            }

        } else
            Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong2, "somethingwentwrong2"), Toast.LENGTH_SHORT).show();

    }
}
