/*
 * Gives typed access to a user microphone tile: the user image and initials, the mic card and
 * icon, a Lottie animation view and the name text. All are passed in once through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

public abstract class UserMicBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.FrameLayout micCard;
    public final androidx.appcompat.widget.AppCompatImageView micIcon;
    public final androidx.appcompat.widget.AppCompatImageView userImage;
    public final com.airbnb.lottie.LottieAnimationView micAnimation;
    public final androidx.appcompat.widget.AppCompatTextView initialsText;
    public final androidx.appcompat.widget.AppCompatTextView nameText;

    /**
     * micIcon and userImage share a type, as do initialsText and nameText, so the argument order
     * must match the field each view is meant for.
     */
    protected UserMicBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout micCard, androidx.appcompat.widget.AppCompatImageView micIcon, androidx.appcompat.widget.AppCompatImageView userImage, com.airbnb.lottie.LottieAnimationView micAnimation, androidx.appcompat.widget.AppCompatTextView initialsText, androidx.appcompat.widget.AppCompatTextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.micCard = micCard;
        this.micIcon = micIcon;
        this.userImage = userImage;
        this.micAnimation = micAnimation;
        this.initialsText = initialsText;
        this.nameText = nameText;
    }
}
