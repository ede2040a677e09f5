package app.assessment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The player's previous and next item actions; VideoPlayerFragment answers them through
 * ItemActionListener.
 */
public class ItemActionSheet extends BottomSheetDialogFragment {

    public interface ItemActionListener {
        void previous();

        void next();
    }
}
