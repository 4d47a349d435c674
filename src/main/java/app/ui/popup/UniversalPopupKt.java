/*
 * Renders a dialog driven by UniversalPopupViewModel. The dialog shows while the model reports it
 * visible and holds a pending config, whose image, title, text and button labels fill it.
 * Parameters left to their defaults are resolved first: the view model from the current store
 * owner and the nav controller from the local navigation holder. The primary button opens theme
 * settings or follows the config's call-to-action URL, and an optional reject button is added when
 * a label exists. The dialog's close callback and the header icon both call dismissPopup, and the
 * restart scope, when present, is handed a callback that calls UniversalPopup again.
 */
package app.ui.popup;

import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.o_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;
import androidx.navigation.e_2;

import com.belderex.ui.popup.UniversalPopupConfig;
import com.belderex.ui.popup.UniversalPopupViewModel;

import h0.b3_2;

import ik.s_2;

import app.deeplink.DeepLinkHandler;
import app.icons.AppIcons;
import app.navigation.NavigationHolder;
import app.navigation.NavigationLocalKt;
import app.popup.PopupDialogKt;
import app.popupactions.PopupAction;
import app.richtext.ClickableModifierKt;
import app.richtext.RichTextKt;
import app.theme.AppTheme;
import app.theme.FontsKt;

import java.util.ArrayList;
import java.util.List;

import k2.h_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;
import l0.h3_2;
import l0.j2_2;
import l0.j_2;
import l0.l_2;
import l0.m3_2;
import l0.n_2;
import l0.v_2;
import l0.z2_2;

import p1.f0_2;
import p1.w_2;

import r1.g_2;

import wj.g0_2;

import x.i_2;

