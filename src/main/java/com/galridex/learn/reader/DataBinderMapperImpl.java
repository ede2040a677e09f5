/*
 * Maps Android layout resource ids to data binding objects for this module's layouts. A static
 * SparseIntArray turns each R.layout id into an internal number from 1 to 53. getDataBinder looks
 * up that number, checks that the root view's tag is present, and passes it to one of two builder
 * methods. Each builder compares the tag with one expected string and constructs the binding class
 * paired with that layout. Numbers 1 to 50 go to the first builder and 51 to 53 to the second, so
 * a constant's value decides which switch must hold its case. Layout ids missing from the table
 * yield null, and collectDependencies supplies three further mappers.
 */
package com.galridex.learn.reader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActivityCreateNewAccountBindingImpl;
import app.binding.ActivityQuizBinding;
import app.binding.ActivityReportBlockBindingImpl;
import app.binding.AddEditBookmarkBindingImpl;
import app.binding.AddReviewBinding;
import app.binding.AddressFormImplBinding;
import app.binding.AutoCompleteInputBinding;
import app.binding.BlockedUsersBindingImpl;
import binding.BottomsheetPickPlanBinding;
import app.binding.CardFormBinding;
import app.binding.ChapterBindingImpl;
import app.binding.ConfirmDialogBindingImpl;
import app.binding.ConsentBinding;
import binding.CustomWebviewFragmentBinding;
import app.binding.DeleteDialogBindingImpl;
import binding.DialogMembershipBinding;
import app.binding.DiscountBinding;
import app.binding.DownloadSettingsBindingImpl;
import app.binding.AboutAppBinding;
import app.binding.FieldInputLayoutBindingImpl;
import app.binding.FieldPhoneNumberItemBindingImpl;
import app.binding.FiltersBindingImpl;
import binding.FragmentCommunityLockedBinding;
import app.binding.FragmentPollDetailBinding;
import binding.FragmentStoreOldBinding;
import app.binding.IconDialogBinding;
import app.binding.ImageRootBinding;
import app.binding.ItemFieldDateBindingImpl;
import binding.ItemFieldListPickerBillingDetailsBinding;
import binding.ItemFieldUploadImageBinding;
import app.binding.LibraryFragmentBinding;
import app.binding.LoginDialogBinding;
import app.binding.MeetingRoomBindingImpl;
import app.binding.CheckoutSummaryBinding;
import app.binding.ErrorStateBindingImpl;
import app.binding.PaymentOptionsBinding;
import app.binding.PollAnswerOptionBinding;
import app.binding.PollOptionBindingImpl;
import app.binding.PromoCodeBindingImpl;
import app.binding.RadioButtonBinding;
import app.binding.ItemFieldRadioButtonBinding;
import app.binding.RadioGroupBinding;
import app.binding.RatingDialogBinding;
import app.binding.ReaderSettingsPopupBinding;
import app.binding.RecyclerListLayoutBinding;
import app.binding.RegistrationBinding;
import app.binding.RelativeRootBinding;
import app.binding.ResumeLearningBinding;
import app.binding.TextViewBinding;
import app.binding.TitleFrameBinding;
import app.binding.UserDetailsFormBindingImpl;
import app.binding.UserItemBindingImpl;

