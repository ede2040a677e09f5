/*
 * Holds typed references to a user row's close icon, user image, and name, email and join date
 * texts. The protected constructor stores the views a subclass has found and passes the observable
 * field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class UserItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeableImageView ivUser;

  @NonNull
  public final AppCompatTextView txtEmail;

  @NonNull
  public final AppCompatTextView txtJoinDate;

  @NonNull
  public final AppCompatTextView txtName;

  /**
   * The parameter order puts email and join date before name; subclasses must match it.
   */
  protected UserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ShapeableImageView ivUser, AppCompatTextView txtEmail,
      AppCompatTextView txtJoinDate, AppCompatTextView txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivUser = ivUser;
    this.txtEmail = txtEmail;
    this.txtJoinDate = txtJoinDate;
    this.txtName = txtName;
  }
}
