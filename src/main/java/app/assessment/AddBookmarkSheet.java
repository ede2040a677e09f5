/*
 * Shows a bottom sheet for the current page's bookmark, reading its id and note from the host
 * CoursePdfPlayerActivity and writing changes back through that activity's addBookmark or
 * removeBookmarkOrNote. onCreateView binds the views, then onViewCreated fills them through
 * populateBookmark, expands the sheet on layout and wires the three buttons. The cancel button's
 * label also carries state: it shows the localized remove text only for an existing bookmark that
 * is not in edit mode, and onRemoveClick checks that label to decide whether to delete. The host
 * must be a CoursePdfPlayerActivity, because every handler casts getActivity() to it.
 */
package app.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.targetbatch.courses.R;

import app.util.DisplayUtils;

public class AddBookmarkSheet extends BottomSheetDialogFragment {

    private ApplicationLevel appLevel;
    private AppCompatTextView titleView;
    private AppCompatImageButton editIcon;
    private AppCompatEditText noteEditText;
    private MaterialButton cancelButton, submitButton;

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottomsheet_add_remove_bookmark, container, false);
        // Fetched here because populateBookmark and the click handlers, which all run after this,
        // use it to localize labels.
        appLevel = ApplicationLevel.getInstance();

        titleView = view.findViewById(R.id.txt_title);
        editIcon = view.findViewById(R.id.ib_edit);

        noteEditText = view.findViewById(R.id.add_edit_bookmark_edit_text);
        cancelButton = view.findViewById(R.id.btn_cancel);
        submitButton = view.findViewById(R.id.btn_submit);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only after onCreateView has bound every field, and it reads the host activity, so
        // the fragment must already be attached.
        populateBookmark();

        ViewTreeObserver observer = view.getViewTreeObserver();
        // The listener is not removed here, so expandSheet runs on each global layout pass and
        // forces the expanded state again whenever the sheet relayouts.
        observer.addOnGlobalLayoutListener(() -> expandSheet());

        submitButton.setOnClickListener(this::onSubmitClick);
        cancelButton.setOnClickListener(this::onRemoveClick);
        editIcon.setOnClickListener(this::onEditClick);
    }

    private void expandSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the container that the Material BottomSheetDialog wraps content
        // in, and its behavior controls the sheet's state.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // A peek height of 0 means the collapsed state shows nothing, so the sheet is either fully
        // expanded or gone.
        behavior.setPeekHeight(0);
    }

    private void onSubmitClick(View view) {
        // A null or empty id means the page has no bookmark yet, so isNew is true. Otherwise it is
        // false, and the flag goes to addBookmark together with the note text.
        String bookmarkId = ((CoursePdfPlayerActivity)getActivity()).getBookmarkId();
        Boolean isNew = TextUtils.isEmpty(bookmarkId) ? true : false;
        ((CoursePdfPlayerActivity)getActivity()).addBookmark(noteEditText.getText().toString(), isNew);
        this.dismiss();
    }

    /**
     * One button is labelled either Cancel or Remove, and comparing its current text with the
     * localized remove string tells which. For example, with an existing bookmark the label reads
     * Remove and a tap calls removeBookmarkOrNote(false). After onEditClick relabels it Cancel, a
     * tap only dismisses.
     */
    private void onRemoveClick(View view) {
        if(cancelButton.getText().toString().equals(appLevel.getLocalizedString(R.string.remove, "remove"))) {
            ((CoursePdfPlayerActivity) getActivity()).removeBookmarkOrNote(false);
        }
        this.dismiss();
    }

    private void onEditClick(View view) {
        // Switches to edit mode. The cancel relabel below stops the button from matching the
        // remove text, so onRemoveClick will then only dismiss.
        noteEditText.setEnabled(true);
        noteEditText.requestFocus();
        DisplayUtils.INSTANCE.showKeyBoard(noteEditText, getActivity());
        titleView.setText(appLevel.getLocalizedString(R.string.edit_bookmarked_note, "edit_bookmarked_note"));
        cancelButton.setText(appLevel.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"));
        submitButton.setText(appLevel.getLocalizedString(R.string.save_changes, "save_changes"));
        // Hidden because the sheet is already in edit mode.
        editIcon.setVisibility(View.GONE);
    }

    /**
     * There are three cases. An existing bookmark with a note shows the note and the edit icon,
     * and leaves the field's enabled state as the layout sets it. An existing bookmark without a
     * note enables the field for typing. With no bookmark the field is enabled, the cancel label
     * is used and the edit icon is hidden. Both existing-bookmark cases label the cancel button
     * Remove.
     */
    private void populateBookmark() {
        String bookmarkNotes = ((CoursePdfPlayerActivity)getActivity()).getBookmarkNotes();
        String bookmarkId = ((CoursePdfPlayerActivity)getActivity()).getBookmarkId();

        // Submit reads Done in every case; only onEditClick changes it to the save-changes text.
        submitButton.setText(appLevel.getLocalizedString(R.string.done, "done"));

        if(!TextUtils.isEmpty(bookmarkId)) {
            if(!TextUtils.isEmpty(bookmarkNotes)) {
                noteEditText.setText(bookmarkNotes);
                // Puts the cursor after the last character so further typing appends to the note.
                noteEditText.setSelection(bookmarkNotes.length());
                editIcon.setVisibility(View.VISIBLE);
                titleView.setText(appLevel.getLocalizedString(R.string.bookmarked_note, "bookmarked_note"));
            } else {
                noteEditText.setEnabled(true);
                titleView.setText(appLevel.getLocalizedString(R.string.this_page_is_bookmarked, "this_page_is_bookmarked"));
            }
            cancelButton.setText(appLevel.getLocalizedString(R.string.remove, "remove"));

        } else {
            noteEditText.setEnabled(true);
            titleView.setText(appLevel.getLocalizedString(R.string.this_page_is_bookmarked, "this_page_is_bookmarked"));
            cancelButton.setText(appLevel.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"));
            editIcon.setVisibility(View.GONE);
        }
    }
}
