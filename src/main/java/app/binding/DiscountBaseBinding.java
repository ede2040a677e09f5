/*
 * Declares the three views of the discount layout as public final fields on a data binding and
 * leaves slot mapping to the subclass.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

public abstract class DiscountBaseBinding extends androidx.databinding.ViewDataBinding {
    public final MaterialButton btnContinue;
    public final AppCompatTextView txtChaChing;
    public final AppCompatTextView txtDiscount;


    /**
     * Assigns parameters by position: the button first, then the two text views, so subclasses
     * must pass them in that order.
     */
    protected DiscountBaseBinding(Object root, View bindingComponent, int fieldCount, MaterialButton bindingRegister,
                                  AppCompatTextView gridView, AppCompatTextView gridViewProduct) {
        super(root, bindingComponent, fieldCount);
        this.btnContinue = bindingRegister;
        this.txtChaChing = gridView;
        this.txtDiscount = gridViewProduct;
    }
}
