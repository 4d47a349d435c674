/*
 * Draws a tooltip as a Compose UI: the caller's anchor content is laid out in a box whose layout
 * callback records the anchor's window position and size into integer state holders. While
 * `visible` is true, or while the animated alpha still reads nonzero, a popup is shown. The popup
 * holds a copy of the anchor placed at the recorded position and, below it, a column with an arrow
 * and a bubble holding the tooltip content. The bubble's horizontal bias comes from the anchor's x
 * position relative to the measured popup width. The anchor and popup holders are written only by
 * layout and size callbacks and read by the offset lambdas, so placement is right only after the
 * anchor has reported its coordinates at least once. The static get/set pairs at the end are thin
 * wrappers that unwrap or write those holders.
 */
package app.richtext;

import android.content.Context;

import androidx.compose.ui.platform.z0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;
import l0.h3_2;
import l0.j2_2;
import l0.k1_2;
import l0.m3_2;
import l0.x1_2;
import l0.z2_2;

import x.a1_2;
import x.v0_2;
import x.x0_2;

/**
 * Declared abstract and holding only static members, so code uses it through `TooltipContent`,
 * `dpToPx` and the state accessors rather than through an instance.
 */
public abstract class Tooltip {

    // Empty click handler so clicks inside the popup do nothing.
    private static final Function0 IGNORE_CLICK = new Function0() {
        public Object invoke() {
            // `wj.g0_2.a` is the value every `Function` object in this file returns once its work
            // is done.
            return wj.g0_2.a;
        }
    };