public abstract class UniversalPopupKt {
    public static final void UniversalPopup(UniversalPopupViewModel viewModel, e_2 navHostController, l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        var $composer2 = $composer.h(-799769018);
        // Each parameter owns a group of three dirty bits: viewModel uses 2, 4 and 8, and
        // navHostController uses 16, 32 and 64. A defaulted parameter starts with the lowest bit
        // of its group set.
        if ((($default & 1) != 0)) {
            $dirty |= 2;
        }

        if ((($default & 2) != 0)) {
            $dirty |= 16;
        }

        // Mask 91 covers bits 1, 2, 8, 16 and 64, and a result of 18 means only bits 2 and 16 of
        // those are set. The body is passed over only when both parameters are defaulted, this
        // holds, and $composer2.i() is true.
        if (($default & 3) == 3 && ($dirty & 91) == 18 && $composer2.i()) {
            $composer2.K();
        } else {
            $composer2.C();
            // On this path the defaults are not resolved again; the arguments already passed are
            // kept and only their dirty groups are cleared.
            if (($changed & 1) != 0 && !$composer2.M()) {
                $composer2.K();
                if (($default & 1) != 0) {
                    // -15 is ~14, so this clears bits 2, 4 and 8, the viewModel group, and keeps
                    // bit 1.
                    $dirty &= -15;
                }

                if (($default & 2) != 0) {
                    // -113 is ~112, so this clears bits 16, 32 and 64, the navHostController
                    // group.
                    $dirty &= -113;
                }
            } else {
                if (($default & 1) != 0) {
                    $composer2.y(-550968255);
                    c1_2 owner = v3.a_2.a_5.a($composer2, 8);
                    // Without a store owner no view model can be created, so the call fails at
                    // once with IllegalStateException.
                    if (owner == null) {
                        String message = "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner";
                        throw new IllegalStateException(message.toString());
                    }

                    y0_2.b_2 factory = o3.a_2.a(owner, $composer2, 8);
                    $composer2.y(564614654);
                    v0_2 createdViewModel = v3.b_2.c(UniversalPopupViewModel.class, owner, null, factory, $composer2, 4168, 0);
                    $composer2.Q();
                    $composer2.Q();
                    // The resolved view model replaces the parameter, and the restart callback
                    // later passes it back in.
                    viewModel = (UniversalPopupViewModel) createdViewModel;
                    $dirty &= -15;
                }

                if (($default & 2) != 0) {
                    // A defaulted controller is taken from the NavigationHolder supplied under the
                    // local navigation key.
                    navHostController = ((NavigationHolder) $composer2.H(NavigationLocalKt.getLocalNavigation())).getNavController();
                    $dirty &= -113;
                }
            }

            $composer2.t();
            if (n_2.I()) {
                n_2.T(-799769018, $dirty, -1, "com.belderex.ui.popup.UniversalPopup (UniversalPopup.kt:34)");
            }

            h3_2 visibleState = z2_2.a(viewModel.getPopupVisible(), false, null, $composer2, 56, 2);
            h3_2 configState = z2_2.a(viewModel.getPendingConfig(), null, null, $composer2, 56, 2);
            // Both conditions are needed: a visible flag with no pending config keeps the dialog
            // hidden, because the content and the buttons read their text from the config.
            boolean popupVisible = readPopupVisible(visibleState) && readPopupConfig(configState) != null;

            // Dismiss action used in two places: as the dialog's close callback and on the close
            // icon in the header. It only calls dismissPopup on the view model it was given.
            final class __ClosePopupAction implements Function0 {
                private UniversalPopupViewModel popupModel;

                public __ClosePopupAction(UniversalPopupViewModel popupModel) {
                    this.popupModel = popupModel;
                }

                public Object invoke() {
                    this.invokeAction();
                    return g0_2.a;
                }

                public final void invokeAction() {
                    this.popupModel.dismissPopup();
                }
            }

            Function0 closePopup = (Function0)(new __ClosePopupAction(viewModel));
            // Built again on each pass: the call-to-action button is always added, and the reject
            // button only when the config has a reject label.
            List actions = (List)(new ArrayList());

            // Holds the state rather than a config, so the config is read when the button is
            // pressed. The popup id THEMING_POPUP_BR navigates to the theme settings route. Any
            // other id sends a non-null call-to-action URL to DeepLinkHandler, and a null config
            // or URL does nothing.
            final class __OpenUrlAction implements Function0 {
                private h3_2 popupConfig;
                private e_2 navHostController;

                public __OpenUrlAction(h3_2 popupConfig, e_2 navHostController) {
                    this.popupConfig = popupConfig;
                    this.navHostController = navHostController;
                }

                public Object invoke() {
                    this.invokeAction();
                    return g0_2.a;
                }

                public final void invokeAction() {
                    UniversalPopupConfig config = UniversalPopupKt.getPopupConfig(this.popupConfig);
                    if (s_2.e(config != null ? config.getId() : null, "THEMING_POPUP_BR")) {
                        e_2.U(this.navHostController, "settings/themeSettings", null, null, 6, null);
                    } else {
                        UniversalPopupConfig urlConfig = UniversalPopupKt.getPopupConfig(this.popupConfig);
                        if (urlConfig != null) {
                            String callToActionURL = urlConfig.getCallToActionURL();
                            if (callToActionURL != null) {
                                DeepLinkHandler.handleUriString(this.navHostController, callToActionURL);
                            }
                        }
                    }
                }
            }

            UniversalPopupConfig actionConfig = readPopupConfig(configState);
            String callToAction;
            // A missing config or label falls back to an empty label instead of passing null to
            // PopupAction.
            if (actionConfig == null || (callToAction = actionConfig.getCallToAction()) == null) {
                callToAction = "";
            }

            actions.add(new PopupAction(callToAction, (Function0)(new __OpenUrlAction(configState, navHostController))));
            UniversalPopupConfig rejectConfig = readPopupConfig(configState);
            // The config is read from the state once more to get the label, with the same empty
            // fallback when it is null.
            if (rejectConfig != null && rejectConfig.getCallToReject() != null) {
                UniversalPopupConfig rejectLabelConfig = readPopupConfig(configState);
                String callToReject;
                if (rejectLabelConfig == null || (callToReject = rejectLabelConfig.getCallToReject()) == null) {
                    callToReject = "";
                }

                // the reject button has no action of its own
                actions.add(new PopupAction(callToReject, (Function0)(new Function0() {

                    public Object invoke() {
                        this.invokeAction();
                        return g0_2.a;
                    }

                    public final void invokeAction() {
                    }
                })));
            }

            // Dialog body. A header box shows the config image with a close icon aligned inside
            // it. Below it, a column padded by 16 shows the title in the theme's title style and
            // then the text as RichText in the default font. Every field is read from the state
            // with a fallback, so a null config gives blank strings and a null image.
            final class __PopupContent implements Function2 {
                private h3_2 popupConfig;
                private UniversalPopupViewModel popupModel;

                public __PopupContent(h3_2 popupConfig, UniversalPopupViewModel popupModel) {
                    this.popupConfig = popupConfig;
                    this.popupModel = popupModel;
                }

                public Object invoke(Object composer, Object changed) {
                    this.invoke((l_2)composer, ((Number)changed).intValue());
                    return g0_2.a;
                }

                public final void invoke(l_2 $composer, int $changed) {
                    // Mask 11 covers bits 1, 2 and 8. The body is skipped only when just bit 2 of
                    // those is set and $composer.i() is true.
                    if (($changed & 11) == 2 && $composer.i()) {
                        $composer.K();
                    } else {
                        if (n_2.I()) {
                            n_2.T(2115764255, $changed, -1, "com.belderex.ui.popup.UniversalPopup.<anonymous> (UniversalPopup.kt:66)");
                        }

                        // header box: popup image with a close button in the top end corner
                        $composer.y(733328855);
                        androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
                        x0.b_2.a_2 alignment = x0.b_2.a;
                        f0_2 boxPolicy = f_2.h(alignment.o(), false, $composer, 0);
                        $composer.y(-1323940314);
                        int boxKeyHash = j_2.a($composer, 0);
                        v_2 boxLocals = $composer.o();
                        g_2.a_2 node = g_2.Q;
                        Function0 boxFactory = node.a();
                        Function3 boxContent = w_2.b(modifier);
                        if (!($composer.j() instanceof l0.f_2)) {
                            j_2.c();
                        }

                        $composer.E();
                        // $composer.f() chooses between calling J with boxFactory and calling p;
                        // both lead into the same updater steps.
                        if ($composer.f()) {
                            $composer.J(boxFactory);
                        } else {
                            $composer.p();
                        }

                        l_2 boxUpdater = m3_2.a($composer);
                        m3_2.c(boxUpdater, boxPolicy, node.e());
                        m3_2.c(boxUpdater, boxLocals, node.g());
                        Function2 boxSetKeyHash = node.b();
                        // The key hash is written again only when boxUpdater.f() holds or
                        // boxUpdater.z() differs from boxKeyHash, so an unchanged hash is not set
                        // twice.
                        if (boxUpdater.f() || !s_2.e(boxUpdater.z(), boxKeyHash)) {
                            boxUpdater.r(boxKeyHash);
                            boxUpdater.m(boxKeyHash, boxSetKeyHash);
                        }

                        boxContent.invoke(j2_2.a(j2_2.b($composer)), $composer, 0);
                        $composer.y(2058660585);
                        x.e_2 boxScope = androidx.compose.foundation.layout.g_2.a;
                        UniversalPopupConfig imageConfig = UniversalPopupKt.getPopupConfig(this.popupConfig);
                        // When the config is null, null is passed as the image model.
                        w4.b_2 imagePainter = w4.j_2.a(imageConfig != null ? imageConfig.getImage() : null, null, null, null, 0, $composer, 0, 30);
                        p1.f_2 contentScale = p1.f_2.a.a();
                        t.u_2.a(imagePainter, "", androidx.compose.foundation.layout.c_2.b(modifier, 2.0129F, false, 2, null), null,
                                contentScale, 0.0F, null, $composer, 25008, 104);
                        w4.b_2 closePainter = w4.j_2.a(AppIcons.CLOSE, null, null, null, 0, $composer, 0, 30);
                        // The icon gets its own __ClosePopupAction over the same view model, so
                        // tapping it dismisses exactly as the dialog's close callback does.
                        androidx.compose.ui.e_2 closeModifier = ClickableModifierKt.clickable(boxScope.c(modifier, alignment.n()), new __ClosePopupAction(this.popupModel));
                        // The value 8 is reused twice: around the close icon and between the title
                        // and the text. The icon itself is sized 20.
                        float spacing = 8;
                        t.u_2.a(closePainter, "close",
                                o_2.p(androidx.compose.foundation.layout.l_2.i(closeModifier, h_2.h(spacing)), h_2.h(20)), null, null,
                                0.0F, null, $composer, 48, 120);
                        $composer.Q();
                        $composer.s();
                        $composer.Q();
                        $composer.Q();

                        // column with title and text
                        androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.l_2.i(modifier, h_2.h(16));
                        $composer.y(-483455358);
                        f0_2 columnPolicy = i_2.a(x.b_2.a.h(), alignment.k(), $composer, 0);
                        $composer.y(-1323940314);
                        int columnKeyHash = j_2.a($composer, 0);
                        v_2 columnLocals = $composer.o();
                        Function0 columnFactory = node.a();
                        Function3 columnContent = w_2.b(columnModifier);
                        if (!($composer.j() instanceof l0.f_2)) {
                            j_2.c();
                        }

                        $composer.E();
                        if ($composer.f()) {
                            $composer.J(columnFactory);
                        } else {
                            $composer.p();
                        }

                        l_2 columnUpdater = m3_2.a($composer);
                        m3_2.c(columnUpdater, columnPolicy, node.e());
                        m3_2.c(columnUpdater, columnLocals, node.g());
                        Function2 columnSetKeyHash = node.b();
                        // Same conditional rewrite of the key hash as in the header box, here for
                        // the column.
                        if (columnUpdater.f() || !s_2.e(columnUpdater.z(), columnKeyHash)) {
                            columnUpdater.r(columnKeyHash);
                            columnUpdater.m(columnKeyHash, columnSetKeyHash);
                        }

                        columnContent.invoke(j2_2.a(j2_2.b($composer)), $composer, 0);
                        $composer.y(2058660585);
                        UniversalPopupConfig titleConfig = UniversalPopupKt.getPopupConfig(this.popupConfig);
                        String title;
                        // A null config or title renders an empty title instead of failing.
                        if (titleConfig == null || (title = titleConfig.getTitle()) == null) {
                            title = "";
                        }

                        b3_2.b(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                AppTheme.INSTANCE.getTypography($composer, 6).getTitle(), $composer, 0, 0, 65534);
                        f_2.a(o_2.i(modifier, h_2.h(spacing)), $composer, 6);
                        UniversalPopupConfig textConfig = UniversalPopupKt.getPopupConfig(this.popupConfig);
                        String text;
                        // Same fallback for the body text passed to RichText.
                        if (textConfig == null || (text = textConfig.getText()) == null) {
                            text = "";
                        }

                        RichTextKt.RichText(null, text, null, 0L, 0L, 0L, FontsKt.getDefaultFont(), null, false, 0, null, false, null, $composer,
                                1572864, 0, 8125);
                        $composer.Q();
                        $composer.s();
                        $composer.Q();
                        $composer.Q();
                        if (n_2.I()) {
                            n_2.S();
                        }
                    }

                }
            }

            // The content lambda is wrapped under key 2115764255, the same key its body traces
            // with. PopupDialog receives closePopup and the actions list built above.
            PopupDialogKt.PopupDialog(popupVisible, closePopup, false, null, null, true, null, null, null, null, (List)actions, (Function2)s0.c_2.b($composer2, 2115764255, true, new __PopupContent(configState, viewModel)), $composer2, 196608, 56, 988);
            if (n_2.I()) {
                n_2.S();
            }
        }

        h2_2 restartScope = $composer2.k();
        if (restartScope != null) {
            // viewModel and navHostController were reassigned when defaulted, so the resolved
            // values are copied into final locals and passed to the callback.
            final UniversalPopupViewModel viewModelCapture = viewModel;
            final e_2 navHostControllerCapture = navHostController;

            final class __RecomposeAction implements Function2 {
                private UniversalPopupViewModel popupModel;
                private e_2 navHostController;

                public __RecomposeAction(UniversalPopupViewModel popupModel, e_2 navHostController) {
                    this.popupModel = popupModel;
                    this.navHostController = navHostController;
                }

                public Object invoke(Object composer, Object changed) {
                    this.invoke((l_2)composer, ((Number)changed).intValue());
                    return g0_2.a;
                }

                public final void invoke(l_2 composer, int changed) {
                    // Setting bit 1 of $changed makes the ($changed & 1) check true on the next
                    // call. $default is passed through unchanged.
                    UniversalPopupKt.UniversalPopup(this.popupModel, this.navHostController, composer, a2_2.a($changed | 1), $default);
                }
            }

            restartScope.a((Function2)(new __RecomposeAction(viewModelCapture, navHostControllerCapture)));
        }

    }

    /**
     * Casts the state's value to Boolean and unboxes it.
     */
    private static final boolean readPopupVisible(h3_2 state) {
        return ((Boolean)state.getValue_2()).booleanValue();
    }

    private static final UniversalPopupConfig readPopupConfig(h3_2 state) {
        return (UniversalPopupConfig)state.getValue_2();
    }

    /**
     * Public accessor that the local action and content classes call; it returns readPopupConfig's
     * result unchanged.
     */
    public static final UniversalPopupConfig getPopupConfig(h3_2 $this$popupConfig) {
        return readPopupConfig($this$popupConfig);
    }
}
