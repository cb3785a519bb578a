/*
 * Binds the views of the activity_radios_list_tabs layout to typed fields so callers can reach
 * them without repeated id lookups. The inflate methods inflate the layout and pass its root to
 * bind, and bind can also be called on a tree that is already inflated. bind looks each id up
 * under the root and throws a NullPointerException naming the first required id it cannot find;
 * otherwise it hands every view to the private constructor, which only stores them. The root must
 * be a DrawerLayout, since bind casts it both for getRoot and for the drawerLayout field.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import ru.ixbelia.capriceradio.R;

/**
 * Every field is final and set once in the constructor, so each inflated tree needs its own
 * binding instance.
 */
public final class ActivityRadiosListTabsBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind passes this same object again as drawerLayout, so both fields
   * refer to one DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TabLayout activityListTabs;

  @NonNull
  public final ViewPager activityListViewPager;

  @NonNull
  public final FrameLayout adViewContainerInList;

  /**
   * appbar, coordinator and tabAndPager are the only fields that may be null: bind looks them up
   * but does not require them, so code using them must check for null first.
   */
  @Nullable
  public final AppBarLayout appbar;

  @Nullable
  public final CoordinatorLayout coordinator;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout frameInList;

  @NonNull
  public final LinearLayout mainLinearLayout;

  @NonNull
  public final LinearLayout miniPlayer;

  @NonNull
  public final ImageView miniPlayerButton;

  @NonNull
  public final TextView miniPlayerText;

  @NonNull
  public final TextView miniPlayerTitle;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView navigationViewFooter;

  @NonNull
  public final LinearLayout noInternet;

  @NonNull
  public final LinearLayout shadow;

  @NonNull
  public final ImageView stylesButtonBack;

  @NonNull
  public final TextView stylesTitle;

  @Nullable
  public final LinearLayout tabAndPager;

  @NonNull
  public final Toolbar toolbarList;

  @NonNull
  public final RelativeLayout topOfStyles;

  private ActivityRadiosListTabsBinding(@NonNull DrawerLayout rootView,
      @NonNull TabLayout activityListTabs, @NonNull ViewPager activityListViewPager,
      @NonNull FrameLayout adViewContainerInList, @Nullable AppBarLayout appbar,
      @Nullable CoordinatorLayout coordinator, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout frameInList, @NonNull LinearLayout mainLinearLayout,
      @NonNull LinearLayout miniPlayer, @NonNull ImageView miniPlayerButton,
      @NonNull TextView miniPlayerText, @NonNull TextView miniPlayerTitle,
      @NonNull NavigationView navigationView, @NonNull TextView navigationViewFooter,
      @NonNull LinearLayout noInternet, @NonNull LinearLayout shadow,
      @NonNull ImageView stylesButtonBack, @NonNull TextView stylesTitle,
      @Nullable LinearLayout tabAndPager, @NonNull Toolbar toolbarList,
      @NonNull RelativeLayout topOfStyles) {
    this.rootView = rootView;
    this.activityListTabs = activityListTabs;
    this.activityListViewPager = activityListViewPager;
    this.adViewContainerInList = adViewContainerInList;
    this.appbar = appbar;
    this.coordinator = coordinator;
    this.drawerLayout = drawerLayout;
    this.frameInList = frameInList;
    this.mainLinearLayout = mainLinearLayout;
    this.miniPlayer = miniPlayer;
    this.miniPlayerButton = miniPlayerButton;
    this.miniPlayerText = miniPlayerText;
    this.miniPlayerTitle = miniPlayerTitle;
    this.navigationView = navigationView;
    this.navigationViewFooter = navigationViewFooter;
    this.noInternet = noInternet;
    this.shadow = shadow;
    this.stylesButtonBack = stylesButtonBack;
    this.stylesTitle = stylesTitle;
    this.tabAndPager = tabAndPager;
    this.toolbarList = toolbarList;
    this.topOfStyles = topOfStyles;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadiosListTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout parameters from, and the new
    // tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadiosListTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater returns the layout root rather than the
    // parent, which is what bind needs; the parent still supplies layout parameters, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.activity_radios_list_tabs, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadiosListTabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each required lookup assigns id before searching, so a break leaves id holding the id that
    // was not found. The success path returns from inside the block, so the code after it runs
    // only after such a break.
    missingId: {
      id = R.id.activity_list_tabs;
      TabLayout activityListTabs = ViewBindings.findChildViewById(rootView, id);
      if (activityListTabs == null) {
        break missingId;
      }

      id = R.id.activity_list_view_pager;
      ViewPager activityListViewPager = ViewBindings.findChildViewById(rootView, id);
      if (activityListViewPager == null) {
        break missingId;
      }

      id = R.id.ad_view_container_in_list;
      FrameLayout adViewContainerInList = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainerInList == null) {
        break missingId;
      }

      // Optional lookups skip the id assignment and the null check: a missing appbar or
      // coordinator leaves the field null instead of stopping the bind.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, R.id.coordinator);

      // The root itself serves as drawerLayout, with no lookup. The cast throws ClassCastException
      // if the root is not a DrawerLayout, and it is reached only after the three checks above
      // have passed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.frame_in_list;
      FrameLayout frameInList = ViewBindings.findChildViewById(rootView, id);
      if (frameInList == null) {
        break missingId;
      }

      id = R.id.main_linear_layout;
      LinearLayout mainLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLinearLayout == null) {
        break missingId;
      }

      id = R.id.mini_player;
      LinearLayout miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      id = R.id.mini_player_button;
      ImageView miniPlayerButton = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerButton == null) {
        break missingId;
      }

      id = R.id.mini_player_text;
      TextView miniPlayerText = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerText == null) {
        break missingId;
      }

      id = R.id.mini_player_title;
      TextView miniPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerTitle == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.navigation_view_footer;
      TextView navigationViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (navigationViewFooter == null) {
        break missingId;
      }

      id = R.id.no_internet;
      LinearLayout noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }

      id = R.id.shadow;
      LinearLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.styles_button_back;
      ImageView stylesButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (stylesButtonBack == null) {
        break missingId;
      }

      id = R.id.styles_title;
      TextView stylesTitle = ViewBindings.findChildViewById(rootView, id);
      if (stylesTitle == null) {
        break missingId;
      }

      // tabAndPager is optional like appbar and coordinator, so its absence does not stop
      // toolbarList and topOfStyles from being bound.
      LinearLayout tabAndPager = ViewBindings.findChildViewById(rootView, R.id.tab_and_pager);

      id = R.id.toolbar_list;
      Toolbar toolbarList = ViewBindings.findChildViewById(rootView, id);
      if (toolbarList == null) {
        break missingId;
      }

      id = R.id.top_of_styles;
      RelativeLayout topOfStyles = ViewBindings.findChildViewById(rootView, id);
      if (topOfStyles == null) {
        break missingId;
      }

      // Reached only when every required view was found; rootView is cast again for the root
      // field, giving the same object as drawerLayout.
      return new ActivityRadiosListTabsBinding((DrawerLayout) rootView, activityListTabs,
          activityListViewPager, adViewContainerInList, appbar, coordinator, drawerLayout,
          frameInList, mainLinearLayout, miniPlayer, miniPlayerButton, miniPlayerText,
          miniPlayerTitle, navigationView, navigationViewFooter, noInternet, shadow,
          stylesButtonBack, stylesTitle, tabAndPager, toolbarList, topOfStyles);
    }
    // Turns the numeric id into its resource name for the message. For example, if mini_player is
    // absent, id still holds R.id.mini_player, and the message ends with id/mini_player.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
