/*
 * Wraps a testimonial list item whose root is a MaterialCardView, without data binding. bind looks
 * up five child views and reuses the root itself as profilePicCardview. It then either returns a
 * holder or throws with the name of the first missing id. inflate creates the item from
 * testimonial_item, optionally adds it to the parent, and then runs bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public final class TestimonialItemBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final AppCompatTextView designation;

  public final AppCompatImageView ivDoubleColon;

  public final AppCompatTextView name;

  public final AppCompatImageView profilePic;

  /**
   * This is the same object as the root returned by getRoot, not a separate child.
   */
  public final MaterialCardView profilePicCardview;

  public final AppCompatTextView txtTestimonial;

  private TestimonialItemBinding(MaterialCardView rootView, AppCompatTextView designation,
      AppCompatImageView ivDoubleColon, AppCompatTextView name, AppCompatImageView profilePic,
      MaterialCardView profilePicCardview, AppCompatTextView txtTestimonial) {
    this.rootView = rootView;
    this.designation = designation;
    this.ivDoubleColon = ivDoubleColon;
    this.name = name;
    this.profilePic = profilePic;
    this.profilePicCardview = profilePicCardview;
    this.txtTestimonial = txtTestimonial;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  // Looks up every required child view and reports the id of the first one that is missing.
  public static TestimonialItemBinding bind(View rootView) {
    int id;
    // A failed lookup leaves id set to the id being searched for, and breaking out of the labeled
    // block sends control to the error path with that id.
    missingId: {
      id = R.id.designation;
      // Child lookups search below the root; a view of the wrong type throws ClassCastException
      // instead of the missing-view error.
      AppCompatTextView designation = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.iv_double_colon;
      AppCompatImageView ivDoubleColon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDoubleColon == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      // No lookup is done here. The root is cast directly, so a root that is not a
      // MaterialCardView throws ClassCastException before txtTestimonial is checked.
      MaterialCardView profilePicCardview = (MaterialCardView) rootView;

      id = R.id.txt_testimonial;
      AppCompatTextView txtTestimonial = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTestimonial == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root is passed twice, once as the root and
      // once as the profile picture card.
      return new TestimonialItemBinding((MaterialCardView) rootView, designation, ivDoubleColon,
          name, profilePic, profilePicCardview, txtTestimonial);
    }
    // getResourceName builds the message from the id; an id with no resource name makes it throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TestimonialItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the parent supplies layout params only. Adding happens on the
    // next line, and a true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.testimonial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
