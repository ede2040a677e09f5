/*
 * Declares the typed view fields of a mention row, plus static factories that inflate
 * R.layout.item_mentions into a concrete binding. inflate delegates to inflateWithComponent, which
 * calls ViewDataBinding.inflateInternal. The constructor only assigns the six views a subclass has
 * already found, and the fields never change afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import com.targetbatch.courses.R;

public abstract class MentionsItemBaseBinding extends androidx.databinding.ViewDataBinding {
  public final MaterialCardView cardChannelHere;

  public final MaterialCardView cardUser;

  public final AppCompatImageView ivUser;

  public final AppCompatTextView txtInitials;

  public final AppCompatTextView txtName;

  public final AppCompatTextView txtSubText;

  protected MentionsItemBaseBinding(Object bindingComponent, View root, int localFieldCount
    , MaterialCardView cardChannelHere
    , MaterialCardView cardUser
    , AppCompatImageView ivUser
    , AppCompatTextView txtInitials
    , AppCompatTextView txtName
    , AppCompatTextView txtSubText
  ) {
    // localFieldCount is how many observable fields the subclass watches; MentionsItemBinding
    // passes 0, so nothing is observed.
    super(bindingComponent, root, localFieldCount);
    this.cardChannelHere = cardChannelHere;
    this.cardUser = cardUser;
    this.ivUser = ivUser;
    this.txtInitials = txtInitials;
    this.txtName = txtName;
    this.txtSubText = txtSubText;
  }

  
  /**
   * Same as inflateWithComponent, with the component taken from androidx.databinding.DataBindingUtil.getDefaultComponent().
   */
  public static MentionsItemBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the component last set through
    // DataBindingUtil.setDefaultComponent, or null when none was set.
    return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  
  @Deprecated
  public static MentionsItemBaseBinding inflateWithComponent(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The result is cast, so R.layout.item_mentions must yield a MentionsItemBaseBinding, otherwise
    // this throws ClassCastException.
    return (MentionsItemBaseBinding) inflateInternal(inflater, R.layout.item_mentions, root, attachToRoot, bindingComponent);
  }

  
}
