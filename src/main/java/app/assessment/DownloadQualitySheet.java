/*
 * Lets the user pick a low, medium or high download quality for an item, shows each quality's size
 * and the free storage, and reports the outcome to a callback. onCreateView reads the item id,
 * title and type from the arguments, along with an optional preselected quality and a JSON string
 * of per-quality sizes. Qualities missing from the JSON have their rows hidden and their radios
 * unchecked. The download button compares the chosen size with free space, calls either
 * onLowMemory or onDownloadRequested, and then dismisses the sheet. The selectionMade flag lets
 * onDismiss tell a button press from any other close. setCallback must be called first, because
 * both paths call the callback without a null check.
 */
package app.assessment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DownloadUtils;

public class DownloadQualitySheet extends BottomSheetDialogFragment {
    private String itemId;
    private String itemTitle;
    private String itemType;
    /**
     * Byte sizes come from the "size" field of each quality in the JSON. A missing quality or a
     * missing field leaves the size at 0.
     */
    private long lowSize, mediumSize, highSize;
    private AppCompatCheckBox settingCheckBox;
    private RadioButton lowRadio, mediumRadio, highRadio;
    private AppCompatTextView lowSizeText, mediumSizeText, highSizeText, availableSpaceText;
    private MaterialButton downloadButton;
    private LinearLayoutCompat lowParent, mediumParent, highParent;
    private DownloadSheetListener callback;
    private ApplicationLevel appLevel;
    /**
     * Free bytes from DownloadUtils, read only when arguments exist. The value stays 0 otherwise,
     * and 0 turns off the space check.
     */
    private long freeSpace;
    /**
     * Set by the download button so that onDismiss does not also report onSheetDismissed.
     */
    private boolean selectionMade = false;

    /**
     * After the download button, exactly one of onDownloadRequested or onLowMemory fires.
     * onSheetDismissed fires only when the sheet closes without the button being pressed.
     */
    public interface DownloadSheetListener {
        void onDownloadRequested(String itemId, String itemTitle, String itemType, String quality, boolean trackDownloadSetting);
        void onLowMemory(String itemId);
        void onSheetDismissed(String itemId);
    }

    /**
     * If no radio is checked, the size stays 0 and the quality stays empty, so the request goes
     * out with an empty quality string.
     */
    private void onDownloadClicked(View view) {
        selectionMade = true;
        long selectedSize = 0;
        String quality = "";
        if (lowRadio.isChecked()) {
            selectedSize = lowSize;
            quality = "low";
        } else if (mediumRadio.isChecked()) {
            selectedSize = mediumSize;
            quality = "medium";
        } else if (highRadio.isChecked()) {
            selectedSize = highSize;
            quality = "high";
        }
        // A download needs more than 2.2 times the selected size in free space
        if (freeSpace > 0 && freeSpace < selectedSize * 2.2) {
            // The product is computed in double. For example, with 1,000,000,000 free bytes and a
            // 500,000,000-byte choice, the limit is 1,100,000,000, so onLowMemory fires. A
            // 400,000,000-byte choice needs only 880,000,000 and is requested.
            callback.onLowMemory(itemId);
        } else {
            callback.onDownloadRequested(itemId, itemTitle, itemType, quality, settingCheckBox.isChecked());
        }
        dismiss();
    }

    /**
     * Each select method unchecks the other two radios by hand, which keeps exactly one radio
     * checked after a tap.
     */
    private void selectLow(View view) {
        lowRadio.setChecked(true);
        mediumRadio.setChecked(false);
        highRadio.setChecked(false);
    }

