package listeners;

import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.listener.OnTapListener;

/** A tap on a PDF page (the PDF viewer's tap listener under the name the eBook pages use). */
public interface PdfTouchListener extends OnTapListener {
    boolean onSingleTap(MotionEvent e);

    @Override
    default boolean onTap(MotionEvent e) {
        return onSingleTap(e);
    }
}
