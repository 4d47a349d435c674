/*
 * NativeAdContainer puts an Android ad view for a ManagedNativeAd into the composition. Two int
 * holders, kept across runs through restarted.z and restarted.r, get the current background and
 * text ARGB colors on every run. ViewFactory returns the view already stored on the
 * ContentAdManager, or builds, sets up, binds and stores one for the ad's network using those
 * colors. ColorUpdater pushes the colors onto BaseAdView instances. Both are passed with a
 * modifier to androidx.compose.ui.viewinterop.e_2.b, and the function then registers a lambda that
 * calls itself again.
 */
package ads;

import android.content.Context;
import android.view.View;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.ui.platform.z0_2;

import app.ads.view.AdmobAdView;
import app.ads.view.BaseAdView;
import app.ads.view.CompactAdView;
import app.ads.view.FacebookAdView;

import colors.AppColorScheme;

import com.taltator.addapptr.AdNetwork;

import h0.d1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import l0.a2_2;
import l0.h2_2;
import l0.k1_2;
import l0.l_2;
import l0.z2_2;

import ads.nativead.ManagedNativeAd;

import ui.ColorsKt;

public abstract class NativeAdContainerKt {
    public static final void NativeAdContainer(final ManagedNativeAd managedNativeAd, final ContentAdManager contentAdManager, final boolean inList, l_2 composer, final int changed) {
        Intrinsics.checkNotNullParameter(managedNativeAd, "nativeAd");
        Intrinsics.checkNotNullParameter(contentAdManager, "contentAdState");
        l_2 restarted = composer.h(1429342131);
        if (l0.n_2.I()) {
            l0.n_2.T(1429342131, changed, -1, "com.sampleco.ui.list_items.ads.NativeAdContainer (NativeAdContainer.kt:20)");
        }
        restarted.y(-492369756);
        Object rememberedBackground = restarted.z();
        l_2.a_2 composerCompanion = l_2.a;
        // A fresh holder starting at 0 is made only when restarted.z() returns
        // composerCompanion.a(). Otherwise the earlier holder is reused, so the same holder
        // objects reach the restarted.R calls below.
        if (rememberedBackground == composerCompanion.a()) {
            rememberedBackground = z2_2.j(0, null, 2, null);
            restarted.r(rememberedBackground);
        }
        restarted.Q();
        final k1_2 backgroundColorState = (k1_2) rememberedBackground;
        restarted.y(-492369756);
        Object rememberedText = restarted.z();
        if (rememberedText == composerCompanion.a()) {
            rememberedText = z2_2.j(0, null, 2, null);
            restarted.r(rememberedText);
        }
        restarted.Q();
        final k1_2 textColorState = (k1_2) rememberedText;
        // Both colors are written on every run, before any view is built, so the factory and
        // ColorUpdater read current values. Background comes from the d1_2 theme color and text
        // from AppColorScheme's ad text color, both through ColorsKt.toArgb.
        writeBackgroundColor(backgroundColorState, ColorsKt.toArgb(d1_2.a.a(restarted, d1_2.b).i()));
        writeTextColor(textColorState, ColorsKt.toArgb(AppColorScheme.INSTANCE.getColors(restarted, 6).getAdText()));
        final k2.e_2 density = (k2.e_2) restarted.H(z0_2.e());
        androidx.compose.ui.e_2 modifier = o_2.f(androidx.compose.ui.e_2.a_5, 0.0F, 1, null);
        // Reuses the ad view kept by the ad state, or builds one for the ad's network
        final class ViewFactory extends Lambda implements Function1 {
            ViewFactory() {
                super(1);
            }

            public final View create(Context context) {
                Intrinsics.checkNotNullParameter(context, "it");
                // The context's display density is overwritten with the composition density before
                // any view is made from that context.
                context.getResources().getDisplayMetrics().density = density.getDensity();
                View view = contentAdManager.getAdView();
                // A view already stored on the manager is returned as is, with no setup or bind.
                // The inList flag and colors from its first build stay, apart from what
                // ColorUpdater changes.
                if (view == null) {
                    AdNetwork network = managedNativeAd.getNetwork();
                    BaseAdView adView;
                    // ADMOB and DFP share AdmobAdView, FACEBOOK gets FacebookAdView, and every
                    // other network gets CompactAdView; a null network throws NullPointerException
                    // from the switch.
                    switch (network) {
                        case ADMOB:
                        case DFP:
                            adView = new AdmobAdView(context, null, 0, inList, NativeAdContainerKt.getBackgroundColor(backgroundColorState), NativeAdContainerKt.getTextColor(textColorState), 6, null);
                            break;
                        case FACEBOOK:
                            adView = new FacebookAdView(context, null, 0, inList, NativeAdContainerKt.getBackgroundColor(backgroundColorState), NativeAdContainerKt.getTextColor(textColorState), 6, null);
                            break;
                        default:
                            adView = new CompactAdView(context, null, 0, inList, NativeAdContainerKt.getBackgroundColor(backgroundColorState), NativeAdContainerKt.getTextColor(textColorState), 6, null);
                            break;
                    }
                    // setup runs before bind. The view is then stored on the manager, so later
                    // factory calls for this manager return it instead of building again.
                    adView.setup(managedNativeAd);
                    adView.bind(managedNativeAd);
                    contentAdManager.setAdView(adView.getView());
                    view = adView.getView();
                }
                return view;
            }

            @Override
            public Object invoke(Object context) {
                return create((Context) context);
            }
        }
        ViewFactory viewFactory = new ViewFactory();
        restarted.y(511388516);
        // The non-short-circuit | makes both restarted.R calls run every time. A new ColorUpdater
        // is made when either returns true or when restarted.z() returns the companion's a()
        // value; otherwise the stored one is passed on.
        boolean statesChanged = restarted.R(backgroundColorState) | restarted.R(textColorState);
        Object update = restarted.z();
        if (statesChanged || update == composerCompanion.a()) {
            final class ColorUpdater extends Lambda implements Function1 {
                ColorUpdater() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    // Only BaseAdView instances get the colors; any other view is left as it is.
                    if (view instanceof BaseAdView) {
                        ((BaseAdView) view).applyColors(NativeAdContainerKt.getBackgroundColor(backgroundColorState), NativeAdContainerKt.getTextColor(textColorState));
                    }
                }
            }
            update = new ColorUpdater();
            restarted.r(update);
        }
        restarted.Q();
        androidx.compose.ui.viewinterop.e_2.b(viewFactory, modifier, (Function1) update, restarted, 48, 0);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
        // When restarted.k() returns a scope, it gets a lambda that calls NativeAdContainer again
        // with the same ad, manager and inList, and changed | 1 passed through a2_2.a.
        h2_2 scope = restarted.k();
        if (scope != null) {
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
                    NativeAdContainerKt.NativeAdContainer(managedNativeAd, contentAdManager, inList, nextComposer, a2_2.a(changed | 1));
                }
            }
            scope.a(new RecomposeLambda());
        }
    }

    /**
     * Reads and writes on the holders box the color as a Number and unbox it with intValue(); the
     * background and text pairs differ only in name.
     */
    private static final int readBackgroundColor(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final void writeBackgroundColor(k1_2 state, int color) {
        state.setValue(color);
    }

    private static final int readTextColor(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final void writeTextColor(k1_2 state, int color) {
        state.setValue(color);
    }

    /**
     * Readers used by ViewFactory and ColorUpdater; each returns the holder's current int, which
     * is 0 until the first write.
     */
    public static final int getBackgroundColor(k1_2 state) {
        return readBackgroundColor(state);
    }

    public static final int getTextColor(k1_2 state) {
        return readTextColor(state);
    }
}
