/*
 * Fetches one store item's description on a background task started each time the view is created,
 * and shows it as HTML in a single text view. The request path is the ITEM_TYPE argument, then
 * "/description/", then the URL-encoded ITEM_WEB_URL argument.
 */
package app.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.targetbatch.courses.R;
import java.net.URLEncoder;
import java.util.HashMap;
import network.ApiClient;
import network.ApiResponse;
import org.json.JSONObject;

/**
 * The description tab of a store package or assessment page: the item's description, found by
 * its type (ITEM_TYPE) and web URL (ITEM_WEB_URL).
 */
public class StoreItemDescriptionFragment extends Fragment {
    private TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_item_description_fragment, container, false);
        descriptionView = view.findViewById(R.id.store_item_description);
        Bundle args = requireArguments();
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        new DescriptionTask().execute(args.getString("ITEM_TYPE"), args.getString("ITEM_WEB_URL"));
        return view;
    }

    private class DescriptionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // A null ITEM_WEB_URL makes URLEncoder.encode throw, and that is caught below like
                // any other failure.
                ApiResponse response = ApiClient.get(params[0] + "/description/" + URLEncoder.encode(params[1], "UTF-8"), new HashMap<>());
                if (response.getStatusCode() == 200) {
                    // Only the first element of "data" is read. A missing key or an empty array
                    // throws and leads to the error text. A missing description gives an empty
                    // string instead.
                    return new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0)
                            .getJSONObject("galridex:resource").optString("galridex:description", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String description) {
            // Results that arrive after the fragment is detached are dropped, because getString
            // and the view need it attached.
            if (isAdded() && description != null) {
                descriptionView.setText(Html.fromHtml(description));
            } else if (isAdded()) {
                descriptionView.setText(getString(R.string.somethingwentwrong));
            }
        }
    }
}
