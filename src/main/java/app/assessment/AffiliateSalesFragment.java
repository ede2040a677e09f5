/*
 * Loads sales in pages of 12 on a background AsyncTask and keeps them in one list that the
 * TransactionAdapter shows. A fresh load, on start or after a filter change, asks from skip 0 and
 * replaces the list once it succeeds. A load-more, which the adapter asks for through
 * setLoadingMore, asks from the current count and appends. The period and filter fields are read
 * when each request is built, and loadingMore stops a second load-more from starting while one is
 * in flight.
 */
package app.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.TransactionEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.TransactionAdapter;
import network.ApiClient;
import network.ApiResponse;

/**
 * The affiliate's sales over the DAYS period (users/affiliate/sales), listed by TransactionAdapter
 * and narrowed by TransactionFilterSheet (status, channel, item).
 */
public class AffiliateSalesFragment extends Fragment implements TransactionAdapter.Listener, TransactionFilterSheet.FilterListener {
    private final ArrayList<TransactionEntity> sales = new ArrayList<>();
    private TransactionAdapter adapter;
    private TextView emptyText;
    /**
     * The period comes from the DAYS argument when one is given. Status and channel start at "All"
     * and the item starts empty, the same values onClear restores.
     */
    private String days = "7days";
    private String status = "All";
    private String channel = "All";
    private String itemId = "";
    private String itemTitle = "";
    private boolean loadingMore;
    private SalesTask task;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.affiliate_sales_fragment, container, false);
        if (getArguments() != null) {
            days = getArguments().getString("DAYS", days);
        }
        RecyclerView list = view.findViewById(R.id.sales_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TransactionAdapter(getActivity(), sales, this);
        list.setAdapter(adapter);
        emptyText = view.findViewById(R.id.txt_error_message);
        view.findViewById(R.id.filter_button).setOnClickListener(v -> showFilter());
        load(true);
        return view;
    }

    private void showFilter() {
        TransactionFilterSheet sheet = new TransactionFilterSheet();
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", itemId);
        bundle.putString("STATUS", status);
        bundle.putString("CHANNEL", channel);
        bundle.putString("ITEM_TITLE", itemTitle);
        sheet.setArguments(bundle);
        sheet.setFilterListener(this);
        sheet.show(getChildFragmentManager(), "transaction_filter");
    }

    @Override
    public void onApply(String status, String channel, String itemId, String itemTitle) {
        this.status = status;
        this.channel = channel;
        // A null item id or title from the sheet is kept as empty text, so the next request sends
        // an empty itemId.
        this.itemId = itemId == null ? "" : itemId;
        this.itemTitle = itemTitle == null ? "" : itemTitle;
        load(true);
    }

    @Override
    public void onClear() {
        onApply("All", "All", "", "");
    }

    @Override
    public void setLoadingMore(boolean setLoadingMore) {
        // Only a true request made while no load is running starts one. A false request is
        // ignored.
        if (setLoadingMore && !loadingMore) {
            load(false);
        }
    }

    @Override
    public int getLoadedCount() {
        return sales.size();
    }

    private void load(boolean fresh) {
        loadingMore = true;
        // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute. So only the newest task's page reaches the list.
        if (task != null) {
            task.cancel(false);
        }
        task = new SalesTask(fresh);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SalesTask extends AsyncTask<Void, Void, ArrayList<TransactionEntity>> {
        private final boolean fresh;

        SalesTask(boolean fresh) {
            this.fresh = fresh;
        }

        @Override
        protected ArrayList<TransactionEntity> doInBackground(Void... voids) {
            ArrayList<TransactionEntity> page = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            params.put("days", days);
            params.put("status", status);
            params.put("channel", channel);
            params.put("itemId", itemId);
            // With 24 sales shown, a load-more sends skip 24 and limit 12. A fresh load always
            // sends skip 0.
            params.put("skip", String.valueOf(fresh ? 0 : sales.size()));
            params.put("limit", "12");
            try {
                ApiResponse response = ApiClient.get("users/affiliate/sales", params);
                if (response.getStatusCode() == 200) {
                    JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        TransactionEntity t = new TransactionEntity();
                        t.setUserName(o.optString("userName"));
                        t.setUserPhone(o.optString("userPhone"));
                        t.setItems(o.optString("items"));
                        t.setOrderId(o.optString("orderId"));
                        t.setChannel(o.optString("channel"));
                        t.setDate(o.optString("date"));
                        t.setAmount(o.optString("amount"));
                        t.setStatus(o.optString("status"));
                        page.add(t);
                    }
                } else {
                    // A non-200 status, or any network or parse exception, returns null.
                    // onPostExecute treats null as keeping what is already shown.
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return page;
        }

        @Override
        protected void onPostExecute(ArrayList<TransactionEntity> page) {
            // The fragment may have been detached while the request ran. In that case nothing is
            // touched.
            if (getActivity() == null) {
                return;
            }
            if (page == null) {
                loadingMore = false;
                return;
            }
            // The old rows are cleared only here, after a fresh page has arrived, so a failed
            // refresh leaves the previous list in place.
            if (fresh) {
                sales.clear();
            }
            sales.addAll(page);
            // The adapter's shared flag is set true only after an empty page, and false after any
            // page with rows.
            TransactionAdapter.loadMoreRequested = page.isEmpty();
            loadingMore = false;
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(sales.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
