/*
 * Turns a view tree into a DownloadSettingsBinding by having ViewDataBinding.mapBindings fill a
 * 13-slot array, with the root at slot 0 and twelve id-tagged views at slots 1 to 12 as listed in
 * viewIdMap. The private constructor casts each slot into the matching superclass field. No
 * variables or observed fields exist, so dirtyFlags alone tracks whether a rebind is pending.
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, all under the
 * instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class DownloadSettingsBindingImpl extends DownloadSettingsBinding {
  // Maps each view id to its slot in the array of bound views.
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  private final RelativeLayout rootLayout;
  /**
   * Starts non-zero so hasPendingBindings reports pending work even before the constructor calls
   * invalidateAll.
   */
  private long dirtyFlags = -1;

  static {
    // Each quality row takes three consecutive slots (container, radio, size): low is 2 to 4,
    // medium 5 to 7 and high 8 to 10.
    viewIdMap.put(R.id.available_space_text_view, 1);
    viewIdMap.put(R.id.quality_low_parent, 2);
    viewIdMap.put(R.id.radio_low, 3);
    viewIdMap.put(R.id.size_low, 4);
    viewIdMap.put(R.id.quality_medium_parent, 5);
    viewIdMap.put(R.id.radio_medium, 6);
    viewIdMap.put(R.id.size_medium, 7);
    viewIdMap.put(R.id.quality_high_parent, 8);
    viewIdMap.put(R.id.radio_high, 9);
    viewIdMap.put(R.id.size_high, 10);
    viewIdMap.put(R.id.download_setting_checkbox, 11);
    viewIdMap.put(R.id.download_video, 12);
  }

  public DownloadSettingsBindingImpl(DataBindingComponent dataBindingComponent, View root) {
    this(dataBindingComponent, root,
        ViewDataBinding.mapBindings(dataBindingComponent, root, 13, null, viewIdMap));
  }

  private DownloadSettingsBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
    // The arguments cross the slot order. qualityHighParent reads slot 8, low reads 2 and medium
    // reads 5, and the radio and size views take the two slots after their row, for example
    // radioHigh 9 and sizeHigh 10.
    super(dataBindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) views[1],
        (androidx.appcompat.widget.AppCompatCheckBox) views[11],
        (com.google.android.material.button.MaterialButton) views[12],
        (androidx.appcompat.widget.LinearLayoutCompat) views[8],
        (androidx.appcompat.widget.LinearLayoutCompat) views[2],
        (androidx.appcompat.widget.LinearLayoutCompat) views[5],
        (androidx.appcompat.widget.AppCompatRadioButton) views[9],
        (androidx.appcompat.widget.AppCompatRadioButton) views[3],
        (androidx.appcompat.widget.AppCompatRadioButton) views[6],
        (androidx.appcompat.widget.AppCompatTextView) views[10],
        (androidx.appcompat.widget.AppCompatTextView) views[4],
        (androidx.appcompat.widget.AppCompatTextView) views[7]);

    // Slot 0 is the root; it must be a RelativeLayout or the cast throws.
    rootLayout = (RelativeLayout) views[0];
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // Marks all bindings dirty and schedules a rebind.
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // With no expressions to run, executing only resets the flag to clean.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this always reports no change.
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused since the layout declares none.
        return false;
    }
}
