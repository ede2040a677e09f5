/*
 * Holds typed references to a title, a description, a list, a progress bar, a submit button and
 * the root RelativeLayout. Unlike the other bindings here, the root is a public field set through
 * the constructor, so a subclass can reach it once super returns.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class ReportBlockBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView rvReportBlock;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Stores each view as given; the subclass in this document passes slot 0 as rootLayout.
   */
  protected ReportBlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSubmit, ProgressBar progressBar, RelativeLayout rootLayout,
      RecyclerView rvReportBlock, AppCompatTextView txtDescription, AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.rvReportBlock = rvReportBlock;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }
}
