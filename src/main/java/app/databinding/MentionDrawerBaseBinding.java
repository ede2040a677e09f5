/*
 * Base binding for a mention drawer. It holds a close button, a linear layout, an
 * ExpandableRecyclerView and two text views as final fields. The protected constructor sets each
 * field from its argument after the superclass has run. The subclass decides which layout view
 * fills which field, and the two AppCompatTextView parameters can be swapped without a compile
 * error.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.ViewDataBinding;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public abstract class MentionDrawerBaseBinding extends ViewDataBinding {
    public final AppCompatImageButton closeButton;

    public final LinearLayoutCompat mentionLayout;

    public final ExpandableRecyclerView entitiesList;

    public final AppCompatTextView mentionText;

    public final AppCompatTextView mentionCount;

    protected MentionDrawerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatImageButton closeButton, LinearLayoutCompat mentionLayout, ExpandableRecyclerView entitiesList,
                                       AppCompatTextView mentionText, AppCompatTextView mentionCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.mentionLayout = mentionLayout;
        this.entitiesList = entitiesList;
        this.mentionText = mentionText;
        this.mentionCount = mentionCount;
    }
}
