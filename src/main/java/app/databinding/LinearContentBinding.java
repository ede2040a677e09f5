/*
 * Holds typed references to the views of a content layout: five linear containers, an action
 * button, a list and a title text. The constructor stores whatever views a subclass supplies and
 * passes the observable field count on to ViewDataBinding. No inflate method is declared here, so
 * an instance comes only from a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class LinearContentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat linearLayoutFirst;

  @NonNull
  public final LinearLayoutCompat linearLayoutSecond;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final LinearLayoutCompat linearLayoutThird;

  @NonNull
  public final LinearLayoutCompat linearLayoutFourth;

  @NonNull
  public final LinearLayoutCompat linearLayoutFifth;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Parameters arrive in this fixed order, with the action button between the second and third
   * containers. A subclass must pass its views in exactly this order, or the fields hold the wrong
   * views.
   */
  protected LinearContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat linearLayoutFirst, LinearLayoutCompat linearLayoutSecond,
      MaterialButton actionButton, LinearLayoutCompat linearLayoutThird,
      LinearLayoutCompat linearLayoutFourth, LinearLayoutCompat linearLayoutFifth,
      RecyclerView recyclerView, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutFirst = linearLayoutFirst;
    this.linearLayoutSecond = linearLayoutSecond;
    this.actionButton = actionButton;
    this.linearLayoutThird = linearLayoutThird;
    this.linearLayoutFourth = linearLayoutFourth;
    this.linearLayoutFifth = linearLayoutFifth;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }
}
