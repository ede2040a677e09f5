/*
 * Lists payment transactions, showing for each one the user's avatar, name and phone, the items,
 * order id and channel, the date, the amount and one status label. It also drives paging: binding
 * the last row may ask the Listener to load more. The static loadMoreRequested flag is set here
 * when a load is requested. Nothing in this class clears it, and while it is true no further
 * request is made. The three status texts are localized once per adapter, and refresh redraws
 * every row after the shared list changes.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TransactionEntity;
import com.targetbatch.courses.R;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Shared with the caller, which changes it and then calls refresh.
     */
    private final ArrayList<TransactionEntity> transactions;
    private final RequestManager requestManager;
    private final Listener listener;
    /**
     * Static, so every adapter instance shares it; it stops repeated load requests while one is
     * pending.
     */
    public static boolean loadMoreRequested = false;

    public TransactionAdapter(Context context, ArrayList<TransactionEntity> transactions, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
        this.transactions = transactions;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
        TransactionEntity transactionEntity = transactions.get(position);
        holder.bind(transactionEntity, position, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.transaction_list_item, parent, false);
        return new TransactionViewHolder(view);
    }

    private class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView profileNameView;
        private final ImageView profilePicView;
        private final TextView transactionItemsView;
        private final TextView dateView;
        private final TextView orderIdLabel;
        private final TextView amountView;
        private final TextView successLabel;
        private final TextView failedLabel;
        private final TextView initiatedLabel;


        private TransactionViewHolder(View view) {
            super(view);

            transactionItemsView = view.findViewById(R.id.transaction_items);
            orderIdLabel = view.findViewById(R.id.order_id_label);
            dateView = view.findViewById(R.id.date_view);
            amountView = view.findViewById(R.id.amount_view);
            profileNameView = view.findViewById(R.id.profile_name);
            successLabel = view.findViewById(R.id.success_label);
            failedLabel = view.findViewById(R.id.failed_label);
            initiatedLabel = view.findViewById(R.id.initiated_label);
            profilePicView = view.findViewById(R.id.profile_pic);

        }


        public void bind(TransactionEntity transactionEntity, int position, Listener listener) {
            // Binding the final row is the paging trigger, and the flag keeps repeated binds of
            // that row from asking again.
            if (isLastItem(position) && !loadMoreRequested) checkLoadMore();

            if (requestManager != null) {

                // The avatar is circle-cropped, and the placeholder shows while it loads.
                requestManager.load(transactionEntity.getProfilePicUrl()).apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(profilePicView);

            }

            profileNameView.setText(transactionEntity.getUserName() + " | " + transactionEntity.getUserPhone());

            transactionItemsView.setText(transactionEntity.getItems());

            // Example: order "A1" over channel "WEB" displays "Order Id : A1(WEB)".
            orderIdLabel.setText("Order Id" + " : " + transactionEntity.getOrderId() + "(" + transactionEntity.getChannel() + ")");

            dateView.setText(transactionEntity.getDate());

            amountView.setText(transactionEntity.getAmount());

            // A recycled holder may still show the previous row's label, so all three are hidden
            // first and exactly one is then made visible.
            successLabel.setVisibility(View.GONE);
            failedLabel.setVisibility(View.GONE);
            initiatedLabel.setVisibility(View.GONE);

            // Status codes are compared exactly. Any value other than the two codes is shown as
            // initiated, and a null status would throw.
            if (transactionEntity.getStatus().equals("TXN_SUCCESS")) {
                successLabel.setText(successText);
                successLabel.setVisibility(View.VISIBLE);
            } else if (transactionEntity.getStatus().equals("TXN_FAILURE")) {
                failedLabel.setText(failedText);
                failedLabel.setVisibility(View.VISIBLE);
            } else {
                initiatedLabel.setText(initiatedText);
                initiatedLabel.setVisibility(View.VISIBLE);
            }

        }
    }

    // Asks for more items only once the list holds at least 12 past the loaded count.
    private void checkLoadMore() {

        // Example: with a loaded count of 20, a load is requested only when the list holds 32 or
        // more items. With 25 items it returns without setting the flag, so later binds of the
        // last row check again.
        if (transactions.size() < listener.getLoadedCount() + 12) return;
        loadMoreRequested = true;
        // The request is marked pending before the listener is told to start loading.
        listener.setLoadingMore(true);
    }

    private final String successText;
    private final String failedText;
    private final String initiatedText;

    {
        // Instance initializers run before the constructor body, so the texts are ready before any
        // row is bound.
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        successText = applicationLevel.getLocalizedString(R.string.success, "success");
        failedText = applicationLevel.getLocalizedString(R.string.failed, "failed");
        initiatedText = applicationLevel.getLocalizedString(R.string.initiated, "initiated");
    }

    private boolean isLastItem(int position) {
        // True only for the final index.
        return transactions.size() - 1 == position;
    }


    /**
     * getLoadedCount supplies the baseline for the 12-item threshold, and setLoadingMore(true) is
     * the request for the next batch.
     */
    public interface Listener {
        void setLoadingMore(boolean setLoadingMore);

        int getLoadedCount();
    }
}
