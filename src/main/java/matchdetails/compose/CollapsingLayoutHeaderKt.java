/*
 * Builds the match details header as one Compose function: a column whose height is derived from a
 * start height, an end height and the current header fraction, padded below the status bar. Inside
 * it, a box weighted 1.0 holds a 56 dp toolbar row with a back button and a refresh button, and
 * the match header when a match is present. Below that box, a collapsed header is shown while
 * collapsed is true, and a tab row is drawn only when there is more than one page. Clicks leave
 * through callbacks: back logs an event and then calls the nav controller, while refresh and tab
 * clicks pass page indexes to onRefresh and onTabSelected. When a restart scope exists, the
 * function registers itself again with the same arguments.
 */
package matchdetails.compose;

import android.content.Context;

import androidx.compose.ui.platform.j0_2;
import androidx.compose.ui.platform.z0_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import app.richtext.ScrollableTabRow;
import app.richtext.TabItem;
import app.ui.appbar.RefreshContainer;
import app.ui.lists.TabPage;

import c1.p1_2;
import c1.x4_2;
import c1.z3_2;

import com.belderex.core.CoreDrawables;
import com.belderex.core.models.Match;
import com.belderex.matchdetails.view_models.MatchDetailsViewModel;

import h0.d1_2;

import header.CollapsedHeaderKt;

import ik.Intrinsics;
import ik.Lambda;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.Composer;
import l0.a2_2;
import l0.h2_2;
import l0.h3_2;
import l0.j2_2;
import l0.m3_2;
import l0.z2_2;

import locals.HeaderLocals;

import nav.NavigationLocals;
import nav.Navigator;

import theme.AppTheme;

import wj.Unit;

import x.a1_2;
import x.f0_2;
import x.l0_2;
import x.m0_2;
import x.o0_2;
import x.x0_2;

/**
 * Holds only static members, so the shape and the read helpers are shared by every call of
 * CollapsingLayoutHeader.
 */
public abstract class CollapsingLayoutHeaderKt {

   // Outline limited to the lower half of the bounds.
   private static final x4_2 rectangleShape = new x4_2() {
      @Override
      public z3_2 a(long size, k2.r_2 layoutDirection, k2.e_2 density) {
         Intrinsics.j(layoutDirection, "layoutDirection");
         Intrinsics.j(density, "density");
         b1.h_2 rect = b1.m_2.c(size);
         return new z3_2.b_2(b1.h_2.d(rect, 0.0f, rect.l() + rect.h() / 2.0f, 0.0f, 0.0f, 13, null));
      }

      @Override
      public String toString() {
         return "RectangleShape";
      }
   };

