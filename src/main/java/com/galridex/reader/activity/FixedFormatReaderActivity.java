package com.galridex.reader.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.FixedFormatTocFragment;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The fixed-format eBook reader: one HTML page at a time in the page area, the table of contents
 * (FixedFormatTocFragment) in the drawer. A downloaded book (IS_DOWNLOADED) is read from its
 * files; a sample (IS_SAMPLE) has only its sample pages.
 */
public class FixedFormatReaderActivity extends BookReaderActivity {

    public static boolean isSample = false;
    public static boolean isBookDownloaded = false;

    private final ArrayList<String> pageIds = new ArrayList<>();
    private final ArrayList<String> samplePageIds = new ArrayList<>();
    private String currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        isBookDownloaded = getIntent().getBooleanExtra("IS_DOWNLOADED", false);
        super.onCreate(savedInstanceState);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    protected Fragment createTocFragment() {
        return new FixedFormatTocFragment();
    }

    /** The downloaded book's table of contents (its "toc"); its page ids are kept. */
    public String loadBook() {
        String stored = getLocalToc();
        if (stored.isEmpty()) return null;
        try {
            JSONObject toc = new JSONObject(stored);
            addPageIds(toc.getJSONArray("chapterIds"));
            return toc.getJSONArray("toc").toString();
        } catch (JSONException e) {
            return stored;
        }
    }

    public void addPageIds(JSONArray ids) {
        for (int i = 0; i < ids.length(); i++) pageIds.add(ids.optString(i));
    }

    public void addSamplePageIds(JSONArray ids) {
        for (int i = 0; i < ids.length(); i++) samplePageIds.add(ids.optString(i));
    }

    /** Whether the page can be read here (any page of a bought book, a sample's own pages). */
    public boolean containsPage(String pageId) {
        return isSample ? samplePageIds.contains(pageId) : pageIds.contains(pageId) || pageIds.isEmpty();
    }

    /** The contents are known: shows the page open before, or the first one. */
    public void reloadContent() {
        ArrayList<String> readable = isSample ? samplePageIds : pageIds;
        String page = currentPage != null ? currentPage : (readable.isEmpty() ? null : readable.get(0));
        if (page != null) showPage(page);
    }

    public void goToPage(String pageId) throws JSONException {
        if (!containsPage(pageId)) {
            Toast.makeText(this, getString(R.string.h_parts_section_locked), Toast.LENGTH_SHORT).show();
            return;
        }
        showPage(pageId);
        closeDrawer();
    }

    @Override
    protected void openDocument(String documentId) {
        try {
            goToPage(documentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPage(String pageId) {
        currentPage = pageId;
        showHtml(pageId + ".html", "books/" + bookId + "/pages/" + pageId);
    }
}
