/*
 * Registers bottom-sheet destinations with a navigation graph builder and draws each one inside a
 * shared frame. bottomSheet, or bottomSheet$default, which fills in omitted arguments, wraps the
 * caller's content in ModalContent. When the destination is shown, ModalContent fetches a
 * BottomSheetNavigatorViewModel and passes the content through ContentWrapper into modalFrame. It
 * also hooks lifecycle callbacks whose stop action hands "go_back" to the view model's navigator.
 * modalFrame nests a full-size clickable container, a sheet box sized by fullHeight and the
 * isLargeScreen flag, and a content box, then draws a drag handle; rememberBottomSheetNavigator
 * builds and caches the z9.b_2 navigator around a sheet state that starts Hidden.
 */
package app.modal;

import android.util.Log;

import androidx.compose.foundation.layout.o_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import c1.o1_2;

import com.belderex.core.PrimaryResIds;
import com.belderex.ui.navigation.BottomSheetNavigatorViewModel;

import h0.d1_2;
import h0.i1_2;
import h0.i2_2;
import h0.j1_2;
import h0.k1_2;

import ik.s_2;
import ik.u_2;

import app.richtext.ClickableModifier;
import app.richtext.LifecycleCallbacks;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import l0.a2_2;
import l0.h2_2;
import l0.j2_2;
import l0.j_2;
import l0.l_2;
import l0.m3_2;
import l0.n_2;
import l0.v_2;

import p1.f0_2;
import p1.w_2;

import wj.g0_2;

import x.k_2;

import x3.i_2;

public abstract class ModalDestination {
    /**
     * Composes the sheet around content; changed carries the caller's flags in 3-bit fields, bits
     * 2–8 for fullHeight and 16–64 for content, and restart passes add 1.
     */
    public static final void modalFrame(final boolean fullHeight, final Function2 content, l_2 parentComposer, final int changed) {
        // Re-runs this frame when its recompose scope is invalidated.
        final class ModalFrameContent extends u_2 implements Function2 {
            ModalFrameContent() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                invoke((l_2) obj, ((Number) obj2).intValue());
                return g0_2.a;
            }

            public final void invoke(l_2 restartComposer, int changedFlags) {
                ModalDestination.modalFrame(fullHeight, content, restartComposer, a2_2.a(changed | 1));
            }
        }
        s_2.j(content, "content");
        l_2 composer = parentComposer.h(-913412699);
        int dirty = changed;
        // When the caller leaves fullHeight's field (mask 14) empty, its flag is computed here: 4
        // if composer.a returns true, else 2; content gets 32 or 16 the same way under mask 112.
        if ((changed & 14) == 0) {
            dirty |= composer.a(fullHeight) ? 4 : 2;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.B(content) ? 32 : 16;
        }
        // Mask 91 keeps bits 2 and 8 of the first field, 16 and 64 of the second, plus bit 1, so
        // 18 means both fields read their low value. Example: ModalContent passes 48, so dirty
        // becomes 50 or 52; 50 & 91 is 18, and if composer.i() is also true the body is skipped
        // via composer.K(), while 52 & 91 is 16 and the body runs.
        if ((dirty & 91) != 18 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(-913412699, dirty, -1, "com.belderex.ui.navigation.ModalFrame (ModalDestination.kt:38)");
            }
            // isLargeScreen drives every size choice below: outer alignment, height fraction,
            // corner shape and the fixed 480 width and height.
            boolean isLargeScreen = u1.g_2.a(PrimaryResIds.resId, composer, 0);
            final androidx.navigation.e_2 navController = ((m8.NavigationState) composer.H(m8.NavigationLocals.getLocalNavigationState())).getNavController();
            androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
            // A click outside the sheet closes it.
            final class DismissAction extends u_2 implements Function0 {
                DismissAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    invoke_2();
                    return g0_2.a;
                }