    /**
     * Composable entry point. `changed` carries the caller's per-parameter change bits.
     * `defaultMask` marks parameters the caller left out: bit 1 is `modifier`, 0x20 is
     * `tooltipContent` and 0x40 is `anchor`, and these three are replaced by defaults below. The
     * method ends by registering a restart lambda that calls it again with the same arguments.
     */
    public static final void TooltipContent(
            androidx.compose.ui.e_2 modifier,
            final boolean visible,
            final Function0 onDismiss,
            final float width,
            final float height,
            Function2 tooltipContent,
            Function2 anchor,
            l0.l_2 composer,
            final int changed,
            final int defaultMask
    ) {
        // `dirty` starts from `changed` and each parameter fills its own 3-bit field. For example,
        // a non-default `modifier` with no caller bits in 0xe gets 4 when `composer3.R(modifier)`
        // returns true and 2 otherwise. A default parameter gets the fixed pattern, such as 6 or
        // 0x30.
        int dirty = changed;
        l0.l_2 composer3 = composer.h(2107385687);
        int modifierDefault = defaultMask & 1;
        androidx.compose.ui.e_2 modifier2 = modifier;
        // A left-out `modifier` is flagged with 6 here. The real default value
        // `androidx.compose.ui.e_2.a_5` is only assigned later, inside the non-skip branch.
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            dirty = (composer3.R(modifier) ? 4 : 2) | changed;
        }
        if ((defaultMask & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            // `visible` is a primitive boolean, so it is compared through `composer3.a` instead of
            // the object comparison `R` used for `modifier`.
            dirty |= composer3.a(visible) ? 32 : 16;
        }
        if ((defaultMask & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x380) == 0) {
            dirty |= composer3.B(onDismiss) ? 256 : 128;
        }
        if ((defaultMask & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0x1c00) == 0) {
            // `width` is a float and goes through `composer3.b`, setting 2048 or 1024 in the
            // 0x1c00 field.
            dirty |= composer3.b(width) ? 2048 : 1024;
        }
        int tooltipContentDefault = defaultMask & 0x20;
        Function2 tooltipContent2 = tooltipContent;
        // Bit 0x20 of `defaultMask` selects the `tooltipContent` default. Its change field in
        // `dirty` is 0x70000, which the bubble later shifts down by 15.
        if (tooltipContentDefault != 0) {
            dirty |= 0x30000;
        } else if ((0x70000 & changed) == 0) {
            dirty |= composer3.B(tooltipContent) ? 131072 : 65536;
        }
        int anchorDefault = defaultMask & 0x40;
        Function2 anchor2 = anchor;
        // Bit 0x40 selects the `anchor` default. Its change field is 0x380000, which the two
        // anchor invocations later shift down by 18.
        if (anchorDefault != 0) {
            dirty |= 0x180000;
        } else if ((0x380000 & changed) == 0) {
            dirty |= composer3.B(anchor) ? 1048576 : 524288;
        }
        // The whole body is skipped only when the masked `dirty` bits equal exactly 590994 and
        // `composer3.i()` returns true. Then only `K()` runs, no nodes or popup are emitted, and
        // the restart registration at the end still happens.
        if ((0x2d16db & dirty) == 590994 && composer3.i()) {
            composer3.K();
        } else {
            // Defaults are resolved only on the non-skip path. The restart lambda passes
            // `defaultMask` again, so a restarted call resolves the same defaults anew.
            if (modifierDefault != 0) {
                modifier2 = androidx.compose.ui.e_2.a_5;
            }
            if (tooltipContentDefault != 0) {
                tooltipContent2 = TooltipSingletons.INSTANCE.defaultTooltipContent();
            }
            if (anchorDefault != 0) {
                anchor2 = TooltipSingletons.INSTANCE.defaultAnchor();
            }
            // Each `T` call guarded by `l0.n_2.I()` is paired with an `S` call guarded the same
            // way at the end of the same block.
            if (l0.n_2.I()) {
                l0.n_2.T(2107385687, dirty, -1, "com.sampleapp.ui.basics.TooltipContent (Tooltip.kt:37)");
            }

            // Anchor bounds
            composer3.y(-492369756);
            // Each state holder follows one pattern. Read the slot with `z()`; if it equals the
            // sentinel from `l0.l_2.a.a()`, create the holder and store it with `r()`. The
            // bracketing `y(-492369756)`/`Q()` pair must stay balanced. This way later passes get
            // back the same holder instead of a fresh one reset to 0.
            Object anchorXValue = composer3.z();
            l0.l_2.a_2 composerCompanion = l0.l_2.a;
            if (anchorXValue == composerCompanion.a()) {
                // Anchor x, y, height and width all start at 0, so until the layout callback runs,
                // the anchor copy sits at the origin and the bubble starts at y 0.
                anchorXValue = z2_2.j(0, null, 2, null);
                composer3.r(anchorXValue);
            }
            composer3.Q();
            final k1_2 anchorX = (k1_2) anchorXValue;
            composer3.y(-492369756);
            Object anchorYValue = composer3.z();
            if (anchorYValue == composerCompanion.a()) {
                anchorYValue = z2_2.j(0, null, 2, null);
                composer3.r(anchorYValue);
            }
            composer3.Q();
            final k1_2 anchorY = (k1_2) anchorYValue;
            composer3.y(-492369756);
            Object anchorHeightValue = composer3.z();
            if (anchorHeightValue == composerCompanion.a()) {
                anchorHeightValue = z2_2.j(0, null, 2, null);
                composer3.r(anchorHeightValue);
            }
            composer3.Q();
            final k1_2 anchorHeight = (k1_2) anchorHeightValue;
            composer3.y(-492369756);
            Object anchorWidthValue = composer3.z();
            if (anchorWidthValue == composerCompanion.a()) {
                anchorWidthValue = z2_2.j(0, null, 2, null);
                composer3.r(anchorWidthValue);
            }
            composer3.Q();
            final k1_2 anchorWidth = (k1_2) anchorWidthValue;
            // Copied into a final local because `dirty` is reassigned above and Java lambdas may
            // capture only effectively final variables. The popup lambdas use this copy to pass
            // change bits down to `anchor` and `tooltipContent`.
            final int dirtyFlags = dirty;
            // The alpha target is 1.0 while `visible` is true and 0.0 otherwise. The popup check
            // below reads this holder, so the popup stays until it reaches 0.0.
            final h3_2 alpha = q.c_2.d(visible ? 1.0F : 0.0F, null, 0.0F, null, null, composer3, 0, 30);

            // Popup size
            composer3.y(-492369756);
            Object popupWidthValue = composer3.z();
            if (popupWidthValue == composerCompanion.a()) {
                // Popup width and height start at 1 rather than 0. The bias calculation divides
                // anchor x by popup width, so it has a nonzero divisor before the first size
                // report.
                popupWidthValue = z2_2.j(1, null, 2, null);
                composer3.r(popupWidthValue);
            }
            composer3.Q();
            final k1_2 popupWidth = (k1_2) popupWidthValue;
            composer3.y(-492369756);
            Object popupHeightValue = composer3.z();
            if (popupHeightValue == composerCompanion.a()) {
                popupHeightValue = z2_2.j(1, null, 2, null);
                composer3.r(popupHeightValue);
            }
            composer3.Q();
            final k1_2 popupHeight = (k1_2) popupHeightValue;

            // `context`, `density` and `insets` are read once per pass here and captured by the
            // status-bar lambda below.
            final Context context = (Context) composer3.H(androidx.compose.ui.platform.j0_2.g());
            final k2.e_2 density = (k2.e_2) composer3.H(z0_2.e());
            final x.f0_2 insets = x0_2.b(a1_2.c(v0_2.a, composer3, 8), composer3, 0);
            composer3.y(-492369756);
            Object statusBarHeightValue = composer3.z();
            // The status-bar `Function0` and its `h3_2` wrapper are created only when the slot
            // holds the sentinel. Later passes reuse the stored object, so it keeps the `density`,
            // `insets` and `context` captured on the pass that created it.
            if (statusBarHeightValue == composerCompanion.a()) {
                // Larger of the top inset and the system status bar height, in px
                statusBarHeightValue = z2_2.d(new Function0() {
                    public Object invoke() {
                        // Both operands are ints in pixels, and `Math.max` keeps the larger. For
                        // example, an inset of 63 and a resource value of 72 give 72.
                        return Math.max(
                                kk.a_2.d(density.M0(insets.c())),
                                context.getResources().getDimensionPixelSize(
                                        context.getResources().getIdentifier(
                                                "status_bar_height",
                                                "dimen",
                                                "android"
                                        )
                                )
                        );
                    }
                });
                composer3.r(statusBarHeightValue);
            }
            composer3.Q();
            final h3_2 statusBarHeight = (h3_2) statusBarHeightValue;

            // These five holders are the keys for the anchor-recording callback, and that callback
            // captures each of them.
            Object[] array = new Object[]{
                    anchorX,
                    anchorY,
                    statusBarHeight,
                    anchorHeight,
                    anchorWidth
            };
            composer3.y(-568225417);
            boolean keysChanged = false;
            // The bound 5 is written out rather than taken from `array.length`. Adding a key to
            // `array` means changing this count too, or the new key is never compared.
            for (int index = 0; index < 5; index++) {
                keysChanged |= composer3.R(array[index]);
            }
            Object it = composer3.z();
            // A new recording callback is built only when some key reports a change through `R` or
            // the slot is still empty. Otherwise the stored one is reused.
            if (keysChanged || it == l0.l_2.a.a()) {
                // Records the anchor's position and size
                it = new Function1() {
                    public Object invoke(Object obj) {
                        invoke((p1.r_2) obj);
                        return wj.g0_2.a;
                    }

                    public final void invoke(p1.r_2 coordinates) {
                        // `b1.f_2.o` and `b1.f_2.p` take the two components of
                        // `p1.s_2.e(coordinates)`, truncated to int by the casts.
                        setAnchorX(anchorX, (int) b1.f_2.o(p1.s_2.e(coordinates)));
                        // The status-bar value is subtracted, so the stored y is measured from
                        // below that height. For example, a reported y of 300 px with a status bar
                        // of 72 px stores 228.
                        setAnchorY(anchorY, (int) b1.f_2.p(p1.s_2.e(coordinates)) - getStatusBarHeight(statusBarHeight));
                        // `k2.p_2.f` gives the height part and `k2.p_2.g` the width part of
                        // `coordinates.a()`. The popup size callback below uses the same
                        // f-for-height, g-for-width split.
                        setAnchorHeight(anchorHeight, k2.p_2.f(coordinates.a()));
                        setAnchorWidth(anchorWidth, k2.p_2.g(coordinates.a()));
                    }
                };
                composer3.r(it);
            }
            composer3.Q();
            // The recording callback is chained onto the caller's modifier (or the default), so
            // the box that hosts the anchor is the one whose coordinates are reported.
            androidx.compose.ui.e_2 anchorModifier = androidx.compose.ui.layout.c_2.a(modifier2, (Function1) it);

            composer3.y(733328855);
            // Builds the box that hosts the anchor. It opens `y(733328855)`, `y(-1323940314)` and
            // `E()`, and after the content opens `y(2058660585)`. The `Q`, `s`, `Q`, `Q` sequence
            // after the anchor's `invoke` closes these four in reverse order, so every box built
            // in this file must keep the same opener and closer counts.
            p1.f0_2 measurePolicy = androidx.compose.foundation.layout.f_2.h(x0.b_2.a.o(), false, composer3, 0);
            composer3.y(-1323940314);
            int compositeKeyHash = l0.j_2.a(composer3, 0);
            l0.v_2 localMap = composer3.o();
            r1.g_2.a_2 node = r1.g_2.Q;
            Function0 constructor = node.a();
            Function3 skippableUpdate = p1.w_2.b(anchorModifier);
            if (!(composer3.j() instanceof l0.f_2)) {
                l0.j_2.c();
            }
            composer3.E();
            // The node constructor goes to `J` only when `f()` returns true; otherwise `p()` is
            // called instead. Each nested box below repeats this choice.
            if (composer3.f()) {
                composer3.J(constructor);
            } else {
                composer3.p();
            }
            l0.l_2 updater = m3_2.a(composer3);
            m3_2.c(updater, measurePolicy, node.e());
            m3_2.c(updater, localMap, node.g());
            Function2 setCompositeKeyHash = node.b();
            // The key hash is written and applied with `m` only when `f()` is true or the stored
            // value differs from `compositeKeyHash` according to `ik.s_2.e`. This avoids rewriting
            // an unchanged value.
            if (updater.f() || !ik.s_2.e(updater.z(), compositeKeyHash)) {
                updater.r(compositeKeyHash);
                updater.m(compositeKeyHash, setCompositeKeyHash);
            }
            skippableUpdate.invoke(j2_2.a(j2_2.b(composer3)), composer3, 0);
            composer3.y(2058660585);
            androidx.compose.foundation.layout.g_2 boxScope = androidx.compose.foundation.layout.g_2.a;
            // `dirty >> 18 & 0xe` moves the anchor's field (0x380000) into the low bits its
            // `invoke` expects: 0x380000 >> 18 is 0xe.
            anchor2.invoke(composer3, dirty >> 18 & 0xe);
            composer3.Q();
            composer3.s();
            composer3.Q();
            composer3.Q();
            // After `visible` turns false, this branch keeps running until `readAlpha` returns
            // exactly 0.0, so the popup fades out before it is removed.
            if (visible || readAlpha(alpha) != 0.0F) {
                composer3.y(1157296644);
                // The forwarding dismiss lambda is rebuilt only when `R(onDismiss)` reports a
                // change or the slot is empty. The popup therefore keeps the same `Function0`
                // across passes with an unchanged `onDismiss`.
                boolean changed2 = composer3.R(onDismiss);
                Object it4 = composer3.z();
                if (changed2 || it4 == l0.l_2.a.a()) {
                    it4 = new Function0() {
                        public Object invoke() {
                            onDismiss.invoke();
                            return wj.g0_2.a;
                        }
                    };
                    composer3.r(it4);
                }
                composer3.Q();
                // `anchor2` and `tooltipContent2` are reassigned above, so final copies are made
                // for the popup lambda to capture.
                final Function2 anchorContent = anchor2;
                final Function2 bubbleContent = tooltipContent2;
                Function2 function23 = new Function2() {
                    public Object invoke(Object obj2, Object obj3) {
                        invoke((l0.l_2) obj2, ((Number) obj3).intValue());
                        return wj.g0_2.a;
                    }

                    public final void invoke(l0.l_2 popupComposer, int popupChanged) {
                        // `(popupChanged & 0xb) == 2` together with `i()` lets the popup body
                        // skip, calling only `K()`, when nothing it reads was flagged. The inner
                        // content lambda repeats the same test.
                        if ((popupChanged & 0xb) == 2 && popupComposer.i()) {
                            popupComposer.K();
                        } else {
                            if (l0.n_2.I()) {
                                l0.n_2.T(-937633399, popupChanged, -1, "com.sampleapp.ui.basics.TooltipContent.<anonymous> (Tooltip.kt:81)");
                            }
                            // The outer `density` is supplied again under the same `z0_2.e()` key
                            // that `H` reads. The popup's own reads of that key (for `widthPx` and
                            // in `dpToPx`) therefore see the density captured outside the popup.
                            l0.u_2.a(new x1_2[]{z0_2.e().c(density)}, s0.c_2.b(popupComposer, -657564087, true, new Function2() {
                                public Object invoke(Object obj2, Object obj3) {
                                    invoke((l0.l_2) obj2, ((Number) obj3).intValue());
                                    return wj.g0_2.a;
                                }

                                public final void invoke(l0.l_2 contentComposer, int contentChanged) {
                                    if ((contentChanged & 0xb) == 2 && contentComposer.i()) {
                                        contentComposer.K();
                                    } else {
                                        if (l0.n_2.I()) {
                                            l0.n_2.T(-657564087, contentChanged, -1, "com.sampleapp.ui.basics.TooltipContent.<anonymous>.<anonymous> (Tooltip.kt:84)");
                                        }
                                        androidx.compose.ui.e_2.a_2 companion = androidx.compose.ui.e_2.a_5;
                                        // The alpha is read through `getAlpha` inside this content
                                        // lambda, so the value current when the popup content runs
                                        // is applied to the whole popup box.
                                        androidx.compose.ui.e_2 animatedModifier = androidx.compose.foundation.layout.o_2.f(
                                                z0.a_2.a(companion, getAlpha(alpha)), 0.0F, 1, null);
                                        contentComposer.y(511388516);
                                        // The size callback captures both popup holders and is
                                        // rebuilt only if either reports a change through `R`.
                                        boolean sizeKeysChanged = contentComposer.R(popupWidth) | contentComposer.R(popupHeight);
                                        Object onSizeChanged = contentComposer.z();
                                        if (sizeKeysChanged || onSizeChanged == l0.l_2.a.a()) {
                                            onSizeChanged = new Function1() {
                                                public Object invoke(Object obj) {
                                                    invoke_ozmzZPI(((k2.p_2) obj).j());
                                                    return wj.g0_2.a;
                                                }

                                                public final void invoke_ozmzZPI(long size) {
                                                    // The measured popup size is stored here.
                                                    // `popupWidth` is the divisor in the bias formula,
                                                    // so the bubble's alignment follows the popup's last
                                                    // reported width.
                                                    setPopupWidth(popupWidth, k2.p_2.g(size));
                                                    setPopupHeight(popupHeight, k2.p_2.f(size));
                                                }
                                            };
                                            contentComposer.r(onSizeChanged);
                                        }
                                        contentComposer.Q();
                                        // The size callback is applied before the click handler,
                                        // and both wrap the alpha modifier. The popup's root box
                                        // therefore reports its size and takes clicks with
                                        // `IGNORE_CLICK`.
                                        androidx.compose.ui.e_2 popupModifier = ClickModifiers.noRippleClickable(
                                                p1.q0_2.a(animatedModifier, (Function1) onSizeChanged), IGNORE_CLICK);

                                        // The popup's root box uses the same opener and closer
                                        // sequence as the anchor box. It holds the anchor copy and
                                        // the bubble box as children.
                                        contentComposer.y(733328855);
                                        x0.b_2.a_2 alignment = x0.b_2.a;
                                        p1.f0_2 popupPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, contentComposer, 0);
                                        contentComposer.y(-1323940314);
                                        int popupKeyHash = l0.j_2.a(contentComposer, 0);
                                        l0.v_2 popupLocalMap = contentComposer.o();
                                        r1.g_2.a_2 node = r1.g_2.Q;
                                        Function0 popupConstructor = node.a();
                                        Function3 popupUpdate = p1.w_2.b(popupModifier);
                                        if (!(contentComposer.j() instanceof l0.f_2)) {
                                            l0.j_2.c();
                                        }
                                        contentComposer.E();
                                        if (contentComposer.f()) {
                                            contentComposer.J(popupConstructor);
                                        } else {
                                            contentComposer.p();
                                        }
                                        l0.l_2 popupUpdater = m3_2.a(contentComposer);
                                        m3_2.c(popupUpdater, popupPolicy, node.e());
                                        m3_2.c(popupUpdater, popupLocalMap, node.g());
                                        Function2 popupSetKeyHash = node.b();
                                        if (popupUpdater.f() || !ik.s_2.e(popupUpdater.z(), popupKeyHash)) {
                                            popupUpdater.r(popupKeyHash);
                                            popupUpdater.m(popupKeyHash, popupSetKeyHash);
                                        }
                                        popupUpdate.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                                        contentComposer.y(2058660585);
                                        androidx.compose.foundation.layout.g_2 popupScope = androidx.compose.foundation.layout.g_2.a;
                                        int widthPx = ((k2.e_2) contentComposer.H(z0_2.e())).a0(width);
                                        if (getAnchorX(anchorX) + widthPx > getPopupWidth(popupWidth)) {
                                            getAnchorX(anchorX);
                                            getAnchorX(anchorX);
                                            getPopupWidth(popupWidth);
                                        }

                                        // Copy of the anchor at its original position
                                        contentComposer.y(511388516);
                                        // The offset lambda reads the holders at call time. It is
                                        // rebuilt when `R` reports a change in `anchorX` or
                                        // `anchorY`, which are the two holders it captures.
                                        boolean anchorKeysChanged = contentComposer.R(anchorX) | contentComposer.R(anchorY);
                                        Object anchorOffset = contentComposer.z();
                                        if (anchorKeysChanged || anchorOffset == l0.l_2.a.a()) {
                                            anchorOffset = new Function1() {
                                                public Object invoke(Object obj) {
                                                    return k2.l_2.b(invoke_Bjo55l4((k2.e_2) obj));
                                                }

                                                public final long invoke_Bjo55l4(k2.e_2 $this$offset) {
                                                    // The copy's offset is exactly the recorded pair.
                                                    // For example, x 40 and y 228 place the copy at (40,
                                                    // 228) inside the popup.
                                                    return k2.m_2.a(getAnchorX(anchorX), getAnchorY(anchorY));
                                                }
                                            };
                                            contentComposer.r(anchorOffset);
                                        }
                                        contentComposer.Q();
                                        androidx.compose.ui.e_2 anchorCopyModifier = androidx.compose.foundation.layout.i_2.a(companion, (Function1) anchorOffset);
                                        contentComposer.y(733328855);
                                        p1.f0_2 anchorPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, contentComposer, 0);
                                        contentComposer.y(-1323940314);
                                        int anchorKeyHash = l0.j_2.a(contentComposer, 0);
                                        l0.v_2 anchorLocalMap = contentComposer.o();
                                        Function0 anchorConstructor = node.a();
                                        Function3 anchorUpdate = p1.w_2.b(anchorCopyModifier);
                                        if (!(contentComposer.j() instanceof l0.f_2)) {
                                            l0.j_2.c();
                                        }
                                        contentComposer.E();
                                        if (contentComposer.f()) {
                                            contentComposer.J(anchorConstructor);
                                        } else {
                                            contentComposer.p();
                                        }
                                        l0.l_2 anchorUpdater = m3_2.a(contentComposer);
                                        m3_2.c(anchorUpdater, anchorPolicy, node.e());
                                        m3_2.c(anchorUpdater, anchorLocalMap, node.g());
                                        Function2 anchorSetKeyHash = node.b();
                                        if (anchorUpdater.f() || !ik.s_2.e(anchorUpdater.z(), anchorKeyHash)) {
                                            anchorUpdater.r(anchorKeyHash);
                                            anchorUpdater.m(anchorKeyHash, anchorSetKeyHash);
                                        }
                                        anchorUpdate.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                                        contentComposer.y(2058660585);
                                        // The same 18-bit shift as the outer anchor call, taken
                                        // from `dirtyFlags`, because `dirty` cannot be captured.
                                        anchorContent.invoke(contentComposer, dirtyFlags >> 18 & 0xe);
                                        contentComposer.Q();
                                        contentComposer.s();
                                        contentComposer.Q();
                                        contentComposer.Q();

                                        // Tooltip below the anchor
                                        contentComposer.y(511388516);
                                        // This offset depends only on `anchorY` and
                                        // `anchorHeight`, so only those two are keys.
                                        boolean belowKeysChanged = contentComposer.R(anchorY) | contentComposer.R(anchorHeight);
                                        Object belowOffset = contentComposer.z();
                                        if (belowKeysChanged || belowOffset == l0.l_2.a.a()) {
                                            belowOffset = new Function1() {
                                                public Object invoke(Object obj) {
                                                    return k2.l_2.b(invoke_Bjo55l4((k2.e_2) obj));
                                                }

                                                public final long invoke_Bjo55l4(k2.e_2 $this$offset) {
                                                    // x is always 0 and y is the anchor's bottom edge.
                                                    // For example, y 228 plus height 48 puts the
                                                    // column's box at y 276.
                                                    return k2.m_2.a(0, getAnchorY(anchorY) + getAnchorHeight(anchorHeight));
                                                }
                                            };
                                            contentComposer.r(belowOffset);
                                        }
                                        contentComposer.Q();
                                        // The offset modifier is wrapped with `o_2.h` so the box
                                        // spans a fixed extent along one axis, and the column
                                        // inside can then align horizontally by bias.
                                        androidx.compose.ui.e_2 belowModifier = androidx.compose.foundation.layout.o_2.h(
                                                androidx.compose.foundation.layout.i_2.a(companion, (Function1) belowOffset), 0.0F, 1, null);
                                        contentComposer.y(733328855);
                                        p1.f0_2 belowPolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, contentComposer, 0);
                                        contentComposer.y(-1323940314);
                                        int belowKeyHash = l0.j_2.a(contentComposer, 0);
                                        l0.v_2 belowLocalMap = contentComposer.o();
                                        Function0 belowConstructor = node.a();
                                        Function3 belowUpdate = p1.w_2.b(belowModifier);
                                        if (!(contentComposer.j() instanceof l0.f_2)) {
                                            l0.j_2.c();
                                        }
                                        contentComposer.E();
                                        if (contentComposer.f()) {
                                            contentComposer.J(belowConstructor);
                                        } else {
                                            contentComposer.p();
                                        }
                                        l0.l_2 belowUpdater = m3_2.a(contentComposer);
                                        m3_2.c(belowUpdater, belowPolicy, node.e());
                                        m3_2.c(belowUpdater, belowLocalMap, node.g());
                                        Function2 belowSetKeyHash = node.b();
                                        if (belowUpdater.f() || !ik.s_2.e(belowUpdater.z(), belowKeyHash)) {
                                            belowUpdater.r(belowKeyHash);
                                            belowUpdater.m(belowKeyHash, belowSetKeyHash);
                                        }
                                        belowUpdate.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                                        contentComposer.y(2058660585);

                                        // Horizontal bias from -1 (left) to 1 (right), following the anchor's x position
                                        final float bias = Math.max(-1.0F, Math.min(1.0F,
                                                ((float) getAnchorX(anchorX) / getPopupWidth(popupWidth) - 0.5F) * 2.0F));
                                        androidx.compose.ui.e_2 columnModifier = androidx.compose.foundation.layout.o_2.h(companion, 0.0F, 1, null);
                                        // The clamped bias feeds the column's horizontal
                                        // alignment. With a popup width of 1080: anchor x 0 gives
                                        // -1, 540 gives 0, 810 gives 0.5, and 1080 or more clamps
                                        // to 1.
                                        x0.c_2.a_2 horizontalAlignment = new x0.c_2.a_2(bias);
                                        contentComposer.y(-483455358);
                                        p1.f0_2 columnMeasurePolicy = x.i_2.a(x.b_2.a.h(), horizontalAlignment, contentComposer, 0);
                                        contentComposer.y(-1323940314);
                                        int columnKeyHash = l0.j_2.a(contentComposer, 0);
                                        l0.v_2 columnLocalMap = contentComposer.o();
                                        Function0 columnConstructor = node.a();
                                        Function3 columnUpdate = p1.w_2.b(columnModifier);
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
                                        m3_2.c(columnUpdater, columnMeasurePolicy, node.e());
                                        m3_2.c(columnUpdater, columnLocalMap, node.g());
                                        Function2 columnSetKeyHash = node.b();
                                        if (columnUpdater.f() || !ik.s_2.e(columnUpdater.z(), columnKeyHash)) {
                                            columnUpdater.r(columnKeyHash);
                                            columnUpdater.m(columnKeyHash, columnSetKeyHash);
                                        }
                                        columnUpdate.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                                        contentComposer.y(2058660585);
                                        x.l_2 columnScope = x.l_2.a;
                                        // `arrowSize` is `dpToPx(20)`, so it matches the 20 used
                                        // for the arrow box's first dimension when the density is
                                        // the same.
                                        final int arrowSize = dpToPx(20, contentComposer, 6);
                                        Float biasKey = bias;
                                        Integer arrowSizeKey = arrowSize;
                                        contentComposer.y(1618982084);
                                        // Bias and arrow size are boxed into `Float` and `Integer`
                                        // so `R` can compare them with the stored keys.
                                        // `anchorWidth` is the third key because the offset reads
                                        // it.
                                        boolean arrowKeysChanged = contentComposer.R(biasKey) | contentComposer.R(arrowSizeKey) | contentComposer.R(anchorWidth);
                                        Object arrowOffset = contentComposer.z();
                                        if (arrowKeysChanged || arrowOffset == l0.l_2.a.a()) {
                                            arrowOffset = new Function1() {
                                                public Object invoke(Object obj) {
                                                    return k2.l_2.b(invoke_Bjo55l4((k2.e_2) obj));
                                                }

                                                public final long invoke_Bjo55l4(k2.e_2 $this$offset) {
                                                    // x is `kk.a_2.d(bias * arrowSize)` halved plus half
                                                    // the anchor width, using integer division. An
                                                    // anchor width of 201 adds 100. y is 0, so the arrow
                                                    // sits directly above the bubble in the column.
                                                    return k2.m_2.a(kk.a_2.d(bias * arrowSize) / 2 + getAnchorWidth(anchorWidth) / 2, 0);
                                                }
                                            };
                                            contentComposer.r(arrowOffset);
                                        }
                                        contentComposer.Q();
                                        androidx.compose.ui.e_2 arrowModifier = androidx.compose.foundation.layout.i_2.a(companion, (Function1) arrowOffset);
                                        h0.d1_2 theme = h0.d1_2.a;
                                        int themeKey = h0.d1_2.b;
                                        // The arrow is emitted before the bubble, so it comes
                                        // first in the column. It is an empty box sized
                                        // `k2.h_2.h(20)` by `k2.h_2.h(13)`, drawn with
                                        // `ArrowShape` in the theme colour `theme.a(...).n()`.
                                        androidx.compose.foundation.layout.f_2.a(androidx.compose.foundation.layout.o_2.q(
                                                androidx.compose.foundation.c_2.c(arrowModifier, theme.a(contentComposer, themeKey).n(), new ArrowShape()),
                                                k2.h_2.h(20), k2.h_2.h(13)), contentComposer, 0);
                                        // The bubble background uses the same
                                        // `theme.a(contentComposer, themeKey).n()` colour as the
                                        // arrow, so changing one without the other separates their
                                        // colours.
                                        androidx.compose.ui.e_2 bubbleModifier = androidx.compose.foundation.c_2.d(companion, theme.a(contentComposer, themeKey).n(), null, 2, null);
                                        contentComposer.y(733328855);
                                        p1.f0_2 bubblePolicy = androidx.compose.foundation.layout.f_2.h(alignment.o(), false, contentComposer, 0);
                                        contentComposer.y(-1323940314);
                                        int bubbleKeyHash = l0.j_2.a(contentComposer, 0);
                                        l0.v_2 bubbleLocalMap = contentComposer.o();
                                        Function0 bubbleConstructor = node.a();
                                        Function3 bubbleUpdate = p1.w_2.b(bubbleModifier);
                                        if (!(contentComposer.j() instanceof l0.f_2)) {
                                            l0.j_2.c();
                                        }
                                        contentComposer.E();
                                        if (contentComposer.f()) {
                                            contentComposer.J(bubbleConstructor);
                                        } else {
                                            contentComposer.p();
                                        }
                                        l0.l_2 bubbleUpdater = m3_2.a(contentComposer);
                                        m3_2.c(bubbleUpdater, bubblePolicy, node.e());
                                        m3_2.c(bubbleUpdater, bubbleLocalMap, node.g());
                                        Function2 bubbleSetKeyHash = node.b();
                                        if (bubbleUpdater.f() || !ik.s_2.e(bubbleUpdater.z(), bubbleKeyHash)) {
                                            bubbleUpdater.r(bubbleKeyHash);
                                            bubbleUpdater.m(bubbleKeyHash, bubbleSetKeyHash);
                                        }
                                        bubbleUpdate.invoke(j2_2.a(j2_2.b(contentComposer)), contentComposer, 0);
                                        contentComposer.y(2058660585);
                                        // `dirtyFlags >> 15 & 0xe` moves the `tooltipContent`
                                        // field (0x70000) to the low bits: 0x70000 >> 15 is 0xe.
                                        bubbleContent.invoke(contentComposer, dirtyFlags >> 15 & 0xe);
                                        // These sixteen calls close four nested boxes, inner to
                                        // outer, each with `Q`, `s`, `Q`, `Q`: the bubble box, the
                                        // column, the box below the anchor and the popup's root
                                        // box.
                                        contentComposer.Q();
                                        contentComposer.s();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.s();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.s();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        contentComposer.s();
                                        contentComposer.Q();
                                        contentComposer.Q();
                                        if (l0.n_2.I()) {
                                            l0.n_2.S();
                                        }
                                    }
                                }
                            }), popupComposer, 56);
                            if (l0.n_2.I()) {
                                l0.n_2.S();
                            }
                        }
                    }
                };
                // The popup gets the forwarding dismiss lambda, a `g_2` settings object built with
                // the arguments shown, and the content lambda keyed -937633399. It is only reached
                // inside the visible-or-fading branch.
                androidx.compose.ui.window.a_2.a((Function0) it4,
                        new androidx.compose.ui.window.g_2(false, false, null, false, false, 23, null),
                        s0.c_2.b(composer3, -937633399, true, function23), composer3, 432, 0);
            }
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
        // `k()` may return null, in which case no restart lambda is registered.
        h2_2 k = composer3.k();
        if (k != null) {
            final androidx.compose.ui.e_2 modifier3 = modifier2;
            final Function2 tooltipContent3 = tooltipContent2;
            final Function2 anchor3 = anchor2;
            k.a(new Function2() {
                public Object invoke(Object obj, Object obj2) {
                    invoke((l0.l_2) obj, ((Number) obj2).intValue());
                    return wj.g0_2.a;
                }

                public final void invoke(l0.l_2 restartComposer, int restartChanged) {
                    // The restart passes the resolved modifier and contents, `changed` with bit 1
                    // set through `a2_2.a`, and the original `defaultMask`, so the same defaults
                    // are chosen again.
                    TooltipContent(modifier3, visible, onDismiss, width, height, tooltipContent3, anchor3, restartComposer,
                            a2_2.a(changed | 1), defaultMask);
                }
            });
        }
    }

    /**
     * Converts an int through `k2.h_2.h` and the density read from `z0_2.e()`, then turns the
     * float from `M0` into an int with `kk.a_2.d`. It must run during composition because it reads
     * from `$composer`.
     */
    public static final int dpToPx(int $this$toPx, l0.l_2 $composer, int $changed) {
        if (l0.n_2.I()) {
            l0.n_2.T(1624144395, $changed, -1, "com.sampleapp.ui.basics.toPx (Tooltip.kt:168)");
        }
        int px = kk.a_2.d(((k2.e_2) $composer.H(z0_2.e())).M0(k2.h_2.h($this$toPx)));
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
        return px;
    }

    /**
     * Each reader casts the holder's value to `Number`. A holder created with `z2_2.j(0, ...)` or
     * `z2_2.j(1, ...)` yields its int through `intValue`.
     */
    private static final int readAnchorX(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final int readAnchorWidth(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    /**
     * Writers store the int directly with `setValue`. The next read through the matching getter
     * returns it.
     */
    private static final void writeAnchorWidth(k1_2 state, int value) {
        state.setValue(value);
    }

    /**
     * Alpha is read as a float. The popup-branch check compares it to exactly 0.0F.
     */
    private static final float readAlpha(h3_2 state) {
        return ((Number) state.getValue_2()).floatValue();
    }

    private static final int readPopupWidth(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final void writePopupWidth(k1_2 state, int value) {
        state.setValue(value);
    }

    private static final void writePopupHeight(k1_2 state, int value) {
        state.setValue(value);
    }

    private static final void writeAnchorX(k1_2 state, int value) {
        state.setValue(value);
    }

    private static final int readStatusBarHeight(h3_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final int readAnchorY(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final void writeAnchorY(k1_2 state, int value) {
        state.setValue(value);
    }

    private static final int readAnchorHeight(k1_2 state) {
        return ((Number) state.getValue_2()).intValue();
    }

    private static final void writeAnchorHeight(k1_2 state, int value) {
        state.setValue(value);
    }

    /**
     * The public getters and setters only delegate to the private readers and writers, which lets
     * the anonymous classes in `TooltipContent` reach the holders through static calls.
     */
    public static final int getAnchorX(k1_2 state) {
        return readAnchorX(state);
    }

    public static final int getAnchorWidth(k1_2 state) {
        return readAnchorWidth(state);
    }

    public static final void setAnchorWidth(k1_2 state, int value) {
        writeAnchorWidth(state, value);
    }

    /**
     * Used by the popup content to apply the current alpha.
     */
    public static final float getAlpha(h3_2 state) {
        return readAlpha(state);
    }

    public static final int getPopupWidth(k1_2 state) {
        return readPopupWidth(state);
    }

    /**
     * Called from the popup size callback; `getPopupWidth` reads this value back as the bias
     * divisor.
     */
    public static final void setPopupWidth(k1_2 state, int value) {
        writePopupWidth(state, value);
    }

    public static final void setPopupHeight(k1_2 state, int value) {
        writePopupHeight(state, value);
    }

    /**
     * Called from the anchor-recording callback with the x part of the reported position.
     */
    public static final void setAnchorX(k1_2 state, int value) {
        writeAnchorX(state, value);
    }

    /**
     * Returns the stored int from the status-bar holder. That holder's value is the larger of the
     * inset and the resource height.
     */
    public static final int getStatusBarHeight(h3_2 state) {
        return readStatusBarHeight(state);
    }

    public static final int getAnchorY(k1_2 state) {
        return readAnchorY(state);
    }

    /**
     * Receives y already reduced by the status-bar value, so `getAnchorY` returns popup-relative
     * y.
     */
    public static final void setAnchorY(k1_2 state, int value) {
        writeAnchorY(state, value);
    }

    public static final int getAnchorHeight(k1_2 state) {
        return readAnchorHeight(state);
    }

    /**
     * Written together with the other three anchor values on each callback. `getAnchorHeight` adds
     * it to y for the offset of the box below the anchor.
     */
    public static final void setAnchorHeight(k1_2 state, int value) {
        writeAnchorHeight(state, value);
    }
}
