/*
 * Shows the account screen: the user's name, phone and email, a profile picture or initials, a
 * wallet balance, and rows that open other screens. onCreateView inflates the layout, looks up the
 * views, sets localized labels and wires the fixed click handlers. onResume then calls
 * bindAccountData, which reads the session preferences to fill each section and to show or hide
 * it. When the wallet is enabled, bindAccountData also starts WalletBalanceTask. That task stores
 * walletBalance, which its onPostExecute formats into the balance text and openWalletTransactions
 * passes on. The static refreshWallet and refreshProfile flags let other code ask for a wallet
 * refetch or a logout on the next resume.
 */
package app.assessment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.MySubscriptionsActivity;
import com.galridex.reader.activity.MyWishListActivity;
import com.galridex.reader.activity.ProfileActivity;
import com.galridex.reader.activity.PurchaseHistoryActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.fragments.ReferNEarnActivity;
import com.galridex.reader.home.activities.AffiliateActivity;
import com.galridex.reader.home.activities.SettingsActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class AccountFragment extends Fragment {


    private ImageView profilePicView;
    private TextView nameView;
    private TextView initialsView;
    private TextView emailView;
    private TextView phoneView;
    private TextView walletBalanceView;
    public AppCompatTextView affiliateView;
    public AppCompatTextView logoutView;
    public AppCompatTextView redeemCouponView;
    public AppCompatTextView referEarnView;
    public AppCompatImageButton editButton;
    private AppPreferences session;
    private ApplicationLevel appLevel;
    private View affiliateDivider;
    private LinearLayoutCompat referLayout;
    private LinearLayoutCompat userLayout;
    private AccountFragment.WalletBalanceTask walletTask;
    /**
     * Holds the last fetched balance and starts at 0. It is written on the task's background
     * thread and read on the UI thread. A failed fetch leaves the previous value in place.
     */
    private long walletBalance = 0;

    /**
     * Static, so one flag is shared by every instance. onResume reads it and clears it, but only
     * when the wallet is enabled.
     */
    public static boolean refreshWallet = false;
    /**
     * Static request flag. The next onResume clears it and logs the user out through
     * AppUtils.performLogout, after the screen has been bound.
     */
    public static boolean refreshProfile = false;


    /**
     * Requests one wallet transaction (limit 1, skip 0) and takes that entry's balance field as
     * the current balance.
     */
    public class WalletBalanceTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Gives the status check below an object to read even when the request throws and the
            // assignment never happens.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params = new HashMap<String, String>();
            params.put("limit", "1");
            params.put("skip", "0");
            try {
                response = ApiClient.get("users/wallet/transactions/get", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject rspObj = new JSONObject(response.getBody());
                    JSONArray txnList = rspObj.getJSONArray("data");
                    // An empty data array makes this throw a JSONException, which is caught.
                    // walletBalance then keeps its earlier value.
                    JSONObject txn = txnList.getJSONObject(0);
                    // A transaction without a balance field sets the balance to 0.
                    walletBalance = txn.optLong("balance", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is "true" on every path, so onPostExecute shows the balance even after a
            // failed request. In that case it shows the previous or initial walletBalance.
            return "true";
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The fragment may have been detached while the request ran. In that case no views are
            // touched.
            if (getActivity() == null) {
                return;
            }
            if (res.equals("true")) {
                // Fills the localized credits label with the fetched number and the organisation's
                // credits alias from the session.
                walletBalanceView.setText(appLevel.getFormattedLocalizedString(R.string.my_credits_label, "my_credits_label", walletBalance, session.getCreditsAlias()));
                walletBalanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openPurchaseHistory(View view) {
        Intent i = new Intent(getActivity(), PurchaseHistoryActivity.class);
        getActivity().startActivity(i);
    }

    private void openWishlist(View view) {
        Intent i = new Intent(getActivity(), MyWishListActivity.class);
        getActivity().startActivity(i);
    }

    private void openReferAndEarn(View view) {
        Intent i = new Intent(getActivity(), ReferNEarnActivity.class);
        getActivity().startActivity(i);
    }

    private void openSubscriptions(View view) {
        Intent i = new Intent(getActivity(), MySubscriptionsActivity.class);
        getActivity().startActivity(i);
    }

    private void openWalletTransactions(View view) {
        Intent i = new Intent(getActivity(), WalletTransactionsActivity.class);
        // Passes the balance as a long extra. It is 0 if no fetch has finished yet.
        i.putExtra("USER_CREDITS", walletBalance);
        getActivity().startActivity(i);
    }

    private void openSettings(View view) {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        getActivity().startActivity(i);
    }

    private void openRedeemCoupon(View view) {
        startActivity(new Intent(getActivity(), RedeemCouponActivity.class));
    }

    private void openAffiliate(View view) {
        Intent intent = new Intent(requireActivity(), AffiliateActivity.class);
        startActivity(intent);
    }

    private void logout(View view) {
        AppUtils.logoutWithMessage(requireActivity());
    }

    private static void onProfilePicClicked(View view) {
    }

    /**
     * Becomes the click handler of the logout row when nobody is signed in. CLEAR_TOP pops any
     * activities above an existing LoginActivity in the task.
     */
    private void openLogin(View view) {
        Intent i = new Intent(requireActivity(), LoginActivity.class);
        i.putExtra("IS_CART_READY", "false");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("IS_CART_READY", "false");
        requireActivity().startActivity(i);
    }

    private void openProfile(View v) {
        Intent i = new Intent(requireActivity(), ProfileActivity.class);
        i.putExtra("IS_ZOOM", true);
        startActivity(i);
    }

    /**
     * Builds the fragment with an empty arguments bundle, since nothing here reads arguments.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logged-out users return early, so the row keeps whatever visibility it had before. For a
     * signed-in user the row and divider are first shown, then hidden when the condition below
     * holds. The ternary binds as (allowed && student) ? ... : .... So when affiliates are not
     * allowed, even a student takes the second branch and is hidden, because the role is not
     * "affiliate". Example: allowed=false, role=student → hidden; allowed=true, role=student,
     * isAffiliate=true → shown.
     */
    void updateAffiliateVisibility() {
        if (!session.isLoggedIn()) {
            return;
        }
        affiliateView.setVisibility(View.VISIBLE);
        affiliateDivider.setVisibility(View.VISIBLE);
        // Students need the affiliate flag; any other role must be an affiliate
        if (session.isAffiliateAllowed() && session.getUserField("role").equals("student")
                ? !session.getUserFlag("isAffiliate")
                : !session.getUserField("role").equals("affiliate")) {
            affiliateView.setVisibility(View.GONE);
            affiliateDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the session again on each call, so values saved by other screens appear on resume. Each
     * text field is shown only when its stored value is non-empty. It uses getView(), so it must
     * run after onCreateView has returned the layout.
     */
    void bindAccountData() {
        session = AppPreferences.getInstance(requireContext());
        if (session.getUserField("fname").length() > 0) {
            nameView.setText(session.getUserField("fname"));
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (session.getUserField("phone").length() > 0) {
            phoneView.setText(session.getUserField("phone"));
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        if (session.getPlainEmail().length() > 0) {
            emailView.setText(session.getPlainEmail());
            emailView.setVisibility(View.VISIBLE);
        } else {
            emailView.setVisibility(View.GONE);
        }

        // An empty picture version is taken to mean no picture, so initials are drawn instead.
        if (session.getUserField("profilePicVersion").isEmpty()) {
            profilePicView.setVisibility(View.GONE);
            initialsView.setVisibility(View.VISIBLE);
            try {
                // Uses the first letters of the first two space-separated words, so a two-word
                // name gives two letters and one word gives one. An empty name splits to [""] and
                // charAt(0) throws, as does a leading space, which makes the first part empty.
                // Both cases land in the catch and show "NA".
                String[] fullName = session.getUserField("fname").split(" ");
                if (fullName.length == 1) {
                    initialsView.setText(fullName[0].charAt(0) + "");
                } else {
                    initialsView.setText(fullName[0].charAt(0) + "" + fullName[1].charAt(0) + "");
                }


            } catch (Exception e) {
                initialsView.setText("NA");
                e.printStackTrace();
            }
        } else {
            profilePicView.setVisibility(View.VISIBLE);
            initialsView.setVisibility(View.GONE);

            // The picture version goes into the query string, so changing the version changes the
            // URL Glide loads.
            String profilePicUrl = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb?&v=" + session.getUserField("profilePicVersion");
            // Glide.with needs a live activity, so the load is skipped once the fragment is
            // detached.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(profilePicUrl).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.avatar).into(profilePicView);
            }
        }

        //wallet layout
        if (session.isWallet()) {
            getView().findViewById(R.id.rl_wallet).setVisibility(View.VISIBLE);
            // cancel(true) stops the earlier task's result from reaching onPostExecute (AsyncTask
            // calls onCancelled instead). Only the newest request then updates the balance text.
            if (walletTask != null) {
                walletTask.cancel(true);
            }
            walletTask = new AccountFragment.WalletBalanceTask();
            walletTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getView().findViewById(R.id.rl_wallet).setVisibility(View.GONE);
        }

        // The org flag defaults to true, so the coupon row and its divider are hidden only when
        // the flag is explicitly false. The wishlist flag below works the same way.
        if (!session.getOrgFlagOr("accessCodeSupport", true)) {
            redeemCouponView.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_redeem_access_code).setVisibility(View.GONE);
        } else {
            redeemCouponView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_redeem_access_code).setVisibility(View.VISIBLE);
        }

        //wishList layout
        if (!session.getOrgFlagOr("wishlistSupport", true)) {
            getView().findViewById(R.id.ll_wishlist).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.ll_wishlist).setVisibility(View.VISIBLE);
        }


        updateAffiliateVisibility();

        // The refer-and-earn section needs both referral marketing and a signed-in user.
        if (session.isReferralMarketing() && session.isLoggedIn()) {
            referLayout.setVisibility(View.VISIBLE);
        } else {
            referLayout.setVisibility(View.GONE);
        }

        // One row serves as logout or login depending on the session. Its label, icons and
        // listener are replaced on every bind, which overrides the logout label set in
        // onCreateView.
        if (session.isLoggedIn()) {
            logoutView.setText(appLevel.getLocalizedString(R.string.logout, "logout"));
            logoutView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout_new, 0, R.drawable.ic_arrow_right_new, 0);
            logoutView.setOnClickListener(this::logout);

            userLayout.setVisibility(View.VISIBLE);

            editButton.setVisibility(View.VISIBLE);

        } else {
            logoutView.setText(appLevel.getLocalizedString(R.string.login, "login"));
            logoutView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_new, 0, R.drawable.ic_arrow_right_new, 0);
            logoutView.setOnClickListener(this::openLogin);

            userLayout.setVisibility(View.GONE);

            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only looks up views, sets labels and wires handlers that do not depend on session state.
     * Filling in user data and choosing visibility happen in onResume through bindAccountData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        appLevel = ApplicationLevel.getInstance();

        profilePicView = view.findViewById(R.id.my_profile_pic);
        referLayout = view.findViewById(R.id.ll_refer_n_earn);


        nameView = view.findViewById(R.id.my_profile_name);
        initialsView = view.findViewById(R.id.txt_initials);
        emailView = view.findViewById(R.id.my_profile_email);
        phoneView = view.findViewById(R.id.my_profile_phone);
        walletBalanceView = view.findViewById(R.id.my_wallet_balance);

        AppCompatTextView profileTitle = view.findViewById(com.razorpay.R.id.title);
        affiliateDivider = view.findViewById(R.id.divider_affiliate);
        userLayout = view.findViewById(R.id.ll_user);
        affiliateView = view.findViewById(R.id.txt_affiliate);
        editButton = view.findViewById(R.id.ib_edit);
        logoutView = view.findViewById(R.id.txt_logout);

        AppCompatTextView walletView = view.findViewById(R.id.my_wallet_view);
        AppCompatTextView settingsView = view.findViewById(R.id.txt_settings);
        AppCompatTextView subscriptionView = view.findViewById(R.id.subscription_view);
        referEarnView = view.findViewById(R.id.refer_and_earn_view);
        redeemCouponView = view.findViewById(R.id.redeem_coupon_view);
        AppCompatTextView purchaseHistoryView = view.findViewById(R.id.purchase_history_view);
        AppCompatTextView wishlistView = view.findViewById(R.id.wishlist_container);
        RelativeLayout languageSelectionView = view.findViewById(R.id.language_view);
        AppCompatSpinner languageDropDown = view.findViewById(R.id.language_spinner);


        // Sets session before the first onResume, which reads it before bindAccountData fetches it
        // again.
        session = AppPreferences.getInstance(getActivity());
        profileTitle.setText(appLevel.getLocalizedString(R.string.profile, "profile"));
        affiliateView.setText(appLevel.getLocalizedString(R.string.affiliate_dashboard, "affiliate_dashboard"));
        settingsView.setText(appLevel.getLocalizedString(R.string.settings, "settings"));
        logoutView.setText(appLevel.getLocalizedString(R.string.logout, "logout"));
        walletView.setText(appLevel.getLocalizedString(R.string.wallet, "wallet"));
        subscriptionView.setText(appLevel.getLocalizedString(R.string.subscriptions, "subscriptions"));
        wishlistView.setText(appLevel.getLocalizedString(R.string.wishlist, "wishlist"));
        redeemCouponView.setText(appLevel.getLocalizedString(R.string.redeem_access_code, "redeem_access_code"));
        referEarnView.setText(appLevel.getLocalizedString(R.string.referearn, "referearn"));
        purchaseHistoryView.setText(appLevel.getLocalizedString(R.string.purchasehistory, "purchasehistory"));

        editButton.setOnClickListener(this::openProfile);
        affiliateView.setOnClickListener(this::openAffiliate);
        redeemCouponView.setOnClickListener(this::openRedeemCoupon);
        settingsView.setOnClickListener(this::openSettings);
        walletView.setOnClickListener(this::openWalletTransactions);
        subscriptionView.setOnClickListener(this::openSubscriptions);
        referEarnView.setOnClickListener(this::openReferAndEarn);
        purchaseHistoryView.setOnClickListener(this::openPurchaseHistory);
        wishlistView.setOnClickListener(this::openWishlist);

        profilePicView.setOnClickListener(AccountFragment::onProfilePicClicked);

        return view;
    }

    /**
     * Writes name, phone and email straight away. bindAccountData then sets them again along with
     * their visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        nameView.setText(session.getUserField("fname"));
        phoneView.setText(session.getUserField("phone"));
        emailView.setText(session.getPlainEmail());
        // The flag is cleared only when the wallet is enabled. If the wallet is disabled, the
        // request stays pending for a later resume.
        if (refreshWallet && session.isWallet()) {
            refreshWallet = false;
            if (walletTask != null) walletTask.cancel(true);
            walletTask = new WalletBalanceTask();
            walletTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        bindAccountData();
        // Runs the logout after binding and clears the flag first, so a later resume does not
        // repeat it.
        if (refreshProfile) {
            refreshProfile = false;
            AppUtils.performLogout(requireActivity());
        }
    }


}
