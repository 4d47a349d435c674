/*
 * Builds a substitutions card: substitutionsCard wraps a local content object and passes it to
 * SquareCardKt.squareCard. That content lays out a header row with the two team names, then a row
 * of two player columns split by a divider, each filled by PlayerItemKt.playerItem. subIcon loads
 * the SUB_IN or SUB_OUT drawable for a flag. Both functions derive dirty bits from changed, then
 * run their body or call K(). Each then registers, through the scope returned by k(), an object
 * that calls the same function again with changed | 1. The shorter team list is padded with nulls
 * so both columns get maxCount rows.
 */
package matchdetails.compose;

import c1.o1_2;

import com.belderex.core.CoreDrawables;
import com.belderex.core.models.Player;
import com.belderex.core.models.Substitutions;
import com.belderex.core.models.TeamSubstitutions;

import components.SquareCardKt;

import h0.b3_2;
import h0.d1_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;
import l0.j2_2;
import l0.m3_2;

import p1.f0_2;

import theme.AppTheme;

import wj.g0_2;

import x.l0_2;
import x.m0_2;
import x.o0_2;

import x1.j0_2;

public abstract class SubstitutionsCardKt {
   /**
    * Only one t.u_2.a call is made, with a modifier built by passing 12 through k2.h_2.h to o_2.p.
    * The lowest parameter field of changed, mask 14, belongs to isIn.
    */
   public static final void subIcon(boolean isIn, l0.l_2 composer, int changed) {
      // dirty is a separate copy, so changed is never reassigned. That keeps changed effectively
      // final, which the local SubIconRestart class needs in order to capture it.
      int dirty = changed;
      l0.l_2 startedComposer = composer.h(1188370242);
      // When the isIn field of changed is 0, it is filled from startedComposer.a(isIn): 4 when
      // that returns true, 2 when false. For example, changed = 0 with a false result gives dirty
      // = 2.
      if((changed & 14) == 0) {
         dirty = changed | (startedComposer.a(isIn)?4:2);
      }

      // With dirty = 4, 4 & 11 = 0, so the body always runs. With dirty = 2, 2 & 11 = 2, so it
      // runs only if startedComposer.i() is false; otherwise startedComposer.K() is called.
      if((dirty & 11) != 2 || !startedComposer.i()) {
         if(l0.n_2.I()) {
            l0.n_2.T(1188370242, dirty, -1, "com.example_studio.matchdetails.compose.SubIcon (SubstitutionsCard.kt:128)");
         }

         // Substitution-in or substitution-out icon
         t.u_2.a(u1.f_2.d(isIn?CoreDrawables.SUB_IN:CoreDrawables.SUB_OUT, startedComposer, 0), "", androidx.compose.foundation.layout.o_2.p(androidx.compose.ui.e_2.a_5, k2.h_2.h((float)12)), null, null, 0.0F, null, startedComposer, 440, 120);
         if(l0.n_2.I()) {
            l0.n_2.S();
         }
      } else {
         startedComposer.K();
      }

      // k() is called after either branch. A null result means no restart object is registered.
      h2_2 scope = startedComposer.k();
      if(scope != null) {
         final class SubIconRestart extends ik.u_2 implements Function2 {
            SubIconRestart() {
               super(2);
            }

            @Override
            public Object invoke(Object restartComposer, Object force) {
               invoke((l0.l_2)restartComposer, ((Number)force).intValue());
               return g0_2.a;
            }

            public final void invoke(l0.l_2 restartComposer, int force) {
               // Re-enters subIcon with the captured isIn and the original changed, not dirty,
               // with bit 0 set by changed | 1 before a2_2.a. The force argument is not used.
               SubstitutionsCardKt.subIcon(isIn, restartComposer, a2_2.a(changed | 1));
            }
         }
         scope.a(new SubIconRestart());
      }

   }

