/*
 * Holds the views of one activity layout as public final fields and produces bindings by inflating
 * that layout through the data-binding runtime. Subclasses such as ActivityQuizBinding find the
 * views and pass them to the constructor, which only stores them. inflate and inflateWithComponent
 * create an instance with no parent view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public abstract class ActivityCustomFieldsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llMain;

  @NonNull
  public final ProgressLayoutBinding progressLayout;

  @NonNull
  public final AppCompatTextView txtSkip;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Stores each reference as it is passed in; progressLayout is a nested binding rather than a
   * view, and ActivityQuizBinding passes null when the progress layout is absent.
   */
  protected ActivityCustomFieldsBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final MaterialButton btnSubmit,
      final LinearLayoutCompat llBottom, final LinearLayoutCompat llMain,
      final ProgressLayoutBinding progressLayout, final AppCompatTextView txtSkip,
      final AppCompatTextView txtSubTitle, final AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.llBottom = llBottom;
    this.llMain = llMain;
    this.progressLayout = progressLayout;
    this.txtSkip = txtSkip;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ActivityCustomFieldsBinding inflate(@NonNull final LayoutInflater inflater) {
    // Uses the process-wide default component, so a caller does not need to supply one.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCustomFieldsBinding inflateWithComponent(final LayoutInflater inflater,
      final Object _bindingComponent) {
    // Inflates with a null parent and attachToParent false, so the root gets no layout params from
    // a container and the caller must add it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_custom_fields, null, false, _bindingComponent);
  }
}
