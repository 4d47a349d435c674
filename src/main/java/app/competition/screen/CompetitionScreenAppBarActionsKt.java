/*
 * Renders a rounds picker action: a padded box that reacts to clicks and holds a tooltip anchored
 * on a 24-unit rounds icon, with roundsText drawn over the icon. Tooltip visibility lives in one
 * k1_2 holder, built from showRoundsTooltip through a cached factory under the key
 * "showRoundsTooltip". The box click, the icon click and both dismiss paths each set that holder
 * to false, before or after running the caller's callbacks. When the view model is left to its
 * default, it is fetched from the ViewModelStoreOwner, and RoundsLayoutListener feeds it the
 * anchor box's coordinates.
 */
package app.competition.screen;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.ui.platform.z0_2;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import c1.p1_2;

import colors.ColorTheme;

import com.belderex.norverix.view_models.RoundsViewModel;
import com.belderex.core.DrawableIds;
import com.belderex.core.ResourceIds2;

import h0.b3_2;

import ik.s_2;

import k2.t_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;
import l0.j2_2;
import l0.k1_2;
import l0.m3_2;
import l0.v_2;
import l0.z2_2;

import p1.f0_2;
import p1.w_2;

import app.richtext.Tooltip;

import typography.Fonts;
import typography.TypographyTheme;

import wj.g0_2;

import x1.j0_2;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated; callers reach
 * the composable and setTooltipShown through the class itself.
 */
public abstract class CompetitionScreenAppBarActionsKt {

