/*
 * Contract for a serializable list of items that notifies registered DataSetObserver instances,
 * builds a ListItemHolder per item and supports adding, replacing under a parent, discarding and
 * removing items.
 */
package app.data;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

public interface ObservableList<T> extends TreeStateManager<T>, Serializable {
    List<T> getItems();

    ListItemHolder<T> createHolder(T o);

    void refresh();

    void registerDataSetObserver(DataSetObserver dataSetObserver);

    void unregisterDataSetObserver(DataSetObserver dataSetObserver);

    void update(T oldItem, T newItem, T parent);

    void add(T item);

    void discard(T item);

    T removeItem(T item);

    int indexOf(T obj);

    int size();
}
