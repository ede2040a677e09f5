/*
 * Shows a paged list of search results as cards with a title, a publisher or package course count,
 * an optional rating, a cover image, learner counts and a price block, and reports taps through a
 * click listener. Binding the last row starts the next page through the fragment's load task,
 * guarded by a static flag that every instance shares. Each row's price text is derived from the
 * entity's price, MRP, tax-free price and discount strings. Views that a branch may change are
 * reset first, because row views are recycled.
 */
package app.reader.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import app.assessment.CoursesFragment;
import app.util.AppPreferences;
import app.util.BookActions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class BookSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Backing list read by position; addBooks creates it if it is null before appending.
   */
  private ArrayList<BookEntity> books;
  private final RequestManager imageRequests;
  private final Context context;
  private final CoursesFragment searchModel;
  private final Drawable placeholderDrawable;
  private final ApplicationLevel appInstance;
  private final BookClickListener listener;
  /**
   * Static, so it is shared by every adapter instance; once loadNextPageIfNeeded sets it, bind
   * starts no further load, and nothing in this class sets it back to false.
   */
  public static boolean endReached = false;
  /**
   * Read once at construction, so a change to the organisation flag only shows in a new adapter.
   */
  private final boolean ratingsEnabled;
  /**
   * The organisation currency code, or the resource currency symbol when that code is empty; it is
   * prefixed to every price string.
   */
  private String currencySymbol;
  private final NumberFormat numberFormat;

  public interface BookClickListener {

    void onBookClick(BookEntity book);
  }

  public BookSearchAdapter(
      Context context,
      ArrayList<BookEntity> books,
      CoursesFragment searchModel,
      BookClickListener listener) {
    this.books = books;
    this.context = context;
    // Glide request manager tied to the given context, reused for every thumbnail load.
    this.imageRequests = Glide.with(context);
    this.searchModel = searchModel;
    this.listener = listener;
    this.appInstance = ApplicationLevel.getInstance();
    // Used as the left-hand icon beside the course count on package rows.
    this.placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_package_gray);
    var preferences = AppPreferences.getInstance(context);
    ratingsEnabled = preferences.getOrgFlag("courseRatings");
    numberFormat = NumberFormat.getInstance();
    currencySymbol = preferences.getOrgCurrencyCode();
    if (currencySymbol.isEmpty()) {
      currencySymbol = context.getResources().getString(R.string.currency_symbol);
    }
  }

  /**
   * Starts another page only when the list holds at least the fragment's threshold plus 12 items;
   * with a threshold of 20, a list of 31 returns early and a list of 32 loads. A running load task
   * is cancelled first so that only one is in flight. The flag is set before the start so that
   * later binds of the last row start nothing.
   */
  private void loadNextPageIfNeeded() {
    if (books.size() < searchModel.getLoadThreshold() + 12) {
      return;
    }
    endReached = true;
    if (searchModel.loadTask != null) {
      searchModel.loadTask.cancel(true);
    }
    searchModel.new LoadTask().execute();
  }

  private boolean isLastPosition(int position) {
    // For 10 items only position 9 counts as last.
    return books.size() - 1 == position;
  }

  /**
   * Appends rather than replaces, so each call adds a page to what is shown, then redraws the
   * whole list.
   */
  public void addBooks(ArrayList<BookEntity> newBooks) {
    if (this.books == null) {
      this.books = new ArrayList<>();
    }
    this.books.addAll(newBooks);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return books.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // onCreateViewHolder only creates BookViewHolder instances, so the cast holds.
    var book = books.get(position);
    ((BookViewHolder) holder).bind(book, position, listener);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    var itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent,
        false);
    return new BookViewHolder(itemView);
  }

  private class BookViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView publisher;
    private final TextView userCount;
    private final ImageView thumbnail;
    private final TextView discussionCount;
    private final View bottomGradient;
    private final LinearLayoutCompat userCountContainer;
    private final ImageView overflowMenu;
    private final AppCompatTextView priceView;
    private final AppCompatTextView originalPrice;
    private final TextView packageLabel;
    private final AppCompatTextView discountPercent;
    private final AppCompatTextView excludingTaxes;
    private final LinearLayoutCompat ratingsContainer;
    private final RatingBar ratingBar;
    private final TextView ratingLabel;

    public BookViewHolder(View itemView) {
      super(itemView);
      publisher = itemView.findViewById(R.id.course_item_publisher);
      bottomGradient = itemView.findViewById(R.id.bottom_gradiant);
      userCount = itemView.findViewById(R.id.user_count);
      packageLabel = itemView.findViewById(R.id.package_label);
      title = itemView.findViewById(R.id.store_item_title);
      discussionCount = itemView.findViewById(R.id.discussion_count);
      thumbnail = itemView.findViewById(R.id.course_item_thumnail);
      overflowMenu = itemView.findViewById(R.id.store_item_overflow_menu);
      userCountContainer = itemView.findViewById(R.id.user_count_container);
      ratingsContainer = itemView.findViewById(R.id.ratings_container);
      ratingBar = itemView.findViewById(R.id.avg_rating_bar);
      ratingLabel = itemView.findViewById(R.id.rating_label);
      originalPrice = itemView.findViewById(R.id.discount);
      discountPercent = itemView.findViewById(R.id.discount_percent);
      excludingTaxes = itemView.findViewById(R.id.excluding_taxes);
      priceView = itemView.findViewById(R.id.price);
    }

    private void onOverflowClick(View v) {
      // The tag set in bind carries the row's position, so the book is looked up in the current
      // list at click time.
      var position = (int) v.getTag();
      var book = books.get(position);
      BookActions.showOverflowMenu(book, context, false, v, currencySymbol);
    }

    /**
     * A thumbnail tap and a whole-row tap both end in the same onBookClick call with the bound
     * book.
     */
    private static void onThumbnailClick(
        BookClickListener listener, BookEntity book, View view) {
      listener.onBookClick(book);
    }

    private static void onItemClick(
        BookClickListener listener, BookEntity book, View view) {
      listener.onBookClick(book);
    }

    public void bind(BookEntity book, int position, BookClickListener listener) {
      // Binding the last row is the pagination trigger; the static flag stops repeat triggers.
      if (isLastPosition(position) && !endReached) {
        loadNextPageIfNeeded();
      }

      // Show the overflow menu
      if (overflowMenu != null) {
        overflowMenu.setTag(position);
        overflowMenu.setOnClickListener(this::onOverflowClick);
      }

      title.setText(book.getTitle());
      // The package ribbon, course count and icon apply only when the search shows courses; other
      // content types show only the publisher.
      if (searchModel.contentType.equalsIgnoreCase("courses")) {
        if (book.getCourseType().equalsIgnoreCase("package")) {
          if (book.isHidePackageRibbon()) {
            packageLabel.setVisibility(View.GONE);
          } else {
            packageLabel.setVisibility(View.VISIBLE);
          }
          publisher.setText(
              appInstance.getFormattedLocalizedString(
                  R.string.course_count, "course_count", book.getCoursesCountPackage()));

          // A 5-pixel gap between icon and text; the non-package branch clears both, because a
          // recycled row may still carry them.
          publisher.setCompoundDrawablesWithIntrinsicBounds(placeholderDrawable, null, null, null);
          publisher.setCompoundDrawablePadding(5);
        } else {
          packageLabel.setVisibility(View.GONE);
          publisher.setText(book.getPublisher());
          publisher.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
          publisher.setCompoundDrawablePadding(0);
        }
      } else {
        publisher.setText(book.getPublisher());
        packageLabel.setVisibility(View.GONE);
      }

      // Ratings show only when they are enabled for the organisation, the item allows reviews and
      // it has at least one rating; the rating string must parse as a float for the bar.
      if (ratingsEnabled && book.isAllowReview() && book.getTotalRatings() > 0) {
        ratingLabel.setText(appInstance.getFormattedLocalizedString(
            R.string.rating_lable, "rating_lable", book.getRating(), book.getTotalRatings()));
        ratingBar.setRating(Float.parseFloat(book.getRating()));
        ratingsContainer.setVisibility(View.VISIBLE);
      } else {
        ratingsContainer.setVisibility(View.GONE);
      }

      imageRequests
          .load(book.getThumbnailUrl())
          .placeholder(R.drawable.bg_course_cover)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(thumbnail);

      // Learner and discussion counts appear only for courses with at least one user; otherwise
      // the counts and the gradient behind them are hidden together.
      if (searchModel.contentType.equalsIgnoreCase("courses") && book.getUserCount() > 0) {
        userCount.setText(String.valueOf(book.getUserCount()));
        discussionCount.setText(String.valueOf(book.getDiscussionCount()));
        userCountContainer.setVisibility(View.VISIBLE);
        bottomGradient.setVisibility(View.VISIBLE);
      } else {
        userCountContainer.setVisibility(View.GONE);
        bottomGradient.setVisibility(View.GONE);
      }

      // Set the Price, MRP & discount
      double numDiscount = 0.0;

      // A null or unparseable discount leaves numDiscount at 0, which selects the undiscounted
      // price below; for example "15" parses to 15.0 with the default locale format.
      try {
          if(null != book.getDiscount()) numDiscount = Objects.requireNonNull(NumberFormat.
                  getInstance().parse(book.getDiscount())).doubleValue();
      } catch (ParseException e) {
          e.printStackTrace();
      }

      // Clears the discount text, the strike-through and the tax label first, because the view may
      // hold values from a previously bound row.
      originalPrice.setText("");
      discountPercent.setText("");
      originalPrice.setPaintFlags(originalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
      excludingTaxes.setVisibility(View.GONE);

      // A non-null tax-free price selects this branch, which shows that price instead of the
      // regular one and never shows a discount percentage.
      if(null != book.getPriceWithoutTax()){
          //Show price without tax
            if(book.getPrice().equals("0") || book.getMrp().equals("0")){
                priceView.setText(appInstance.getLocalizedString(R.string.free, "free"));
            } else {
                // With a positive discount, the MRP is shown struck through next to the tax-free
                // price, and both carry the ending label.
                if(numDiscount > 0) {
                    priceView.setText(currencySymbol + book.getPriceWithoutTax() + book.getPriceEndingLabel());
                    originalPrice.setText(currencySymbol + book.getMrp() + book.getPriceEndingLabel());
                    originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    priceView.setText(currencySymbol + book.getPriceWithoutTax() + book.getPriceEndingLabel());
                    originalPrice.setText("");
                }

                discountPercent.setText("");
            }

      } else {
          // Same free rule as above, but null price or MRP values are tolerated here.
          if(((null != book.getPrice() && book.getPrice().equals("0"))) || (null != book.getMrp() && book.getMrp().equals("0"))){
              priceView.setText(appInstance.getLocalizedString(R.string.free, "free"));
          } else {
              // For a discount of 15, the price shows with a struck-through MRP, and the badge
              // reads "15.0" followed by the localized suffix, since the double is concatenated
              // directly. A discount between 0 and 1 keeps the strike-through but shows no badge.
              if(numDiscount > 0) {
                  priceView.setText(currencySymbol + book.getPrice() + book.getPriceEndingLabel());
                  originalPrice.setText(currencySymbol + book.getMrp());
                  originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                  if(numDiscount >= 1) discountPercent.setText(numDiscount + appInstance.getLocalizedString(R.string.percent_off_post, "percent_off_post"));
              } else {
                  // With no discount, the MRP is shown as the price.
                  priceView.setText(currencySymbol + book.getMrp() + book.getPriceEndingLabel());
              }

          }
      }

      // When purchases are not allowed, the whole price block is hidden; this preference is read
      // on every bind.
      if(!AppPreferences.getInstance(context).isCoursePurchaseAllowed()){
          priceView.setVisibility(View.GONE);
          originalPrice.setVisibility(View.GONE);
          discountPercent.setVisibility(View.GONE);
          excludingTaxes.setVisibility(View.GONE);
      }

      thumbnail.setOnClickListener(v -> onThumbnailClick(listener, book, v));
      itemView.setOnClickListener(v -> onItemClick(listener, book, v));
    }
  }
}