    /**
     * Bits of $default mark the arguments the caller left out: 1 modifier, 2 view model, 4
     * roundsText, 8 showRoundsTooltip, 16 tooltipOnDismiss, 32 onClick. Only the modifier and the
     * view model get substitutes below; for the other four the bit only changes dirty. dirty
     * collects three bits per argument from $changed, the $default bits and composer checks, and
     * it decides whether the body runs.
     */
    public static final void roundsPickerAction(androidx.compose.ui.e_2 modifier, RoundsViewModel roundsViewModel, String roundsText, boolean showRoundsTooltip, Function0 tooltipOnDismiss, Function0 onClick, l0.l_2 $composer, int $changed, int $default) {
        int dirty;
        androidx.compose.ui.e_2 modifier2;
        RoundsViewModel viewModel;
        s_2.j(roundsText, "roundsText");
        s_2.j(tooltipOnDismiss, "tooltipOnDismiss");
        s_2.j(onClick, "onClick");
        l0.l_2 composer = $composer.h(1282494679);
        // viewModelDefault is 2 when the view model was left out and 0 otherwise, which is why the
        // skip test below compares it with 2.
        int viewModelDefault = $default & 2;
        // Modifier slot, bits 1 to 3 (mask 14): 6 when defaulted; when the caller's slot is empty,
        // 4 or 2 depending on composer.R(modifier). In every branch dirty starts from all of
        // $changed, so bit 0 and the caller's bits for the later slots carry over.
        if (($default & 1) != 0) {
            dirty = $changed | 6;
        } else if (($changed & 14) == 0) {
            dirty = (composer.R(modifier) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        // View model slot, bits 4 to 6: it is set to 16 when defaulted and is never checked
        // against a passed object, so a passed view model adds no bits of its own to dirty.
        if (viewModelDefault != 0) {
            dirty |= 16;
        }
        // The other four slots follow one pattern, each three bits higher. roundsText uses mask
        // 896 with 384 when defaulted, else 256 or 128; showRoundsTooltip uses 7168 with 3072,
        // 2048 or 1024; tooltipOnDismiss uses 57344 with 24576, 16384 or 8192; onClick uses 458752
        // with 196608, 131072 or 65536. A slot the caller already filled keeps the bits copied
        // from $changed.
        if (($default & 4) != 0) {
            dirty |= 384;
        } else if (($changed & 896) == 0) {
            dirty |= composer.R(roundsText) ? 256 : 128;
        }
        if (($default & 8) != 0) {
            dirty |= 3072;
        } else if (($changed & 7168) == 0) {
            dirty |= composer.a(showRoundsTooltip) ? 2048 : 1024;
        }
        if (($default & 16) != 0) {
            dirty |= 24576;
        } else if (($changed & 57344) == 0) {
            dirty |= composer.B(tooltipOnDismiss) ? 16384 : 8192;
        }
        if (($default & 32) != 0) {
            dirty |= 196608;
        } else if ((458752 & $changed) == 0) {
            dirty |= composer.B(onClick) ? 131072 : 65536;
        }
        // The body is skipped only when the view model was defaulted, composer.i() holds, and the
        // masked dirty equals 74898 = 2 + 16 + 128 + 1024 + 8192 + 65536, the lower value of each
        // slot with bit 0 clear. Mask 374491 keeps bit 0 plus the lowest and highest bit of every
        // slot. So a defaulted modifier (6) reduces to 2 and passes, while a modifier slot of 4
        // reduces to 0 and forces a full run.
        if (viewModelDefault == 2 && (374491 & dirty) == 74898 && composer.i()) {
            composer.K();
            modifier2 = modifier;
            viewModel = roundsViewModel;
        } else {
            composer.C();
            // Defaults are substituted when bit 0 of $changed is clear or composer.M() holds. The
            // restart lambda at the end passes $changed | 1 through a2_2.a, and that value decides
            // which branch a re-run takes.
            if (($changed & 1) == 0 || composer.M()) {
                modifier2 = ($default & 1) != 0 ? androidx.compose.ui.e_2.a_5 : modifier;
                if (viewModelDefault != 0) {
                    composer.y(-550968255);
                    // The view model default needs a ViewModelStoreOwner from the composer;
                    // without one this throws IllegalStateException instead of drawing anything.
                    c1_2 storeOwner = v3.a_2.a_5.a(composer, 8);
                    if (storeOwner == null) {
                        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString());
                    }
                    y0_2.b_2 factory = o3.a_2.a(storeOwner, composer, 8);
                    composer.y(564614654);
                    // The instance is requested for RoundsViewModel.class from that owner with the
                    // factory obtained just above, then cast. The two Q() calls close
                    // y(-550968255) and y(564614654) in reverse order.
                    v0_2 createdViewModel = v3.b_2.c(RoundsViewModel.class, storeOwner, null, factory, composer, 4168, 0);
                    composer.Q();
                    composer.Q();
                    viewModel = (RoundsViewModel) createdViewModel;
                    // -113 is ~112, and 112 = 16 + 32 + 64, so this clears the whole view model
                    // slot. The 16 set for a defaulted view model therefore drops out of dirty
                    // once an instance exists.
                    dirty &= -113;
                } else {
                    viewModel = roundsViewModel;
                }
            } else {
                // No substitution here: the modifier and view model are kept as passed, which on a
                // restart are the values resolved by the earlier run. The view model slot is still
                // cleared when its default bit is set.
                composer.K();
                if (viewModelDefault != 0) {
                    dirty &= -113;
                }
                modifier2 = modifier;
                viewModel = roundsViewModel;
            }
            composer.t();
            if (l0.n_2.I()) {
                l0.n_2.T(1282494679, dirty, -1, "com.belderex.norverix.compose.RoundsPickerAction (CompetitionScreenAppBarActions.kt:53)");
            }
            // The tooltip holder's starting value is showRoundsTooltip. Its factory lambda is
            // cached in the composer and rebuilt when composer.R(showTooltipKey) is true or the
            // cache holds l0.l_2.a.a(). The empty saveableInputs array adds no further keys.
            Object[] saveableInputs = new Object[0];
            Boolean showTooltipKey = showRoundsTooltip;
            composer.y(1157296644);
            boolean showTooltipChanged = composer.R(showTooltipKey);
            Object tooltipStateFactory = composer.z();
            if (showTooltipChanged || tooltipStateFactory == l0.l_2.a.a()) {
                tooltipStateFactory = new Function0() {
                    @Override
                    public final k1_2 invoke() {
                        return z2_2.j(showRoundsTooltip, null, 2, null);
                    }
                };
                composer.r(tooltipStateFactory);
            }
            composer.Q();
            // tooltipShown comes from u0.b_2.b with the key "showRoundsTooltip" and the cached
            // factory. Every write to it in these classes sets false, so only the factory's
            // starting value can make it true.
            final k1_2 tooltipShown = (k1_2) u0.b_2.b(saveableInputs, null, "showRoundsTooltip", (Function0) tooltipStateFactory, composer, 392, 2);
            // Captured by the box click lambda and by RoundsClickAction. Both call
            // focusManager.a(i1.b_2.a.a()) before touching the tooltip or the callbacks.
            final i1.a_2 focusManager = (i1.a_2) composer.H(z0_2.h());
            androidx.compose.ui.e_2 fillModifier = o_2.d(modifier2, 0.0f, 1, null);
            composer.y(-492369756);
            // Created only when the cache slot holds l0.l_2.a.a(), so later runs of this function
            // reuse the same interaction source object.
            Object interactionSource = composer.z();
            if (interactionSource == l0.l_2.a.a()) {
                interactionSource = w.j_2.a();
                composer.r(interactionSource);
            }
            composer.Q();
            androidx.compose.ui.e_2 clickableModifier = androidx.compose.foundation.e_2.c(fillModifier, (w.k_2) interactionSource, k0.n_2.e(false, 0.0f, 0L, composer, 6, 6), false, null, null, new Function0() {
                @Override
                public Object invoke() {
                    invoke_2();
                    return g0_2.a;
                }

                // Box click order: focus call, hide the tooltip, then onClick. Unlike
                // RoundsClickAction on the icon, it never runs tooltipOnDismiss, so a box click
                // that closes the tooltip skips the caller's dismiss callback.
                public final void invoke_2() {
                    focusManager.a(i1.b_2.a.a());
                    setTooltipShown(tooltipShown, false);
                    onClick.invoke();
                }
            }, 28, null);
            // horizontalPadding fills the first and third padding arguments; the other two stay 0.
            float horizontalPadding = 16;
            androidx.compose.ui.e_2 paddedModifier = androidx.compose.foundation.layout.l_2.m(clickableModifier, k2.h_2.h(horizontalPadding), 0.0f, k2.h_2.h(horizontalPadding), 0.0f, 10, null);
            x0.b_2 boxAlignment = x0.b_2.a.e();
            // The box opens y(733328855), y(-1323940314), the node started by E() and
            // y(2058660585). After the tooltip call these are closed in reverse by Q(), s(), Q(),
            // Q(), so any call added or removed on one side must be matched on the other.
            composer.y(733328855);
            f0_2 boxPolicy = androidx.compose.foundation.layout.f_2.h(boxAlignment, false, composer, 6);
            composer.y(-1323940314);
            int compositeKey = l0.j_2.a(composer, 0);
            v_2 localMap = composer.o();
            r1.g_2.a_2 nodeFactory = r1.g_2.Q;
            Function0 nodeConstructor = nodeFactory.a();
            Function3 boxContent = w_2.b(paddedModifier);
            if (!(composer.j() instanceof l0.f_2)) {
                l0.j_2.c();
            }
            composer.E();
            // The node is built with nodeConstructor when composer.f() holds; otherwise p() is
            // called. Either way, the policy and local map are then written through the updater.
            if (composer.f()) {
                composer.J(nodeConstructor);
            } else {
                composer.p();
            }
            l0.l_2 updater = m3_2.a(composer);
            m3_2.c(updater, boxPolicy, nodeFactory.e());
            m3_2.c(updater, localMap, nodeFactory.g());
            Function2 setCompositeKey = nodeFactory.b();
            // The composite key is written only when updater.f() holds or s_2.e(stored value,
            // compositeKey) is false.
            if (updater.f() || !s_2.e(updater.z(), compositeKey)) {
                updater.r(compositeKey);
                updater.m(compositeKey, setCompositeKey);
            }
            boxContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
            composer.y(2058660585);
            androidx.compose.foundation.layout.g_2 boxScope = androidx.compose.foundation.layout.g_2.a;
            // Read once per run and passed as the tooltip's visible flag, so a false written by
            // any handler shows up the next time this body runs.
            boolean tooltipVisible = isTooltipShown(tooltipShown);
            float tooltipMaxWidth = k2.h_2.h(343);
            float defaultDp = k2.h_2.b.b();
            composer.y(511388516);
            // Cached like the factory above and rebuilt when composer.R is true for
            // tooltipOnDismiss or tooltipShown. Both checks always run because | does not
            // short-circuit. The lambda calls tooltipOnDismiss before hiding the tooltip.
            boolean dismissChanged = composer.R(tooltipOnDismiss) | composer.R(tooltipShown);
            Object dismissAction = composer.z();
            if (dismissChanged || dismissAction == l0.l_2.a.a()) {
                dismissAction = new Function0() {
                    @Override
                    public Object invoke() {
                        invoke_2();
                        return g0_2.a;
                    }

                    public final void invoke_2() {
                        tooltipOnDismiss.invoke();
                        setTooltipShown(tooltipShown, false);
                    }
                };
                composer.r(dismissAction);
            }
            composer.Q();
            Function0 onTooltipDismiss = (Function0) dismissAction;
            // dirty is copied into a final local so the anchor lambda can read it. That lambda
            // uses dirtyFlags >> 6 & 14 to move the roundsText slot (bits 7 to 9) down to bits 1
            // to 3; for example, 128 becomes 2 and 384 becomes 6.
            final int dirtyFlags = dirty;
            // Tooltip body: title, description and a dismiss action
            s0.a_2 tooltipContent = s0.c_2.b(composer, 1430375945, true, new Function2() {
                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l0.l_2) obj, ((Number) obj2).intValue());
                    return g0_2.a;
                }

                public final void invoke(l0.l_2 contentComposer, int contentChanged) {
                    // The masked value 2 together with contentComposer.i() makes this lambda call
                    // K() and return without building the column.
                    if ((contentChanged & 11) == 2 && contentComposer.i()) {
                        contentComposer.K();
                        return;
                    }
                    if (l0.n_2.I()) {
                        l0.n_2.T(1430375945, contentChanged, -1, "com.belderex.norverix.compose.RoundsPickerAction.<anonymous>.<anonymous> (CompetitionScreenAppBarActions.kt:130)");
                    }
                    androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
                    float contentPadding = 16;
                    androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.l_2.m(companion, k2.h_2.h(contentPadding), k2.h_2.h(contentPadding), k2.h_2.h(contentPadding), 0.0f, 8, null);
                    // Same open and close pattern as the box: y(-483455358), y(-1323940314), E()
                    // and y(2058660585) are closed after the dismiss text by Q(), s(), Q(), Q().
                    contentComposer.y(-483455358);
                    x.b_2.m_2 verticalArrangement = x.b_2.a.h();
                    x0.b_2.a_2 alignment = x0.b_2.a;
                    f0_2 columnPolicy = x.i_2.a(verticalArrangement, alignment.k(), contentComposer, 0);
                    contentComposer.y(-1323940314);
                    int columnKey = l0.j_2.a(contentComposer, 0);
                    v_2 columnLocals = contentComposer.o();
                    r1.g_2.a_2 columnNodeFactory = r1.g_2.Q;
                    Function0 columnConstructor = columnNodeFactory.a();
                    Function3 columnContent = w_2.b(columnModifier);
                    if (!(contentComposer.j() instanceof l0.f_2)) {
                        l0.j_2.c();
                    }
                    contentComposer.E();
                    if (contentComposer.f()) {
                        contentComposer.J(columnConstructor);
                    } else {
                        contentComposer.p();
                    }
                    l0.l_2 columnUpdater = m3_2.a(contentComposer);
                    m3_2.c(columnUpdater, columnPolicy, columnNodeFactory.e());
                    m3_2.c(columnUpdater, columnLocals, columnNodeFactory.g());
                    Function2 setColumnKey = columnNodeFactory.b();
                    if (columnUpdater.f() || !s_2.e(columnUpdater.z(), columnKey)) {
                        columnUpdater.r(columnKey);
                        columnUpdater.m(columnKey, setColumnKey);
                    }
                    columnContent.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                    contentComposer.y(2058660585);
                    x.k_2 columnScope = x.l_2.a;
                    String title = u1.i_2.a(ResourceIds2.roundsTooltipTitle, contentComposer, 0);
                    TypographyTheme typographyTheme = TypographyTheme.INSTANCE;
                    int typographyStable = TypographyTheme.$stable;
                    j0_2 titleStyle = j0_2.c(typographyTheme.getTypography(contentComposer, typographyStable).getTitle(), 0L, t_2.f(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, null, 0L, null, null, null, null, null, null, 16777213, null);
                    b3_2.b(title, androidx.compose.foundation.layout.l_2.m(companion, 0.0f, 0.0f, 0.0f, k2.h_2.h(6), 7, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, contentComposer, 48, 0, 65532);
                    b3_2.b(u1.i_2.a(ResourceIds2.roundsTooltipText, contentComposer, 0), o_2.t(companion, k2.h_2.h(300)), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 48, 0, 131068);
                    String dismissText = u1.i_2.a(ResourceIds2.tooltipDismiss, contentComposer, 0);
                    j0_2 dismissStyle = typographyTheme.getTypography(contentComposer, typographyStable).getAction();
                    long dismissColor = ColorTheme.INSTANCE.getColors(contentComposer, ColorTheme.$stable).getHighlight();
                    contentComposer.y(511388516);
                    // A TooltipDismissAction cached under the same two checks as dismissAction and
                    // with the same effect: tooltipOnDismiss first, then the tooltip holder set to
                    // false.
                    boolean dismissClickChanged = contentComposer.R(tooltipOnDismiss) | contentComposer.R(tooltipShown);
                    Object dismissClick = contentComposer.z();
                    if (dismissClickChanged || dismissClick == l0.l_2.a.a()) {
                        dismissClick = new TooltipDismissAction(tooltipOnDismiss, tooltipShown);
                        contentComposer.r(dismissClick);
                    }
                    contentComposer.Q();
                    // The dismiss text is made clickable with that action, placed with
                    // alignment.j() in the column scope, then padded with contentPadding twice. It
                    // uses the action typography and the highlight color.
                    androidx.compose.ui.e_2 dismissModifier = columnScope.b(androidx.compose.foundation.e_2.e(companion, false, null, null, (Function0) dismissClick, 7, null), alignment.j());
                    b3_2.b(dismissText, androidx.compose.foundation.layout.l_2.j(dismissModifier, k2.h_2.h(contentPadding), k2.h_2.h(contentPadding)), dismissColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, dismissStyle, contentComposer, 0, 0, 65528);
                    contentComposer.Q();
                    contentComposer.s();
                    contentComposer.Q();
                    contentComposer.Q();
                    if (l0.n_2.I()) {
                        l0.n_2.S();
                    }
                }
            });
            final RoundsViewModel anchorViewModel = viewModel;
            // Anchor: the rounds icon with the current round drawn on top of it
            s0.a_2 tooltipAnchor = s0.c_2.b(composer, -1067140888, true, new Function2() {
                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l0.l_2) obj, ((Number) obj2).intValue());
                    return g0_2.a;
                }

                public final void invoke(l0.l_2 anchorComposer, int anchorChanged) {
                    // Same early return as the content lambda: a masked value of 2 plus
                    // anchorComposer.i() skips the whole anchor.
                    if ((anchorChanged & 11) == 2 && anchorComposer.i()) {
                        anchorComposer.K();
                        return;
                    }
                    if (l0.n_2.I()) {
                        l0.n_2.T(-1067140888, anchorChanged, -1, "com.belderex.norverix.compose.RoundsPickerAction.<anonymous>.<anonymous> (CompetitionScreenAppBarActions.kt:84)");
                    }
                    androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
                    // The anchor box's modifier starts with RoundsLayoutListener bound to
                    // anchorViewModel, the instance resolved above, and then takes the 24-unit
                    // icon size.
                    androidx.compose.ui.e_2 positionedModifier = androidx.compose.ui.layout.c_2.a(companion, new RoundsLayoutListener(anchorViewModel));
                    float iconSize = 24;
                    androidx.compose.ui.e_2 anchorModifier = o_2.p(positionedModifier, k2.h_2.h(iconSize));
                    anchorComposer.y(733328855);
                    x0.b_2.a_2 alignment = x0.b_2.a;
                    f0_2 anchorPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, anchorComposer, 0);
                    anchorComposer.y(-1323940314);
                    int anchorKey = l0.j_2.a(anchorComposer, 0);
                    v_2 anchorLocals = anchorComposer.o();
                    r1.g_2.a_2 anchorNodeFactory = r1.g_2.Q;
                    Function0 anchorConstructor = anchorNodeFactory.a();
                    Function3 anchorContent = w_2.b(anchorModifier);
                    if (!(anchorComposer.j() instanceof l0.f_2)) {
                        l0.j_2.c();
                    }
                    anchorComposer.E();
                    if (anchorComposer.f()) {
                        anchorComposer.J(anchorConstructor);
                    } else {
                        anchorComposer.p();
                    }
                    l0.l_2 anchorUpdater = m3_2.a(anchorComposer);
                    m3_2.c(anchorUpdater, anchorPolicy, anchorNodeFactory.e());
                    m3_2.c(anchorUpdater, anchorLocals, anchorNodeFactory.g());
                    Function2 setAnchorKey = anchorNodeFactory.b();
                    if (anchorUpdater.f() || !s_2.e(anchorUpdater.z(), anchorKey)) {
                        anchorUpdater.r(anchorKey);
                        anchorUpdater.m(anchorKey, setAnchorKey);
                    }
                    anchorContent.invoke(j2_2.a(j2_2.b(anchorComposer)), anchorComposer, 0);
                    anchorComposer.y(2058660585);
                    x.e_2 anchorScope = androidx.compose.foundation.layout.g_2.a;
                    f1.d_2 roundsIcon = u1.f_2.d(DrawableIds.roundsIcon, anchorComposer, 0);
                    p1_2.a_2 colorFilterCompanion = p1_2.b;
                    ColorTheme colorTheme = ColorTheme.INSTANCE;
                    int colorStable = ColorTheme.$stable;
                    p1_2 iconTint = p1_2.a_2.b(colorFilterCompanion, colorTheme.getColors(anchorComposer, colorStable).getIcon(), 0, 2, null);
                    anchorComposer.y(-492369756);
                    Object iconInteractionSource = anchorComposer.z();
                    if (iconInteractionSource == l0.l_2.a.a()) {
                        iconInteractionSource = w.j_2.a();
                        anchorComposer.r(iconInteractionSource);
                    }
                    anchorComposer.Q();
                    // The icon, described as "Rounds", has its own handler, RoundsClickAction:
                    // focus call, tooltipOnDismiss, hide the tooltip, then onClick. Its
                    // interaction source is cached separately from the box's.
                    t.u_2.a(roundsIcon, "Rounds", anchorScope.c(o_2.i(androidx.compose.foundation.e_2.c(companion, (w.k_2) iconInteractionSource, k0.n_2.e(false, 0.0f, 0L, anchorComposer, 6, 6), false, null, null, new RoundsClickAction(focusManager, tooltipOnDismiss, onClick, tooltipShown), 28, null), k2.h_2.h(iconSize)), alignment.e()), null, null, 0.0f, iconTint, anchorComposer, 56, 56);
                    androidx.compose.ui.e_2 roundsTextModifier = anchorScope.c(androidx.compose.foundation.layout.l_2.m(companion, 0.0f, k2.h_2.h(3), 0.0f, 0.0f, 13, null), alignment.e());
                    int textAlign = i2.j_2.b.a();
                    // The style's t_2.f value depends on roundsText length: under 4 characters
                    // gives 10, otherwise 9. For example, "12" gets 10 and "1/12" gets 9. The
                    // style also swaps in the number font family.
                    j0_2 roundsStyle = j0_2.c(TypographyTheme.INSTANCE.getTypography(anchorComposer, TypographyTheme.$stable).getLabel(), 0L, t_2.f(roundsText.length() < 4 ? 10 : 9), null, null, null, Fonts.getNumberFontFamily(), null, 0L, null, null, null, 0L, null, null, null, null, null, 0L, null, null, null, null, null, null, 16777181, null);
                    b3_2.b(roundsText, roundsTextModifier, colorTheme.getColors(anchorComposer, colorStable).getIcon(), 0L, null, null, null, 0L, null, i2.j_2.g(textAlign), 0L, 0, false, 0, 0, null, roundsStyle, anchorComposer, dirtyFlags >> 6 & 14, 0, 65016);
                    anchorComposer.Q();
                    anchorComposer.s();
                    anchorComposer.Q();
                    anchorComposer.Q();
                    if (l0.n_2.I()) {
                        l0.n_2.S();
                    }
                }
            });
            // The tooltip receives the visible flag, the cached dismiss lambda, 343 units as
            // tooltipMaxWidth, defaultDp, and the content and anchor lambdas built above.
            Tooltip.TooltipContent(null, tooltipVisible, onTooltipDismiss, tooltipMaxWidth, defaultDp, tooltipContent, tooltipAnchor, composer, 1797120, 1);
            composer.Q();
            composer.s();
            composer.Q();
            composer.Q();
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
        // When composer.k() returns a scope, it registers a lambda that calls roundsPickerAction
        // again. The call passes modifier2 and the resolved view model instead of the original
        // arguments, the other arguments unchanged, $changed | 1 through a2_2.a, and the same
        // $default. Because $default is unchanged, the re-run still treats the view model as
        // defaulted and sets its slot to 16 again.
        h2_2 restartScope = composer.k();
        if (restartScope != null) {
            final androidx.compose.ui.e_2 restartModifier = modifier2;
            final RoundsViewModel restartViewModel = viewModel;
            restartScope.a(new Function2() {
                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l0.l_2) obj, ((Number) obj2).intValue());
                    return g0_2.a;
                }

                public final void invoke(l0.l_2 nextComposer, int nextChanged) {
                    CompetitionScreenAppBarActionsKt.roundsPickerAction(restartModifier, restartViewModel, roundsText, showRoundsTooltip, tooltipOnDismiss, onClick, nextComposer, a2_2.a($changed | 1), $default);
                }
            });
        }
    }

    /**
     * Reads the holder through getValue_2 and unboxes the result as a Boolean.
     */
    private static final boolean isTooltipShown(k1_2 tooltipShown) {
        return ((Boolean) tooltipShown.getValue_2()).booleanValue();
    }

    private static final void updateTooltipShown(k1_2 tooltipShown, boolean shown) {
        tooltipShown.setValue(Boolean.valueOf(shown));
    }

    /**
     * Public so the separate classes RoundsClickAction and TooltipDismissAction can hide the
     * tooltip; it only forwards to the private updateTooltipShown.
     */
    public static final void setTooltipShown(k1_2 tooltipShown, boolean shown) {
        updateTooltipShown(tooltipShown, shown);
    }
}