/**
 * Holds no instance fields; the lookup table is static and filled once when the class loads, so
 * every instance reads the same data and nothing is written after that.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
     * getDataBinder reads 0 as "not a layout of this mapper". Each value must be unique and must
     * sit in the builder that (value - 1) / 50 selects: 1 gives 0, the first builder.
     */
    private static final int LAYOUT_ACTIVITYBILLINGDETAILSNEW = 1;

    private static final int LAYOUT_ACTIVITYBLOCKEDUSERS = 2;

    private static final int LAYOUT_ACTIVITYCREATENEWACCOUNT = 3;

    private static final int LAYOUT_ACTIVITYCUSTOMFIELDS = 4;

    private static final int LAYOUT_ACTIVITYDYTELIVECLASS = 5;

    private static final int LAYOUT_ACTIVITYEMAILPHONELOGIN = 6;

    private static final int LAYOUT_ACTIVITYREPORTBLOCK = 7;

    private static final int LAYOUT_ADDREVIEWBOTTOMSHEET = 8;

    private static final int LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK = 9;

    private static final int LAYOUT_BOTTOMSHEETCERTIFICATELOCKED = 10;

    private static final int LAYOUT_BOTTOMSHEETCHAPTERLOCKED = 11;

    private static final int LAYOUT_BOTTOMSHEETCOURSEREVIEW = 12;

    private static final int LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION = 13;

    private static final int LAYOUT_BOTTOMSHEETLIBRARYFILTER = 14;

    private static final int LAYOUT_BOTTOMSHEETPAYMENTOPTION = 15;

    /**
     * 16 gives (16 - 1) / 50 = 0, so this layout's case lives in buildFirstGroupBinding like every
     * number up to 50.
     */
    private static final int LAYOUT_BOTTOMSHEETPICKPLAN = 16;

    private static final int LAYOUT_CUSTOMWEBVIEWFRAGMENT = 17;

    private static final int LAYOUT_DIALOGCODEAPPLIED = 18;

    private static final int LAYOUT_DIALOGLOGINREQUIRED = 19;

    private static final int LAYOUT_DIALOGMARKETINGCONSENT = 20;

    private static final int LAYOUT_DIALOGMEMBERSHIP = 21;

    private static final int LAYOUT_DIALOGREPORTBLOCK = 22;

    private static final int LAYOUT_DOWNLOADQUALITYBOTTOMSHEET = 23;

    private static final int LAYOUT_FRAGMENTALREADYENROLLED = 24;

    private static final int LAYOUT_FRAGMENTBILLINGDETAILS = 25;

    private static final int LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2 = 26;

    private static final int LAYOUT_FRAGMENTCOMMUNITY = 27;

    private static final int LAYOUT_FRAGMENTCOMMUNITYLOCKED = 28;

    private static final int LAYOUT_FRAGMENTDRAWER = 29;

    private static final int LAYOUT_FRAGMENTLIBRARY = 30;

    private static final int LAYOUT_FRAGMENTPAYMENTDETAILS = 31;

    private static final int LAYOUT_FRAGMENTPAYMENTFAILED = 32;

    private static final int LAYOUT_FRAGMENTPOLL = 33;

    private static final int LAYOUT_FRAGMENTPROMOCODES = 34;

    private static final int LAYOUT_FRAGMENTSTOREOLD = 35;

    private static final int LAYOUT_FRAGMENTWEBINARSEARCH = 36;

    /**
     * 37 gives (37 - 1) / 50 = 0; the item_* layouts from here to 48 are all handled by the first
     * builder.
     */
    private static final int LAYOUT_ITEMBLOCKEDUSER = 37;

    private static final int LAYOUT_ITEMFIELDDATE = 38;

    private static final int LAYOUT_ITEMFIELDINPUTLAYOUT = 39;

    private static final int LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS = 40;

    private static final int LAYOUT_ITEMFIELDLISTPICKER = 41;

    private static final int LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS = 42;

    private static final int LAYOUT_ITEMFIELDPHONENUMBER = 43;

    private static final int LAYOUT_ITEMFIELDRADIOBUTTON = 44;

    private static final int LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS = 45;

    private static final int LAYOUT_ITEMFIELDRADIOGROUP = 46;

    private static final int LAYOUT_ITEMFIELDUPLOADIMAGE = 47;

    private static final int LAYOUT_ITEMMEMBERSHIPCHECKLIST = 48;

    private static final int LAYOUT_LAYOUTPROGRESSLIGHT = 49;

    /**
     * 50 is the highest number that still maps to group 0: (50 - 1) / 50 = 0. Giving this constant
     * 51 would send it to buildSecondGroupBinding, which has no case for it and would return null.
     */
    private static final int LAYOUT_READERSETTINGLAYOUTNEW = 50;

    /**
     * 51 is the first number in group 1: (51 - 1) / 50 = 1, so its case sits in
     * buildSecondGroupBinding.
     */
    private static final int LAYOUT_RECYCLERITEMPOLLANSWER = 51;

    private static final int LAYOUT_RECYCLERITEMPOLLOPTION = 52;

    /**
     * Numbered last even though its lookup entry is put second in the static block. Only the
     * number matters, and (53 - 1) / 50 = 1 places it in the second builder.
     */
    private static final int LAYOUT_LOGINLAYOUT = 53;

    /**
     * Keys are R.layout resource ids and values are the internal numbers above. Reads after the
     * static block never change it, and a missing key reads as 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(52);

    static {
        // Each entry ties one resource id to its internal number. A layout left out here is never
        // built by this mapper, even if a builder has a case for it, because the lookup returns 0
        // and getDataBinder returns null.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_billing_details_new, LAYOUT_ACTIVITYBILLINGDETAILSNEW);
        // Put order in a SparseIntArray does not affect lookups: entries are kept sorted by key,
        // so this login_layout line can sit anywhere in the block.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_layout, LAYOUT_LOGINLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blocked_users, LAYOUT_ACTIVITYBLOCKEDUSERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_new_account, LAYOUT_ACTIVITYCREATENEWACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_fields, LAYOUT_ACTIVITYCUSTOMFIELDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dyte_live_class, LAYOUT_ACTIVITYDYTELIVECLASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_phone_login, LAYOUT_ACTIVITYEMAILPHONELOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_block, LAYOUT_ACTIVITYREPORTBLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_review_bottom_sheet, LAYOUT_ADDREVIEWBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_add_remove_bookmark, LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_certificate_locked, LAYOUT_BOTTOMSHEETCERTIFICATELOCKED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_chapter_locked, LAYOUT_BOTTOMSHEETCHAPTERLOCKED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_course_review, LAYOUT_BOTTOMSHEETCOURSEREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_download_confirmation, LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_library_filter, LAYOUT_BOTTOMSHEETLIBRARYFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_payment_option, LAYOUT_BOTTOMSHEETPAYMENTOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_pick_plan, LAYOUT_BOTTOMSHEETPICKPLAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_webview_fragment, LAYOUT_CUSTOMWEBVIEWFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_code_applied, LAYOUT_DIALOGCODEAPPLIED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login_required, LAYOUT_DIALOGLOGINREQUIRED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_marketing_consent, LAYOUT_DIALOGMARKETINGCONSENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_membership, LAYOUT_DIALOGMEMBERSHIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_block, LAYOUT_DIALOGREPORTBLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_quality_bottom_sheet, LAYOUT_DOWNLOADQUALITYBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_already_enrolled, LAYOUT_FRAGMENTALREADYENROLLED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_billing_details, LAYOUT_FRAGMENTBILLINGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_billing_details_checkout_v2, LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community, LAYOUT_FRAGMENTCOMMUNITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_locked, LAYOUT_FRAGMENTCOMMUNITYLOCKED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_drawer, LAYOUT_FRAGMENTDRAWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_library, LAYOUT_FRAGMENTLIBRARY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_details, LAYOUT_FRAGMENTPAYMENTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_failed, LAYOUT_FRAGMENTPAYMENTFAILED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_poll, LAYOUT_FRAGMENTPOLL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_promo_codes, LAYOUT_FRAGMENTPROMOCODES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_store_old, LAYOUT_FRAGMENTSTOREOLD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webinar_search, LAYOUT_FRAGMENTWEBINARSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blocked_user, LAYOUT_ITEMBLOCKEDUSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_date, LAYOUT_ITEMFIELDDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_input_layout, LAYOUT_ITEMFIELDINPUTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_input_layout_billing_details, LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_list_picker, LAYOUT_ITEMFIELDLISTPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_list_picker_billing_details, LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_phone_number, LAYOUT_ITEMFIELDPHONENUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_radio_button, LAYOUT_ITEMFIELDRADIOBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_radio_button_billing_details, LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_radio_group, LAYOUT_ITEMFIELDRADIOGROUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_upload_image, LAYOUT_ITEMFIELDUPLOADIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_checklist, LAYOUT_ITEMMEMBERSHIPCHECKLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_progress_light, LAYOUT_LAYOUTPROGRESSLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reader_setting_layout_new, LAYOUT_READERSETTINGLAYOUTNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_poll_answer, LAYOUT_RECYCLERITEMPOLLANSWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_poll_option, LAYOUT_RECYCLERITEMPOLLOPTION);
    }

    /**
     * Builds a new list on each call holding three mappers: the data binding base adapters mapper
     * and one mapper from each of two other packages. These cover layouts that this class's table
     * does not hold.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity of 3 matches the three add calls below. Adding a dependency only
        // grows the list.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.community.DataBinderMapperImpl());
        result.add(new paytm.assist.easypay.easypay.appinvoke.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Translates the resource id into this mapper's dense numbering. For a layout owned by
        // another module the key is absent and the result is 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only positive numbers belong to this mapper. Zero from a missing key skips the tag check
        // entirely and falls through to return null.
        if(localizedLayoutId > 0) {
            // The tag is read from the root view of the inflated layout. The builders compare it
            // against one fixed string per layout to confirm the view really came from that
            // layout.
            final Object tag = view.getTag();
            // A missing tag is treated as a hard error rather than a miss. It throws here, before
            // any builder runs, so the builders can assume a non-null tag.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are split into groups of 50 per builder method
            switch((localizedLayoutId - 1) / 50) {
                // Numbers 1 to 50 land here. For example item_blocked_user, number 37, gives (37 -
                // 1) / 50 = 0.
                case 0: {
                    return buildFirstGroupBinding(component, view, localizedLayoutId, tag);
                }
                // Numbers 51 to 100 would land here. With 53 as the highest number only 51, 52 and
                // 53 do, e.g. recycler_item_poll_option, number 52, gives (52 - 1) / 50 = 1.
                case 1: {
                    return buildSecondGroupBinding(component, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached for ids absent from the lookup table. No group index other than 0 or 1 arises
        // from numbers 1 to 53, so the switch itself never falls through with the current
        // constants.
        return null;
    }

    /**
     * Variant for a layout whose root is an array of views. A null or empty array returns null
     * before the lookup, so views[0] below is never read out of range.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // The same table and the same 0-means-unknown rule as the single-view overload.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is examined; the other views in the array are not read.
            final Object tag = views[0].getTag();
            // As in the single-view overload, a known layout whose first root view has no tag
            // throws rather than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // No builder is called from this overload. Once the tag check passes, every input, known
        // or unknown, ends with null.
        return null;
    }

    /**
     * Takes an internal number from 1 to 50 and the non-null root tag. Each case accepts exactly
     * one tag string and constructs the binding class paired with that layout, passing the
     * component and view through unchanged. A known number with any other tag throws
     * IllegalArgumentException naming the layout and the received tag. A number without a case
     * returns null.
     */
    private final ViewDataBinding buildFirstGroupBinding(DataBindingComponent c,
            View v, int internalId, Object tag) {
        switch(internalId) {
            // Calling equals on the string literal means a tag of any other type simply fails the
            // match and reaches the exception. It never causes a ClassCastException or a null
            // dereference.
            case  LAYOUT_ACTIVITYBILLINGDETAILSNEW: {
                if ("layout/activity_billing_details_new_0".equals(tag)) {
                    return new ImageRootBinding(c, v);
                }
                // The tag cannot be null here because getDataBinder throws first. The message
                // shows the wrong tag through its string form, which helps when a view is bound
                // with the wrong layout id.
                throw new IllegalArgumentException("The tag for activity_billing_details_new is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBLOCKEDUSERS: {
                if ("layout/activity_blocked_users_0".equals(tag)) {
                    return new BlockedUsersBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_blocked_users is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCREATENEWACCOUNT: {
                if ("layout/activity_create_new_account_0".equals(tag)) {
                    return new ActivityCreateNewAccountBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_create_new_account is invalid. Received: " + tag);
            }
            // The binding class in each case is fixed here, not derived from the layout name:
            // activity_custom_fields yields ActivityQuizBinding. Renaming a layout therefore means
            // editing the tag string, the error text, the constant and the lookup entry together.
            case  LAYOUT_ACTIVITYCUSTOMFIELDS: {
                if ("layout/activity_custom_fields_0".equals(tag)) {
                    return new ActivityQuizBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_custom_fields is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYDYTELIVECLASS: {
                if ("layout/activity_dyte_live_class_0".equals(tag)) {
                    return new MeetingRoomBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_dyte_live_class is invalid. Received: " + tag);
            }
            // activity_email_phone_login, number 6, yields RegistrationBinding; (6 - 1) / 50 = 0
            // keeps it in this builder.
            case  LAYOUT_ACTIVITYEMAILPHONELOGIN: {
                if ("layout/activity_email_phone_login_0".equals(tag)) {
                    return new RegistrationBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_email_phone_login is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYREPORTBLOCK: {
                if ("layout/activity_report_block_0".equals(tag)) {
                    return new ActivityReportBlockBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for activity_report_block is invalid. Received: " + tag);
            }
            case  LAYOUT_ADDREVIEWBOTTOMSHEET: {
                if ("layout/add_review_bottom_sheet_0".equals(tag)) {
                    return new AddReviewBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for add_review_bottom_sheet is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK: {
                if ("layout/bottomsheet_add_remove_bookmark_0".equals(tag)) {
                    return new AddEditBookmarkBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_add_remove_bookmark is invalid. Received: " + tag);
            }
            // The same binding class name must not be assumed to belong to a layout of the same
            // name. This locked-certificate sheet builds ResumeLearningBinding, and the lookup
            // entry is the only link between them.
            case  LAYOUT_BOTTOMSHEETCERTIFICATELOCKED: {
                if ("layout/bottomsheet_certificate_locked_0".equals(tag)) {
                    return new ResumeLearningBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_certificate_locked is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETCHAPTERLOCKED: {
                if ("layout/bottomsheet_chapter_locked_0".equals(tag)) {
                    return new ChapterBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_chapter_locked is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETCOURSEREVIEW: {
                if ("layout/bottomsheet_course_review_0".equals(tag)) {
                    return new RatingDialogBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_course_review is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION: {
                if ("layout/bottomsheet_download_confirmation_0".equals(tag)) {
                    return new DeleteDialogBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_download_confirmation is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETLIBRARYFILTER: {
                if ("layout/bottomsheet_library_filter_0".equals(tag)) {
                    return new FiltersBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_library_filter is invalid. Received: " + tag);
            }
            case  LAYOUT_BOTTOMSHEETPAYMENTOPTION: {
                if ("layout/bottomsheet_payment_option_0".equals(tag)) {
                    return new PaymentOptionsBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_payment_option is invalid. Received: " + tag);
            }
            // Number 16. Its binding class comes from the binding package rather than app.binding,
            // as the imports show, so moving that class means changing only its import line.
            case  LAYOUT_BOTTOMSHEETPICKPLAN: {
                if ("layout/bottomsheet_pick_plan_0".equals(tag)) {
                    return new BottomsheetPickPlanBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for bottomsheet_pick_plan is invalid. Received: " + tag);
            }
            case  LAYOUT_CUSTOMWEBVIEWFRAGMENT: {
                if ("layout/custom_webview_fragment_0".equals(tag)) {
                    return new CustomWebviewFragmentBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for custom_webview_fragment is invalid. Received: " + tag);
            }
            // Number 18. The tag must match exactly, including the trailing "_0"; a view tagged
            // with any other suffix for this layout is rejected with the exception below.
            case  LAYOUT_DIALOGCODEAPPLIED: {
                if ("layout/dialog_code_applied_0".equals(tag)) {
                    return new DiscountBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for dialog_code_applied is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGLOGINREQUIRED: {
                if ("layout/dialog_login_required_0".equals(tag)) {
                    return new LoginDialogBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for dialog_login_required is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGMARKETINGCONSENT: {
                if ("layout/dialog_marketing_consent_0".equals(tag)) {
                    return new ConsentBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for dialog_marketing_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGMEMBERSHIP: {
                if ("layout/dialog_membership_0".equals(tag)) {
                    return new DialogMembershipBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for dialog_membership is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGREPORTBLOCK: {
                if ("layout/dialog_report_block_0".equals(tag)) {
                    return new IconDialogBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for dialog_report_block is invalid. Received: " + tag);
            }
            case  LAYOUT_DOWNLOADQUALITYBOTTOMSHEET: {
                if ("layout/download_quality_bottom_sheet_0".equals(tag)) {
                    return new DownloadSettingsBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for download_quality_bottom_sheet is invalid. Received: " + tag);
            }
            // Number 24 builds ConfirmDialogBindingImpl. Binding classes whose names end in Impl
            // and those that do not are constructed the same way here, with the component and the
            // view.
            case  LAYOUT_FRAGMENTALREADYENROLLED: {
                if ("layout/fragment_already_enrolled_0".equals(tag)) {
                    return new ConfirmDialogBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_already_enrolled is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBILLINGDETAILS: {
                if ("layout/fragment_billing_details_0".equals(tag)) {
                    return new AddressFormImplBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_billing_details is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2: {
                if ("layout/fragment_billing_details_checkout_v2_0".equals(tag)) {
                    return new UserDetailsFormBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_billing_details_checkout_v2 is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCOMMUNITY: {
                if ("layout/fragment_community_0".equals(tag)) {
                    return new TitleFrameBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_community is invalid. Received: " + tag);
            }
            // Number 28; like number 16, its binding class is imported from the binding package.
            case  LAYOUT_FRAGMENTCOMMUNITYLOCKED: {
                if ("layout/fragment_community_locked_0".equals(tag)) {
                    return new FragmentCommunityLockedBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_community_locked is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDRAWER: {
                if ("layout/fragment_drawer_0".equals(tag)) {
                    return new AboutAppBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_drawer is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTLIBRARY: {
                if ("layout/fragment_library_0".equals(tag)) {
                    return new LibraryFragmentBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTPAYMENTDETAILS: {
                if ("layout/fragment_payment_details_0".equals(tag)) {
                    return new CheckoutSummaryBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_payment_details is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTPAYMENTFAILED: {
                if ("layout/fragment_payment_failed_0".equals(tag)) {
                    return new ErrorStateBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_payment_failed is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTPOLL: {
                if ("layout/fragment_poll_0".equals(tag)) {
                    return new FragmentPollDetailBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_poll is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTPROMOCODES: {
                if ("layout/fragment_promo_codes_0".equals(tag)) {
                    return new PromoCodeBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_promo_codes is invalid. Received: " + tag);
            }
            // Number 35, fragment_store_old. Each case returns as soon as its tag matches, so
            // cases never fall through into the next one.
            case  LAYOUT_FRAGMENTSTOREOLD: {
                if ("layout/fragment_store_old_0".equals(tag)) {
                    return new FragmentStoreOldBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_store_old is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTWEBINARSEARCH: {
                if ("layout/fragment_webinar_search_0".equals(tag)) {
                    return new RecyclerListLayoutBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for fragment_webinar_search is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMBLOCKEDUSER: {
                if ("layout/item_blocked_user_0".equals(tag)) {
                    return new UserItemBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for item_blocked_user is invalid. Received: " + tag);
            }
            // From here to number 48 the cases cover item_field_* rows. Plain and billing-details
            // variants of the same field kind have separate numbers, separate tags and separate
            // binding classes.
            case  LAYOUT_ITEMFIELDDATE: {
                if ("layout/item_field_date_0".equals(tag)) {
                    return new ItemFieldDateBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_date is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDINPUTLAYOUT: {
                if ("layout/item_field_input_layout_0".equals(tag)) {
                    return new FieldInputLayoutBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_input_layout is invalid. Received: " + tag);
            }
            // Number 40 is the billing-details variant of number 39. It builds CardFormBinding
            // rather than the FieldInputLayoutBindingImpl of the plain variant, so the two layouts
            // cannot share a tag.
            case  LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS: {
                if ("layout/item_field_input_layout_billing_details_0".equals(tag)) {
                    return new CardFormBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_input_layout_billing_details is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDLISTPICKER: {
                if ("layout/item_field_list_picker_0".equals(tag)) {
                    return new AutoCompleteInputBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_list_picker is invalid. Received: " + tag);
            }
            // Number 42; its binding class is imported from the binding package, unlike its plain
            // counterpart, number 41, which builds AutoCompleteInputBinding.
            case  LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS: {
                if ("layout/item_field_list_picker_billing_details_0".equals(tag)) {
                    return new ItemFieldListPickerBillingDetailsBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_list_picker_billing_details is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDPHONENUMBER: {
                if ("layout/item_field_phone_number_0".equals(tag)) {
                    return new FieldPhoneNumberItemBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_phone_number is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDRADIOBUTTON: {
                if ("layout/item_field_radio_button_0".equals(tag)) {
                    return new ItemFieldRadioButtonBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_radio_button is invalid. Received: " + tag);
            }
            // Number 45 builds RadioButtonBinding, while the plain radio button, number 44, builds
            // ItemFieldRadioButtonBinding.
            case  LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS: {
                if ("layout/item_field_radio_button_billing_details_0".equals(tag)) {
                    return new RadioButtonBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_radio_button_billing_details is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDRADIOGROUP: {
                if ("layout/item_field_radio_group_0".equals(tag)) {
                    return new RadioGroupBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_radio_group is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMFIELDUPLOADIMAGE: {
                if ("layout/item_field_upload_image_0".equals(tag)) {
                    return new ItemFieldUploadImageBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_field_upload_image is invalid. Received: " + tag);
            }
            case  LAYOUT_ITEMMEMBERSHIPCHECKLIST: {
                if ("layout/item_membership_checklist_0".equals(tag)) {
                    return new TextViewBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for item_membership_checklist is invalid. Received: " + tag);
            }
            // Number 49, layout_progress_light, builds RelativeRootBinding; (49 - 1) / 50 = 0.
            case  LAYOUT_LAYOUTPROGRESSLIGHT: {
                if ("layout/layout_progress_light_0".equals(tag)) {
                    return new RelativeRootBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for layout_progress_light is invalid. Received: " + tag);
            }
            // Number 50 is the last case of this switch and the last number this builder can
            // receive.
            case  LAYOUT_READERSETTINGLAYOUTNEW: {
                if ("layout/reader_setting_layout_new_0".equals(tag)) {
                    return new ReaderSettingsPopupBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for reader_setting_layout_new is invalid. Received: " + tag);
            }
        }
        // Returned only for a number with no case in this switch. getDataBinder sends only 1 to 50
        // here, and each of those has a case.
        return null;
    }

    /**
     * Receives numbers 51 to 53 from getDataBinder and applies the same rule as the first builder:
     * one tag per case, an exception on mismatch, and null for a number without a case. A new
     * layout numbered 54 or above must get its case here, since (54 - 1) / 50 = 1.
     */
    private final ViewDataBinding buildSecondGroupBinding(DataBindingComponent c,
            View v, int internalId, Object tag) {
        switch(internalId) {
            // Number 51; (51 - 1) / 50 = 1 is why this case lives in the second builder rather
            // than the first.
            case  LAYOUT_RECYCLERITEMPOLLANSWER: {
                if ("layout/recycler_item_poll_answer_0".equals(tag)) {
                    return new PollAnswerOptionBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for recycler_item_poll_answer is invalid. Received: " + tag);
            }
            // Number 52, the poll option row, builds PollOptionBindingImpl; the poll answer row
            // above builds a different class.
            case  LAYOUT_RECYCLERITEMPOLLOPTION: {
                if ("layout/recycler_item_poll_option_0".equals(tag)) {
                    return new PollOptionBindingImpl(c, v);
                }
                throw new IllegalArgumentException("The tag for recycler_item_poll_option is invalid. Received: " + tag);
            }
            // Number 53, login_layout. Its lookup entry sits near the top of the static block, but
            // only this number decides that it is handled here.
            case  LAYOUT_LOGINLAYOUT: {
                if ("layout/login_layout_0".equals(tag)) {
                    // This binding class is named with its full package, databinding, because the
                    // import list above does not bring it in.
                    return new databinding.LoginLayoutBinding(c, v);
                }
                throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
            }
        }
        // Reached only if a number from 51 upward has no case above; 51, 52 and 53 all have one.
        return null;
    }

    /**
     * No binding of this module is looked up by tag alone (every caller passes its layout id), so no tag maps to a
     * layout here.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, including null, which is the same value the lookup table uses
        // for an unknown layout.
        return 0;
    }

    /**
     * The layouts of this module bind no variables by BR id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
