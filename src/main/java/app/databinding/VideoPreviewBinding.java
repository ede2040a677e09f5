/*
 * Binds a video preview layout. mapBindings fills four slots, three from viewIds plus the root
 * RelativeLayout in slot 0. VideoCardBaseBinding receives a MaterialCardView, a ProgressBar and a
 * VideoView. No data is bound, so dirtyFlags only records whether a requested rebind is still
 * pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.targetbatch.courses.R;

public class VideoPreviewBinding extends VideoCardBaseBinding {
  private static final SparseIntArray viewIds;

  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public VideoPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
  }

  private VideoPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order: slot 3, which viewIds gives to ib_close, is
    // the MaterialCardView argument, slot 2 is the ProgressBar and slot 1 is the VideoView.
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[3]
        , (android.widget.ProgressBar) bindings[2]
        , (android.widget.VideoView) bindings[1]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
      
    // Comes last, once every field is set, since it schedules executeBindings.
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
    viewIds.put(R.id.videoView, 1);
    viewIds.put(R.id.progress_bar, 2);
    viewIds.put(R.id.ib_close, 3);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