   /**
    * The first five checks reject null details, pagerState, pages, onRefresh and onTabSelected
    * before anything is composed. Bits 1, 512 and 1024 of defaults replace modifier, viewModel and
    * navController with resolved values. match may be null, and then no match header is drawn.
    */
   public static final void CollapsingLayoutHeader(androidx.compose.ui.e_2 modifier, final CollapsingHeaderDetails collapsingHeaderDetails, final boolean collapsed, final Match match, final a0.y_2 pagerState, final List pages, final Function1 onRefresh, final boolean refreshing, final Function1 onTabSelected, MatchDetailsViewModel viewModel, androidx.navigation.e_2 navController, Composer parentComposer, final int changed, final int changed1, final int defaults) {
      Intrinsics.j(collapsingHeaderDetails, "collapsingHeaderDetails");
      Intrinsics.j(pagerState, "pagerState");
      Intrinsics.j(pages, "pages");
      Intrinsics.j(onRefresh, "onRefresh");
      Intrinsics.j(onTabSelected, "onTabSelected");
      Composer composer = parentComposer.h(405689842);
      androidx.compose.ui.e_2 headerModifier;
      // With bit 1 set, the passed modifier is ignored in favour of the companion modifier, even
      // if it is non-null.
      if ((defaults & 1) != 0) {
         headerModifier = androidx.compose.ui.e_2.a_5;
      } else {
         headerModifier = modifier;
      }
      int dirty;
      MatchDetailsViewModel resolvedViewModel;
      // With bit 512 set, the passed viewModel is ignored and one is fetched from the current
      // ViewModelStoreOwner. With no owner available, composition stops with
      // IllegalStateException.
      if ((defaults & 512) != 0) {
         composer.y(-550968255);
         c1_2 storeOwner = v3.a_2.a_5.a(composer, 8);
         if (storeOwner == null) {
            throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString());
         }
         y0_2.b_2 factory = o3.a_2.a(storeOwner, composer, 8);
         composer.y(564614654);
         // The instance is requested for class MatchDetailsViewModel from that owner, using the
         // factory built from the same owner.
         v0_2 created = v3.b_2.c(MatchDetailsViewModel.class, storeOwner, null, factory, composer, 4168, 0);
         composer.Q();
         composer.Q();
         resolvedViewModel = (MatchDetailsViewModel) created;
         dirty = changed & -1879048193;
      } else {
         resolvedViewModel = viewModel;
         dirty = changed;
      }
      int dirty1;
      androidx.navigation.e_2 resolvedNavController;
      // The local value is cast to Navigator, so that local must hold a Navigator for this branch
      // to work.
      if ((defaults & 1024) != 0) {
         resolvedNavController = ((Navigator) composer.H(NavigationLocals.getLocalNavigator())).getNavController();
         dirty1 = changed1 & -15;
      } else {
         resolvedNavController = navController;
         dirty1 = changed1;
      }
      if (l0.n_2.I()) {
         l0.n_2.T(405689842, dirty, dirty1, "com.sportsapp.matchdetails.compose.CollapsingLayoutHeader (CollapsingLayoutHeader.kt:80)");
      }
      // Density and Context are read here so the status bar provider below can convert a pixel
      // dimension to dp.
      final k2.e_2 density = (k2.e_2) composer.H(z0_2.e());
      final Context context = (Context) composer.H(j0_2.g());
      final f0_2 statusBarPadding = x0_2.b(a1_2.c(x.v0_2.a, composer, 8), composer, 0);
      composer.y(-492369756);
      Object statusBarHeightState = composer.z();
      Composer.a_2 composerCompanion = Composer.a;
      // The provider is created only when the stored value equals the companion marker, and it is
      // then stored back, so later passes reuse the same state object.
      if (statusBarHeightState == composerCompanion.a()) {
         // Status bar height in dp, at least the top inset padding.
         final class StatusBarHeightProvider extends Lambda implements Function0 {
            StatusBarHeightProvider() {
               super(0);
            }

            public final float getHeight() {
               // The platform dimension "status_bar_height" is found by name in the "android"
               // package. If that name were absent, getIdentifier would return 0 and
               // getDimensionPixelSize would throw Resources.NotFoundException.
               return k2.h_2.h(Math.max(density.x(context.getResources()
                     .getDimensionPixelSize(context.getResources()
                     .getIdentifier("status_bar_height", "dimen", "android"))), statusBarPadding.c()));
            }

            @Override
            public Object invoke() {
               return k2.h_2.c(getHeight());
            }
         }
         // The provider is wrapped by z2_2.d, so the height is read through state rather than
         // computed inline on every pass.
         statusBarHeightState = z2_2.d(new StatusBarHeightProvider());
         composer.r(statusBarHeightState);
      }
      composer.Q();
      final h3_2 statusBarHeight = (h3_2) statusBarHeightState;
      // Both heights come from collapsingHeaderDetails and are read only through the readTopDp and
      // readEndDp helpers below.
      final h3_2 animatedEndHeight = q.c_2.c(collapsingHeaderDetails.getEndHeight(), null, null, null, composer, 0, 14);
      final h3_2 animatedStartHeight = q.c_2.c(collapsingHeaderDetails.getStartHeight(), null, null, null, composer, 0, 14);
      // The chain, from the inside out: the header modifier gets the 2 dp value with the
      // lower-half shape, then a theme background, then top padding equal to the status bar
      // height, then a height derived from start height, end height and LocalHeaderFraction, and
      // finally the fill call. readStartDp here reads the status bar state, because all three
      // helpers have the same body.
      androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.o_2.h(androidx.compose.foundation.layout.o_2.i(androidx.compose.foundation.layout.l_2.m(androidx.compose.foundation.c_2.d(z0.o_2.b(headerModifier,
            k2.h_2.h(2), rectangleShape, false, 0L, 0L, 24, null), d1_2.a.a(composer, d1_2.b).n(), null, 2, null), 0.0f, readStartDp(statusBarHeight),
            0.0f, 0.0f, 13, null), k2.i_2.c(readTopDp(animatedStartHeight), readEndDp(animatedEndHeight), ((Number) composer.H(HeaderLocals.getLocalHeaderFraction())).floatValue())), 0.0f, 1,
            null);
      // The same node sequence repeats for column, box, row and tab box: build a policy, run the
      // factory only when composer.f() is true (otherwise call p()), set the policy and locals,
      // write the hash if needed, then run the modifier content.
      composer.y(-483455358);
      x.b_2 arrangement = x.b_2.a;
      x.b_2.m_2 verticalArrangement = arrangement.h();
      x0.b_2.a_2 alignment = x0.b_2.a;
      p1.f0_2 columnPolicy = x.i_2.a(verticalArrangement, alignment.k(), composer, 0);
      composer.y(-1323940314);
      int columnHash = l0.j_2.a(composer, 0);
      l0.v_2 columnLocals = composer.o();
      r1.g_2.a_2 nodeCompanion = r1.g_2.Q;
      Function0 columnFactory = nodeCompanion.a();
      Function3 columnContent = p1.w_2.b(columnModifier);
      if (!(composer.j() instanceof l0.f_2)) {
         l0.j_2.c();
      }
      composer.E();
      if (composer.f()) {
         composer.J(columnFactory);
      } else {
         composer.p();
      }
      Composer columnUpdater = m3_2.a(composer);
      m3_2.c(columnUpdater, columnPolicy, nodeCompanion.e());
      m3_2.c(columnUpdater, columnLocals, nodeCompanion.g());
      Function2 setColumnHash = nodeCompanion.b();
      // The hash is written only on the creating pass or when the stored value differs from
      // columnHash, which avoids redundant updates.
      if (columnUpdater.f() || !Intrinsics.e(columnUpdater.z(), columnHash)) {
         columnUpdater.r(columnHash);
         columnUpdater.m(columnHash, setColumnHash);
      }
      columnContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
      composer.y(2058660585);
      x.l_2 columnScope = x.l_2.a;
      androidx.compose.ui.e_2.a_2 modifierCompanion = androidx.compose.ui.e_2.a_5;
      // The box gets weight 1.0 in the column scope, and the collapsed header and tabs are placed
      // after it in the same column.
      androidx.compose.ui.e_2 boxModifier = x.j_2.a(columnScope, modifierCompanion, 1.0f, false, 2, null);
      composer.y(733328855);
      p1.f0_2 boxPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, composer, 0);
      composer.y(-1323940314);
      int boxHash = l0.j_2.a(composer, 0);
      l0.v_2 boxLocals = composer.o();
      Function0 boxFactory = nodeCompanion.a();
      Function3 boxContent = p1.w_2.b(boxModifier);
      if (!(composer.j() instanceof l0.f_2)) {
         l0.j_2.c();
      }
      composer.E();
      if (composer.f()) {
         composer.J(boxFactory);
      } else {
         composer.p();
      }
      Composer boxUpdater = m3_2.a(composer);
      m3_2.c(boxUpdater, boxPolicy, nodeCompanion.e());
      m3_2.c(boxUpdater, boxLocals, nodeCompanion.g());
      Function2 setBoxHash = nodeCompanion.b();
      if (boxUpdater.f() || !Intrinsics.e(boxUpdater.z(), boxHash)) {
         boxUpdater.r(boxHash);
         boxUpdater.m(boxHash, setBoxHash);
      }
      boxContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
      composer.y(2058660585);
      androidx.compose.foundation.layout.g_2 boxScope = androidx.compose.foundation.layout.g_2.a;
      androidx.compose.ui.e_2 fillWidth = androidx.compose.foundation.layout.o_2.h(modifierCompanion, 0.0f, 1, null);
      // The 56 dp value sets the toolbar row height and also scales the match header offset
      // further down.
      float toolbarHeight = 56;
      androidx.compose.ui.e_2 rowModifier = androidx.compose.foundation.layout.o_2.i(fillWidth, k2.h_2.h(toolbarHeight));
      x0.b_2.c_2 verticalAlignment = alignment.i();
      composer.y(693286680);
      p1.f0_2 rowPolicy = l0_2.a(arrangement.g(), verticalAlignment, composer, 48);
      composer.y(-1323940314);
      int rowHash = l0.j_2.a(composer, 0);
      l0.v_2 rowLocals = composer.o();
      Function0 rowFactory = nodeCompanion.a();
      Function3 rowContent = p1.w_2.b(rowModifier);
      if (!(composer.j() instanceof l0.f_2)) {
         l0.j_2.c();
      }
      composer.E();
      if (composer.f()) {
         composer.J(rowFactory);
      } else {
         composer.p();
      }
      Composer rowUpdater = m3_2.a(composer);
      m3_2.c(rowUpdater, rowPolicy, nodeCompanion.e());
      m3_2.c(rowUpdater, rowLocals, nodeCompanion.g());
      Function2 setRowHash = nodeCompanion.b();
      if (rowUpdater.f() || !Intrinsics.e(rowUpdater.z(), rowHash)) {
         rowUpdater.r(rowHash);
         rowUpdater.m(rowHash, setRowHash);
      }
      rowContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
      composer.y(2058660585);
      o0_2 rowScope = o0_2.a;
      // The icon is loaded from CoreDrawables.icBack and later tinted with the theme icon color.
      f1.d_2 backIcon = u1.f_2.d(CoreDrawables.icBack, composer, 0);
      composer.y(-492369756);
      // The interaction source uses the same store-once pattern, so one instance is reused by the
      // clickable across passes.
      Object interactionSource = composer.z();
      if (interactionSource == composerCompanion.a()) {
         interactionSource = w.j_2.a();
         composer.r(interactionSource);
      }
      composer.Q();
      // These final copies let BackClick capture the resolved view model and controller, whichever
      // branch produced them.
      final MatchDetailsViewModel backViewModel = resolvedViewModel;
      final androidx.navigation.e_2 backNavController = resolvedNavController;
      // Runs two steps in a fixed order: the "go_back" event is tracked first, then X() is called
      // on the nav controller.
      final class BackClick extends Lambda implements Function0 {
         BackClick() {
            super(0);
         }

         @Override
         public Object invoke() {
            goBack();
            return Unit.a;
         }

         public final void goBack() {
            backViewModel.getTracker().trackEvent("go_back");
            backNavController.X();
         }
      }
      // BackClick is created anew on every pass, unlike the refresh handler, which is kept between
      // passes.
      androidx.compose.ui.e_2 backClickable = androidx.compose.foundation.e_2.c(modifierCompanion, (w.k_2) interactionSource,
            k0.n_2.e(false, 0.0f, 0L, composer, 6, 6), false, null, null, new BackClick(), 28, null);
      float iconPadding = 16;
      float endPadding = k2.h_2.h(iconPadding);
      // iconPadding 16 is passed as both the first and third padding arguments, and the size call
      // receives 24 dp.
      androidx.compose.ui.e_2 iconModifier = androidx.compose.foundation.layout.o_2.t(androidx.compose.foundation.layout.o_2.d(androidx.compose.foundation.layout.l_2.m(backClickable,
            k2.h_2.h(iconPadding), 0.0f, endPadding, 0.0f, 10, null), 0.0f, 1, null), k2.h_2.h(24));
      p1_2.a_2 colorFilterCompanion = p1_2.b;
      AppTheme theme = AppTheme.INSTANCE;
      int themeFlags = AppTheme.$stable;
      t.u_2.a(backIcon, "", iconModifier, null, null, 0.0f, p1_2.a_2.b(colorFilterCompanion, theme.getColors(composer, themeFlags).getIconColor(), 0, 2, null), composer, 56, 56);
      // A spacer weighted 1.0 sits between the back icon and the refresh button in the toolbar
      // row.
      androidx.compose.foundation.layout.f_2.a(m0_2.a(rowScope, modifierCompanion, 1.0f, false, 2, null), composer, 0);
      long iconColor = theme.getColors(composer, themeFlags).getIconColor();
      composer.y(511388516);
      // The refresh handler is rebuilt when the checks on onRefresh or pagerState report a change,
      // or when nothing is stored yet. Otherwise the stored one is reused.
      boolean refreshChanged = composer.R(onRefresh) | composer.R(pagerState);
      Object refreshClick = composer.z();
      if (refreshChanged || refreshClick == composerCompanion.a()) {
         final class RefreshClick extends Lambda implements Function0 {
            RefreshClick() {
               super(0);
            }

            @Override
            public Object invoke() {
               refresh();
               return Unit.a;
            }

            public final void refresh() {
               // Passes pagerState.x(), the same value each tab compares with its own index to
               // decide whether it is selected.
               onRefresh.invoke(pagerState.x());
            }
         }
         refreshClick = new RefreshClick();
         composer.r(refreshClick);
      }
      composer.Q();
      // refreshing is passed straight through to the button together with the theme icon color and
      // the handler.
      RefreshContainer.RefreshButton(refreshing, iconColor, (Function0) refreshClick, composer, dirty >> 21 & 0xe, 0);
      composer.Q();
      composer.s();
      composer.Q();
      composer.Q();
      composer.y(-854471488);
      // The match header is composed only for a non-null match. Its top padding is 56 dp times the
      // header fraction: at 0.5 it is 28 dp, and at 0 it is 0 dp. The same fraction is also passed
      // as its own argument.
      if (match != null) {
         MatchHeaderKt.MatchHeader(androidx.compose.foundation.layout.l_2.m(androidx.compose.foundation.layout.o_2.d(modifierCompanion, 0.0f, 1, null),
               0.0f, k2.h_2.h(k2.h_2.h(toolbarHeight) * ((Number) composer.H(HeaderLocals.getLocalHeaderFraction())).floatValue()), 0.0f, 0.0f, 13, null),
               collapsingHeaderDetails, ((Number) composer.H(HeaderLocals.getLocalHeaderFraction())).floatValue(), match, composer,
               dirty & 0x1c00 | (dirty & 0x70 | Match.$stable << 9), 0);
      }
      composer.Q();
      composer.Q();
      composer.s();
      composer.Q();
      composer.Q();
      // Both transitions are built with all arguments at their defaults.
      p.s_2 enterTransition = p.r_2.t(null, null, false, null, 15, null);
      p.u_2 exitTransition = p.r_2.I(null, null, false, null, 15, null);
      // A copy of dirty that the collapsed content lambda reads when it builds the flags for
      // CollapsedHeader.
      final int headerFlags = dirty;
      final class CollapsedHeaderContent extends Lambda implements Function3 {
         CollapsedHeaderContent() {
            super(3);
         }

         @Override
         public Object invoke(Object scope, Object contentComposer, Object contentChanged) {
            invoke((p.j_2) scope, (Composer) contentComposer, ((Number) contentChanged).intValue());
            return Unit.a;
         }

         public final void invoke(p.j_2 $this$AnimatedVisibility, Composer contentComposer, int contentChanged) {
            Intrinsics.j($this$AnimatedVisibility, "$this$AnimatedVisibility");
            if (l0.n_2.I()) {
               l0.n_2.T(-617648832, contentChanged, -1, "com.sportsapp.matchdetails.compose.CollapsingLayoutHeader.<anonymous>.<anonymous> (CollapsingLayoutHeader.kt:180)");
            }
            // CollapsedHeader receives only collapsingHeaderDetails, so it does not depend on
            // match, pages or pagerState.
            CollapsedHeaderKt.CollapsedHeader(collapsingHeaderDetails, null, contentComposer, headerFlags >> 3 & 0xe, 2);
            if (l0.n_2.I()) {
               l0.n_2.S();
            }
         }
      }
      s0.a_2 collapsedContent = s0.c_2.b(composer, -617648832, true, new CollapsedHeaderContent());
      int shiftedFlags = dirty >> 3;
      // The collapsed content is tied to the collapsed flag within the column scope, so it appears
      // below the weighted box only while collapsed is true.
      p.i_2.e(columnScope, collapsed, null, enterTransition, exitTransition, null, collapsedContent, composer, 0x186c06 | shiftedFlags & 0x70, 18);
      // The tab box is 38 dp tall when pages has two or more entries, and 0 dp otherwise. With a
      // single page, the box still exists but takes no height.
      androidx.compose.ui.e_2 tabsModifier = androidx.compose.foundation.layout.o_2.i(androidx.compose.foundation.layout.o_2.h(modifierCompanion,
            0.0f, 1, null), pages.size() > 1 ? k2.h_2.h(38) : k2.h_2.h(0));
      composer.y(733328855);
      p1.f0_2 tabsPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, composer, 0);
      composer.y(-1323940314);
      int tabsHash = l0.j_2.a(composer, 0);
      l0.v_2 tabsLocals = composer.o();
      Function0 tabsFactory = nodeCompanion.a();
      Function3 tabsContent = p1.w_2.b(tabsModifier);
      if (!(composer.j() instanceof l0.f_2)) {
         l0.j_2.c();
      }
      composer.E();
      if (composer.f()) {
         composer.J(tabsFactory);
      } else {
         composer.p();
      }
      Composer tabsUpdater = m3_2.a(composer);
      m3_2.c(tabsUpdater, tabsPolicy, nodeCompanion.e());
      m3_2.c(tabsUpdater, tabsLocals, nodeCompanion.g());
      Function2 setTabsHash = nodeCompanion.b();
      if (tabsUpdater.f() || !Intrinsics.e(tabsUpdater.z(), tabsHash)) {
         tabsUpdater.r(tabsHash);
         tabsUpdater.m(tabsHash, setTabsHash);
      }
      tabsContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
      composer.y(2058660585);
      composer.y(-854470426);
      // The tab row is composed only under the same condition as the 38 dp height, so a single
      // page never shows tabs.
      if (pages.size() > 1) {
         final class TabsContent extends Lambda implements Function3 {
            TabsContent() {
               super(3);
            }

            public final void drawTabs(int rowScope, Composer tabsComposer, int tabsChanged) {
               if ((tabsChanged & 0x51) == 16 && tabsComposer.i()) {
                  tabsComposer.K();
               } else {
                  if (l0.n_2.I()) {
                     l0.n_2.T(-1473173609, tabsChanged, -1, "com.sportsapp.matchdetails.compose.CollapsingLayoutHeader.<anonymous>.<anonymous>.<anonymous> (CollapsingLayoutHeader.kt:198)");
                  }
                  Iterable pageList = (Iterable) pages;
                  int index = 0;
                  // index counts entries by hand, starting at 0, and nextIndex is computed before
                  // the body so the count advances after each tab.
                  for (Object item : pageList) {
                     int nextIndex = index + 1;
                     // index turns negative only if the count overflows int, and in that case
                     // xj.s_2.t() is called.
                     if (index < 0) {
                        xj.s_2.t();
                     }
                     // Each entry is cast to MatchDetailsPage, so pages must hold only that type
                     // or the loop throws ClassCastException.
                     TabPage page = (MatchDetailsPage) item;
                     // Exactly one tab is selected when pagerState.x() falls within 0 to size − 1;
                     // otherwise no tab is selected.
                     boolean selected = index == pagerState.x();
                     Integer boxedIndex = index;
                     tabsComposer.y(511388516);
                     // A stored handler is reused unless onTabSelected or the boxed index reports
                     // a change. A fresh SelectTab then captures the current index.
                     boolean listenerChanged = tabsComposer.R(onTabSelected);
                     boolean anyChanged = tabsComposer.R(boxedIndex) | listenerChanged;
                     Object tabClick = tabsComposer.z();
                     if (anyChanged || tabClick == Composer.a.a()) {
                        tabClick = new SelectTab(onTabSelected, index);
                        tabsComposer.r(tabClick);
                     }
                     tabsComposer.Q();
                     // The tab label is loaded from the page's title resource on every pass.
                     TabItem.Tab(selected, (Function0) tabClick, u1.i_2.a(page.getTitleRes(), tabsComposer, 0), null, null, tabsComposer, 0, 24);
                     index = nextIndex;
                  }
                  if (l0.n_2.I()) {
                     l0.n_2.S();
                  }
               }
            }

            @Override
            public Object invoke(Object rowScope, Object tabsComposer, Object tabsChanged) {
               drawTabs(((Number) rowScope).intValue(), (Composer) tabsComposer, ((Number) tabsChanged).intValue());
               return Unit.a;
            }
         }
         // The row receives pagerState.x() as its selected index, a 0 dp value and the pager state
         // itself. The tabs are drawn by TabsContent.
         ScrollableTabRow.TabRow(null, pagerState.x(), k2.h_2.h(0), pagerState, s0.c_2.b(composer, -1473173609, true, new TabsContent()), composer, shiftedFlags & 0x1c00 | 0x6180,
               1);
      }
      composer.Q();
      composer.Q();
      composer.s();
      composer.Q();
      composer.Q();
      composer.Q();
      composer.s();
      composer.Q();
      composer.Q();
      if (l0.n_2.I()) {
         l0.n_2.S();
      }
      // A restart function is registered only when k() returns a non-null scope.
      h2_2 restartScope = composer.k();
      if (restartScope != null) {
         final androidx.compose.ui.e_2 restartModifier = headerModifier;
         final MatchDetailsViewModel restartViewModel = resolvedViewModel;
         final androidx.navigation.e_2 restartNavController = resolvedNavController;
         final class Restart extends Lambda implements Function2 {
            Restart() {
               super(2);
            }

            @Override
            public Object invoke(Object restartComposer, Object restartChanged) {
               invoke((Composer) restartComposer, ((Number) restartChanged).intValue());
               return Unit.a;
            }

            public final void invoke(Composer restartComposer, int restartChanged) {
               // defaults is passed unchanged, so on a restart bits 512 and 1024 still make the
               // function resolve the view model and controller again, instead of using the
               // captured values.
               CollapsingLayoutHeader(restartModifier, collapsingHeaderDetails, collapsed, match, pagerState, pages, onRefresh, refreshing, onTabSelected, restartViewModel, restartNavController, restartComposer, a2_2.a(changed | 1), a2_2.a(changed1),
                     defaults);
            }
         }
         restartScope.a(new Restart());
      }
   }

   /**
    * Returns the dp value held in the state. This helper, readEndDp and readTopDp have identical
    * bodies, so they can be swapped freely.
    */
   private static final float readStartDp(h3_2 state) {
      return ((k2.h_2) state.getValue_2()).v();
   }

   private static final float readEndDp(h3_2 state) {
      return ((k2.h_2) state.getValue_2()).v();
   }

   private static final float readTopDp(h3_2 state) {
      return ((k2.h_2) state.getValue_2()).v();
   }

   // Selects the tab at the given index when clicked.
   private static final class SelectTab extends Lambda implements Function0 {
      /**
       * The listener that receives the index.
       */
      final Function1 onTabSelected;
      /**
       * The tab index captured when the handler was created, passed boxed to the listener.
       */
      final int page;

      SelectTab(Function1 onTabSelected, int page) {
         super(0);
         this.onTabSelected = onTabSelected;
         this.page = page;
      }

      @Override
      public Object invoke() {
         select();
         return Unit.a;
      }

      public final void select() {
         // Hands the stored index to onTabSelected. The return value is ignored.
         onTabSelected.invoke(page);
      }
   }
}
