/*
 * Binds a caller-owned list of PurchaseHistoryEntity rows into purchase_history_item views and
 * only reads that list, so appended pages show once the owner notifies the adapter. A row tap
 * passes the whole entity as the "Items" extra, so the entity must be Serializable or Parcelable
 * for putExtra to accept it. Binding the last row calls the listener for the next page, gated by
 * the static pendingRefresh flag, which every instance shares.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.PurchaseTransactionActivity;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/**
 * The orders of PurchaseHistoryActivity: a tap opens the order's detail, "Track" opens its
 * shipment, and binding the last row asks the screen for the next page.
 */
public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.Holder> {
    /** Set while a next page is requested; the screen clears it when the page arrives. */
    public static boolean pendingRefresh = false;

    private final Context context;
    private final ArrayList<PurchaseHistoryEntity> purchases;
    private final PurchaseHistoryListener listener;

    public PurchaseHistoryAdapter(Context context, ArrayList<PurchaseHistoryEntity> purchases, PurchaseHistoryListener listener) {
        this.context = context;
        this.purchases = purchases;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.purchase_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PurchaseHistoryEntity purchase = purchases.get(position);
        holder.orderId.setText(purchase.getOrderId());
        holder.items.setText(purchase.getItems());
        holder.date.setText(purchase.getDate());
        holder.amount.setText(purchase.getAmount());
        // TextUtils.isEmpty treats null and "" alike, so Track shows only when there is a real
        // tracking id.
        holder.track.setVisibility(TextUtils.isEmpty(purchase.getPickrrTrackingId()) ? View.GONE : View.VISIBLE);
        // Both listeners are set again on every bind because holders are recycled; each lambda
        // captures this row's purchase, not the position.
        holder.track.setOnClickListener(v -> listener.openTrackingPage(purchase.getPickrrTrackingId()));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PurchaseTransactionActivity.class);
            intent.putExtra("Items", purchase);
            context.startActivity(intent);
        });
        // Pages of 12: with getSkipCount() at 12 and 24 purchases, binding position 23 asks for
        // more; with 20 purchases nothing is asked. The flag is set before the call so rebinding
        // the last row during the load does not send a second request.
        if (position == purchases.size() - 1 && !pendingRefresh && purchases.size() >= listener.getSkipCount() + 12) {
            pendingRefresh = true;
            listener.loadPurchases(true);
        }
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding only sets text and
     * listeners.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView orderId;
        final TextView items;
        final TextView date;
        final TextView amount;
        final TextView track;

        Holder(View view) {
            super(view);
            orderId = view.findViewById(R.id.order_id_view);
            items = view.findViewById(R.id.items_view);
            date = view.findViewById(R.id.date_view);
            amount = view.findViewById(R.id.amount_view);
            track = view.findViewById(R.id.track_button);
        }
    }

    public interface PurchaseHistoryListener {
        void openTrackingPage(String trackingId);

        int getSkipCount();

        void loadPurchases(boolean loadMore);
    }
}
