/*
 * Holds a LinearLayoutCompat container and its RecyclerView as public final fields, assigned once
 * by a protected constructor that a subclass calls with views it has already found.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseBinding extends androidx.databinding.ViewDataBinding {
  public final LinearLayoutCompat container;

  public final RecyclerView recyclerView;

  protected RecyclerBaseBinding(Object bindingComponent, View root, int localFieldCount
    , LinearLayoutCompat container
    , RecyclerView recyclerView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.recyclerView = recyclerView;
  }
}
