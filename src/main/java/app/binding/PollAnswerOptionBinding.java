/*
 * Binds one poll answer row. Setters store a handler, an answer option and a position, and each
 * marks a dirty bit and asks for a rebind. executeBindings() later copies the option's text and
 * selected state into the text view and, on a full refresh, attaches the click listener to the row
 * container. A click reaches onClick(), which reads the current fields and passes option and
 * position to the handler.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;

import adapters.ViewBindingAdapters;
import app.callback.OnClickListener;
import app.reader.adapters.PollAnswerClickHandler;

public class PollAnswerOptionBinding extends databinding.PollAnswerOptionBinding implements OnClickListener.Listener {
    
    /**
     * With no ID map, the two slots mapBindings fills are the root container (0) and the option
     * text view (1).
     */
    private static final SparseIntArray viewIdMap = null;
    
    
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    
    /**
     * Created once in the constructor with this binding as target and source id 1, and attached to
     * the container only in a full-refresh pass.
     */
    private final android.view.View.OnClickListener clickListener;
    /**
     * Bits: 0x1 handler, 0x2 option, 0x4 position, 0x8 full refresh. The -1 start value is
     * replaced by invalidateAll() in the constructor.
     */
    private long dirtyFlags = -1;
    
    
    

    public PollAnswerOptionBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, root, 2, null, viewIdMap));

    }
    
    private PollAnswerOptionBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] viewIds) {
        super(dataBindingComponent, root, 0
                , (android.widget.TextView) viewIds[1]
                );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) viewIds[0];
        this.container.setTag(null);
        this.optionText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        // invalidate all
        invalidateAll();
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
    public void setHandler(@Nullable PollAnswerClickHandler Handler) {
        // Only the dirty bit is guarded by the lock. A handler change alone redraws nothing,
        // because executeBindings() never tests 0x1, yet the next click still sees the new
        // handler.
        this.mHandler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setOption(@Nullable com.galridex.reader.models.PollAnswerOption Option) {
        // Example: setOption alone leaves the flags at 0x2. Since 0x2 & 0xa is non-zero, the next
        // pass rewrites the text and selection but does not attach the listener again.
        this.mOption = Option;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable Integer Position) {
        // Position is read only at click time, so 0x4 triggers a pass that changes no view.
        this.mPosition = Position;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so earlier bits are dropped; 0x8 alone covers everything
            // executeBindings() redraws.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View view) {
        // handler != null
        boolean hasHandler = false;
        // handler
        PollAnswerClickHandler handler = mHandler;
        // option
        com.galridex.reader.models.PollAnswerOption option = mOption;
        // position
        Integer position = mPosition;


        // With a null handler the click is dropped; option and position are passed as they are,
        // and either may be null.
        hasHandler = (handler) != (null);
        if (hasHandler) {



            handler.onOptionClick(option, position);
        }
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter that runs during this pass sets
        // bits that survive for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean optionSelected = false;
        java.lang.String optionOption = null;
        com.galridex.reader.models.PollAnswerOption option = mOption;
        java.lang.Boolean optionSelectedNull = null;

        // 0xa combines the option bit 0x2 and the full-refresh bit 0x8.
        if ((dirtyFlags & 0xaL) != 0) {



                if (option != null) {
                    // read option.getSelected()
                    optionSelectedNull = option.getSelected();
                    // read option.getOption()
                    optionOption = option.getOption();
                }
            // safeUnbox turns a null Boolean, as when no option is set, into false; the text then
            // becomes null as well.
            optionSelected = androidx.databinding.ViewDataBinding.safeUnbox(optionSelectedNull);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.container.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            ViewBindingAdapters.setTextViewSelected(this.optionText, optionSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.optionText, optionOption);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; values arrive only through the typed setters above.
        return false;
    }
}
