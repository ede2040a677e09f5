/*
 * Abstract data-binding holder with a single RelativeLayout, rlContent, which the protected
 * constructor assigns once when a concrete subclass passes the view in.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleRelativeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlContent;

  protected SimpleRelativeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlContent = rlContent;
  }
}
