/*
 * Shows the balance passed in by the caller and lists the wallet's latest transactions, fetched in
 * LoadTask. Each transaction becomes one display string of amount, description and running
 * balance. On a failed load an error message is kept in the task and shown in place of the
 * empty-list text.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * The wallet's balance (USER_CREDITS from the caller) and its transactions
 * (users/wallet/transactions/get, the call AccountFragment makes for the balance).
 */
public class WalletTransactionsActivity extends BaseActivity {
    private ListView listView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transactions);
        ApplicationLevel app = ApplicationLevel.getInstance();
        AppUtils.setupToolbar(this, app.getLocalizedString(R.string.wallet_transactions, "wallet_transactions"), R.drawable.ic_settings_big_new);
        TextView balance = findViewById(R.id.wallet_balance);
        balance.setText(app.getFormattedLocalizedString(R.string.my_credits_label, "my_credits_label",
                getIntent().getLongExtra("USER_CREDITS", 0), AppPreferences.getInstance(this).getCreditsAlias()));
        listView = findViewById(R.id.transactions_list);
        emptyText = findViewById(R.id.txt_error_message);
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private String error;

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> rows = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            // Only the first 50 transactions are requested; there is no paging.
            params.put("limit", "50");
            params.put("skip", "0");
            try {
                ApiResponse response = ApiClient.get("users/wallet/transactions/get", params);
                if (response.getStatusCode() == 200) {
                    JSONArray txns = new JSONObject(response.getBody()).getJSONArray("data");
                    for (int i = 0; i < txns.length(); i++) {
                        JSONObject txn = txns.getJSONObject(i);
                        // optLong gives 0 for a missing amount or balance. Amount 20, description
                        // "Bonus" and balance 120 give "+20  Bonus  (120)"; a negative amount
                        // keeps its own minus sign, and zero gets "+".
                        long amount = txn.optLong("amount");
                        rows.add((amount >= 0 ? "+" : "") + amount + "  " + txn.optString("description") + "  (" + txn.optLong("balance") + ")");
                    }
                } else {
                    // A non-200 status is thrown so it takes the same catch path as a network or
                    // JSON error.
                    throw new Exception("HTTP " + response.getStatusCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
            }
            // On failure the rows built so far are still returned, so the list may be empty or
            // partial.
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<String> rows) {
            listView.setAdapter(new ArrayAdapter<>(WalletTransactionsActivity.this, android.R.layout.simple_list_item_1, rows));
            // The error text goes into the empty-list view, which is shown only when no rows came
            // back.
            if (error != null) {
                emptyText.setText(error);
            }
            emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
