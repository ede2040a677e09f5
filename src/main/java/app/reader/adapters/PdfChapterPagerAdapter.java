/*
 * Pages through PDF pages, one page id per screen, and appends a final end-of-sample screen that
 * offers the book for purchase. getCount is one more than the number of ids. getItem maps lower
 * positions to a PdfViewerFragment and the extra position to SampleEndFragment. The book sits in a
 * static field so the static nested fragment can read it, and each new adapter overwrites it.
 */
package app.reader.adapters;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.util.AppPreferences;
import app.util.BookActions;

import com.bumptech.glide.Glide;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.assessment.PdfViewerFragment;

import transitions.GlideOptions;

public class PdfChapterPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static so SampleEndFragment, a static nested class the pager creates itself, can reach it
     * without arguments. It always holds the book of the most recently constructed adapter.
     */
    private static BookEntity book;
    private ArrayList<String> pageIds;
    private String bookId;


    public PdfChapterPagerAdapter(FragmentManager fragmentManager, ArrayList<String> pageIds, String bookId, BookEntity book) {
        super(fragmentManager);
        this.pageIds = pageIds;
        this.bookId = bookId;
        PdfChapterPagerAdapter.book = book;
    }

    @Override
    public int getCount() {
        // Example: three page ids give four pages, with positions 0 to 2 for PDF pages and 3 for
        // the end screen.
        return pageIds.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // The extra last position is the only one that gets the end screen.
        if (position == pageIds.size()) {
            return new SampleEndFragment();
        } else {

            Fragment fragment = new PdfViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_ID", pageIds.get(position));
            bundle.putString("BOOK_ID_EXIST", bookId);
            bundle.putInt("POSITION", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static class SampleEndFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.end_of_sample_layout, container, false);

            // Falls back to the currency string resource when the organization currency code is
            // empty.
            String currency = AppPreferences.getInstance(getContext()).getOrgCurrencyCode();
            if (currency.isEmpty()) {
                currency = getResources().getString(R.string.currency_symbol);
            }

            ImageView sampleCover = view.findViewById(R.id.sample_cover);
            TextView mrp = view.findViewById(R.id.sample_mrp);
            TextView discount = view.findViewById(R.id.sample_discount);
            Button buy = view.findViewById(R.id.sample_buy_button);

            // Glide is given the activity, so the cover is loaded only while the fragment is
            // attached.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(book.getThumbnailUrl()).transition(GlideOptions.defaultTransition()).into(sampleCover);
            }

            String discountStr = "";
            // The discount is a string parsed as a double, which throws NumberFormatException if
            // it is not numeric. Example: a discount of "12.6" shows the MRP struck through and "
            // (13 % OFF)", since Math.round rounds to the nearest whole number. A zero or negative
            // discount clears the MRP and leaves the discount text empty.
            double discountDouble = Double.parseDouble(book.getDiscount());
            if (discountDouble > 0) {
                mrp.setText(currency + book.getMrp());
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountStr = " (" + Math.round(Double.parseDouble(book.getDiscount())) + " % OFF)";
            } else {
                mrp.setText("");
            }
            discount.setText(discountStr);

            buy.setText("Buy " + currency + book.getPrice());
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the purchase flow for the book held in the static field.
                    BookActions.purchaseBook(book, getActivity(), true);
                }
            });
            return view;
        }
    }

}
