/*
 * Keeps no items of its own: every read and clear goes to the shopping cart in AppPreferences.
 * Callers can therefore query or empty the cart through the shared instance even while the dialog
 * is not shown. While its view exists, refresh() rebuilds the list rows and total from the stored
 * cart. checkout() closes the dialog and moves on to billing or login.
 */
package app.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import app.util.AppPreferences;

/**
 * The store's cart, one for the whole app: the items kept in the preferences' shopping cart, shown
 * as a dialog with their prices and total, and their checkout. Logging out or switching the organisation empties it.
 */
public class CartDialogFragment extends DialogFragment {
    private static CartDialogFragment instance;
    private ArrayAdapter<String> adapter;
    private TextView totalView;

    /**
     * Created on the first call and then handed back each time, so every caller shares the same
     * fragment and its view state.
     */
    public static CartDialogFragment getInstance() {
        if (instance == null) {
            instance = new CartDialogFragment();
        }
        return instance;
    }

    private static AppPreferences preferences() {
        return AppPreferences.getInstance(ApplicationLevel.getInstance());
    }

    public ArrayList<ShoppingCartOrderEntity> getCartItems() {
        return preferences().getShoppingCart();
    }

    public boolean isCartEmpty() {
        return getCartItems().isEmpty();
    }

    /**
     * clear() and reset() only call this method. The stored cart is emptied even when the dialog
     * has no view.
     */
    public void clearCartItems() {
        preferences().clearCart();
        refresh();
    }

    public void clear() {
        clearCartItems();
    }

    public void reset() {
        clearCartItems();
    }

    public void dismissCart() {
        // Dismissing only when attached, and allowing state loss, lets this run even after the
        // activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** Shows the cart's items and total again, e.g. after a purchase emptied it. */
    public void refresh() {
        // adapter is null before onCreateView and after onDestroyView, so a refresh at those times
        // changes nothing on screen.
        if (adapter == null) {
            return;
        }
        ArrayList<ShoppingCartOrderEntity> items = getCartItems();
        String symbol = preferences().getOrgCurrencyCode();
        // An empty organisation currency code falls back to the app's currency_symbol string.
        if (symbol.isEmpty()) {
            symbol = getString(R.string.currency_symbol);
        }
        // The pattern "0.##" drops trailing zeros. Subtotals "10" and "2.5" show as 10 and 2.5,
        // with a total of 12.5.
        DecimalFormat format = new DecimalFormat("0.##");
        double total = 0;
        adapter.clear();
        for (ShoppingCartOrderEntity item : items) {
            // A null or empty subtotal counts as 0.
            double price = item.getSubTotal() == null || item.getSubTotal().isEmpty() ? 0 : Double.parseDouble(item.getSubTotal());
            total += price;
            adapter.add(item.getItemName() + "  " + symbol + format.format(price));
        }
        adapter.notifyDataSetChanged();
        totalView.setText(symbol + format.format(total));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_dialog_fragment, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.cart_items_list)).setAdapter(adapter);
        totalView = view.findViewById(R.id.cart_total);
        view.findViewById(R.id.cart_checkout).setOnClickListener(v -> checkout());
        refresh();
        return view;
    }

    /** The cart's checkout (BillingDetailsActivity without an item); a learner without a session logs in first and comes back to it. */
    private void checkout() {
        Intent next = preferences().isLoggedIn() ? new Intent(requireContext(), BillingDetailsActivity.class)
                : new Intent(requireContext(), LoginActivity.class).putExtra("IS_CART_READY", "true");
        dismiss();
        startActivity(next);
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }
}
