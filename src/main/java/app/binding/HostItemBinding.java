/*
 * Binds a card layout holding designation, name, profile picture and description views, with the
 * MaterialCardView root exposed through getRoot. inflate creates the view detached and attaches it
 * only on request, then bind resolves the three text views and the image by id. The root is stored
 * twice, privately as rootCard and publicly as cardRoot, so both refer to the same card. A missing
 * child view stops bind with a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public final class HostItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootCard;

  @NonNull
  public final AppCompatTextView designation;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatImageView profilePic;

  /**
   * Holds the same object as rootCard; it comes from the root itself, not from a child lookup.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final AppCompatTextView txtDescription;

  private HostItemBinding(@NonNull MaterialCardView rootCard,
      @NonNull AppCompatTextView designation, @NonNull AppCompatTextView name,
      @NonNull AppCompatImageView profilePic, @NonNull MaterialCardView cardRoot,
      @NonNull AppCompatTextView txtDescription) {
    this.rootCard = rootCard;
    this.designation = designation;
    this.name = name;
    this.profilePic = profilePic;
    this.cardRoot = cardRoot;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static HostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.host_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.designation;
      AppCompatTextView designation = ViewBindings.findChildViewById(rootView, R.id.designation);
      if (designation == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profilePic = ViewBindings.findChildViewById(rootView, R.id.profile_pic);
      if (profilePic == null) {
        break missingId;
      }

      // No id check is needed here because the root itself is used; the cast throws
      // ClassCastException if the root is not a MaterialCardView.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = R.id.txt_description;
      AppCompatTextView txtDescription = ViewBindings.findChildViewById(rootView, R.id.txt_description);
      if (txtDescription == null) {
        break missingId;
      }

      return new HostItemBinding((MaterialCardView) rootView, designation, name, profilePic,
          cardRoot, txtDescription);
    }
    // id holds the last id tried, so a missing profile_pic, for example, puts its full resource
    // name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
