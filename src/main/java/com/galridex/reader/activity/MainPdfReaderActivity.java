package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.MainPdfReaderTocFragment;

/**
 * The PDF reader of a downloaded book: the PDF reader's chapters, read from the download, with
 * the table of contents the download holds (MainPdfReaderTocFragment).
 */
public class MainPdfReaderActivity extends PdfReaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("IS_DOWNLOADED", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createTocFragment() {
        return new MainPdfReaderTocFragment();
    }
}
