/*
 * Declares the review form's views as public final fields on a data binding: the text input, star
 * rating, submit and cancel buttons, two layouts, a progress bar and a title. A subclass supplies
 * the views in constructor order.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;

public abstract class ReviewFormBaseBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatEditText editText;
    public final RatingStarView ratingStar;
    public final MaterialButton submitButton;
    public final LinearLayoutCompat ratingLayout;
    public final LinearLayoutCompat formLayout;
    public final MaterialButton cancelButton;
    public final ProgressBar progressBar;
    public final AppCompatTextView titleText;

    /**
     * Parameters map by position. The first three go to editText, ratingStar and submitButton, and
     * the rest follow the order of their names, so a subclass must pass views in exactly this
     * order.
     */
    protected ReviewFormBaseBinding(Object root, View bindingComponent, int fieldCount, AppCompatEditText bindingRegister,
                                    RatingStarView gridView, MaterialButton gridViewProduct,
                                    LinearLayoutCompat ratingLayout, LinearLayoutCompat formLayout,
                                    MaterialButton cancelButton, ProgressBar progressBar, AppCompatTextView titleText
    ) {
        super(root, bindingComponent, fieldCount);
        this.editText = bindingRegister;
        this.ratingStar = gridView;
        this.submitButton = gridViewProduct;
        this.ratingLayout = ratingLayout;
        this.formLayout = formLayout;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
    }
}
