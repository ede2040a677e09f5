package com.galridex.reader.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.ReflowReaderTocFragment;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reflowable (ePub) reader: one section of the book at a time in the page area, the table of
 * contents (ReflowReaderTocFragment) in the drawer. A downloaded book (IS_DOWNLOADED) is read
 * from its files; a sample (IS_SAMPLE) opens only its first section.
 */
public class ReflowReaderActivity extends BookReaderActivity {

    public static boolean isLocalBook = false;
    public static boolean isSample = false;
    /** The section open now ("3" of "3-2"). */
    public static String currentSection = "";

    private ArrayList<String> tocTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLocalBook = getIntent().getBooleanExtra("IS_DOWNLOADED", false);
        isSample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        currentSection = "";
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected Fragment createTocFragment() {
        return new ReflowReaderTocFragment();
    }

    /** Offline the stored table of contents is the "toc" array itself. */
    @Override
    public String getLocalToc() {
        String stored = super.getLocalToc();
        try {
            return stored.isEmpty() ? stored : new JSONObject(stored).getJSONArray("toc").toString();
        } catch (JSONException e) {
            return stored;
        }
    }

    /** The entries ("&lt;section&gt;#&lt;title&gt;") of the top level, in order. */
    public void setTocTitles(ArrayList<String> tocTitles) {
        this.tocTitles = tocTitles;
    }

    /** The contents are known: opens the first section. */
    public void onTocLoaded() {
        if (currentSection.isEmpty() && !tocTitles.isEmpty()) {
            loadSection(tocTitles.get(0).split("#")[0].split("-")[0]);
        }
    }

    /** A sample opens only its first section. */
    public boolean isSectionLocked(String path) {
        if (!isSample || tocTitles.isEmpty()) return false;
        return !tocTitles.get(0).split("#")[0].split("-")[0].equals(path);
    }

    public void prepareSectionChange() {
        closeDrawer();
    }

    public void loadSection(String path) {
        if (isSectionLocked(path)) {
            Toast.makeText(this, getString(R.string.h_parts_section_locked), Toast.LENGTH_SHORT).show();
            return;
        }
        currentSection = path;
        showHtml(path + ".html", "books/" + bookId + "/sections/" + path);
    }

    @Override
    protected void openDocument(String documentId) {
        loadSection(documentId.split("-")[0]);
    }

    /** Scrolls to a part of the open section ("no" when the whole section was chosen). */
    public void openSubsection(String subSection) {
        closeDrawer();
        if (subSection != null && !subSection.equals("no")) {
            webView.evaluateJavascript("var e=document.getElementById('" + subSection.replace("'", "") + "');if(e)e.scrollIntoView();", null);
        }
    }
}
