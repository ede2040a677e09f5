/*
 * Abstract data-binding holder for a layout with a divider view, a MaterialCardView and a
 * RecyclerView. DividerMembersBindingImpl finds these views and passes them to the protected
 * constructor, which stores them in public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public abstract class DividerMembersBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final RecyclerView rvMembers;

  protected DividerMembersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, MaterialCardView card, RecyclerView rvMembers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.card = card;
    this.rvMembers = rvMembers;
  }
}
