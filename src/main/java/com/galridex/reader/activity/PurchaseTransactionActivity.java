/*
 * Shows the detail of one transaction passed in by the history screen as the serializable extra
 * "Items". It lists the purchased items through PurchaseItemAdapter, fills the order, transaction,
 * date, amount and promo fields, and opens an email to support about the order.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.galridex.reader.entities.PurchaseItemEntity;
import com.targetbatch.courses.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.reader.adapters.PurchaseItemAdapter;

import app.util.AppPreferences;
import app.util.SupportConfig;
import app.util.AppUtils;

public class PurchaseTransactionActivity extends AppCompatActivity {
    private void goBack(View view) {
        onBackPressed();
    }

    private void contactSupport(String email, String message, View view) {
        // The message and recipient are passed to AppUtils.sendEmail along with an empty third
        // argument and the chooser title.
        AppUtils.sendEmail(this, email, message, "", "Complete action using");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        if (appLevel.isSecureMode()) {
            // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while
            // secure mode is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_purchase_transaction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Button contactUsButton = (Button) findViewById(R.id.contact_us_button);

        // The toolbar becomes the action bar so the up arrow and localized title can be set; its
        // navigation click goes back.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.order_summary, "order_summary"));
        }

        toolbar.setNavigationOnClickListener(view -> {
            goBack(view);
        });

        Intent intent = getIntent();
        // The caller must put a PurchaseHistoryEntity under "Items", since it is cast and used
        // without a null check; the history screen sets its item list only when the transaction
        // had at least one item.
        PurchaseHistoryEntity purchaseHistory = (PurchaseHistoryEntity) intent.getSerializableExtra("Items");
        ArrayList<PurchaseItemEntity> purchasedItems = purchaseHistory.getPurchasedItemsList();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PurchaseItemAdapter(this, purchasedItems));

        TextView orderIdView = (TextView) findViewById(R.id.order_id_view);
        TextView transactionIdView = (TextView) findViewById(R.id.transaction_id_view);
        TextView dateView = (TextView) findViewById(R.id.date_view);
        TextView amountView = (TextView) findViewById(R.id.amount_view);
        TextView promoCodeView = (TextView) findViewById(R.id.promo_code_view);
        TextView promoDiscountView = (TextView) findViewById(R.id.promo_discount_view);

        orderIdView.setText(purchaseHistory.getOrderId());
        transactionIdView.setText(purchaseHistory.getTransactionId());
        // Parses the local time the history screen hands on (AppUtils.formatUtcDate's form). A value
        // in any other shape throws ParseException and leaves dateView empty.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa");
        sdf.setTimeZone(TimeZone.getDefault());
        Date date;
        try {
            date = sdf.parse(purchaseHistory.getDate());

            // Reformats the parsed time with dashes instead of slashes and adds seconds, which are
            // always :00 because the input has none.
            SimpleDateFormat dfDateAnother = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            dfDateAnother.setTimeZone(TimeZone.getDefault());
            dateView.setText(dfDateAnother.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        amountView.setText(purchaseHistory.getAmount());
        // The getter returns a boxed value, so null is checked before the zero test; with no
        // discount both promo rows are hidden.
        if (purchaseHistory.getPromoDiscount() != null && purchaseHistory.getPromoDiscount() != 0) {
            promoCodeView.setText(purchaseHistory.getPromoCode());
            promoDiscountView.setText(purchaseHistory.getPromoDiscount().toString());
        } else {
            findViewById(R.id.linear_layout5).setVisibility(View.GONE);
            findViewById(R.id.linear_layout6).setVisibility(View.GONE);
        }

        // The enquiry text has the order id inserted through the localized format string.
        String message = appLevel.getFormattedLocalizedString(R.string.enquiry_for_order_id, "enquiry_for_order_id", purchaseHistory.getOrderId());
        // The org's supportEmailBCC setting is used when it is non-empty; otherwise the app-wide
        // SupportConfig address is used.
        String supportEmail = AppPreferences.getInstance(this).getOrgString("supportEmailBCC");
        if (supportEmail.length() <= 0) {
            supportEmail = SupportConfig.supportEmail;
        }
        // supportEmail may be reassigned above, so it is copied to a final local that the click
        // lambda can capture.
        final String support_email = supportEmail;
        contactUsButton.setOnClickListener(view -> {
            contactSupport(support_email, message, view);
        });
    }
}
