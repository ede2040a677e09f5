/*
 * Holds typed references to the views of a download-settings panel. The panel has an
 * available-space label, three quality rows (low, medium, high) each made of a container, a radio
 * button and a size label, a checkbox and a download button. A subclass resolves the views and
 * passes them to the protected constructor, which hands the root and local field count to
 * ViewDataBinding and then stores each reference.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DownloadSettingsBinding extends ViewDataBinding {
  public final AppCompatTextView availableSpaceTextView;

  public final AppCompatCheckBox downloadSettingCheckbox;

  public final MaterialButton downloadVideo;

  /**
   * The per-quality fields are declared high, low, medium, and the constructor takes them in that
   * same order. The implementation's slot order is low, medium, high, so a caller must match by
   * name, not position.
   */
  public final LinearLayoutCompat qualityHighParent;

  public final LinearLayoutCompat qualityLowParent;

  public final LinearLayoutCompat qualityMediumParent;

  public final AppCompatRadioButton radioHigh;

  public final AppCompatRadioButton radioLow;

  public final AppCompatRadioButton radioMedium;

  public final AppCompatTextView sizeHigh;

  public final AppCompatTextView sizeLow;

  public final AppCompatTextView sizeMedium;

  protected DownloadSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView availableSpaceTextView, AppCompatCheckBox downloadSettingCheckbox,
      MaterialButton downloadVideo, LinearLayoutCompat qualityHighParent,
      LinearLayoutCompat qualityLowParent, LinearLayoutCompat qualityMediumParent,
      AppCompatRadioButton radioHigh, AppCompatRadioButton radioLow,
      AppCompatRadioButton radioMedium, AppCompatTextView sizeHigh,
      AppCompatTextView sizeLow, AppCompatTextView sizeMedium) {
    // The fields are final, so this is the only place they are set; each is assigned once after
    // the superclass is initialised.
    super(_bindingComponent, _root, _localFieldCount);
    this.availableSpaceTextView = availableSpaceTextView;
    this.downloadSettingCheckbox = downloadSettingCheckbox;
    this.downloadVideo = downloadVideo;
    this.qualityHighParent = qualityHighParent;
    this.qualityLowParent = qualityLowParent;
    this.qualityMediumParent = qualityMediumParent;
    this.radioHigh = radioHigh;
    this.radioLow = radioLow;
    this.radioMedium = radioMedium;
    this.sizeHigh = sizeHigh;
    this.sizeLow = sizeLow;
    this.sizeMedium = sizeMedium;
  }
}
