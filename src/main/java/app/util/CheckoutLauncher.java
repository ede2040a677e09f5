/*
 * Sends a user from a course or book toward checkout. checkoutOrAddToLibrary runs its gates in
 * order: a null entity, then no payment gateway and no non-KYC wallet, then a recurring item on a
 * gateway outside the allowed list, then login state. A logged-in user, or one whose gateway
 * appears in the allowed list, gets a cart line built by cartItem and is sent to one of two
 * checkout screens, chosen by the "checkoutV2" org flag. Anyone else gets a dialog offering login
 * or sign-up, and its buttons open LoginActivity with the book id as the source.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.SingleClickCheckoutActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

public class CheckoutLauncher {

    /**
     * Dismisses the dialog, sets the shared AppUtils.isLoggedIn flag, then opens LoginActivity in
     * login mode; IS_CART_READY is passed as the string "false", not a boolean, so it must be read
     * with getStringExtra.
     */
    private static void launchLogin(Context context, boolean bookEntityFlag, BookEntity bookEntity, DialogInterface dialogLocal, int local) {
        dialogLocal.dismiss();
        AppUtils.isLoggedIn = true;
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("IS_CART_READY", "false");
        loginIntent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
        loginIntent.putExtra("sourceId", bookEntity.getBookId());
        loginIntent.putExtra("source", "course");
        context.startActivity(loginIntent);
    }

    /**
     * Same as launchLogin except that it adds IS_SIGN_UP true, so LoginActivity opens in sign-up
     * mode; the other extras match.
     */
    private static void launchSignUp(Context context, BookEntity bookEntity, boolean bookEntityFlag, DialogInterface dialogLocal, int local) {
        dialogLocal.dismiss();
        AppUtils.isLoggedIn = true;
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("IS_SIGN_UP", true);
        loginIntent.putExtra("sourceId", bookEntity.getBookId());
        loginIntent.putExtra("source", "course");
        loginIntent.putExtra("IS_CART_READY", "false");
        loginIntent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);

        context.startActivity(loginIntent);
    }

    /** The order line of [bookEntity], as the checkout screens and the cart keep it. */
    public static ShoppingCartOrderEntity cartItem(BookEntity bookEntity) {
        ShoppingCartOrderEntity shoppingCartOrderEntity = new ShoppingCartOrderEntity();
        shoppingCartOrderEntity.setItemJsonObject(bookEntity.getBookJsonObject());
        shoppingCartOrderEntity.setActionPartPayment(bookEntity.isActionPartPayment());
        shoppingCartOrderEntity.setDiscount(bookEntity.getDiscount());
        shoppingCartOrderEntity.setItemName(bookEntity.getTitle());
        shoppingCartOrderEntity.setMrp(bookEntity.getMrp());
        shoppingCartOrderEntity.setPriceWithoutTax(bookEntity.getPriceWithoutTax());
        // The subtotal is the item price; the MRP and the pre-tax price are carried in separate
        // fields.
        shoppingCartOrderEntity.setSubTotal(bookEntity.getPrice());
        shoppingCartOrderEntity.setItemId(bookEntity.getBookId());
        shoppingCartOrderEntity.setItemType(bookEntity.getProductType());
        shoppingCartOrderEntity.setCourseType(bookEntity.getCourseType());
        shoppingCartOrderEntity.setThumbnailUrl(bookEntity.getThumbnailUrl());
        shoppingCartOrderEntity.setPublisher(bookEntity.getPublisher());
        shoppingCartOrderEntity.setTitle(bookEntity.getTitle());
        shoppingCartOrderEntity.setCategory(bookEntity.getCategory());
        shoppingCartOrderEntity.setHasPhysicalGoods(bookEntity.isHasPhysicalGoods());
        shoppingCartOrderEntity.setTotalPayments(bookEntity.getTotalPayments());
        shoppingCartOrderEntity.setRecurPeriod(bookEntity.getRecurPeriod());
        shoppingCartOrderEntity.setPricingPlanType(bookEntity.getPricingPlanType());
        // Trial, setup fee and the recurring marker are copied only for recurring-v2 items; for
        // other items these fields are not set here, and proceedToPayment reads
        // isRecurringCheckoutV2 to label the purchase "otp".
        if (bookEntity.isRecurringCheckoutV2()) {
            shoppingCartOrderEntity.setFreeTrial(bookEntity.isFreeTrial());
            shoppingCartOrderEntity.setTrialDays(bookEntity.getTrialDays());
            shoppingCartOrderEntity.setSetupFee(bookEntity.getSetupFee());
            shoppingCartOrderEntity.setRecurringCheckoutV2(true);
        }
        return shoppingCartOrderEntity;
    }

    static void proceedToPayment(Context context, BookEntity bookEntity) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        // The flag defaults to false, so an organisation without it goes to
        // SingleClickCheckoutActivity.
        final boolean checkoutV2 = appPreferences.getOrgFlagOr("checkoutV2", false);
        Intent checkout;
        Log.d("llmlmlmlmlmlm", "proceedToPaymentGateway: " + bookEntity.isActionPartPayment());
        // Both screens receive the same cart line under the "ITEM" extra.
        ShoppingCartOrderEntity shoppingCartOrderEntity = cartItem(bookEntity);

        if (checkoutV2) {
            checkout = new Intent(context, OrderDetailsActivity.class);
            checkout.putExtra("ITEM", shoppingCartOrderEntity);

            // Purchase tracking runs only on the v2 path and before the screen starts. The price
            // string is parsed to a double, and a non-numeric price throws NumberFormatException,
            // which is caught so checkout still opens without the event. With courseType
            // "package", the book id is passed again as the package id; more than one product
            // variant sets the variants flag true.
            try {
                EcommerceTracker.instance.trackPurchase(bookEntity.getBookId(), bookEntity.getCourseType().equals("package"),
                        bookEntity.getCourseType().equals("package") ? bookEntity.getBookId() : null,
                        Double.parseDouble(bookEntity.getPrice()), shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",appPreferences.getOrgCountryCode(),
                        null,bookEntity.getProductVariants().size()>1 ? true:false,appPreferences.isWallet(),null,null
                );
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            checkout = new Intent(context, SingleClickCheckoutActivity.class);
            checkout.putExtra("ITEM", shoppingCartOrderEntity);
        }
        context.startActivity(checkout);
    }

    public static void checkoutOrAddToLibrary(BookEntity bookEntity, Context context, boolean bookEntityFlag) {
        // A null entity is ignored silently, with no dialog.
        if (bookEntity == null) return;
        AppPreferences preferences = AppPreferences.getInstance(context);
        final String paymentGateway = preferences.getPaymentGateway();
        ApplicationLevel applicationLevel=ApplicationLevel.getInstance();
        final boolean isWallet = preferences.getOrgFlagOr("nonKycWallet", false);
        // Example: gateway "" with the nonKycWallet flag false shows the pgmissing error and
        // stops; with the flag true the flow continues without a gateway.
        if ((paymentGateway == null || paymentGateway.isEmpty()) && !isWallet) {
            AppUtils.showAlertDialog(context, applicationLevel.getLocalizedString(R.string.error,"error"),
                    applicationLevel.getLocalizedString(R.string.pgmissing,"pgmissing"));
            return;
        }

        // This is a substring test on a comma-separated list, so a recurring item passes when the
        // gateway name appears inside that text; an empty gateway name also passes, because every
        // string contains "".
        if (bookEntity.isRecurringCheckoutV2() && !"razorpay,stripe".contains(paymentGateway)) {
            String supportEmail = preferences.getOrgString("supportEmailBCC");
            // The organisation's BCC support address is preferred; when it is empty, the static
            // SupportConfig address is put into the message.
            if (supportEmail.isEmpty())
                supportEmail = SupportConfig.supportEmail;

            AppUtils.showAlertDialog(context, applicationLevel.getLocalizedString(R.string.error,"error"),
                    applicationLevel.getFormattedLocalizedString(R.string.recurring_pg_missing,"recurring_pg_missing",supportEmail));
            return;
        }
        // A logged-out user whose gateway is in this list still goes straight to payment; only
        // other gateways require login first, through the dialog below.
        if (preferences.isLoggedIn() || "instamojo,razorpay,stripe,cashfree,inicis".contains(paymentGateway)) {
            // Create cart object
            proceedToPayment(context, bookEntity);
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);

            // The dialog is cancelable and has only login and sign-up buttons; dismissing it
            // starts nothing.
            builder.setTitle(ApplicationLevel.getInstance().getLocalizedString(R.string.add_course_to_library,"add_course_to_library"))
                    .setMessage(ApplicationLevel.getInstance().getLocalizedString(R.string.add_free_item_to_library_message,"add_free_item_to_library_message"))
                    .setCancelable(true)
                    .setNeutralButton(applicationLevel.getLocalizedString(R.string.login,"login"), (dialog1, which) -> launchLogin(context, bookEntityFlag, bookEntity, dialog1, which))
                    .setNegativeButton(applicationLevel.getLocalizedString(R.string.sign_up,"sign_up"), (dialog, id) -> launchSignUp(context, bookEntity, bookEntityFlag, dialog, id))
                    .show();
        }
    }

    public static void startCheckout(BookEntity bookEntity, Context context, boolean bookEntityFlag){
        // Forwards its arguments unchanged.
        checkoutOrAddToLibrary(bookEntity, context, bookEntityFlag);
    }
}
