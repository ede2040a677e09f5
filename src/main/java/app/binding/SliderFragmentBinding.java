/*
 * Typed access to a slider fragment layout: a FrameLayout root holding a slider image and a
 * play-video icon. inflate builds the view and then calls bind, which looks up both images and
 * throws if either is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

public final class SliderFragmentBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final AppCompatImageView playVideoIcon;

    public final AppCompatImageView sliderIcon;

    private SliderFragmentBinding(FrameLayout rootView, AppCompatImageView playVideoIcon, AppCompatImageView sliderIcon) {
        this.rootView = rootView;
        this.playVideoIcon = playVideoIcon;
        this.sliderIcon = sliderIcon;
    }

    public static SliderFragmentBinding bind(View rootView) {
        // id tracks the current lookup, so the exception names the first missing view. For
        // example, it reports iv_slider when only the play icon exists.
        int id = R.id.iv_play_video;
        AppCompatImageView playVideoIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (playVideoIcon != null) {
            id = R.id.iv_slider;
            AppCompatImageView sliderIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (sliderIcon != null) {
                return new SliderFragmentBinding((FrameLayout) rootView, playVideoIcon, sliderIcon);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static SliderFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters. The
        // view is added by hand when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
