/*
 * Gives callers typed references to the views of the reader settings popup: background and text
 * size containers, font size buttons and labels, a text size seek bar, line height and
 * justification icons, three background colour cards and two action buttons. A concrete subclass
 * finds the views and passes them to the protected constructor. The constructor sets up
 * ViewDataBinding and stores each view in a final field, so the references stay fixed for the life
 * of the binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public abstract class BaseReaderSettingsPopupBinding extends ViewDataBinding {

   /**
    * One of three colour cards, with sepiaBackgroundCard and whiteBackgroundCard; each is a
    * separate field so a caller can style or listen to each card on its own.
    */
   public final MaterialCardView blackBackgroundCard;

   public final MaterialButton cancelButton;

   public final MaterialButton resumeLearningButton;

   public final Button decreaseFontButton;

   public final AppCompatTextView fontSizeLabel;

   public final Button increaseFontButton;

   public final ImageView justifyIcon;

   public final ImageView justifyCenterIcon;

   public final ImageView justifyLeftIcon;

   public final ImageView lineHeightLargeIcon;

   public final ImageView lineHeightMediumIcon;

   public final ImageView lineHeightSmallIcon;

   public final LinearLayoutCompat backgroundLayout;

   public final LinearLayoutCompat textSizeLayout;

   public final AppCompatTextView popupHeading;

   /**
    * Root container of the popup; the subclass clears its tag after construction, before it
    * registers the binding with setRootTag.
    */
   public final RelativeLayout rootLayout;

   public final MaterialCardView sepiaBackgroundCard;

   public final TextView textSizeLabel;

   public final AppCompatSeekBar textSizeSeekBar;

   public final AppCompatTextView themeLabel;

   public final AppCompatTextView textSizeValue;

   public final MaterialCardView whiteBackgroundCard;

   /**
    * The view arguments must arrive in the same order as the fields they fill. Two Button, several
    * ImageView and three MaterialCardView parameters share a type, so swapping two of them still
    * compiles but binds the wrong view.
    */
   protected BaseReaderSettingsPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
         MaterialCardView blackBackgroundCard, MaterialButton cancelButton,
         MaterialButton resumeLearningButton, Button decreaseFontButton,
         AppCompatTextView fontSizeLabel, Button increaseFontButton, ImageView justifyIcon,
         ImageView justifyCenterIcon, ImageView justifyLeftIcon, ImageView lineHeightLargeIcon,
         ImageView lineHeightMediumIcon, ImageView lineHeightSmallIcon,
         LinearLayoutCompat backgroundLayout, LinearLayoutCompat textSizeLayout,
         AppCompatTextView popupHeading, RelativeLayout rootLayout,
         MaterialCardView sepiaBackgroundCard, TextView textSizeLabel,
         AppCompatSeekBar textSizeSeekBar, AppCompatTextView themeLabel,
         AppCompatTextView textSizeValue, MaterialCardView whiteBackgroundCard) {
      // ViewDataBinding must be set up before any field is assigned; the local field count tells
      // it how many observable fields this binding tracks.
      super(_bindingComponent, _root, _localFieldCount);
      this.blackBackgroundCard = blackBackgroundCard;
      this.cancelButton = cancelButton;
      this.resumeLearningButton = resumeLearningButton;
      this.decreaseFontButton = decreaseFontButton;
      this.fontSizeLabel = fontSizeLabel;
      this.increaseFontButton = increaseFontButton;
      this.justifyIcon = justifyIcon;
      this.justifyCenterIcon = justifyCenterIcon;
      this.justifyLeftIcon = justifyLeftIcon;
      this.lineHeightLargeIcon = lineHeightLargeIcon;
      this.lineHeightMediumIcon = lineHeightMediumIcon;
      this.lineHeightSmallIcon = lineHeightSmallIcon;
      this.backgroundLayout = backgroundLayout;
      this.textSizeLayout = textSizeLayout;
      this.popupHeading = popupHeading;
      this.rootLayout = rootLayout;
      this.sepiaBackgroundCard = sepiaBackgroundCard;
      this.textSizeLabel = textSizeLabel;
      this.textSizeSeekBar = textSizeSeekBar;
      this.themeLabel = themeLabel;
      this.textSizeValue = textSizeValue;
      this.whiteBackgroundCard = whiteBackgroundCard;
   }
}
