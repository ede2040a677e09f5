/*
 * Supplies a two-tab pager for one book, bookmarks first and then highlights. Each page fragment
 * is created when the pager asks for it and receives the book id under the key BOOK_ID_EXIST in
 * its argument bundle. The tab title and the choice of fragment are both read from the same title
 * array.
 */
package app.reader.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.assessment.AnnotationsFragment;
import app.assessment.BookmarksFragment;

public class BookPagerAdapter extends FragmentPagerAdapter {

    private String bookId;
    /**
     * This order sets the tab order. getItem matches on these exact strings, so renaming an entry
     * here without changing getItem would make it return null for that tab.
     */
    final private String[] tabTitles = new String[]{"Bookmarks", "Highlights"};

    public BookPagerAdapter(FragmentManager fragmentManager, String bookId) {
        super(fragmentManager);
        this.bookId = bookId;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        Bundle bundle;
        if (tabTitles[position].equals("Bookmarks")) {
            fragment = new BookmarksFragment();
            bundle = new Bundle();
            bundle.putString("BOOK_ID_EXIST", bookId);
            fragment.setArguments(bundle);
        } else if (tabTitles[position].equals("Highlights")) {
            fragment = new AnnotationsFragment();
            bundle = new Bundle();
            bundle.putString("BOOK_ID_EXIST", bookId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
