package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import app.assessment.CartDialogFragment;

/** What the store's item screens and lists do with a course: buy it, open the cart, the item's menu. */
public final class BookActions {

    private BookActions() {
    }

    /** Buying an item goes to its checkout (or to login first), as CheckoutLauncher decides. */
    public static void purchaseBook(BookEntity book, Context context, boolean bookEntityFlag) {
        CheckoutLauncher.checkoutOrAddToLibrary(book, context, bookEntityFlag);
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
