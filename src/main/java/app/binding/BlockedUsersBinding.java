/*
 * Binds the blocked users screen layout to typed view fields: an empty state image and text, a
 * nested binding for the header section and the list of users. The static inflate methods inflate
 * that layout with no parent and return the binding the data binding library creates for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

public abstract class BlockedUsersBinding extends ViewDataBinding {

   public final AppCompatImageView emptyImage;

   /**
    * A nested binding rather than a plain view, so the header's own child views are reached
    * through it.
    */
   public final ErrorMessageBinding headerSection;

   public final RecyclerView usersList;

   public final AppCompatTextView emptyText;

   protected BlockedUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
         AppCompatImageView emptyImage, ErrorMessageBinding headerSection,
         RecyclerView usersList, AppCompatTextView emptyText) {
      super(_bindingComponent, _root, _localFieldCount);
      this.emptyImage = emptyImage;
      this.headerSection = headerSection;
      this.usersList = usersList;
      this.emptyText = emptyText;
   }

   @NonNull
   public static BlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
      // Uses the process-wide default binding component.
      return BlockedUsersBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   @NonNull
   public static BlockedUsersBinding inflateWithComponent(@NonNull LayoutInflater inflater,
         @androidx.annotation.Nullable Object bindingComponent) {
      // A null parent with attach false means the returned root has no parent; the caller must add
      // it to a container or set it as content.
      return ViewDataBinding.inflateInternal(inflater, R.layout.activity_blocked_users, null, false, bindingComponent);
   }
}
