/*
 * LegacyNativeAd draws one native ad slot in a list, keyed by adKey under the current screen. It
 * takes that key's ad manager from a UniversalListViewModel, which is resolved from the
 * ViewModelStoreOwner when none is passed, and reads the manager's state. An outer box holds a
 * RichText wired to the manager's resume and pause, plus a 300 by 250 box with the ad background
 * color. Depending on the AdState, that box shows nothing, a placeholder, the native ad through
 * NativeAdContainer, or an unavailable message. It then registers a lambda that calls the function
 * again.
 */
package ads;

import androidx.compose.foundation.layout.o_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import colors.AppColorScheme;

import com.belderex.core.ResourceIds2;
import com.belderex.ui.universal_list.UniversalListViewModel;

import components.RichTextKt;

import h0.b3_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import l0.a2_2;
import l0.h2_2;
import l0.h3_2;
import l0.j2_2;
import l0.l_2;
import l0.m3_2;
import l0.v_2;
import l0.z2_2;

import ads.nativead.ManagedNativeAd;

import navigation.NavProvidersHolder;

import p1.f0_2;
import p1.w_2;

public abstract class LegacyNativeAdListItemKt {
    public static final void LegacyNativeAd(final String adKey, UniversalListViewModel model, l_2 composer, final int changed, final int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(adKey, "adKey");
        l_2 restarted = composer.h(1188410816);
        // Bit 1 of defaults marks adKey as defaulted and sets its dirty bits to 6. Otherwise, when
        // changed has none of the bits in mask 14, dirty takes 4 or 2 from restarted.R(adKey); for
        // example, changed 0 with R true gives dirty 4.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (restarted.R(adKey) ? 4 : 2) | changed;
        }
        // Bit 2 of defaults means no model was passed; dirty then gains 16 for the model's slot,
        // and the model is resolved below.
        int modelDefault = defaults & 2;
        if (modelDefault != 0) {
            dirty |= 16;
        }
        // The skip path needs a defaulted model and (dirty & 91) == 18. With changed 0, R(adKey)
        // false gives dirty 2, the model bit adds 16, and 18 & 91 is 18. Only then, and when
        // restarted.i() holds, is restarted.K() called instead of drawing.
        if (modelDefault == 2 && (dirty & 91) == 18 && restarted.i()) {
            restarted.K();
        } else {
            restarted.C();
            // In this branch the model is not looked up; its dirty bits 16, 32 and 64 are cleared,
            // since -113 has every bit set except those three.
            if ((changed & 1) != 0 && !restarted.M()) {
                restarted.K();
                if (modelDefault != 0) {
                    dirty &= -113;
                }
            } else if (modelDefault != 0) {
                // No model passed: resolve it from the current ViewModelStoreOwner
                restarted.y(-550968255);
                // There is no fallback model: without a store owner the IllegalStateException is
                // thrown.
                c1_2 storeOwner = v3.a_2.a_5.a(restarted, 8);
                if (storeOwner == null) {
                    throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString());
                }
                y0_2.b_2 factory = o3.a_2.a(storeOwner, restarted, 8);
                restarted.y(564614654);
                v0_2 viewModel = v3.b_2.c(UniversalListViewModel.class, storeOwner, null, factory, restarted, 4168, 0);
                restarted.Q();
                restarted.Q();
                // The resolved instance replaces the parameter, so the recompose lambda below
                // captures this model rather than the null that was passed.
                model = (UniversalListViewModel) viewModel;
                dirty &= -113;
            }
            restarted.t();
            if (l0.n_2.I()) {
                l0.n_2.T(1188410816, dirty, -1, "com.sampleco.ui.list_items.ads.LegacyNativeAd (LegacyNativeAdListItem.kt:32)");
            }
            // The screen key comes from the NavProvidersHolder local. The lookup must yield a
            // manager for adKey, because getState is called on the result directly.
            final ContentAdManager contentAdManager = model.forScreen((String) restarted.H(NavProvidersHolder.getLocalScreenKey())).getAdStates().get(adKey);
            h3_2 adStateValue = z2_2.a(contentAdManager.getState(), AdState.Initial.INSTANCE, null, restarted, 56, 2);
            androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
            androidx.compose.ui.e_2 outerModifier = androidx.compose.foundation.layout.l_2.k(o_2.h(companion, 0.0F, 1, null), 0.0F,
                    k2.h_2.h(10), 1, null);
            restarted.y(733328855);
            x0.b_2.a_2 alignments = x0.b_2.a;
            f0_2 outerPolicy = androidx.compose.foundation.layout.f_2.h(alignments.o(), false, restarted, 0);
            restarted.y(-1323940314);
            int outerKeyHash = l0.j_2.a(restarted, 0);
            v_2 outerLocals = restarted.o();
            r1.g_2.a_2 nodeCompanion = r1.g_2.Q;
            Function0 outerFactory = nodeCompanion.a();
            Function3 outerContent = w_2.b(outerModifier);
            // This emission run (the restarted.j() check, E, J or p, then policy, locals and key
            // hash) repeats for the ad box and the fallback box. The closing calls at the end
            // mirror these openings in reverse, so adding or removing a nested box needs a
            // matching closing run.
            if (!(restarted.j() instanceof l0.f_2)) {
                l0.j_2.c();
            }
            restarted.E();
            if (restarted.f()) {
                restarted.J(outerFactory);
            } else {
                restarted.p();
            }
            l_2 outerUpdater = m3_2.a(restarted);
            m3_2.c(outerUpdater, outerPolicy, nodeCompanion.e());
            m3_2.c(outerUpdater, outerLocals, nodeCompanion.g());
            Function2 outerSetKeyHash = nodeCompanion.b();
            if (outerUpdater.f() || !Intrinsics.areEqual(outerUpdater.z(), outerKeyHash)) {
                outerUpdater.r(outerKeyHash);
                outerUpdater.m(outerKeyHash, outerSetKeyHash);
            }
            outerContent.invoke(j2_2.a(j2_2.b(restarted)), restarted, 0);
            restarted.y(2058660585);
            x.e_2 boxScope = androidx.compose.foundation.layout.g_2.a;
            // Wraps contentAdManager.resume() as a no-argument function, handed to RichText as its
            // second argument.
            final class ResumeAction extends Lambda implements Function0 {
                ResumeAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }

                public final void perform() {
                    contentAdManager.resume();
                }
            }
            // Same shape for contentAdManager.pause(), handed to RichText as its sixth argument.
            final class PauseAction extends Lambda implements Function0 {
                PauseAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }

                public final void perform() {
                    contentAdManager.pause();
                }
            }
            RichTextKt.RichText(null, new ResumeAction(), null, null, null, new PauseAction(), restarted, 0, 29);
            androidx.compose.ui.e_2 adBoxModifier = androidx.compose.foundation.c_2.d(o_2.i(o_2.t(boxScope.c(companion, alignments.e()),
                    k2.h_2.h(300)), k2.h_2.h(250)), AppColorScheme.INSTANCE.getColors(restarted, 6).getAdBackground(), null, 2, null);
            x0.b_2 adBoxAlignment = alignments.e();
            restarted.y(733328855);
            f0_2 adBoxPolicy = androidx.compose.foundation.layout.f_2.h(adBoxAlignment, false, restarted, 6);
            restarted.y(-1323940314);
            int adBoxKeyHash = l0.j_2.a(restarted, 0);
            v_2 adBoxLocals = restarted.o();
            Function0 adBoxFactory = nodeCompanion.a();
            Function3 adBoxContent = w_2.b(adBoxModifier);
            if (!(restarted.j() instanceof l0.f_2)) {
                l0.j_2.c();
            }
            restarted.E();
            if (restarted.f()) {
                restarted.J(adBoxFactory);
            } else {
                restarted.p();
            }
            l_2 adBoxUpdater = m3_2.a(restarted);
            m3_2.c(adBoxUpdater, adBoxPolicy, nodeCompanion.e());
            m3_2.c(adBoxUpdater, adBoxLocals, nodeCompanion.g());
            Function2 adBoxSetKeyHash = nodeCompanion.b();
            if (adBoxUpdater.f() || !Intrinsics.areEqual(adBoxUpdater.z(), adBoxKeyHash)) {
                adBoxUpdater.r(adBoxKeyHash);
                adBoxUpdater.m(adBoxKeyHash, adBoxSetKeyHash);
            }
            adBoxContent.invoke(j2_2.a(j2_2.b(restarted)), restarted, 0);
            restarted.y(2058660585);
            // The state is read inside the ad box, so each AdState case only changes what fills
            // the 300 by 250 box. With Hidden, the box is still drawn with its background but
            // holds nothing.
            AdState adState = adStateOf(adStateValue);
            if (Intrinsics.areEqual(adState, AdState.Hidden.INSTANCE)) {
                restarted.y(-1081749436);
                restarted.Q();
            } else if (Intrinsics.areEqual(adState, AdState.Loading.INSTANCE)) {
                restarted.y(-1081749384);
                // The placeholder gets 300, the same figure as the ad box's first size.
                AdPlaceholderKt.AdPlaceholder(300, restarted, 6);
                restarted.Q();
            } else if (Intrinsics.areEqual(adState, AdState.Loaded.INSTANCE)) {
                restarted.y(-1081749265);
                ManagedNativeAd nativeAd = contentAdManager.getNativeAd();
                // Loaded requires getNativeAd() to be non-null; Intrinsics.checkNotNull throws
                // otherwise.
                Intrinsics.checkNotNull(nativeAd);
                NativeAdContainerKt.NativeAdContainer(nativeAd, contentAdManager, true, restarted, 456);
                restarted.Q();
            } else {
                restarted.y(-1081749010);
                androidx.compose.ui.e_2 fallbackModifier = o_2.f(companion, 0.0F, 1, null);
                x0.b_2 fallbackAlignment = alignments.e();
                restarted.y(733328855);
                f0_2 fallbackPolicy = androidx.compose.foundation.layout.f_2.h(fallbackAlignment, false, restarted, 6);
                restarted.y(-1323940314);
                int fallbackKeyHash = l0.j_2.a(restarted, 0);
                v_2 fallbackLocals = restarted.o();
                Function0 fallbackFactory = nodeCompanion.a();
                Function3 fallbackContent = w_2.b(fallbackModifier);
                if (!(restarted.j() instanceof l0.f_2)) {
                    l0.j_2.c();
                }
                restarted.E();
                if (restarted.f()) {
                    restarted.J(fallbackFactory);
                } else {
                    restarted.p();
                }
                l_2 fallbackUpdater = m3_2.a(restarted);
                m3_2.c(fallbackUpdater, fallbackPolicy, nodeCompanion.e());
                m3_2.c(fallbackUpdater, fallbackLocals, nodeCompanion.g());
                Function2 fallbackSetKeyHash = nodeCompanion.b();
                if (fallbackUpdater.f() || !Intrinsics.areEqual(fallbackUpdater.z(), fallbackKeyHash)) {
                    fallbackUpdater.r(fallbackKeyHash);
                    fallbackUpdater.m(fallbackKeyHash, fallbackSetKeyHash);
                }
                fallbackContent.invoke(j2_2.a(j2_2.b(restarted)), restarted, 0);
                restarted.y(2058660585);
                b3_2.b(u1.i_2.a(ResourceIds2.ad_unavailable, restarted, 0), null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, restarted, 0, 0, 131070);
                restarted.Q();
                restarted.s();
                restarted.Q();
                restarted.Q();
                restarted.Q();
            }
            restarted.Q();
            restarted.s();
            restarted.Q();
            restarted.Q();
            restarted.Q();
            restarted.s();
            restarted.Q();
            restarted.Q();
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
        // When restarted.k() returns a scope, it gets a lambda that calls LegacyNativeAd again
        // with the same adKey and defaults, this run's model, and changed | 1 passed through
        // a2_2.a.
        h2_2 scope = restarted.k();
        if (scope != null) {
            final UniversalListViewModel universalListViewModel = model;
            // Re-invokes this composable on recomposition
            final class RecomposeLambda extends Lambda implements Function2 {
                RecomposeLambda() {
                    super(2);
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((l_2) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(l_2 nextComposer, int ignored) {
                    LegacyNativeAdListItemKt.LegacyNativeAd(adKey, universalListViewModel, nextComposer, a2_2.a(changed | 1), defaults);
                }
            }
            scope.a(new RecomposeLambda());
        }
    }

    /**
     * Casts the held value to AdState; a value of any other type throws ClassCastException.
     */
    private static final AdState adStateOf(h3_2 state) {
        return (AdState) state.getValue_2();
    }
}