    private void selectMedium(View view) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(true);
        highRadio.setChecked(false);
    }

    private void selectHigh(View view) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(false);
        highRadio.setChecked(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing the click listener on the dialog's outside-touch view stops taps outside the
        // sheet from closing it.
        getDialog().getWindow().getDecorView().findViewById(R.id.touch_outside)
                .setOnClickListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_quality_bottom_sheet, container, false);
        lowRadio = view.findViewById(R.id.radio_low);
        mediumRadio = view.findViewById(R.id.radio_medium);
        highRadio = view.findViewById(R.id.radio_high);
        lowSizeText = view.findViewById(R.id.size_low);
        mediumSizeText = view.findViewById(R.id.size_medium);
        highSizeText = view.findViewById(R.id.size_high);
        availableSpaceText = view.findViewById(R.id.available_space_text_view);
        settingCheckBox = view.findViewById(R.id.download_setting_checkbox);
        downloadButton = view.findViewById(R.id.download_video);
        lowParent = view.findViewById(R.id.quality_low_parent);
        mediumParent = view.findViewById(R.id.quality_medium_parent);
        highParent = view.findViewById(R.id.quality_high_parent);

        appLevel = ApplicationLevel.getInstance();
        downloadButton.setText(appLevel.getLocalizedString(R.string.download_now, "download_now"));
        lowRadio.setText(appLevel.getLocalizedString(R.string.low, "low"));
        mediumRadio.setText(appLevel.getLocalizedString(R.string.medium, "medium"));
        highRadio.setText(appLevel.getLocalizedString(R.string.high, "high"));

        downloadButton.setOnClickListener(this::onDownloadClicked);
        lowRadio.setOnClickListener(this::selectLow);
        mediumRadio.setOnClickListener(this::selectMedium);
        highRadio.setOnClickListener(this::selectHigh);

        Bundle arguments = getArguments();
        if (arguments != null) {
            itemId = arguments.getString("ITEM_ID");
            itemTitle = arguments.getString("ITEM_TITLE");
            itemType = arguments.getString("ITEM_TYPE");
            // A "QUALITY" argument preselects a radio, and any value other than "medium" or "high"
            // selects low. Without the argument, the radios keep whatever state the layout gives
            // them.
            if (arguments.containsKey("QUALITY")) {
                String quality = arguments.getString("QUALITY");
                if (quality.equals("medium")) {
                    lowRadio.setChecked(false);
                    mediumRadio.setChecked(true);
                    highRadio.setChecked(false);
                } else if (quality.equals("high")) {
                    lowRadio.setChecked(false);
                    mediumRadio.setChecked(false);
                    highRadio.setChecked(true);
                } else {
                    lowRadio.setChecked(true);
                    mediumRadio.setChecked(false);
                    highRadio.setChecked(false);
                }
            }
            // Each quality present in the JSON shows its formatted size. An absent quality hides
            // its row and unchecks its radio, so a preselected quality that is missing leaves no
            // radio checked. If the JSON cannot be parsed, the exception skips the remaining
            // qualities, leaving their rows as laid out and their sizes at 0.
            try {
                JSONObject qualityObject = new JSONObject(arguments.getString("QUERY_DATA"));
                if (qualityObject.has("low")) {
                    lowSize = qualityObject.getJSONObject("low").optLong("size");
                    String formatted = DownloadUtils.formatSize(lowSize);
                    lowSizeText.setText(formatted);
                    lowParent.setVisibility(View.VISIBLE);
                } else {
                    lowParent.setVisibility(View.GONE);
                    lowRadio.setChecked(false);
                }
                if (qualityObject.has("medium")) {
                    mediumSize = qualityObject.getJSONObject("medium").optLong("size");
                    String formatted = DownloadUtils.formatSize(mediumSize);
                    mediumSizeText.setText(formatted);
                    mediumParent.setVisibility(View.VISIBLE);
                } else {
                    mediumParent.setVisibility(View.GONE);
                    mediumRadio.setChecked(false);
                }
                if (qualityObject.has("high")) {
                    highSize = qualityObject.getJSONObject("high").optLong("size");
                    String formatted = DownloadUtils.formatSize(highSize);
                    highSizeText.setText(formatted);
                    highParent.setVisibility(View.VISIBLE);
                } else {
                    highParent.setVisibility(View.GONE);
                    highRadio.setChecked(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The available-space line is hidden when DownloadUtils returns no formatted text.
            freeSpace = DownloadUtils.getAvailableBytes();
            String available = DownloadUtils.getAvailableSpaceFormatted();
            if (!available.isEmpty()) {
                availableSpaceText.setText(appLevel.getFormattedLocalizedString(R.string.available_space, "available_space", available));
                availableSpaceText.setVisibility(View.VISIBLE);
            } else {
                availableSpaceText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * onDismiss runs for every close, including the dismiss after the download button, so the flag
     * prevents a second callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!selectionMade) {
            callback.onSheetDismissed(itemId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setCallback(DownloadSheetListener callback) {
        this.callback = callback;
    }
}
