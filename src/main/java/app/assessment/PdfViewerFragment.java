/*
 * Shows one PDF inside a PdfReaderActivity. Each created view starts PdfLoadTask with the PAGE_ID
 * argument. The task gets the bytes either from PdfReaderActivity.loadPdfBytes or, when the static
 * isFree flag is set, from the free download path for the book. onPostExecute loads the bytes into
 * the PDFView with fixed display options and forwards single taps to the host. onDestroyView
 * cancels the task, so a finished download does not reach a destroyed view.
 */
package app.assessment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.galridex.reader.activity.PdfReaderActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;

import listeners.PdfTouchListener;

public class PdfViewerFragment extends Fragment {

    private String bookId = "";
    private PDFView pdfView;
    private LinearLayout progressLayout;
    private PdfReaderActivity activity;

    private PdfLoadTask loadTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes a PdfReaderActivity host a precondition; any other activity throws
        // ClassCastException here.
        this.activity = (PdfReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_viewer_fragment, container, false);

        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_bar_layout);
        // These are the defaults when no arguments are set: an empty page id and position -1. With
        // arguments but no POSITION key, getInt yields 0.
        int position = -1;
        String id = "";
        if (getArguments() != null) {
            id = getArguments().getString("PAGE_ID");
            bookId = getArguments().getString("BOOK_ID_EXIST");
            position = getArguments().getInt("POSITION");
        }
        // A new task starts each time the view is created. The thread pool executor lets it run
        // alongside other tasks instead of queuing on the serial executor.
        loadTask = new PdfLoadTask(position);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class PdfLoadTask extends AsyncTask<String, Void, byte[]> {

        int position;

        public PdfLoadTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected byte[] doInBackground(String... strings) {
            byte[] bytes = null;
            // When isFree is unset, the activity's own loader supplies the bytes. When it is set,
            // the bytes are downloaded; for example, book 7 and page p3 fetch free/pdf/books/7/p3.
            if (!PdfReaderActivity.isFree) {
                return PdfReaderActivity.loadPdfBytes(strings[0]);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                try {
                    // Either failure leaves bytes null, which onPostExecute reports with a toast.
                    bytes = ApiClient.getBytes("free/pdf/books/" + bookId + "/" + strings[0], params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bytes;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);

            if (bytes != null) {
                try {
                    // Sets up a vertical view with swiping off, opened at page 0, with
                    // antialiasing on and annotation rendering off.
                    pdfView.fromBytes(bytes)
                            .enableSwipe(false)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .enableAnnotationRendering(false)
                            .enableAntialiasing(true)
                            .nightMode(false)
                            .defaultPage(0)
                            .enableDoubletap(true)
                            .onTap(new PdfTouchListener() {
                                @Override
                                public boolean onSingleTap(MotionEvent e) {
                                    // Single taps are passed to the host activity through
                                    // onPdfTouched.
                                    activity.onPdfTouched();
                                    return false;
                                }
                            })
                            .load();
                } catch (Exception e) {

                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
            // The progress layout is hidden whether or not loading succeeded.
            progressLayout.setVisibility(View.GONE);
        }
    }
}