   /**
    * The home and away TeamSubstitutions are each read three times inside the content object.
    * Every getter result is passed to ik.s_2.g before it is dereferenced.
    */
   public static final void substitutionsCard(Substitutions substitutions, l0.l_2 composer, int changed) {
      ik.s_2.j(substitutions, "substitutions");
      l0.l_2 startedComposer = composer.h(1989902855);
      // Kept apart from changed for the same reason as in subIcon: SubstitutionsCardRestart
      // captures changed.
      int dirty = changed;
      // Same rule as subIcon, but the test is startedComposer.R(substitutions): 4 when true, 2
      // when false.
      if((changed & 14) == 0) {
         dirty = changed | (startedComposer.R(substitutions)?4:2);
      }

      // The body runs unless dirty & 11 equals 2 and startedComposer.i() is true. In that case
      // startedComposer.K() is called instead.
      if((dirty & 11) != 2 || !startedComposer.i()) {
         if(l0.n_2.I()) {
            l0.n_2.T(1989902855, dirty, -1, "com.example_studio.matchdetails.compose.SubstitutionsCard (SubstitutionsCard.kt:33)");
         }

         // Card content: a header row with both team names, then one player column per team
         final class SubstitutionsCardContent extends ik.u_2 implements Function3 {
            SubstitutionsCardContent() {
               super(3);
            }

            /**
             * A new SubstitutionsCardContent is created each time the outer body reaches the
             * squareCard call. Each instance therefore captures that call's substitutions.
             */
            public final void invoke(x.e_2 $this$SquareCard, l0.l_2 cardComposer, int cardChanged) {
               ik.s_2.j($this$SquareCard, "$this$SquareCard");
               // Uses mask 81 (bits 0, 4 and 6) compared against 16, not 11 and 2. For example,
               // cardChanged = 16 gives 16 & 81 = 16, so the body runs only if cardComposer.i() is
               // false.
               if((cardChanged & 81) != 16 || !cardComposer.i()) {
                  if(l0.n_2.I()) {
                     l0.n_2.T(-386372975, cardChanged, -1, "com.example_studio.matchdetails.compose.SubstitutionsCard.<anonymous> (SubstitutionsCard.kt:35)");
                  }

                  Substitutions cardSubstitutions = substitutions;
                  // Opens the outer column. Each of the five layout blocks below follows the same
                  // order: y(key), build the policy, y(-1323940314), read the hash and locals,
                  // build the factory and materializer, call E(), then J(factory) when f() is true
                  // or p() otherwise, write the updater, invoke the materializer, and call
                  // y(2058660585).
                  cardComposer.y(-483455358);
                  androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
                  x.b_2 arrangement = x.b_2.a;
                  x.b_2.m_2 topArrangement = arrangement.h();
                  x0.b_2.a_2 alignment = x0.b_2.a;
                  f0_2 columnPolicy = x.i_2.a(topArrangement, alignment.k(), cardComposer, 0);
                  cardComposer.y(-1323940314);
                  int columnHash = l0.j_2.a(cardComposer, 0);
                  l0.v_2 columnLocals = cardComposer.o();
                  r1.g_2.a_2 node = r1.g_2.Q;
                  Function0 columnFactory = node.a();
                  Function3 columnMaterializer = p1.w_2.b(modifier);
                  // l0.j_2.c() is called only when cardComposer.j() is not an l0.f_2. The steps
                  // after it run either way.
                  if(!(cardComposer.j() instanceof l0.f_2)) {
                     l0.j_2.c();
                  }

                  cardComposer.E();
                  if(cardComposer.f()) {
                     cardComposer.J(columnFactory);
                  } else {
                     cardComposer.p();
                  }

                  l0.l_2 columnUpdater = m3_2.a(cardComposer);
                  m3_2.c(columnUpdater, columnPolicy, node.e());
                  m3_2.c(columnUpdater, columnLocals, node.g());
                  Function2 columnSetHash = node.b();
                  // The hash is written through r and m only when columnUpdater.f() is true or z()
                  // differs from columnHash. An equal stored value leaves it untouched.
                  if(columnUpdater.f() || !ik.s_2.e(columnUpdater.z(), columnHash)) {
                     columnUpdater.r(columnHash);
                     columnUpdater.m(columnHash, columnSetHash);
                  }

                  columnMaterializer.invoke(j2_2.a(j2_2.b(cardComposer)), cardComposer, 0);
                  cardComposer.y(2058660585);
                  x.l_2 columnScope = x.l_2.a;
                  // Header row modifier: o_2.h applied to the base modifier, then l_2.i with 16
                  // through k2.h_2.h.
                  androidx.compose.ui.e_2 headerModifier = androidx.compose.foundation.layout.l_2.i(androidx.compose.foundation.layout.o_2.h(modifier, 0.0F, 1, null), k2.h_2.h((float)16));
                  cardComposer.y(693286680);
                  // Row blocks take arrangement.g() and alignment.l() with l0_2.a, while column
                  // blocks take h() and k() with x.i_2.a.
                  f0_2 headerPolicy = l0_2.a(arrangement.g(), alignment.l(), cardComposer, 0);
                  cardComposer.y(-1323940314);
                  int headerHash = l0.j_2.a(cardComposer, 0);
                  l0.v_2 headerLocals = cardComposer.o();
                  Function0 headerFactory = node.a();
                  Function3 headerMaterializer = p1.w_2.b(headerModifier);
                  if(!(cardComposer.j() instanceof l0.f_2)) {
                     l0.j_2.c();
                  }

                  cardComposer.E();
                  if(cardComposer.f()) {
                     cardComposer.J(headerFactory);
                  } else {
                     cardComposer.p();
                  }

                  l0.l_2 headerUpdater = m3_2.a(cardComposer);
                  m3_2.c(headerUpdater, headerPolicy, node.e());
                  m3_2.c(headerUpdater, headerLocals, node.g());
                  Function2 headerSetHash = node.b();
                  if(headerUpdater.f() || !ik.s_2.e(headerUpdater.z(), headerHash)) {
                     headerUpdater.r(headerHash);
                     headerUpdater.m(headerHash, headerSetHash);
                  }

                  headerMaterializer.invoke(j2_2.a(j2_2.b(cardComposer)), cardComposer, 0);
                  cardComposer.y(2058660585);
                  o0_2 rowScope = o0_2.a;
                  TeamSubstitutions homeTeamSubstitutions = cardSubstitutions.getHomeTeamSubstitutions();
                  ik.s_2.g(homeTeamSubstitutions);
                  String homeTeamName = homeTeamSubstitutions.getTeamName();
                  AppTheme appTheme = AppTheme.INSTANCE;
                  int appThemeStable = AppTheme.$stable;
                  j0_2 homeNameStyle = appTheme.getTypography(cardComposer, appThemeStable).getHeaderStyle();
                  i2.j_2.a_2 textAlign = i2.j_2.b;
                  // Both team names take the header style from AppTheme.getTypography and the
                  // alignment textAlign.b() wrapped by i2.j_2.g.
                  b3_2.b(homeTeamName, null, 0L, 0L, null, null, null, 0L, null, i2.j_2.g(textAlign.b()), 0L, 0, false, 0, 0, null, homeNameStyle, cardComposer, 0, 0, 65022);
                  // A layout element between the two names, given factor 1.0F through m0_2.a on
                  // rowScope.
                  androidx.compose.foundation.layout.f_2.a(m0_2.a(rowScope, modifier, 1.0F, false, 2, null), cardComposer, 0);
                  TeamSubstitutions awayTeamSubstitutions = cardSubstitutions.getAwayTeamSubstitutions();
                  ik.s_2.g(awayTeamSubstitutions);
                  String awayTeamName = awayTeamSubstitutions.getTeamName();
                  j0_2 awayNameStyle = appTheme.getTypography(cardComposer, appThemeStable).getHeaderStyle();
                  b3_2.b(awayTeamName, null, 0L, 0L, null, null, null, 0L, null, i2.j_2.g(textAlign.b()), 0L, 0, false, 0, 0, null, awayNameStyle, cardComposer, 0, 0, 65022);
                  // These four calls close the header row, undoing y(2058660585), E(),
                  // y(-1323940314) and y(693286680) in reverse order. The outer column stays open
                  // until the end.
                  cardComposer.Q();
                  cardComposer.s();
                  cardComposer.Q();
                  cardComposer.Q();
                  // The players row modifier is built by x.v_2.a with x.x_2.Min on the base
                  // modifier.
                  androidx.compose.ui.e_2 playersModifier = x.v_2.a(modifier, x.x_2.Min);
                  cardComposer.y(693286680);
                  f0_2 playersPolicy = l0_2.a(arrangement.g(), alignment.l(), cardComposer, 0);
                  cardComposer.y(-1323940314);
                  int playersHash = l0.j_2.a(cardComposer, 0);
                  l0.v_2 playersLocals = cardComposer.o();
                  Function0 playersFactory = node.a();
                  Function3 playersMaterializer = p1.w_2.b(playersModifier);
                  if(!(cardComposer.j() instanceof l0.f_2)) {
                     l0.j_2.c();
                  }

                  cardComposer.E();
                  if(cardComposer.f()) {
                     cardComposer.J(playersFactory);
                  } else {
                     cardComposer.p();
                  }

                  l0.l_2 playersUpdater = m3_2.a(cardComposer);
                  m3_2.c(playersUpdater, playersPolicy, node.e());
                  m3_2.c(playersUpdater, playersLocals, node.g());
                  Function2 playersSetHash = node.b();
                  if(playersUpdater.f() || !ik.s_2.e(playersUpdater.z(), playersHash)) {
                     playersUpdater.r(playersHash);
                     playersUpdater.m(playersHash, playersSetHash);
                  }

                  playersMaterializer.invoke(j2_2.a(j2_2.b(cardComposer)), cardComposer, 0);
                  cardComposer.y(2058660585);
                  TeamSubstitutions homeForCount = cardSubstitutions.getHomeTeamSubstitutions();
                  ik.s_2.g(homeForCount);
                  int homeCount = homeForCount.getPlayers().size();
                  TeamSubstitutions awayForCount = cardSubstitutions.getAwayTeamSubstitutions();
                  ik.s_2.g(awayForCount);
                  // The row count is maxCount, the larger of the two list sizes. For example, home
                  // 3 and away 5 give 5.
                  int maxCount = Math.max(homeCount, awayForCount.getPlayers().size());
                  // Pad the shorter list with nulls so both columns have the same number of rows
                  TeamSubstitutions homeForPlayers = cardSubstitutions.getHomeTeamSubstitutions();
                  ik.s_2.g(homeForPlayers);
                  List homePlayers = homeForPlayers.getPlayers();
                  // A list is extended only when it is shorter than maxCount. With home 3 and
                  // maxCount 5, homePadding is 2, so two nulls are passed with the list to
                  // xj.s_2.C0. Equal sizes, including two empty lists, skip this step, and the
                  // loops then draw nothing.
                  if(homePlayers.size() != maxCount) {
                     Collection homeCollection = (Collection)homePlayers;
                     int homePadding = maxCount - homePlayers.size();
                     ArrayList homeNulls = new ArrayList<>(homePadding);
                     for(int index = 0; index < homePadding; index++) {
                        homeNulls.add(null);
                     }
                     homePlayers = xj.s_2.C0(homeCollection, homeNulls);
                  }

                  TeamSubstitutions awayForPlayers = cardSubstitutions.getAwayTeamSubstitutions();
                  ik.s_2.g(awayForPlayers);
                  List awayPlayers = awayForPlayers.getPlayers();
                  // Same padding rule for the away list. With away 5 and maxCount 5, the list is
                  // kept as is.
                  if(awayPlayers.size() != maxCount) {
                     Collection awayCollection = (Collection)awayPlayers;
                     int awayPadding = maxCount - awayPlayers.size();
                     ArrayList awayNulls = new ArrayList<>(awayPadding);
                     for(int index = 0; index < awayPadding; index++) {
                        awayNulls.add(null);
                     }
                     awayPlayers = xj.s_2.C0(awayCollection, awayNulls);
                  }

                  // The home column takes factor 1.0F from m0_2.a, the same value given to the
                  // away column.
                  androidx.compose.ui.e_2 homeColumnModifier = m0_2.a(rowScope, androidx.compose.ui.e_2.a_5, 1.0F, false, 2, null);
                  cardComposer.y(-483455358);
                  f0_2 homePolicy = x.i_2.a(x.b_2.a.h(), x0.b_2.a.k(), cardComposer, 0);
                  cardComposer.y(-1323940314);
                  int homeHash = l0.j_2.a(cardComposer, 0);
                  l0.v_2 homeLocals = cardComposer.o();
                  r1.g_2.a_2 homeNode = r1.g_2.Q;
                  Function0 homeFactory = homeNode.a();
                  Function3 homeMaterializer = p1.w_2.b(homeColumnModifier);
                  if(!(cardComposer.j() instanceof l0.f_2)) {
                     l0.j_2.c();
                  }

                  cardComposer.E();
                  if(cardComposer.f()) {
                     cardComposer.J(homeFactory);
                  } else {
                     cardComposer.p();
                  }

                  l0.l_2 homeUpdater = m3_2.a(cardComposer);
                  m3_2.c(homeUpdater, homePolicy, homeNode.e());
                  m3_2.c(homeUpdater, homeLocals, homeNode.g());
                  Function2 homeSetHash = homeNode.b();
                  if(homeUpdater.f() || !ik.s_2.e(homeUpdater.z(), homeHash)) {
                     homeUpdater.r(homeHash);
                     homeUpdater.m(homeHash, homeSetHash);
                  }

                  homeMaterializer.invoke(j2_2.a(j2_2.b(cardComposer)), cardComposer, 0);
                  cardComposer.y(2058660585);
                  x.l_2 homeColumnScope = x.l_2.a;
                  // Group key for the home loop. The away loop uses 768362128.
                  cardComposer.y(768361480);
                  int homeIndex = 0;
                  // Padded entries reach playerItem as (Player) null; casting null succeeds.
                  for(Object homePlayer : homePlayers) {
                     int nextHomeIndex = homeIndex + 1;
                     // homeIndex can only be negative after int overflow past Integer.MAX_VALUE,
                     // in which case xj.s_2.t() is called.
                     if(homeIndex < 0) {
                        xj.s_2.t();
                     }

                     // The second argument is true on odd indices: rows 0, 2 and 4 get false, rows
                     // 1 and 3 get true. The third argument is true here and false in the away
                     // loop.
                     PlayerItemKt.playerItem((Player)homePlayer, homeIndex % 2 != 0, true, cardComposer, Player.$stable | 384);
                     homeIndex = nextHomeIndex;
                  }

                  // Five calls close the home column in reverse: y(768361480), y(2058660585), E(),
                  // y(-1323940314), y(-483455358).
                  cardComposer.Q();
                  cardComposer.Q();
                  cardComposer.s();
                  cardComposer.Q();
                  cardComposer.Q();
                  // The divider built next sits in the players row between the two column blocks.
                  // Its colour is the theme's .i() value passed with 0.04F to o1_2.t, and 1 goes
                  // to o_2.t through k2.h_2.h.
                  androidx.compose.ui.e_2.a_2 dividerModifier = androidx.compose.ui.e_2.a_5;
                  // Thin vertical divider between the two columns
                  androidx.compose.foundation.layout.f_2.a(androidx.compose.foundation.c_2.d(androidx.compose.foundation.layout.o_2.d(androidx.compose.foundation.layout.o_2.t(dividerModifier, k2.h_2.h((float)1)), 0.0F, 1, null), o1_2.t(d1_2.a.a(cardComposer, d1_2.b).i(), 0.04F, 0.0F, 0.0F, 0.0F, 14, null), null, 2, null), cardComposer, 0);
                  // The away column's modifier also starts from e_2.a_5, because dividerModifier
                  // holds that same value.
                  androidx.compose.ui.e_2 awayColumnModifier = m0_2.a(rowScope, dividerModifier, 1.0F, false, 2, null);
                  cardComposer.y(-483455358);
                  f0_2 awayPolicy = x.i_2.a(x.b_2.a.h(), x0.b_2.a.k(), cardComposer, 0);
                  cardComposer.y(-1323940314);
                  int awayHash = l0.j_2.a(cardComposer, 0);
                  l0.v_2 awayLocals = cardComposer.o();
                  r1.g_2.a_2 awayNode = r1.g_2.Q;
                  Function0 awayFactory = awayNode.a();
                  Function3 awayMaterializer = p1.w_2.b(awayColumnModifier);
                  if(!(cardComposer.j() instanceof l0.f_2)) {
                     l0.j_2.c();
                  }

                  cardComposer.E();
                  if(cardComposer.f()) {
                     cardComposer.J(awayFactory);
                  } else {
                     cardComposer.p();
                  }

                  l0.l_2 awayUpdater = m3_2.a(cardComposer);
                  m3_2.c(awayUpdater, awayPolicy, awayNode.e());
                  m3_2.c(awayUpdater, awayLocals, awayNode.g());
                  Function2 awaySetHash = awayNode.b();
                  if(awayUpdater.f() || !ik.s_2.e(awayUpdater.z(), awayHash)) {
                     awayUpdater.r(awayHash);
                     awayUpdater.m(awayHash, awaySetHash);
                  }

                  awayMaterializer.invoke(j2_2.a(j2_2.b(cardComposer)), cardComposer, 0);
                  cardComposer.y(2058660585);
                  x.l_2 awayColumnScope = x.l_2.a;
                  cardComposer.y(768362128);
                  int awayIndex = 0;
                  for(Object awayPlayer : awayPlayers) {
                     int nextAwayIndex = awayIndex + 1;
                     if(awayIndex < 0) {
                        xj.s_2.t();
                     }

                     // Same parity rule as the home loop. Here the third argument is false.
                     PlayerItemKt.playerItem((Player)awayPlayer, awayIndex % 2 != 0, false, cardComposer, Player.$stable | 384);
                     awayIndex = nextAwayIndex;
                  }

                  // Closes the away column with the same five calls as the home column.
                  cardComposer.Q();
                  cardComposer.Q();
                  cardComposer.s();
                  cardComposer.Q();
                  cardComposer.Q();
                  // Closes the players row opened with y(693286680).
                  cardComposer.Q();
                  cardComposer.s();
                  cardComposer.Q();
                  cardComposer.Q();
                  // Closes the outer column opened with y(-483455358), leaving the y and Q calls
                  // balanced.
                  cardComposer.Q();
                  cardComposer.s();
                  cardComposer.Q();
                  cardComposer.Q();
                  if(l0.n_2.I()) {
                     l0.n_2.S();
                  }
               } else {
                  cardComposer.K();
               }

            }

            @Override
            public Object invoke(Object receiver, Object cardComposer, Object cardChanged) {
               invoke((x.e_2)receiver, (l0.l_2)cardComposer, ((Number)cardChanged).intValue());
               return g0_2.a;
            }
         }
         // The content object is wrapped by s0.c_2.b under -386372975, the same number the content
         // body passes to l0.n_2.T. The other squareCard arguments are passed as null, false,
         // 0.0F, 0.0F and null.
         SquareCardKt.squareCard(null, false, 0.0F, 0.0F, null, s0.c_2.b(startedComposer, -386372975, true, new SubstitutionsCardContent()), startedComposer, 196608, 31);
         if(l0.n_2.I()) {
            l0.n_2.S();
         }
      } else {
         startedComposer.K();
      }

      // As in subIcon, k() is called after either branch, and a restart object is registered only
      // when it returns a scope.
      h2_2 scope = startedComposer.k();
      if(scope != null) {
         final class SubstitutionsCardRestart extends ik.u_2 implements Function2 {
            SubstitutionsCardRestart() {
               super(2);
            }

            @Override
            public Object invoke(Object restartComposer, Object force) {
               invoke((l0.l_2)restartComposer, ((Number)force).intValue());
               return g0_2.a;
            }

            public final void invoke(l0.l_2 restartComposer, int force) {
               // Re-enters substitutionsCard with the captured substitutions and the original
               // changed with bit 0 set, passed through a2_2.a.
               SubstitutionsCardKt.substitutionsCard(substitutions, restartComposer, a2_2.a(changed | 1));
            }
         }
         scope.a(new SubstitutionsCardRestart());
      }

   }
}
