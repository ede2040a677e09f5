/*
 * Wraps the inflated about-app layout as a data binding that exposes its views but binds no data.
 * The public constructor has mapBindings fill a 36-slot array, placing the views listed in
 * viewIndices by ID. The private constructor then casts fixed slots into the base class fields,
 * wraps the included rows in RootOnlyBinding, clears view tags and marks the binding dirty. Since
 * there are no variables or observed fields, the dirty flag only moves between 1 after
 * invalidateAll and 0 after executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class AboutAppBinding extends AboutAppBaseBinding {

    private final RelativeLayout rootLayout;
    /**
     * Each settingRow field is null when its slot in the bindings array was empty, so callers must
     * check it before use.
     */
    private final RootOnlyBinding settingRowOne;
    private final RootOnlyBinding settingRowTwo;
    private final RootOnlyBinding settingRowThree;
    private final RootOnlyBinding settingRowFour;
    private final RootOnlyBinding settingRowFive;
    private final RootOnlyBinding settingRowSix;
    private final RootOnlyBinding settingRowSeven;

    // View IDs mapped to their index in the bindings array
    private static final SparseIntArray viewIndices = new SparseIntArray();

    static {
        // Slots 12 and 13 hold the divider includes and 18 to 35 the named widgets; slots 0 to 11
        // and 14 to 17 have no entry here, so they are not found through this table.
        viewIndices.put(R.id.faq_divider, 12);
        viewIndices.put(R.id.contact_us_divider, 13);
        viewIndices.put(R.id.txt_name, 18);
        viewIndices.put(R.id.ib_insta, 19);
        viewIndices.put(R.id.ib_facebook, 20);
        viewIndices.put(R.id.ib_twitter, 21);
        viewIndices.put(R.id.ib_youtube, 22);
        viewIndices.put(R.id.ib_linkedin, 23);
        viewIndices.put(R.id.txt_blog, 24);
        viewIndices.put(R.id.txt_custom_tab, 25);
        viewIndices.put(R.id.txt_about_us, 26);
        viewIndices.put(R.id.txt_faq, 27);
        viewIndices.put(R.id.txt_contact_us, 28);
        viewIndices.put(R.id.txt_become_affiliate, 29);
        viewIndices.put(R.id.txt_chat_with_us, 30);
        viewIndices.put(R.id.txt_chat_with_kakao, 31);
        viewIndices.put(R.id.txt_rate_us_on_play_store, 32);
        viewIndices.put(R.id.progress_bar, 33);
        viewIndices.put(R.id.btn_switch_website, 34);
        viewIndices.put(R.id.txt_version, 35);
    }

    private final LinearLayoutCompat mainLayout;
    /**
     * Starts at -1, so any nonzero value counts as pending; the constructor's invalidateAll then
     * sets it to 1.
     */
    private long mDirtyFlags = -1;


    public AboutAppBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister) {
        // The slot count of 36 is one more than the highest index in viewIndices, 35 for
        // txt_version. The null argument describes no include layouts to mapBindings.
        this(bindingComponent, bindingRegister, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, bindingRegister, 36,
                null, viewIndices));

    }

    private AboutAppBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister, Object[] bindings) {
        // Field count 0 tells the base class there are no observable fields to watch. The slot
        // order must match the base constructor's parameters: slot 34, btn_switch_website, comes
        // first and slot 35, txt_version, comes last. A swapped index would bind the wrong view or
        // throw ClassCastException.
        super(bindingComponent, bindingRegister, 0,
                (MaterialButton) bindings[34],
                bindings[13] != null ? RootOnlyBinding.bind((View) bindings[13]) : null,
                bindings[12] != null ? RootOnlyBinding.bind((View) bindings[12]) : null,
                (AppCompatImageButton) bindings[20],
                (AppCompatImageButton) bindings[19],
                (AppCompatImageButton) bindings[23],
                (AppCompatImageButton) bindings[21],
                (AppCompatImageButton) bindings[22],
                (LinearLayoutCompat) bindings[4],
                (LinearLayoutCompat) bindings[5],
                (LinearLayoutCompat) bindings[2],
                (LinearLayoutCompat) bindings[7],
                (LinearLayoutCompat) bindings[6],
                (LinearLayoutCompat) bindings[3],
                (LinearLayoutCompat) bindings[8],
                (ProgressBar) bindings[33],
                (AppCompatTextView) bindings[26],
                (AppCompatTextView) bindings[29],
                (AppCompatTextView) bindings[24],
                (AppCompatTextView) bindings[31],
                (AppCompatTextView) bindings[30],
                (AppCompatTextView) bindings[28],
                (AppCompatTextView) bindings[25],
                (AppCompatTextView) bindings[27],
                (AppCompatTextView) bindings[18],
                (AppCompatTextView) bindings[32],
                (AppCompatTextView) bindings[35]);
        // Clears the tag on each row layout once its slot has been read, so the layout keeps no
        // leftover tag.
        this.thirdRowLayout.setTag(null);
        this.fourthRowLayout.setTag(null);
        this.firstRowLayout.setTag(null);
        this.sixthRowLayout.setTag(null);
        this.fifthRowLayout.setTag(null);
        this.secondRowLayout.setTag(null);
        this.seventhRowLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mainLayout = (LinearLayoutCompat) bindings[1];
        this.mainLayout.setTag(null);

        // Slots 9, 10, 11 and 14 to 17 hold included setting rows. Each is wrapped in
        // RootOnlyBinding only if mapBindings found a view there; otherwise the field stays null.
        this.settingRowOne = bindings[9] != null ? RootOnlyBinding.bind((View) bindings[9]) : null;

        this.settingRowTwo = bindings[10] != null ? RootOnlyBinding.bind((View) bindings[10]) : null;

        this.settingRowThree = bindings[11] != null ? RootOnlyBinding.bind((View) bindings[11]) : null;

        this.settingRowFour = bindings[14] != null ? RootOnlyBinding.bind((View) bindings[14]) : null;

        this.settingRowFive = bindings[15] != null ? RootOnlyBinding.bind((View) bindings[15]) : null;

        this.settingRowSix = bindings[16] != null ? RootOnlyBinding.bind((View) bindings[16]) : null;

        this.settingRowSeven = bindings[17] != null ? RootOnlyBinding.bind((View) bindings[17]) : null;

        // Stores this binding on the root view so it can be retrieved from that view.
        this.setRootTag(bindingRegister);
        // Must run last, after every field is set, because it schedules a rebind that leads to
        // executeBindings.
        this.invalidateAll();
    }

    /**
     * The flag is set inside the lock before requestRebind, so hasPendingBindings reports true
     * until executeBindings clears it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