                public final void invoke_2() {
                    navController.X();
                }
            }
            // The outer container spans the frame and carries the dismiss click; its alignment is
            // b() when isLargeScreen is false and e() when true.
            androidx.compose.ui.e_2 outerModifier = o_2.f(ClickableModifier.clickable(modifier, new DismissAction()), 0.0F, 1, null);
            x0.b_2.a_2 outerAlignments = x0.b_2.a;
            x0.b_2 outerAlignment = !isLargeScreen ? outerAlignments.b() : outerAlignments.e();
            // Each of the three layout blocks opens the same way: y twice, E, then J with the node
            // factory when composer.f() is true or p otherwise, then y again; the Q and s calls
            // after the content and handle must stay matched with these openings.
            composer.y(733328855);
            f0_2 outerPolicy = androidx.compose.foundation.layout.f_2.h(outerAlignment, false, composer, 0);
            composer.y(-1323940314);
            int outerKeyHash = j_2.a(composer, 0);
            v_2 outerLocals = composer.o();
            r1.g_2.a_2 uiNode = r1.g_2.Q;
            Function0 outerFactory = uiNode.a();
            Function3 outerSkippable = w_2.b(outerModifier);
            if (!(composer.j() instanceof l0.f_2)) {
                j_2.c();
            }
            composer.E();
            if (composer.f()) {
                composer.J(outerFactory);
            } else {
                composer.p();
            }
            l_2 outerUpdater = m3_2.a(composer);
            m3_2.c(outerUpdater, outerPolicy, uiNode.e());
            m3_2.c(outerUpdater, outerLocals, uiNode.g());
            Function2 outerSetKeyHash = uiNode.b();
            // The key hash is written again only when outerUpdater.f() is true or the stored value
            // differs from outerKeyHash, so an unchanged hash triggers no update.
            if (outerUpdater.f() || !s_2.e(outerUpdater.z(), outerKeyHash)) {
                outerUpdater.r(outerKeyHash);
                outerUpdater.m(outerKeyHash, outerSetKeyHash);
            }
            outerSkippable.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
            composer.y(2058660585);
            x.e_2 boxScope = androidx.compose.foundation.layout.g_2.a;
            // Without fullHeight the sheet gets fraction 0.94 when isLargeScreen is false and 0.6
            // when true; with fullHeight the modifier passes through unchanged.
            androidx.compose.ui.e_2 heightModifier = !fullHeight ? o_2.c(modifier, !isLargeScreen ? 0.94F : 0.6F) : modifier;
            d1_2 theme = d1_2.a;
            int themeChanged = d1_2.b;
            long surfaceColor = theme.a(composer, themeChanged).n();
            d0.f_2 backgroundShape;
            // When isLargeScreen is false the first two corner radii are 16 and the other two 0,
            // while otherwise every corner gets 16; clipShape repeats the same choice so clip and
            // background match.
            if (!isLargeScreen) {
                float radius = 16;
                backgroundShape = d0.g_2.e(k2.h_2.h(radius), k2.h_2.h(radius), 0.0F, 0.0F, 12, null);
            } else {
                backgroundShape = d0.g_2.c(k2.h_2.h(16));
            }
            androidx.compose.ui.e_2 backgroundModifier = androidx.compose.foundation.c_2.c(heightModifier, surfaceColor, backgroundShape);
            d0.f_2 clipShape;
            if (!isLargeScreen) {
                float radius = 16;
                clipShape = d0.g_2.e(k2.h_2.h(radius), k2.h_2.h(radius), 0.0F, 0.0F, 12, null);
            } else {
                clipShape = d0.g_2.c(k2.h_2.h(16));
            }
            // Width is 480 only when isLargeScreen is true; height is 480 only when isLargeScreen
            // is true and fullHeight is false, and every other case uses k2.h_2.b.b().
            androidx.compose.ui.e_2 sheetModifier = o_2.i(o_2.t(z0.g_2.a(backgroundModifier, clipShape), !isLargeScreen ? k2.h_2.b.b() : k2.h_2.h(480)),
                    !isLargeScreen ? k2.h_2.b.b() : fullHeight ? k2.h_2.b.b() : k2.h_2.h(480));
            composer.y(733328855);
            x0.b_2.a_2 sheetAlignments = x0.b_2.a;
            f0_2 sheetPolicy = androidx.compose.foundation.layout.f_2.h(sheetAlignments.o(), false, composer, 0);
            composer.y(-1323940314);
            int sheetKeyHash = j_2.a(composer, 0);
            v_2 sheetLocals = composer.o();
            Function0 sheetFactory = uiNode.a();
            Function3 sheetSkippable = w_2.b(sheetModifier);
            if (!(composer.j() instanceof l0.f_2)) {
                j_2.c();
            }
            composer.E();
            if (composer.f()) {
                composer.J(sheetFactory);
            } else {
                composer.p();
            }
            l_2 sheetUpdater = m3_2.a(composer);
            m3_2.c(sheetUpdater, sheetPolicy, uiNode.e());
            m3_2.c(sheetUpdater, sheetLocals, uiNode.g());
            Function2 sheetSetKeyHash = uiNode.b();
            if (sheetUpdater.f() || !s_2.e(sheetUpdater.z(), sheetKeyHash)) {
                sheetUpdater.r(sheetKeyHash);
                sheetUpdater.m(sheetKeyHash, sheetSetKeyHash);
            }
            sheetSkippable.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
            composer.y(2058660585);
            // The innermost box holds the caller's content, using the same alignment as the sheet
            // box.
            composer.y(733328855);
            f0_2 contentPolicy = androidx.compose.foundation.layout.f_2.h(sheetAlignments.o(), false, composer, 0);
            composer.y(-1323940314);
            int contentKeyHash = j_2.a(composer, 0);
            v_2 contentLocals = composer.o();
            Function0 contentFactory = uiNode.a();
            Function3 contentSkippable = w_2.b(modifier);
            if (!(composer.j() instanceof l0.f_2)) {
                j_2.c();
            }
            composer.E();
            if (composer.f()) {
                composer.J(contentFactory);
            } else {
                composer.p();
            }
            l_2 contentUpdater = m3_2.a(composer);
            m3_2.c(contentUpdater, contentPolicy, uiNode.e());
            m3_2.c(contentUpdater, contentLocals, uiNode.g());
            Function2 contentSetKeyHash = uiNode.b();
            if (contentUpdater.f() || !s_2.e(contentUpdater.z(), contentKeyHash)) {
                contentUpdater.r(contentKeyHash);
                contentUpdater.m(contentKeyHash, contentSetKeyHash);
            }
            contentSkippable.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
            composer.y(2058660585);
            // dirty >> 3 & 14 moves content's flag from bits 16–64 down to bits 2–8, the field for
            // content's own flags; for example 32 becomes 4.
            content.invoke(composer, dirty >> 3 & 14);
            // These four calls close the content box; the four after the handle close the sheet
            // box, and the final four close the outer container.
            composer.Q();
            composer.s();
            composer.Q();
            composer.Q();
            // Drag handle at the top of the sheet; its click handler only consumes the click.
            androidx.compose.ui.e_2 handleModifier = o_2.t(androidx.compose.foundation.layout.l_2.i(ClickableModifier.clickable(boxScope.c(modifier, sheetAlignments.m()),
                    NoOpAction.instance), k2.h_2.h(8)), k2.h_2.h(37));
            // handleThickness feeds both o_2.i and the corner shape, so the two stay equal when it
            // changes.
            float handleThickness = 5;
            androidx.compose.foundation.layout.f_2.a(androidx.compose.foundation.c_2.c(z0.a_2.a(o_2.i(handleModifier, k2.h_2.h(handleThickness)),
                    0.48F), o1_2.t(theme.a(composer, themeChanged).i(), 0.38F, 0.0F, 0.0F, 0.0F, 14, null), d0.g_2.c(k2.h_2.h(handleThickness))), composer,
                    0);
            composer.Q();
            composer.s();
            composer.Q();
            composer.Q();
            composer.Q();
            composer.s();
            composer.Q();
            composer.Q();
            if (n_2.I()) {
                n_2.S();
            }
        } else {
            composer.K();
        }
        // composer.k() may return null; the restart lambda is registered only when a scope comes
        // back.
        h2_2 restartScope = composer.k();
        if (restartScope != null) {
            restartScope.a(new ModalFrameContent());
        }
    }

    /**
     * Each bit in mask marks an omitted argument: 2 for arguments, 4 for deepLinks, 8 for
     * fullHeight, which then becomes false. Example: mask 10 defaults arguments and fullHeight and
     * keeps deepLinks; route and content have no bit and must be given.
     */
    public static void bottomSheet$default(i_2 builder, String route, List arguments, List deepLinks, boolean fullHeight, Function4 content, int mask, Object marker) {
        if ((mask & 2) != 0) {
            arguments = xj.s_2.j();
        }
        if ((mask & 4) != 0) {
            deepLinks = xj.s_2.j();
        }
        if ((mask & 8) != 0) {
            fullHeight = false;
        }
        bottomSheet(builder, route, arguments, deepLinks, fullHeight, content);
    }

    /**
     * Checks every reference argument with s_2.j, then hands route, arguments, deepLinks and a
     * ModalContent wrapped under key 557426321 to z9.e_2.a; fullHeight and content wait inside
     * ModalContent until the destination is drawn.
     */
    public static final void bottomSheet(i_2 builder, String route, List arguments, List deepLinks, final boolean fullHeight, final Function4 content) {
        s_2.j(builder, "<this>");
        s_2.j(route, "route");
        s_2.j(arguments, "arguments");
        s_2.j(deepLinks, "deepLinks");
        s_2.j(content, "content");
        z9.e_2.a(builder, route, arguments, deepLinks, s0.c_2.c(557426321, true, new ModalContent(fullHeight, content)));
    }

    /**
     * Adapts the four-argument content to the two-argument form modalFrame takes, capturing scope,
     * entry and the outer changed flags.
     */
    static final class ContentWrapper extends u_2 implements Function2 {
        final Function4 content;
        final k_2 scope;
        final androidx.navigation.d_2 entry;
        final int changed;

        ContentWrapper(Function4 content, k_2 scope, androidx.navigation.d_2 entry, int changed) {
            super(2);
            this.content = content;
            this.scope = scope;
            this.entry = entry;
            this.changed = changed;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            invoke((l_2) obj, ((Number) obj2).intValue());
            return g0_2.a;
        }

        public final void invoke(l_2 composer, int i) {
            // (i & 11) == 2 together with composer.i() returning true sends control to
            // composer.K() instead of calling content.
            if ((i & 11) == 2 && composer.i()) {
                composer.K();
                return;
            }
            if (n_2.I()) {
                n_2.T(824195935, i, -1, "com.belderex.ui.navigation.modal.<anonymous>.<anonymous> (ModalDestination.kt:125)");
            }
            // Only the low field of changed (mask 14) is kept and 64 is added; for example changed
            // 6 passes 70.
            this.content.invoke(this.scope, this.entry, composer, (this.changed & 14) | 64);
            if (n_2.I()) {
                n_2.S();
            }
        }
    }

    /**
     * The lambda z9.e_2.a receives for the destination; fullHeight and content are fixed when
     * bottomSheet registers the route.
     */
    static final class ModalContent extends u_2 implements Function4 {
        final boolean fullHeight;
        final Function4 content;

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
            invoke((k_2) obj, (androidx.navigation.d_2) obj2, (l_2) obj3, ((Number) obj4).intValue());
            return g0_2.a;
        }

        ModalContent(boolean fullHeight, Function4 content) {
            super(4);
            this.fullHeight = fullHeight;
            this.content = content;
        }

        public final void invoke(k_2 scope, androidx.navigation.d_2 entry, l_2 composer, int changed) {
            s_2.j(scope, "$this$bottomSheet");
            s_2.j(entry, "it");
            if (n_2.I()) {
                n_2.T(557426321, changed, -1, "com.belderex.ui.navigation.modal.<anonymous> (ModalDestination.kt:121)");
            }
            composer.y(-550968255);
            // A ViewModelStoreOwner must be present; without one this throws IllegalStateException
            // before the frame is composed.
            c1_2 owner = v3.a_2.a_5.a(composer, 8);
            if (owner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString());
            }
            y0_2.b_2 factory = o3.a_2.a(owner, composer, 8);
            composer.y(564614654);
            v0_2 viewModel = v3.b_2.c(BottomSheetNavigatorViewModel.class, owner, null, factory, composer, 4168, 0);
            composer.Q();
            composer.Q();
            BottomSheetNavigatorViewModel bottomSheetNavigatorViewModel = (BottomSheetNavigatorViewModel) viewModel;
            // Passing 48 fills content's field, so modalFrame skips its own comparison for content
            // and only evaluates fullHeight.
            ModalDestination.modalFrame(this.fullHeight, s0.c_2.b(composer, 824195935, true, new ContentWrapper(this.content, scope, entry, changed)), composer, 48);
            // Of the three callbacks, only the stop action does more than log.
            LifecycleCallbacks.observe(null, null, new OnStopAction(bottomSheetNavigatorViewModel), null, OnPauseAction.instance, OnDisposeAction.instance, composer, 221184, 11);
            if (n_2.I()) {
                n_2.S();
            }
        }

        /**
         * Holds the view model captured when ModalContent ran and passes "go_back" to its
         * navigator's Q after logging.
         */
        static final class OnStopAction extends u_2 implements Function0 {
            final BottomSheetNavigatorViewModel viewModel;

            @Override
            public Object invoke() {
                invoke_2();
                return g0_2.a;
            }

            OnStopAction(BottomSheetNavigatorViewModel viewModel) {
                super(0);
                this.viewModel = viewModel;
            }

            public final void invoke_2() {
                Log.d("MODALL", "onStop()");
                this.viewModel.getNavigator().Q("go_back");
            }
        }

        static final class OnPauseAction extends u_2 implements Function0 {
            public static final OnPauseAction instance = new OnPauseAction();

            @Override
            public Object invoke() {
                invoke_2();
                return g0_2.a;
            }

            OnPauseAction() {
                super(0);
            }

            public final void invoke_2() {
                Log.d("MODALL", "onPause()");
            }
        }

        static final class OnDisposeAction extends u_2 implements Function0 {
            public static final OnDisposeAction instance = new OnDisposeAction();

            @Override
            public Object invoke() {
                invoke_2();
                return g0_2.a;
            }

            OnDisposeAction() {
                super(0);
            }

            public final void invoke_2() {
                Log.d("MODALL", "onDispose()");
            }
        }
    }

    /**
     * One shared empty action, given to the drag handle's click so that click does nothing.
     */
    static final class NoOpAction extends u_2 implements Function0 {
        public static final NoOpAction instance = new NoOpAction();

        @Override
        public Object invoke() {
            invoke_2();
            return g0_2.a;
        }

        NoOpAction() {
            super(0);
        }

        public final void invoke_2() {
        }
    }

    /**
     * Bit 1 of defaults replaces animationSpec with i2_2.a.a(); the sheet state is then built with
     * k1_2.Hidden and true.
     */
    public static final z9.b_2 rememberBottomSheetNavigator(q.j_2 animationSpec, l_2 composer, int changed, int defaults) {
        composer.y(-1368872311);
        if ((defaults & 1) != 0) {
            animationSpec = i2_2.a.a();
        }
        if (n_2.I()) {
            n_2.T(-1368872311, changed, -1, "com.belderex.ui.navigation.rememberBottomSheetNavigator (ModalDestination.kt:150)");
        }
        j1_2 modalBottomSheetState = i1_2.n(k1_2.Hidden, animationSpec, null, true, composer, 3142, 4);
        j1_2.a_2 stateCompanion = j1_2.e;
        composer.y(1157296644);
        boolean stateChanged = composer.R(modalBottomSheetState);
        Object remembered = composer.z();
        // A new navigator is made only when composer.R reports the state changed or the slot still
        // holds the l_2.a.a() marker; otherwise the stored one is returned.
        if (stateChanged || remembered == l_2.a.a()) {
            remembered = new z9.b_2(modalBottomSheetState);
            composer.r(remembered);
        }
        composer.Q();
        z9.b_2 navigator = (z9.b_2) remembered;
        if (n_2.I()) {
            n_2.S();
        }
        composer.Q();
        return navigator;
    }
}
