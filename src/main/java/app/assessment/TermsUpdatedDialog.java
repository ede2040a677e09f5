/*
 * Shows a terms-updated notice with an accept button. The message has two tappable ranges that
 * open the organization's terms-of-use and privacy pages. onCreateView inflates the layout and
 * wires the button, onViewCreated builds the linked text, and onStart widens the window. Accepting
 * posts consent in a background task and dismisses the dialog at once. On a 200 reply, the task
 * copies the organization's terms version into the matching user field.
 */
package app.assessment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.galridex.reader.activity.WebviewActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import androidx.browser.customtabs.CustomTabsIntent;

import app.util.AppPreferences;
import app.util.AppUtils;

public class TermsUpdatedDialog extends DialogFragment {

    // ── Build clickable Terms text ────────────────────────────────────────
    private void setupTermsText() {
        AppCompatTextView txtTerms = getView().findViewById(R.id.txt_terms_desc);

        AppPreferences appPreferences = AppPreferences.getInstance(requireActivity());
        String domainName = appPreferences.getOrgDomainName();
        if (!domainName.startsWith("http")) domainName = "https://" + appPreferences.getOrgDomainName();
        String finalDomainName = domainName;

        String termsUrl = finalDomainName + "/termsofuse?mobile";
        String privacyUrl = finalDomainName + "/privacypolicy?mobile";

        SpannableString spannableString = new SpannableString(getString(R.string.terms_updated_message));

        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                // Each link opens in a browser custom tab when one resolves. Otherwise it falls
                // back to WebviewActivity, with the page title and URL passed as extras.
                CustomTabsIntent customTabLauncher = AppUtils.resolveBrowserCustomTab(requireActivity());
                if (customTabLauncher != null)
                    customTabLauncher.launchUrl(requireActivity(), Uri.parse(termsUrl));
                else {
                    Intent webIntent = new Intent(requireActivity(), WebviewActivity.class);
                    webIntent.putExtra("TITLE", getString(R.string.termsofuse));
                    webIntent.putExtra("URL", termsUrl);
                    startActivity(webIntent);
                }
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                CustomTabsIntent customTabLauncher = AppUtils.resolveBrowserCustomTab(requireActivity());
                if (customTabLauncher != null)
                    customTabLauncher.launchUrl(requireActivity(), Uri.parse(privacyUrl));
                else {
                    Intent webIntent = new Intent(requireActivity(), WebviewActivity.class);
                    webIntent.putExtra("TITLE", getString(R.string.privacypolicy));
                    webIntent.putExtra("URL", privacyUrl);
                    startActivity(webIntent);
                }
            }
        };

        // The spans cover the fixed character ranges 18–38 and 43–57 of the localized message, so
        // every translation must place the link text at those positions. A message shorter than 57
        // characters makes setSpan throw.
        spannableString.setSpan(termsClick, 18, 38, 0);
        spannableString.setSpan(privacyClick, 43, 57, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.galridex_blue)), 18, 38, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.galridex_blue)), 43, 57, 0);
        spannableString.setSpan(new UnderlineSpan(), 18, 38, 0);
        spannableString.setSpan(new UnderlineSpan(), 43, 57, 0);

        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        txtTerms.setText(spannableString, TextView.BufferType.SPANNABLE);
        txtTerms.setSelected(true);
    }

    // ── Accept button click ───────────────────────────────────────────────
    private void onAcceptClicked(View view) {
        // The dialog closes without waiting for the server; acceptance is stored locally in
        // onPostExecute only when the server returns 200.
        AppPreferences appPreferences = AppPreferences.getInstance(requireActivity());
        String termsVersion;
        // The preference key depends on the user's role: "course-admin" uses the alternate version
        // key, and every other role uses termsOfUseVersion.
        if(!appPreferences.getUserField("role").equals("course-admin"))termsVersion = "termsOfUseVersion";
        else termsVersion= "graphyTermsOfUseVersion";
        AcceptTermsTask acceptTermsTask = new AcceptTermsTask();
        // The preferences and key are handed to the task up front, so onPostExecute can run after
        // dismiss() without reaching back into the fragment.
        acceptTermsTask.appPreferences = appPreferences;
        acceptTermsTask.termsVersion = termsVersion;
        acceptTermsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        dismiss();
    }

    // ── Fragment lifecycle ────────────────────────────────────────────────
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_terms_updated, container, false);

        // The dialog has no title bar and isn't closed by a touch outside it.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        MaterialButton btnAccept = view.findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(this::onAcceptClicked);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment isn't shown as a dialog; the resize is skipped
        // in that case.
        if (dialog != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupTermsText reads getView(), which is only set once onCreateView has returned, so the
        // call belongs here.
        setupTermsText();
    }

    private class AcceptTermsTask extends AsyncTask<String, Void, String> {
        private AppPreferences appPreferences;
        private String termsVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // If the post throws, this pre-built response is the one checked below.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> postParams = new HashMap<String, String>();
            try {
                // The consent is posted with an empty parameter map.
                apiResponse = ApiClient.post("users/giveConsent", postParams);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (apiResponse.getStatusCode() == 200) return "200";
            else return "failure";
        }

        @Override
        protected void onPostExecute(String result) {
            // On success, the organization's version for that key (defaulting to 0) is stored as
            // the user's accepted version. Any other result stores nothing.
            if ("200".equals(result))
                appPreferences.setUserField(termsVersion,appPreferences.getOrgInt(termsVersion,0));
        }
    }
}
