/*
 * Shows a fixed list of one order's items, one purchase_item row each with title, quantity and
 * price; the list is held by reference and never changed here.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.PurchaseItemEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/** The items of one order in PurchaseTransactionActivity. */
public class PurchaseItemAdapter extends RecyclerView.Adapter<PurchaseItemAdapter.Holder> {
    private final Context context;
    private final ArrayList<PurchaseItemEntity> items;

    public PurchaseItemAdapter(Context context, ArrayList<PurchaseItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.purchase_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PurchaseItemEntity item = items.get(position);
        holder.title.setText(item.getTitle());
        // Only the quantity gets a prefix: a quantity of 3 shows "x 3". The price is shown as the
        // entity gives it.
        holder.quantity.setText("x " + item.getQuantity());
        holder.price.setText(item.getPrice());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three text views, found once when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView quantity;
        final TextView price;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            quantity = view.findViewById(R.id.item_quantity);
            price = view.findViewById(R.id.item_price);
        }
    }
}
