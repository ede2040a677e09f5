/*
 * Lists bookmarks with their note and date, and deletes one on the server when its delete button
 * is tapped. A delete runs a background task that shows a blocking spinner dialog and sends the
 * delete request. On success it removes the row at the position captured at bind time and notifies
 * the listener. Only one delete task is kept, and starting another cancels the previous one; a row
 * tap goes straight to the listener.
 */
package app.reader.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.BookmarkEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<BookmarkEntity> bookmarks;
  private DeleteBookmarkTask deleteTask;

  private Context context;
  /**
   * Created lazily by the delete task and set back to null after dismissal, so a task that starts
   * after a finished one builds a fresh dialog.
   */
  public ProgressDialog progressDialog;
  private final BookmarkListener listener;
  boolean deleting = false;

  public BookmarkAdapter(Context context, ArrayList<BookmarkEntity> bookmarks,
      BookmarkListener listener) {
    this.bookmarks = bookmarks;
    this.context = context;
    this.listener = listener;
  }

  /**
   * Cancels any earlier delete task before starting a new one on the shared thread pool, with the
   * bookmark id as the task's only parameter.
   */
  private void deleteBookmark(String resId, int position) {
    if (deleteTask != null) {
      deleteTask.cancel(true);
    }
    deleteTask = new DeleteBookmarkTask(position);
    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId);
  }

  @Override
  public int getItemCount() {
    return bookmarks.size();
  }

  public void setBookmarks(ArrayList<BookmarkEntity> objects) {
    // A null or empty list is ignored, so the current rows stay on screen; only a non-empty list
    // replaces them.
    if (objects != null && objects.size() > 0) {
      this.bookmarks = objects;
      notifyDataSetChanged();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
    final BookmarkEntity entity = bookmarks.get(position);
    bookmarkViewHolder.notesText.setText(entity.getNotes());
    bookmarkViewHolder.dateText.setText(entity.getCreatedDate());

    bookmarkViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position captured at bind time is the index the task removes on success.
        deleteBookmark(entity.getId(), position);
      }
    });

    bookmarkViewHolder.bind(entity, listener);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.annotation_item_view, parent, false);
    return new BookmarkViewHolder(v);
  }

  public interface BookmarkListener {

    void onBookmarkDeleted(String bookmarkId);

    void onDataChanged();

    void onBookmarkClick(BookmarkEntity entity);
  }

  private class BookmarkViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;

    private TextView notesText;

    private TextView dateText;

    private Button deleteButton;

    public BookmarkViewHolder(View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.annotation_icon);
      notesText = itemView.findViewById(R.id.annotation_text);
      dateText = itemView.findViewById(R.id.annotation_date);
      deleteButton = itemView.findViewById(R.id.annotation_delete_btn);
    }

    public void bind(final BookmarkEntity entity, final BookmarkListener listener) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onBookmarkClick(entity);
        }
      });
    }
  }

  /**
   * Takes the bookmark id as its parameter and returns the string "true" or "false", depending on
   * whether the response status is 200.
   */
  private class DeleteBookmarkTask extends AsyncTask<String, Void, String> {

    int position;
    String accomplishmentId;

    public DeleteBookmarkTask(int position) {
      this.position = position;
    }

    @Override
    protected String doInBackground(String... params) {
      // Default response whose status is checked instead when the request throws.
      ApiResponse response = new ApiResponse("", AppUtils.retryCount);
      HashMap<String, String> map = new HashMap<>();
      accomplishmentId = params[0];
      // The id goes into the path; the request map stays empty.
      String url = "activities/" + params[0] + "/delete";
      try {
        response = ApiClient.sendRequest(url, map);
      } catch (IllegalStateException | IOException e) {
        e.printStackTrace();
      }
      return (response.getStatusCode() == 200) ? "true" : "false";
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);

      if (progressDialog.isShowing() && progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }

      // On success, the list, the listener and the view are all updated and a confirmation toast
      // is shown; any other result only shows a generic error toast.
      if (s.equalsIgnoreCase("true")) {
        bookmarks.remove(position);
        // Both calls go to the adapter's listener: first onDataChanged, then onBookmarkDeleted
        // with the id.
        listener.onDataChanged();
        BookmarkAdapter.this.listener.onBookmarkDeleted(accomplishmentId);
        notifyDataSetChanged();
        Toast.makeText(context, context.getString(R.string.bookmark_removed_msg), Toast.LENGTH_SHORT)
            .show();
      } else {
        Toast.makeText(context, context.getString(R.string.somethingwentwrong),
            Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // The spinner is neither cancelable nor dismissed by an outside touch, so it stays until the
      // result arrives.
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.removing_bookmark_msg));
      }
      if (!progressDialog.isShowing()) {
        progressDialog.show();
      }
    }
  }
}
