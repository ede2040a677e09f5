/*
 * Abstract data-binding holder for a screen made of a DrawerLayout, a NavigationView, an
 * AppBarLayout, a Toolbar, three FrameLayouts, two ComposeViews, cards, image buttons, a Lottie
 * animation and several text views. It has no inflate or bind methods: a subclass finds the views
 * and passes every one to the single protected constructor, which stores them in public final
 * fields. Only includedBinding is marked @Nullable, and callers must check it before use.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.community.customeview.UnSearchAndMentionHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardChannels;

  @NonNull
  public final MaterialCardView cardMentions;

  @NonNull
  public final MaterialCardView cardSearch;

  /**
   * ComposeView hosts. Nothing in this class sets their content, so the code that holds the
   * binding must supply it with setContent.
   */
  @NonNull
  public final ComposeView composeBottom;

  @NonNull
  public final ComposeView composeTop;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout frameMain;

  @NonNull
  public final FrameLayout frameOverlay;

  @NonNull
  public final FrameLayout frameTop;

  /**
   * Holds the views of an included layout as a separate binding. It is marked nullable, so check
   * it before use.
   */
  @Nullable
  public final ShimmerLayoutBinding includedBinding;

  @NonNull
  public final LinearLayoutCompat llContainer;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final AppBarLayout mainAppBar;

  @NonNull
  public final AppCompatImageButton mainBackButton;

  @NonNull
  public final AppCompatImageButton mainCloseButton;

  @NonNull
  public final AppCompatImageButton mainFilterButton;

  @NonNull
  public final AppCompatImageView mainIconLeft;

  @NonNull
  public final AppCompatImageButton mainLeftButton;

  @NonNull
  public final AppCompatImageView mainMessage;

  @NonNull
  public final AppCompatTextView mainMessageReceived;

  @NonNull
  public final UnSearchAndMentionHeader mentionHeader;

  /**
   * The constructor takes these four text views in the order Four, One, Three, Two, so match
   * arguments by name, not by position.
   */
  @NonNull
  public final AppCompatTextView messageFour;

  @NonNull
  public final AppCompatTextView messageOne;

  @NonNull
  public final AppCompatTextView messageThree;

  @NonNull
  public final AppCompatTextView messageTwo;

  /**
   * A plain android.widget.ImageButton, unlike the AppCompatImageButton fields.
   */
  @NonNull
  public final ImageButton navigationMenuIcon;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final AppCompatImageButton searchFilterButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters are ordered differently from the fields and are largely grouped by view type. For
   * example, the five AppCompatImageButtons mainBackButton, mainCloseButton, mainFilterButton,
   * mainLeftButton and searchFilterButton come together before navigationMenuIcon, and
   * includedBinding sits between mentionHeader and toolbar. A subclass must pass arguments in
   * exactly this order: many neighbours share a type, so a swap compiles but binds the wrong view.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardChannels, MaterialCardView cardMentions, MaterialCardView cardSearch,
      ComposeView composeBottom, ComposeView composeTop, DrawerLayout drawerLayout,
      FrameLayout frameMain, FrameLayout frameOverlay, FrameLayout frameTop,
      LottieAnimationView lottieLoading, AppCompatImageButton mainBackButton,
      AppCompatImageButton mainCloseButton, AppCompatImageButton mainFilterButton,
      AppCompatImageButton mainLeftButton, AppCompatImageButton searchFilterButton,
      ImageButton navigationMenuIcon, AppCompatImageView mainIconLeft,
      AppCompatImageView mainMessage, LinearLayoutCompat llContainer,
      NavigationView navigationView, AppBarLayout mainAppBar,
      UnSearchAndMentionHeader mentionHeader, ShimmerLayoutBinding includedBinding, Toolbar toolbar,
      AppCompatTextView mainMessageReceived, AppCompatTextView messageFour,
      AppCompatTextView messageOne, AppCompatTextView messageThree, AppCompatTextView messageTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardChannels = cardChannels;
    this.cardMentions = cardMentions;
    this.cardSearch = cardSearch;
    this.composeBottom = composeBottom;
    this.composeTop = composeTop;
    this.drawerLayout = drawerLayout;
    this.frameMain = frameMain;
    this.frameOverlay = frameOverlay;
    this.frameTop = frameTop;
    this.includedBinding = includedBinding;
    this.llContainer = llContainer;
    this.lottieLoading = lottieLoading;
    this.mainAppBar = mainAppBar;
    this.mainBackButton = mainBackButton;
    this.mainCloseButton = mainCloseButton;
    this.mainFilterButton = mainFilterButton;
    this.mainIconLeft = mainIconLeft;
    this.mainLeftButton = mainLeftButton;
    this.mainMessage = mainMessage;
    this.mainMessageReceived = mainMessageReceived;
    this.mentionHeader = mentionHeader;
    this.messageFour = messageFour;
    this.messageOne = messageOne;
    this.messageThree = messageThree;
    this.messageTwo = messageTwo;
    this.navigationMenuIcon = navigationMenuIcon;
    this.navigationView = navigationView;
    this.searchFilterButton = searchFilterButton;
    this.toolbar = toolbar;
  }
}
