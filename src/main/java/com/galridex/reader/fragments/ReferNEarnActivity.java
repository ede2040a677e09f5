/*
 * Screen that shows the user's referral code, shows the referral terms as HTML in a WebView, and
 * shares an invitation from a button. onCreate reads the code, the credit alias and the
 * organisation config from the preferences. It builds the terms list from the referEarnSettings
 * and walletSettings objects and wires the button to shareReferral. shareReferral builds a
 * localized message from the same settings plus a download link and sends it as an ACTION_SEND
 * text intent. A JSONException is printed and leaves the message or page partly built.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

public class ReferNEarnActivity extends BaseActivity {

    private WebView webView;
    private TextView referralCodeView;
    private TextView pageTitleView;
    private Button moreOptionsButton;
    /**
     * Assigned in onCreate before the click listener is set, so shareReferral can use it.
     */
    private ApplicationLevel applicationLevel;

    /**
     * Builds the message as a heading with the code and app name, then at most one reward
     * sentence, then the download link. The referee amounts are read as strings and an empty
     * string counts as 0. Example: newSignup.referee "50" and firstTransaction.referee "" give
     * signupReferee 50 and purchaseReferee 0, so only the signup sentence is added. The View
     * argument is not read.
     */
    private void shareReferral(AppPreferences userSession, String creditAlias, View v) {
        StringBuilder msg = new StringBuilder();
        msg.append(applicationLevel.getFormattedLocalizedString(R.string.referral_message_heading,
                "referral_message_heading",
                referralCodeView.getText(), getString(com.razorpay.R.string.app_name)));
        try {
            JSONObject referEarnSettings = userSession.getOrgConfig().getJSONObject("referEarnSettings");
            int signupReferee = 0, purchaseReferee = 0;
            if (referEarnSettings.has("newSignup")) {
                String signupAmount = referEarnSettings.getJSONObject("newSignup").getString("referee");
                if (!signupAmount.isEmpty())
                    signupReferee = Integer.parseInt(signupAmount);
            }
            if (referEarnSettings.has("firstTransaction")) {
                String purchaseAmount = referEarnSettings.getJSONObject("firstTransaction").getString("referee");
                if (!purchaseAmount.isEmpty())
                    purchaseReferee = Integer.parseInt(purchaseAmount);
            }
            // When both amounts are positive, the combined sentence takes priority over the two
            // single-reward sentences.
            if (signupReferee > 0 && purchaseReferee > 0) {
                msg.append(" ").append(
                        applicationLevel.getFormattedLocalizedString(R.string.referral_message, "referral_message",
                                signupReferee, creditAlias, purchaseReferee, creditAlias));
            } else if (signupReferee > 0) {
                msg.append(" ").append(
                        applicationLevel.getFormattedLocalizedString(R.string.referral_message_signup,
                                "referral_message_signup", signupReferee, creditAlias));
            } else if (purchaseReferee > 0) {
                msg.append(" ").append(
                        applicationLevel.getFormattedLocalizedString(R.string.referral_message_first_transaction,
                                "referral_message_first_transaction", purchaseReferee, creditAlias));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the user's referCodeDeepLink when it is non-empty; otherwise it uses a store
        // listing URL built from the packageName string resource.
        String deepLink = userSession.getUserField("referCodeDeepLink").length() > 0 ? userSession.getUserField("referCodeDeepLink") : "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.packageName);
        msg.append(" ").append(
                applicationLevel.getFormattedLocalizedString(R.string.app_download_link, "app_download_link", deepLink));

        // No chooser or target package is set, so the system resolves which app receives the
        // plain-text intent.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg.toString());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_n_earn_fragment);
        referralCodeView = findViewById(R.id.refral_code);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.referearn, "referearn"),
                R.drawable.ic_refer_and_earn_big_new);
        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        pageTitleView = findViewById(R.id.page_title);
        moreOptionsButton = findViewById(R.id.more_options_button);
        applicationLevel = ApplicationLevel.getInstance();
        pageTitleView.setText(applicationLevel.getLocalizedString(R.string.rne_page_heading, "rne_page_heading"));
        moreOptionsButton.setText(applicationLevel.getLocalizedString(R.string.invite_friends, "invite_friends"));

        AppPreferences userSession = AppPreferences.getInstance(this);
        referralCodeView.setText(userSession.getUserField("referCode"));
        String creditAlias = userSession.getCreditsAlias();

        // The lambda captures the userSession and creditAlias read here, once per onCreate.
        moreOptionsButton.setOnClickListener(view -> shareReferral(userSession, creditAlias, view));

        try {
            // If referEarnSettings or maxReferralCount is missing, the JSONException skips the
            // rest of this block and nothing is loaded into the WebView.
            JSONObject configObject = userSession.getOrgConfig();
            JSONObject referEarnSettings = configObject.getJSONObject("referEarnSettings");

            // The list opens with two items: the maximum referral count and the unique-device
            // rule.
            StringBuilder html = new StringBuilder("<html><body><p><b>" + applicationLevel.getLocalizedString(R.string.term_n_condition, "term_n_condition") + "</b></p><ul ><li style=\"margin-top: 15px;\">"
                    +
                    applicationLevel.getFormattedLocalizedString(R.string.refer_a_friend_message, "refer_a_friend_message",
                            referEarnSettings.getInt("maxReferralCount"))
                    + "</li><li style=\"margin-top: 15px;\">" +
                    applicationLevel.getLocalizedString(R.string.unique_device_label, "unique_device_label") + "</li>");

            if (referEarnSettings.has("newSignup")) {
                JSONObject newSignUp = referEarnSettings.getJSONObject("newSignup");
                // optInt treats a missing or non-numeric amount as 0, so this item is added only
                // when at least one of the two amounts is positive.
                if (newSignUp.optInt("referrer", 0) > 0 || newSignUp.optInt("referee", 0) > 0) {
                    html.append("<li style=\"margin-top: 15px;\">");
                    html.append(applicationLevel.getLocalizedString(R.string.new_signup_msg, "new_signup_msg"));
                    if (newSignUp.optInt("referrer", 0) > 0)
                        html.append(applicationLevel.getFormattedLocalizedString(R.string.referrer_msg, "referrer_msg",
                                newSignUp.getInt("referrer"), creditAlias));
                    if (newSignUp.optInt("referee", 0) > 0) {
                        html.append(applicationLevel.getFormattedLocalizedString(R.string.referee_msg, "referee_msg",
                                newSignUp.getInt("referee"), creditAlias));
                        html.append("</li>");
                    }
                }
            }
            if (referEarnSettings.has("firstTransaction")) {
                JSONObject firstTransaction = referEarnSettings.getJSONObject("firstTransaction");
                // The label item opens only when an amount is positive, and the two reward texts
                // below are added under the same optInt checks.
                if (firstTransaction.optInt("referrer", 0) > 0 || firstTransaction.optInt("referee", 0) > 0) {
                    html.append("<li style=\"margin-top: 15px;\">");
                    html.append(applicationLevel.getLocalizedString(R.string.rne_first_transaction_label, "rne_first_transaction_label"));
                }
                if (firstTransaction.optInt("referrer", 0) > 0)
                    html.append(applicationLevel.getFormattedLocalizedString(R.string.referrer_msg, "referrer_msg",
                            firstTransaction.getInt("referrer"), creditAlias));
                if (firstTransaction.optInt("referee", 0) > 0) {
                    html.append(applicationLevel.getFormattedLocalizedString(R.string.referee_msg, "referee_msg",
                            firstTransaction.getInt("referee"), creditAlias));
                    html.append("</li>");
                }
            }
            // Falls back to INR when the organisation country code is empty. The code serves both
            // as the key into creditValue and as the currency symbol's input.
            String currency = userSession.getOrgCountryCode();
            if (currency.isEmpty())
                currency = "INR";
            // Defaults to 1.0 when creditValue is absent or has no entry for the currency.
            // Example: creditValue {"INR":0.5} with currency INR renders "1 <alias> =
            // <symbol>0.5". walletSettings itself must exist, or the JSONException skips the page.
            double creditValue = 1.0;
            if (userSession.getOrgConfig().getJSONObject("walletSettings").has("creditValue"))
                creditValue = userSession.getOrgConfig().getJSONObject("walletSettings")
                        .getJSONObject("creditValue").optDouble(currency, 1.0);
            html.append("<li style=\"margin-top: 15px;\">")
                    .append("<b>1 ").append(userSession.getCreditsAlias()).append(" = ").append(AppUtils.currencySymbol(currency)).append(creditValue).append("</b>");
            // The server base URL is the base URL, so relative references in the HTML resolve
            // against it; the history URL is null.
            webView.loadDataWithBaseURL(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()),
                    html.toString(), "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
