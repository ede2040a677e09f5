package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.fragments.PdfReaderTocFragment;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.reader.adapters.PdfChapterPagerAdapter;
import network.ApiClient;

/**
 * The PDF eBook reader: one PDF a chapter (PdfViewerFragment pages of PdfChapterPagerAdapter), the
 * table of contents (PdfReaderTocFragment) in the drawer. Online (not downloaded) the chapters
 * come from the server; a sample (IS_SAMPLE) shows only its sample chapters, a free book
 * (IS_FREE) its free pages.
 */
public class PdfReaderActivity extends BookReaderActivity {

    /** The book is read from the server (false: from its downloaded copy). */
    public static boolean onlineMode = true;
    public static boolean isSample = false;
    public static boolean isFree = false;
    private static String openBookId = "";
    private static File openBookDir;

    private final ArrayList<String> chapterIds = new ArrayList<>();
    private final Set<String> sampleSectionIds = new HashSet<>();
    private final ArrayList<String> pageIds = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        isFree = getIntent().getBooleanExtra("IS_FREE", false);
        onlineMode = !getIntent().getBooleanExtra("IS_DOWNLOADED", false);
        super.onCreate(savedInstanceState);
        openBookId = bookId;
        openBookDir = downloadedBookDir();
        pager = findViewById(R.id.reader_pager);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    protected Fragment createTocFragment() {
        return new PdfReaderTocFragment();
    }

    /**
     * A chapter's PDF: the downloaded file "&lt;id&gt;.pdf" offline, the server's copy online;
     * null when neither can be had.
     */
    public static byte[] loadPdfBytes(String pageId) {
        try {
            if (!onlineMode) {
                File file = new File(openBookDir, pageId + ".pdf");
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            return ApiClient.getBytes("books/" + openBookId + "/pdf/" + pageId, new HashMap<String, String>());
        } catch (IOException | IllegalStateException e) {
            return null;
        }
    }

    /** Offline, the downloaded table of contents (its "toc"), and its chapter ids kept. */
    @Override
    public String getLocalToc() {
        String stored = super.getLocalToc();
        if (stored.isEmpty()) return stored;
        try {
            JSONObject toc = new JSONObject(stored);
            setChapterIds(toc.getJSONArray("chapterIds"));
            return toc.getJSONArray("toc").toString();
        } catch (JSONException e) {
            return stored;
        }
    }

    public void setChapterIds(JSONArray ids) {
        chapterIds.clear();
        for (int i = 0; i < ids.length(); i++) chapterIds.add(ids.optString(i));
    }

    public void setSampleSectionIds(JSONArray ids) {
        sampleSectionIds.clear();
        for (int i = 0; i < ids.length(); i++) sampleSectionIds.add(ids.optString(i));
    }

    /** A sample opens only its sample sections. */
    public boolean checkSectionLocked(String sectionId) {
        return isSample && !sampleSectionIds.contains(sectionId);
    }

    /** The chapters are known: the pages are the book's chapters (a sample's, for a sample). */
    public void onTocLoaded() {
        pageIds.clear();
        for (String id : chapterIds) {
            if (!checkSectionLocked(id)) pageIds.add(id);
        }
        pager.setAdapter(new PdfChapterPagerAdapter(getSupportFragmentManager(), pageIds, bookId, bookEntity));
    }

    public void openSection(String sectionId) {
        if (checkSectionLocked(sectionId)) {
            Toast.makeText(this, getString(R.string.h_parts_section_locked), Toast.LENGTH_SHORT).show();
            return;
        }
        int index = pageIds.indexOf(sectionId);
        if (index >= 0) pager.setCurrentItem(index);
        closeDrawer();
    }

    @Override
    protected void openDocument(String documentId) {
        openSection(documentId);
    }

    public void openSubsection() {
        closeDrawer();
    }

    public void onPdfTouched() {
        toggleBars();
    }
}
