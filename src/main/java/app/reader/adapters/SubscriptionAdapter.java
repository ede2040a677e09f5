/*
 * Lists memberships and subscriptions with a title, dates, plan, a status badge and a cover image,
 * and offers one status-dependent action from a popup menu on the stop icon. The action code
 * chosen for the status is handed to the listener, except renewal of a membership, which opens the
 * membership plan sheet instead. Binding the last row asks the listener to load more, guarded by a
 * static flag that every instance shares.
 */
package app.reader.adapters;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.SubscriptionEntity;
import com.targetbatch.courses.R;

import app.base.MembershipPlanSheet;
import app.util.AppPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  private final AppCompatActivity activity;
  private final ArrayList<SubscriptionEntity> subscriptions;
  private final SubscriptionListener listener;
  private final ApplicationLevel app;
  private RequestManager imageRequests;
  /**
   * Static and shared across instances; it is set once the load-more request is made, and nothing
   * in this class clears it.
   */
  public static boolean endReached = false;

  /**
   * Implemented by the caller, which carries out the actions and the paging.
   */
  public interface SubscriptionListener {
    void onSubscriptionAction(SubscriptionEntity entity, String action);

    int getLoadThreshold();

    void setLoadingMore(boolean loading);
  }

  public SubscriptionAdapter(AppCompatActivity activity,
      SubscriptionListener listener,
      ArrayList<SubscriptionEntity> subscriptions) {
    this.activity = activity;
    this.listener = listener;
    this.subscriptions = subscriptions;
    this.app = ApplicationLevel.getInstance();
    this.imageRequests = Glide.with(activity);
  }


  private boolean isLastPosition(int position) {
    return subscriptions.size() - 1 == position;
  }

  /**
   * Only signals the listener; with a threshold of 10, the list needs at least 22 items, and any
   * shorter list returns without setting the flag.
   */
  private void loadMore() {
    if (subscriptions.size() < listener.getLoadThreshold() + 12) return;
    endReached = true;
    listener.setLoadingMore(true);
  }

  /**
   * Empties the same list object passed to the constructor, so the caller's list is cleared too.
   */
  public void clear() {
    this.subscriptions.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return subscriptions.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((SubscriptionViewHolder) holder).bind(position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.subscription_item, parent, false);
    return new SubscriptionViewHolder(v);
  }

  private class SubscriptionViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView courseTitle;
    private final AppCompatTextView startDate;
    private final AppCompatTextView nextBillingDate;
    private final AppCompatImageView cover;
    private final AppCompatTextView plan;
    private final AppCompatTextView status;
    private final AppCompatImageView stopIcon;

    public SubscriptionViewHolder(@NonNull View itemView) {
      super(itemView);
      courseTitle = itemView.findViewById(R.id.course_title);
      startDate = itemView.findViewById(R.id.subscription_start_date);
      nextBillingDate = itemView.findViewById(R.id.next_billing_date);
      plan = itemView.findViewById(R.id.subscription_plan);
      status = itemView.findViewById(R.id.status);
      stopIcon = itemView.findViewById(R.id.stop_subscription_icon);
      cover = itemView.findViewById(R.id.cover);
    }

    /**
     * The menu item's text and action code depend on the status, matched without case: "Running"
     * gives cancel with code "0", "Stopped" gives renew with "1", and "Schedule for cancellation"
     * gives revoke with "2". Membership entities use membership wording for cancel and renew. Any
     * other status keeps the menu's own title and an empty code.
     */
    private void showPopupMenu(SubscriptionEntity entity, View anchor) {
      var popup = new PopupMenu(activity, anchor);
      popup.getMenuInflater().inflate(R.menu.my_subscription_menu, popup.getMenu());
      var item = popup.getMenu().findItem(R.id.action_subscription);
      String actionType;
      if (entity.isMemv1()) {
        if (entity.getStatus().equalsIgnoreCase("Running")) {
          item.setTitle(app.getLocalizedString(R.string.cancel_membership, "cancel_membership"));
          actionType = "0";
        } else if (entity.getStatus().equalsIgnoreCase("Stopped")) {
          item.setTitle(app.getLocalizedString(R.string.renew_membership, "renew_membership"));
          actionType = "1";
        } else if (entity.getStatus().equalsIgnoreCase("Schedule for cancellation")) {
          item.setTitle(app.getLocalizedString(R.string.revoke_cancellation, "revoke_cancellation"));
          actionType = "2";
        } else {
          actionType = "";
        }
      } else {
        if (entity.getStatus().equalsIgnoreCase("Running")) {
          item.setTitle(app.getLocalizedString(R.string.cancel_subscription, "cancel_subscription"));
          actionType = "0";
        } else if (entity.getStatus().equalsIgnoreCase("Stopped")) {
          item.setTitle(app.getLocalizedString(R.string.renew_subscription, "renew_subscription"));
          actionType = "1";
        } else if (entity.getStatus().equalsIgnoreCase("Schedule for cancellation")) {
          item.setTitle(app.getLocalizedString(R.string.revoke_cancellation, "revoke_cancellation"));
          actionType = "2";
        } else {
          actionType = "";
        }
      }
      // The lambda captures the action code fixed when the menu was built.
      popup.setOnMenuItemClickListener(item1 -> onMenuItemClick(actionType, entity, item1));
      // Force the popup's menu helper to show icons
      try {
        // Any failure of this reflective lookup or call is swallowed, so the popup is still shown,
        // just without forced icons.
        Field field = PopupMenu.class.getDeclaredField("d");
        field.setAccessible(true);
        Object menuHelper = field.get(popup);
        Class<?>[] args = new Class[]{Boolean.TYPE};
        menuHelper.getClass()
            .getDeclaredMethod("setForceShowIcon", args)
            .invoke(menuHelper, true);
      } catch (Exception e) {
      }
      popup.show();
    }

    /**
     * Code "1" only opens the plan sheet, and only for membership entities when purchases are
     * allowed, so a code "1" for a plain subscription does nothing. Every other code, including an
     * empty one, goes to the listener. Returning false reports the click as not consumed.
     */
    private boolean onMenuItemClick(String actionType, SubscriptionEntity entity, MenuItem item) {
      if (actionType.equalsIgnoreCase("1")) {
        if (entity.isMemv1() && AppPreferences.getInstance(app).isCoursePurchaseAllowed()) {
          MembershipPlanSheet bottomSheet = MembershipPlanSheet.Companion.newInstance("home_screen", null);
          bottomSheet.show(activity.getSupportFragmentManager(), bottomSheet.getTag());
        }
      } else {
        listener.onSubscriptionAction(entity, actionType);
      }
      return false;
    }

    public void bind(int position) {
      // Binding the last row asks for the next page once.
      if (SubscriptionAdapter.this.isLastPosition(position) && !endReached) {
        loadMore();
      }
      final var entity = subscriptions.get(position);
      courseTitle.setText(entity.getTitle());
      startDate.setText(entity.getDate());
      plan.setText(
          app.getFormattedLocalizedString(R.string.plan, "plan", entity.getPlan()));
      nextBillingDate.setText(
          app.getFormattedLocalizedString(R.string.next_billin_date, "next_billin_date",
          entity.getNextBillingDate()));
      // The badge text and background follow the status string: green active for "Running", gray
      // for a scheduled cancellation, and the expired style for everything else, including
      // "Stopped".
      if (entity.getStatus().equalsIgnoreCase("Running")) {
        status.setText(app.getLocalizedString(R.string.active, "active"));
        status.setBackgroundResource(R.drawable.bg_rounded_end_light_green);
      } else if (entity.getStatus().equalsIgnoreCase("Schedule for cancellation")) {
        status.setText(
            app.getLocalizedString(R.string.schedule_for_cancellation, "schedule_for_cancellation"));
        status.setBackgroundResource(R.drawable.bg_rounded_end_gray);
      } else {
        status.setText(app.getLocalizedString(R.string.inactive, "inactive"));
        status.setBackgroundResource(R.drawable.bg_expired);
      }
      imageRequests.load(entity.getThumbnailUrl())
          .placeholder(R.drawable.membership_cover)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(cover);
      // Each tap builds the popup anew from the entity bound to this row.
      stopIcon.setOnClickListener(v -> {
        showPopupMenu(entity, v);
      });
    }
  }
}
