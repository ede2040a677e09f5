/*
 * Inflates activity_settings with no parent and keeps its views by id. Each of the two included
 * divider rows is wrapped in a Divider holder that looks up its line view inside that include. The
 * root must be a LinearLayout because inflate casts it. The class does not implement ViewBinding,
 * so getRoot is a plain method with no interface behind it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.targetbatch.courses.R;

/**
 * View binding of the settings screen (layout activity_settings), under the name SettingsActivity
 * imports.
 */
public final class MediaTrack {
    /** An included divider row; its one view is the line. */
    public static final class Divider {
        public final View line;

        /**
         * Throws NullPointerException if root is null, that is, if the include's id is not in the
         * layout.
         */
        Divider(View root) {
            this.line = root.findViewById(R.id.line);
        }
    }

    /**
     * Held privately and exposed only through getRoot().
     */
    private final LinearLayout root;
    public final View loadingView;
    public final TextView versionText;
    public final TextView accountHeader;
    public final TextView blockedAccountsText;
    public final TextView changePasswordText;
    public final Divider changePasswordDivider;
    public final TextView privacyPolicyText;
    public final TextView termsOfUseText;
    public final TextView deleteAccountText;
    public final Divider deleteAccountDivider;
    public final LinearLayout languageLayout;
    public final Spinner languageSpinner;

    private MediaTrack(LinearLayout root) {
        this.root = root;
        loadingView = root.findViewById(R.id.loading_view);
        versionText = root.findViewById(R.id.version_text);
        accountHeader = root.findViewById(R.id.account_header);
        blockedAccountsText = root.findViewById(R.id.blocked_accounts_text);
        changePasswordText = root.findViewById(R.id.change_password_text);
        // The include is found by its own id first, so line is searched only inside this divider.
        // Both dividers hold a view with the id line, and a lookup from the root would return the
        // same first one for both.
        changePasswordDivider = new Divider(root.findViewById(R.id.change_password_divider));
        privacyPolicyText = root.findViewById(R.id.privacy_policy_text);
        termsOfUseText = root.findViewById(R.id.terms_of_use_text);
        deleteAccountText = root.findViewById(R.id.delete_account_text);
        deleteAccountDivider = new Divider(root.findViewById(R.id.delete_account_divider));
        languageLayout = root.findViewById(R.id.language_layout);
        languageSpinner = root.findViewById(R.id.language_spinner);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static MediaTrack inflate(LayoutInflater inflater) {
        // Throws ClassCastException if the layout's top-level view is not a LinearLayout.
        return new MediaTrack((LinearLayout) inflater.inflate(R.layout.activity_settings, null, false));
    }
}
