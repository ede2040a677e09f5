package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.ValidityVariantOld;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.assessment.CartDialogFragment;
import app.assessment.VariantPickerFragment;
import kotlin.Unit;

/** What the store's item screens and lists do with a course: buy it, open the cart, the item's menu. */
public final class BookActions {

    private BookActions() {
    }

    /**
     * Buying an item goes to its checkout (or to login first), as CheckoutLauncher decides. An item
     * with pricing plans is first bought in the plan the learner picks (VariantPickerFragment).
     */
    public static void purchaseBook(BookEntity book, Context context, boolean bookEntityFlag) {
        if (book.isProductVariant() && !book.getProductVariants().isEmpty() && context instanceof FragmentActivity) {
            VariantPickerFragment picker = VariantPickerFragment.Companion.newInstance();
            picker.setVariants(book.getProductVariants());
            picker.setOnVariantSelected(variant -> {
                if (variant != null) {
                    pickPlan(book, variant);
                    CheckoutLauncher.checkoutOrAddToLibrary(book, context, bookEntityFlag);
                }
                return Unit.INSTANCE;
            });
            picker.show(((FragmentActivity) context).getSupportFragmentManager(), "variants");
            return;
        }
        CheckoutLauncher.checkoutOrAddToLibrary(book, context, bookEntityFlag);
    }

    /**
     * The item is bought in [variant] at the validity the picker shows for it (its first): the order
     * line carries their ids as "pid" and "vid" (AddToLibraryTask, the checkouts) and its price.
     */
    private static void pickPlan(BookEntity book, ProductVariantOld variant) {
        ValidityVariantOld plan = variant.getValidityVariants().get(0);
        try {
            book.setBookJsonObject(new JSONObject(book.getBookJsonObject()).put("pid", variant.getId()).put("vid", plan.getId()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        book.setPrice(plan.getPrice());
        book.setMrp(plan.getMrp());
        book.setDiscount(plan.getDiscount());
        book.setPriceWithoutTax(plan.getPriceWithoutTax());
    }

    /** The item goes into the app's one cart (the store pages then show its count on their cart icon). */
    public static void addToCart(BookEntity book, Context context, boolean bookEntityFlag) {
        AppPreferences.getInstance(context).addToCart(CheckoutLauncher.cartItem(book));
    }

    public static void openCart(Activity activity) {
        CartDialogFragment.getInstance().show(((FragmentActivity) activity).getSupportFragmentManager(), "cart");
    }

    /** The item's menu, anchored on [anchor]: buying it at its price. */
    public static void showOverflowMenu(BookEntity book, Context context, boolean bookEntityFlag, View anchor, String currencySymbol) {
        PopupMenu menu = new PopupMenu(context, anchor);
        String buy = ApplicationLevel.getInstance().getLocalizedString(R.string.buy_now, "buy_now");
        menu.getMenu().add(buy + " " + currencySymbol + book.getPrice());
        menu.setOnMenuItemClickListener(item -> {
            purchaseBook(book, context, bookEntityFlag);
            return true;
        });
        menu.show();
    }
}
