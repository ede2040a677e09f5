/*
 * Binds the store fragment layout: a CoordinatorLayout root with an app bar and a toolbar. These
 * hold search, notification and profile controls, a renew-membership strip, a RecyclerView list
 * and an included no-internet layout. bind looks up sixteen children in a fixed order and
 * constructs the binding only when all are found. inflate creates the view from fragment_store and
 * then calls bind. The binding holds view references only and does no work of its own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public final class StoreFragmentBinding implements ViewBinding {
    /**
     * Each public field is non-null once bind returns, because bind throws instead of constructing
     * with a missing view.
     */
    public final AppCompatAutoCompleteTextView actvSearch;

    public final AppBarLayout appBar;

    public final MaterialButton btnRenew;

    public final MaterialCardView cardProfilePic;

    /**
     * frameNotifications is a RelativeLayout and frameSearch a FrameLayout. bind casts each view
     * to its declared type, so changing a view's class in the layout means changing the field type
     * too.
     */
    public final RelativeLayout frameNotifications;

    public final FrameLayout frameSearch;

    public final AppCompatImageButton ibCloseNew;

    public final AppCompatImageView ibNotifications;

    public final AppCompatImageView ibSearch;

    /**
     * Holds the NoInternetBinding that wraps the included view, not the included view itself.
     */
    public final NoInternetBinding layoutNoInternet;

    public final RecyclerView list;

    public final LinearLayoutCompat llRenewMembership;

    public final AppCompatImageView profilePic;

    /**
     * Exposed only through getRoot, typed as CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    public final Toolbar toolbar;

    /**
     * This is only a reference; nothing here sets its text or visibility.
     */
    public final AppCompatTextView txtNotificationCount;

    public final AppCompatTextView txtRenewMembership;

    /**
     * Private, so bind is the only path that builds an instance, and every argument has already
     * been null-checked.
     */
    private StoreFragmentBinding(CoordinatorLayout rootView, AppCompatAutoCompleteTextView actvSearch, AppBarLayout appBar, MaterialButton btnRenew, MaterialCardView cardProfilePic, RelativeLayout frameNotifications, FrameLayout frameSearch, AppCompatImageButton ibCloseNew, AppCompatImageView ibNotifications, AppCompatImageView ibSearch, NoInternetBinding layoutNoInternet, RecyclerView list, LinearLayoutCompat llRenewMembership, AppCompatImageView profilePic, Toolbar toolbar, AppCompatTextView txtNotificationCount, AppCompatTextView txtRenewMembership) {
        this.rootView = rootView;
        this.actvSearch = actvSearch;
        this.appBar = appBar;
        this.btnRenew = btnRenew;
        this.cardProfilePic = cardProfilePic;
        this.frameNotifications = frameNotifications;
        this.frameSearch = frameSearch;
        this.ibCloseNew = ibCloseNew;
        this.ibNotifications = ibNotifications;
        this.ibSearch = ibSearch;
        this.layoutNoInternet = layoutNoInternet;
        this.list = list;
        this.llRenewMembership = llRenewMembership;
        this.profilePic = profilePic;
        this.toolbar = toolbar;
        this.txtNotificationCount = txtNotificationCount;
        this.txtRenewMembership = txtRenewMembership;
    }

    /**
     * Lookups run one at a time, nested so that the first null stops the chain. id is updated just
     * before each lookup, so it always names the view being sought. Views are searched among
     * rootView's descendants by id.
     */
    public static StoreFragmentBinding bind(View rootView) {
        int id = R.id.actv_search;
        // ViewBindings.findChildViewById returns null rather than throwing, which is why each
        // result is null-checked.
        AppCompatAutoCompleteTextView actvSearch = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
        if (actvSearch != null) {
            id = R.id.app_bar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar != null) {
                id = R.id.btn_renew;
                MaterialButton btnRenew = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnRenew != null) {
                    id = R.id.card_profile_pic;
                    MaterialCardView cardProfilePic = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                    if (cardProfilePic != null) {
                        id = R.id.frame_notifications;
                        RelativeLayout frameNotifications = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                        if (frameNotifications != null) {
                            id = R.id.frame_search;
                            FrameLayout frameSearch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (frameSearch != null) {
                                id = R.id.ib_close_new;
                                AppCompatImageButton ibCloseNew = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                if (ibCloseNew != null) {
                                    id = R.id.ib_notifications;
                                    AppCompatImageView ibNotifications = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (ibNotifications != null) {
                                        id = R.id.ib_search;
                                        AppCompatImageView ibSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (ibSearch != null) {
                                            id = R.id.layout_no_internet;
                                            // The no-internet view is an included layout. It is
                                            // found as a plain View and wrapped by
                                            // NoInternetBinding.bind before the lookups below
                                            // continue.
                                            View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
                                            // A missing include stops the chain here, with id
                                            // still set to layout_no_internet.
                                            if (layoutNoInternet != null) {
                                                // Any exception from NoInternetBinding.bind escapes
                                                // here, so the lookups from list onward never run
                                                // and no binding is built.
                                                NoInternetBinding binding2 = NoInternetBinding.bind(layoutNoInternet);
                                                id = R.id.list;
                                                RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                if (list != null) {
                                                    id = R.id.ll_renew_membership;
                                                    LinearLayoutCompat llRenewMembership = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                    if (llRenewMembership != null) {
                                                        id = R.id.profile_pic;
                                                        AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (profilePic != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                            if (toolbar != null) {
                                                                id = R.id.txt_notification_count;
                                                                AppCompatTextView txtNotificationCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (txtNotificationCount != null) {
                                                                    id = R.id.txt_renew_membership;
                                                                    AppCompatTextView txtRenewMembership = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (txtRenewMembership != null) {
                                                                        // The root is cast only here, after all sixteen
                                                                        // lookups. A root that is not a CoordinatorLayout
                                                                        // throws ClassCastException instead of the
                                                                        // missing-view error.
                                                                        return new StoreFragmentBinding((CoordinatorLayout) rootView, actvSearch, appBar, btnRenew, cardProfilePic, frameNotifications, frameSearch, ibCloseNew, ibNotifications, ibSearch, binding2, list, llRenewMembership, profilePic, toolbar, txtNotificationCount, txtRenewMembership);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from whichever check failed first. For example, if every view up to
        // layout_no_internet is present but list is missing, id was last set to R.id.list, so the
        // message ends with that id's full resource name. getResourceName itself throws if the
        // resources do not know the id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static StoreFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the parent only contributes layout parameters. When attachToParent
        // is true the view is added with addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a failed bind leaves the view already in the parent. The
        // lookups depend only on the inflated subtree.
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
