/*
 * Collects the promo code sheet's views. These are the code entry card with its edit field, clear
 * button, apply text and invalid-code text, a layout holding the list of available offers, and a
 * layout with a message for when there are none. The fields are public and final, set once through
 * the protected constructor by a subclass that maps them from the inflated tree.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public abstract class PromoCodeBinding extends ViewDataBinding {
  public final MaterialCardView cardCode;

  public final AppCompatEditText promoCodeEdit;

  public final AppCompatImageButton clearButton;

  public final LinearLayoutCompat noPromoCodesLayout;

  public final LinearLayoutCompat promoCodesLayout;

  public final RecyclerView promoCodesList;

  public final AppCompatTextView applyText;

  public final AppCompatTextView availableOffersText;

  public final AppCompatTextView invalidPromoText;

  public final AppCompatTextView oopsNoPromoText;

  /**
   * Parameters follow the field declaration order, not the layout's slot order, so the subclass
   * has to reorder its mapped views to match.
   */
  protected PromoCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardCode, AppCompatEditText promoCodeEdit,
      AppCompatImageButton clearButton, LinearLayoutCompat noPromoCodesLayout,
      LinearLayoutCompat promoCodesLayout, RecyclerView promoCodesList,
      AppCompatTextView applyText, AppCompatTextView availableOffersText,
      AppCompatTextView invalidPromoText, AppCompatTextView oopsNoPromoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardCode = cardCode;
    this.promoCodeEdit = promoCodeEdit;
    this.clearButton = clearButton;
    this.noPromoCodesLayout = noPromoCodesLayout;
    this.promoCodesLayout = promoCodesLayout;
    this.promoCodesList = promoCodesList;
    this.applyText = applyText;
    this.availableOffersText = availableOffersText;
    this.invalidPromoText = invalidPromoText;
    this.oopsNoPromoText = oopsNoPromoText;
  }
}
