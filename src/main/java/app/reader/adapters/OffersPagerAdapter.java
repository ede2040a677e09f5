/*
 * Pages through store offer banners that are read from stored preferences as a JSON array, with
 * one OfferFragment per entry. getItem copies each entry's imageUrl and url into the fragment's
 * arguments. The fragment then prefixes a relative image path with the app's base domain, loads
 * the image with Glide and opens the offer link on tap. The offers array and the page width are
 * static, so constructing a new adapter replaces them for every instance.
 */
package app.reader.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageTransitions;
import app.util.AppPreferences;
import app.util.AppUtils;
import com.galridex.reader.models.StoreOffersItem;

public class OffersPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The fraction of the pager's width each page takes, returned the same for every page. A value
     * of 1 fills the pager, and smaller values let neighbouring pages show.
     */
    private static float pageWidth = 1f;
    private static JSONArray offers;

    /**
     * Reads IMAGE_URL and OFFER_URL from its arguments only in onActivityCreated, after
     * onCreateView has found the image view.
     */
    public static class OfferFragment extends Fragment {

        private ImageView offerImage;

        /** The page of one offer of the store's banner (torvobex.OffersPagerAdapter). */
        public static OfferFragment newInstance(StoreOffersItem offer, String eventProps) {
            // Only the image URL and the link URL are copied from the offer into the arguments.
            OfferFragment fragment = new OfferFragment();
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_URL", offer.getImageUrl());
            bundle.putString("OFFER_URL", offer.getUrl());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View item = inflater.inflate(R.layout.store_offers_item, container, false);

            offerImage = item.findViewById(R.id.offer_image);

            return item;
        }

        private void openOffer(String url, View view) {
            // Passes the link to the app's link handler with both flags false.
            AppUtils.handleAppLinks(getActivity(), url, false, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Bundle bundle = getArguments();
            String imageUrl;
            String offerUrl;

            ApplicationLevel appLevel = ApplicationLevel.getInstance();
            String baseDomain = appLevel.getBaseDomain();

            imageUrl = bundle.getString("IMAGE_URL");
            if (imageUrl != null && !imageUrl.startsWith("http")) {
                imageUrl = "https://" + baseDomain + imageUrl;
            }

            offerUrl = bundle.getString("OFFER_URL");

            // Glide is started only while the fragment is attached to an activity.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(imageUrl)
                        .transition(ImageTransitions.defaultTransition()).into(offerImage);
            }

            offerImage.setOnClickListener(v -> {
                openOffer(offerUrl, v);
            });
        }
    }

    /**
     * Reads the offers once, when the adapter is built. The page count and pages reflect that
     * snapshot until another adapter is constructed.
     */
    public OffersPagerAdapter(FragmentManager fm, Context context, float width) {
        super(fm);
        pageWidth = width;

        offers = AppUtils.getOfferFieldsJson(AppPreferences.getInstance(context));
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give zero pages.
        if (offers != null && offers.length() > 0) {
            return offers.length();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {

        // An entry missing imageUrl or url throws JSONException, the stack trace is printed, and
        // the fragment keeps only the keys set before the failure. For example, an entry with only
        // imageUrl gets an image but no offer link.
        Fragment fragment = new OfferFragment();
        Bundle bundle = new Bundle();
        try {
            JSONObject offer = offers.getJSONObject(position);
            bundle.putString("IMAGE_URL", offer.getString("imageUrl"));
            bundle.putString("OFFER_URL", offer.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }
}
