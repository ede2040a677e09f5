/*
 * Base binding that holds a LinearLayoutCompat container and a RecyclerView list as final fields.
 * The protected constructor sets both once, after the superclass runs, and the list gets no
 * adapter here.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

public abstract class ReactionsListBaseBinding extends ViewDataBinding {
    public final LinearLayoutCompat container;

    public final RecyclerView list;

    protected ReactionsListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       LinearLayoutCompat container, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.list = list;
    }
}
