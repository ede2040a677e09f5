package image;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/** The transition the app's images fade in with when Glide has loaded them. */
public final class ImageTransitions {
    private ImageTransitions() {
    }

    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
