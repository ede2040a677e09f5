/*
 * Binds one mention row. mapBindings fills a 7-slot array: slots 1 to 6 by the ids in viewIds, and
 * slot 0 with the root LinearLayoutCompat. The private constructor hands the six child views to
 * MentionsItemBaseBinding. No variable is bound, so dirtyFlags only records whether a requested
 * rebind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public class MentionsItemBinding extends MentionsItemBaseBinding {
  private static final SparseIntArray viewIds;

  private final LinearLayoutCompat rootLayout;

  private long dirtyFlags = -1L;

  public MentionsItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIds));
  }

  private MentionsItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not the slots: cardChannelHere is slot 4,
    // cardUser slot 1, ivUser 2, txtInitials 3, txtName 5 and txtSubText 6, as viewIds assigns
    // them.
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[4]
        , (com.google.android.material.card.MaterialCardView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
    this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.rootLayout.setTag(null);
    // Records this binding on the row's root, so DataBindingUtil.getBinding can find it from that
    // view.
    setRootTag(root);
      
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.card_user, 1);
    viewIds.put(R.id.iv_user, 2);
    viewIds.put(R.id.txt_initials, 3);
    viewIds.put(R.id.card_channel_here, 4);
    viewIds.put(R.id.txt_name, 5);
    viewIds.put(R.id.txt_sub_text, 6);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
