/*
 * Runs a PayU checkout inside a full-screen WebView and then reports the outcome. onCreate reads
 * the buyer and order details from the launching intent and starts CheckoutTask, which posts them
 * to the backend and receives a PayU reference. loadPaymentForm then loads a page that submits
 * that reference to the gateway. The gateway page reports back through the JsBridge methods
 * registered as PayUZA, which start PaymentStatusTask to ask the backend for the cancelled or
 * final state. Both tasks share one progress dialog field, and a confirmed success opens
 * PostPaymentActivity with the order details before this screen closes.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

public class PayuZaActivity extends BasePaymentActivity {
	WebView webView;
	private ApplicationLevel applicationLevel;
	private ProgressDialog progressDialog;
	/**
	 * totalAmount holds the formatted two-decimal text, not the raw double; the double is read
	 * again from the intent when it is forwarded to the next screen.
	 */
	private String totalAmount, orderId;
	private String email = "";
	private String phoneNumber = "";
	private String name = "";
	private String promoCodeId = "";
	private String promoCode = "";
	private String currencySymbol = "";
	private String itemIds = "";
	/**
	 * Defaults to 1 when the launching intent carries no ITEM_COUNT.
	 */
	private int itemCount;
	private AppPreferences session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);

		final Intent intent = getIntent();

		// getStringExtra returns null for a missing key, so these fields can end up null despite
		// their empty initial values.
		email = intent.getStringExtra("EMAIL_ID");
		phoneNumber = intent.getStringExtra("PHONE_NUMBER");
		name = intent.getStringExtra("NAME");
		promoCode = intent.getStringExtra("PROMO_CODE");
		promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
		orderId = intent.getStringExtra("ORDER_ID");
		itemCount = intent.getIntExtra("ITEM_COUNT", 1);
		itemIds = intent.getStringExtra("ITEM_IDS");

		// The amount is sent as text with exactly two decimals and a dot: 150.5 becomes "150.50"
		// and 0.5 becomes "0.50".
		totalAmount = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));

		applicationLevel = ApplicationLevel.getInstance();

		session = AppPreferences.getInstance(this);
		// The currency code is the prefix shown before amounts in the success message and
		// SUB_TOTAL; when it is empty, the string resource is used instead.
		currencySymbol = session.getOrgCurrencyCode();
		if (currencySymbol.isEmpty())
			currencySymbol = getResources().getString(R.string.currency_symbol);

		// The payment form can only be built once checkout returns a reference, so everything else
		// on this screen waits for this task.
		new CheckoutTask().execute();
	}

	/**
	 * Checkout Pay-U ZA service to generate PAY-U reference object which
	 * will be used to render payment form.
	 */
	private class CheckoutTask extends AsyncTask<Void, Void, String> {
		ApiResponse response = new ApiResponse("", AppUtils.retryCount);
		/**
		 * Stays "" unless the checkout call returns status 200, in which case it holds the body
		 * that is later used as the PayU reference.
		 */
		String responseBody = "";

		public CheckoutTask() {
		}

		@Override
		protected String doInBackground(Void... params) {

			response = new ApiResponse("", AppUtils.retryCount);
			Map<String, String> paramMap = new HashMap<>();

			JSONObject dataJson = new JSONObject();

			// With org.json, putting a null value removes the key, so a missing intent extra
			// leaves that field out of the payload rather than sending null.
			try {
				dataJson.put("alias", session.getOrgAlias());
				dataJson.put("fname", name);
				dataJson.put("email", email);
				dataJson.put("mobile", phoneNumber);
				dataJson.put("isMobile", "true");
				dataJson.put("orderId", orderId);
				dataJson.put("orgId", applicationLevel.getOrgId());
				dataJson.put("totalAmount", totalAmount);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole payload travels as a single form field named data that holds the JSON
			// text.
			paramMap.put("data", dataJson.toString());

			try {
				// If the call throws, the empty response created just above is kept, and its
				// status code decides the result.
				response = ApiClient.post("payuza/checkout", paramMap);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only status 200 counts as success; the outcome is passed as the string "true" or
			// "false" for onPostExecute to compare on the main thread.
			if (response.getStatusCode() == 200) {
				responseBody = response.getBody();
				return "true";
			} else {
				return "false";
			}
		}

		@Override
		protected void onPostExecute(String args) {
			super.onPostExecute(args);

			// Nulling the field after dismissing lets the next task's onPreExecute build a fresh
			// dialog with its own message.
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog = null;
			}
			if (args.equals("true")) {
				// The whole response body is passed on as the PayU reference.
				loadPaymentForm(responseBody);
			} else {
				Toast.makeText(PayuZaActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
				PayuZaActivity.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be dismissed neither by the back key nor by touch, so the user must
			// wait for the call to finish.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(PayuZaActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.initiating_payment, "initiating_payment"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Page JavaScript can call these methods under the name PayUZA; each method receives the PayU
	 * reference and checks the matching status.
	 */
	public class JsBridge {
		@JavascriptInterface
		public void cancel(String payuReference) {
			// JavaScript interface calls arrive on a WebView background thread, while an AsyncTask
			// must be started on the main thread, hence runOnUiThread.
			runOnUiThread(() -> new PaymentStatusTask("cancel").execute(payuReference));
		}

		@JavascriptInterface
		public void complete(String payuReference) {
			runOnUiThread(() -> new PaymentStatusTask("final").execute(payuReference));
		}
	}

	private void loadPaymentForm(String payuReference) {

		// URL loading keeps its default behaviour, page load errors are ignored, and any SSL error
		// cancels the load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		// WebView applies a new interface only after the next page load, so it is added before
		// loadDataWithBaseURL.
		webView.addJavascriptInterface(new JsBridge(), "PayUZA");
		String validFormUrl = "https://secure.payu.co.za/rpp.do";
		String method = "GET";

		// Auto-submitting form that posts the PayU reference to the gateway
		String samplePage = "<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head><body onload='form1.submit()'>"
				+ String.format("<form id='form1' action='%s' method='%s'>", validFormUrl, method)
				+ String.format("<input name='PayUReference' type='hidden' value='%s' />", payuReference)
				+ "</form>Redirecting to payment gateway...</body></html>";

		WebView.setWebContentsDebuggingEnabled(true);

		// A null base URL loads the markup as a standalone page; the form's absolute action URL
		// still leads to the gateway.
		webView.loadDataWithBaseURL(null, samplePage, "text/html", "utf-8", null);
	}

	/**
	 * Check status of payment that Pay-U ZA has send in response of checkout
	 * call from Web View.
	 */
	private class PaymentStatusTask extends AsyncTask<String, Void, String> {
		/**
		 * The action, "cancel" or "final", becomes the last path segment of the endpoint, as in
		 * payuza/checkout/final.
		 */
		ApiResponse response = new ApiResponse("", AppUtils.retryCount);
		String action;

		public PaymentStatusTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> paramMap = new HashMap<>();
			JSONObject dataJson = new JSONObject();

			try {
				dataJson.put("alias", session.getOrgAlias());
				dataJson.put("orgId", applicationLevel.getOrgId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			paramMap.put("data", dataJson.toString());
			// params[0] is the reference handed over by the bridge, while the JSON carries only
			// organisation data.
			paramMap.put("payuReference", params[0]);

			try {
				response = ApiClient.post("payuza/checkout/" + action, paramMap);
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
			}

			if (response.getStatusCode() == 200) {
				if (action.equals("final")) {
					try {
						JSONObject resp = new JSONObject(response.getBody());
						// Comparison ignores case.
						// {"successful":true,"transactionState":"SUCCESSFUL"} gives "true", and
						// "FAILED" gives "false". "PROCESSING" returns the state text itself, as
						// does any response with successful false:
						// {"successful":false,"transactionState":"SUCCESSFUL"} gives "SUCCESSFUL".
						if (resp.optBoolean("successful", false) && resp.optString("transactionState").equalsIgnoreCase("SUCCESSFUL")) {
							return "true";
						} else if (resp.optBoolean("successful", false) && resp.optString("transactionState").equalsIgnoreCase("FAILED")) {
							return "false";
						} else {
							return resp.optString("transactionState");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return "false";
					}
				} else {
					// A 200 reply to a cancel always maps to "cancel", which only closes the
					// screen.
					return "cancel";
				}
			} else {
				return "false";
			}
		}

		/**
		 * Its signature matches DialogInterface.OnClickListener, so it can be passed to the
		 * neutral button as a method reference.
		 */
		private void dismissAndFinish(DialogInterface dialog, int id) {
			dialog.dismiss();
			PayuZaActivity.this.finish();
		}

		@Override
		protected void onPostExecute(String args) {
			super.onPostExecute(args);

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog = null;
			}

			// Any value other than the three fixed strings is a pending transaction state and
			// becomes the dialog title; a missing state gives an empty title, because optString
			// returns "".
			switch (args) {
			case "true":
				// Stored utm_params are cleared only after a confirmed payment.
				session.putPreference("utm_params", "");
				String paymentSuccessMsg = applicationLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);

				Intent intent = new Intent(PayuZaActivity.this, PostPaymentActivity.class);
				intent.putExtra("ORDER_ID", orderId);
				intent.putExtra("RESPONSE", "success");
				intent.putExtra("MESSAGE", paymentSuccessMsg);
				intent.putExtra("PROMO_CODE", promoCode);
				intent.putExtra("PROMO_CODE_ID", promoCodeId);
				// The raw double amounts are forwarded from the original intent, whereas SUB_TOTAL
				// joins the currency prefix to the two-decimal text, such as the symbol followed
				// by "150.50".
				intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0d));
				intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));
				intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
				intent.putExtra("EMAIL_ID", email);
				intent.putExtra("NAME", name);
				intent.putExtra("PHONE_NUMBER", phoneNumber);
				intent.putExtra("PAYMENT_GATEWAY", "payuza");
				intent.putExtra("ITEM_COUNT", itemCount);
				intent.putExtra("ITEM_IDS", itemIds);
				intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
				PayuZaActivity.this.startActivity(intent);
				// falls through: finish after starting the post-payment screen
			case "false":
			case "cancel":
				PayuZaActivity.this.finish();
				break;
			default:
				// The dialog can be closed only through its button, which also closes this screen.
				new AlertDialog.Builder(PayuZaActivity.this).setTitle(args).setMessage("You will be notified, once payment status changes.").setCancelable(false).setNeutralButton(applicationLevel.getLocalizedString(R.string.ok, "ok"), this::dismissAndFinish).show();
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(PayuZaActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// A different message from the checkout step shows the user that the status check
				// is running.
				progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.processing, "processing"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}
	}

}
