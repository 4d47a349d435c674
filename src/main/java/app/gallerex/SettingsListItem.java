/*
 * Builds one settings row. It resolves omitted arguments from the defaults mask and records a
 * change marker for each argument in two flag words. It picks a row modifier according to whether
 * checked, trailingChecked or neither is non-null, and hands a SquareCardContent body to
 * j8.e0_2.a. That body lays out title, subtitle, an optional LeadingImageContent, a
 * SwitchTrailingContent and, when showIndicator is true, an indicator. Slices of the flag words
 * travel with the values, shifted into the slot each callee expects, and on every path a
 * RecomposeBlock holding the resolved values is registered on the scope from k when that scope is
 * non-null.
 */
package app.gallerex;

import c1.o1_2;

import ik.s_2;
import ik.u_2;
import l0.l_2;
import wj.g0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;

public abstract class SettingsListItem {
    /**
     * Bit n of defaults marks argument n (modifier is 0) as omitted, so 0x8 is imageModel and
     * 0x1000 is onClick. changed holds bit 0 plus a three-bit slot per argument from bit 1 upward
     * for the first ten arguments; changed1 holds the slots for iconTint, iconSize and onClick.
     */
    public static final void settingsListItem(androidx.compose.ui.Modifier modifier, String title, String subtitle,
            Object imageModel, Boolean checked, Boolean trailingChecked, boolean enabled, o1_2 tint, boolean selected,
            boolean showIndicator, int iconTint, int iconSize, Function1 onClick, l_2 composer, int changed,
            int changed1, int defaults) {
        int changed2 = changed;
        int changed3 = changed1;
        s_2.j(title, "title");
        s_2.j(onClick, "onClick");
        l_2 restartComposer = composer.h(-1454891807);
        // Every slot follows one rule: 6 when the argument is defaulted, the caller's value when
        // its slot is already non-zero, otherwise 4 if the check call (R, a, d or B) on the
        // argument returns true and 2 if not. Example: a supplied modifier with changed 0 and R
        // false gives changed2 = 2.
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            changed2 = changed | 6;
        } else if ((changed & 0xe) == 0) {
            changed2 = (restartComposer.R(modifier) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            changed2 |= 0x30;
        } else if ((changed & 0x70) == 0) {
            changed2 |= restartComposer.R(title) ? 32 : 16;
        }
        int subtitleDefault = defaults & 4;
        if (subtitleDefault != 0) {
            changed2 |= 0x180;
        } else if ((changed & 0x380) == 0) {
            changed2 |= restartComposer.R(subtitle) ? 256 : 128;
        }
        // imageModel gets no check call: a defaulted image records 0x400, the lower marker of slot
        // 0x1c00, and a supplied one keeps whatever the caller put there.
        int imageDefault = defaults & 8;
        if (imageDefault != 0) {
            changed2 |= 0x400;
        }
        int checkedDefault = defaults & 0x10;
        if (checkedDefault != 0) {
            changed2 |= 0x6000;
        } else if ((changed & 0xe000) == 0) {
            changed2 |= restartComposer.R(checked) ? 16384 : 8192;
        }
        int trailingDefault = defaults & 0x20;
        if (trailingDefault != 0) {
            changed2 |= 0x30000;
        } else if ((changed & 0x70000) == 0) {
            changed2 |= restartComposer.R(trailingChecked) ? 131072 : 65536;
        }
        int enabledDefault = defaults & 0x40;
        if (enabledDefault != 0) {
            changed2 |= 0x180000;
        } else if ((changed & 0x380000) == 0) {
            changed2 |= restartComposer.a(enabled) ? 1048576 : 524288;
        }
        // tint never records 6: when defaulted it takes the lower marker 4194304 without calling
        // R, and that slot is cleared again once the default tint is computed.
        if ((changed & 0x1c00000) == 0) {
            changed2 |= (defaults & 0x80) == 0 && restartComposer.R(tint) ? 8388608 : 4194304;
        }
        int selectedDefault = defaults & 0x100;
        if (selectedDefault != 0) {
            changed2 |= 0x6000000;
        } else if ((changed & 0xe000000) == 0) {
            changed2 |= restartComposer.a(selected) ? 67108864 : 33554432;
        }
        int indicatorDefault = defaults & 0x200;
        if (indicatorDefault != 0) {
            changed2 |= 0x30000000;
        } else if ((changed & 0x70000000) == 0) {
            changed2 |= restartComposer.a(showIndicator) ? 536870912 : 268435456;
        }
        int iconTintDefault = defaults & 0x400;
        if (iconTintDefault != 0) {
            changed3 = changed1 | 6;
        } else if ((changed1 & 0xe) == 0) {
            changed3 = changed1 | (restartComposer.d(iconTint) ? 4 : 2);
        }
        int iconSizeDefault = defaults & 0x800;
        if (iconSizeDefault != 0) {
            changed3 |= 0x30;
        } else if ((changed1 & 0x70) == 0) {
            changed3 |= restartComposer.d(iconSize) ? 32 : 16;
        }
        if ((defaults & 0x1000) != 0) {
            changed3 |= 0x180;
        } else if ((changed1 & 0x380) == 0) {
            changed3 |= restartComposer.B(onClick) ? 256 : 128;
        }
        // flags freezes changed3 with all three slots filled; LeadingImageContent receives it
        // later and shifts the icon slots into place.
        int flags = changed3;
        androidx.compose.ui.Modifier resolvedModifier;
        String resolvedSubtitle;
        Object resolvedImage;
        Boolean resolvedChecked;
        Boolean resolvedTrailingChecked;
        o1_2 resolvedTint;
        // Skip recomposition when no argument changed and the image model was left at its default
        if (imageDefault == 8 && (0x5b6db6db & changed2) == 306783378 && (flags & 0x2db) == 146
                && restartComposer.i()) {
            restartComposer.K();
            resolvedModifier = modifier;
            resolvedSubtitle = subtitle;
            resolvedImage = imageModel;
            resolvedChecked = checked;
            resolvedTrailingChecked = trailingChecked;
            resolvedTint = tint;
        } else {
            restartComposer.C();
            // Bit 0 of changed is set by RecomposeBlock (changed | 1), whose values are already
            // resolved. With that bit set and M() false, the arguments are kept as given, and only
            // the tint slot is cleared, as the default branch would do.
            if ((changed & 1) != 0 && !restartComposer.M()) {
                restartComposer.K();
                resolvedModifier = modifier;
                resolvedSubtitle = subtitle;
                resolvedImage = imageModel;
                resolvedChecked = checked;
                resolvedTrailingChecked = trailingChecked;
                resolvedTint = tint;
                changed2 = (defaults & 0x80) != 0 ? changed2 & 0xfe3fffff : changed2;
            } else {
                // Apply default values for omitted arguments
                if (modifierDefault != 0) {
                    resolvedModifier = androidx.compose.ui.Modifier.Companion;
                } else {
                    resolvedModifier = modifier;
                }
                resolvedSubtitle = subtitleDefault != 0 ? "" : subtitle;
                resolvedTrailingChecked = null;
                if (imageDefault != 0) {
                    resolvedImage = null;
                } else {
                    resolvedImage = imageModel;
                }
                if (checkedDefault != 0) {
                    resolvedChecked = null;
                } else {
                    resolvedChecked = checked;
                }
                if (trailingDefault == 0) {
                    resolvedTrailingChecked = trailingChecked;
                }
                // Omitted enabled, selected and showIndicator all become true; omitted iconTint
                // and iconSize become -1.
                if (enabledDefault != 0) {
                    enabled = true;
                }
                // The default tint is h0.d1_2.a.a(restartComposer, h0.d1_2.b).i() wrapped by
                // o1_2.l. ANDing with 0xfe3fffff zeroes bits 22-24, so the marker 4194304 set
                // earlier becomes 0.
                if ((defaults & 0x80) != 0) {
                    resolvedTint = o1_2.l(h0.d1_2.a.a(restartComposer, h0.d1_2.b).i());
                    changed2 &= 0xfe3fffff;
                } else {
                    resolvedTint = tint;
                }
                if (selectedDefault != 0) {
                    selected = true;
                }
                if (indicatorDefault != 0) {
                    showIndicator = true;
                }
                if (iconTintDefault != 0) {
                    iconTint = -1;
                }
                if (iconSizeDefault != 0) {
                    iconSize = -1;
                }
            }
            // Both resolution branches after C() reach t() here, so the two calls stay paired
            // whichever way the arguments were resolved.
            restartComposer.t();
            if (l0.n_2.I()) {
                l0.n_2.T(-1454891807, changed2, flags,
                        "com.example.homefeature.settings.SettingsListItem (SettingsListItem.kt:46)");
            }
            // y(902963738) is matched by the Q() after the if chain. Each branch opens two more
            // with y and closes both with Q, so every y in this block has exactly one Q.
            restartComposer.y(902963738);
            // The row's click behaviour depends on which trailing control is shown
            androidx.compose.ui.Modifier rowModifier;
            // The test order matches SwitchTrailingContent: a non-null checked wins over
            // trailingChecked. Only this first branch forwards the callback's Boolean to onClick;
            // the other two always pass Boolean.TRUE.
            if (resolvedChecked != null) {
                restartComposer.y(1733580415);
                boolean checkedValue = resolvedChecked;
                v1.g_2 role = v1.g_2.h(v1.g_2.b.b());
                restartComposer.y(1157296644);
                boolean changedCallback = restartComposer.R(onClick);
                Object callback = restartComposer.z();
                // A fresh callback is built and passed to r only when R(onClick) is true or z()
                // returns the l_2.a.a() marker. Otherwise the object from z() is reused, and it
                // calls the onClick it captured when it was built. The same key 1157296644 wraps
                // this step in all three branches.
                if (changedCallback || callback == l0.l_2.a.a()) {
                    final class SwitchOnCheckedChange extends u_2 implements Function1 {
                        SwitchOnCheckedChange() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object o) {
                            invoke(((Boolean) o).booleanValue());
                            return g0_2.a;
                        }

                        public final void invoke(boolean checked) {
                            onClick.invoke(checked);
                        }
                    }
                    callback = new SwitchOnCheckedChange();
                    restartComposer.r(callback);
                }
                restartComposer.Q();
                rowModifier = c0.c_2.c(resolvedModifier, checkedValue, false, role, (Function1) callback, 2, null);
                restartComposer.Q();
            } else if (resolvedTrailingChecked != null) {
                restartComposer.y(1733580727);
                boolean checkedValue = resolvedTrailingChecked;
                v1.g_2 role = v1.g_2.h(v1.g_2.b.e());
                restartComposer.y(1157296644);
                boolean changedCallback = restartComposer.R(onClick);
                Object callback = restartComposer.z();
                if (changedCallback || callback == l0.l_2.a.a()) {
                    final class TrailingOnCheckedChange extends u_2 implements Function1 {
                        TrailingOnCheckedChange() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object o) {
                            invoke(((Boolean) o).booleanValue());
                            return g0_2.a;
                        }

                        public final void invoke(boolean checked) {
                            onClick.invoke(Boolean.TRUE);
                        }
                    }
                    callback = new TrailingOnCheckedChange();
                    restartComposer.r(callback);
                }
                restartComposer.Q();
                rowModifier = c0.c_2.c(resolvedModifier, checkedValue, false, role, (Function1) callback, 2, null);
                restartComposer.Q();
            } else {
                // With both checked values null the callback takes no argument, so this branch
                // builds a Function0 and uses androidx.compose.foundation.e_2.e.
                restartComposer.y(1733580989);
                restartComposer.y(1157296644);
                boolean changedCallback = restartComposer.R(onClick);
                Object callback = restartComposer.z();
                if (changedCallback || callback == l0.l_2.a.a()) {
                    final class RowOnClick extends u_2 implements Function0 {
                        RowOnClick() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            invoke_2();
                            return g0_2.a;
                        }

                        public final void invoke_2() {
                            onClick.invoke(Boolean.TRUE);
                        }
                    }
                    callback = new RowOnClick();
                    restartComposer.r(callback);
                }
                restartComposer.Q();
                rowModifier = androidx.compose.foundation.e_2.e(resolvedModifier, false, null, null, (Function0) callback, 7, null);
                restartComposer.Q();
            }
            restartComposer.Q();
            // The resolved values are reassigned in several branches, so they are copied into
            // single-assignment locals, because the local classes below can only capture
            // effectively final variables.
            String subtitleCopy = resolvedSubtitle;
            Object imageCopy = resolvedImage;
            int changedCopy = changed2;
            boolean showIndicatorCopy = showIndicator;
            o1_2 tintCopy = resolvedTint;
            int iconTintCopy = iconTint;
            int iconSizeCopy = iconSize;
            Boolean checkedCopy = resolvedChecked;
            Boolean trailingCopy = resolvedTrailingChecked;
            boolean enabledCopy = enabled;
            final class SquareCardContent extends u_2 implements Function3 {
                SquareCardContent() {
                    super(3);
                }

                public final void invoke(x.e_2 $this$SquareCard, l_2 composer3, int changedFlags) {
                    s_2.j($this$SquareCard, "$this$SquareCard");
                    // The receiver slot 0xe is filled by the same rule as in settingsListItem when
                    // the caller left it at 0. Then mask 0x5b with result 18 needs bits 1 and 4
                    // set and bits 0, 3 and 6 clear before K is chosen.
                    if ((changedFlags & 0xe) == 0) {
                        changedFlags |= composer3.R($this$SquareCard) ? 4 : 2;
                    }
                    if ((changedFlags & 0x5b) == 18 && composer3.i()) {
                        composer3.K();
                    } else {
                        if (l0.n_2.I()) {
                            l0.n_2.T(-418862569, changedFlags, -1,
                                    "com.example.homefeature.settings.SettingsListItem.<anonymous> (SettingsListItem.kt:73)");
                        }
                        androidx.compose.ui.Modifier.Companion companion = androidx.compose.ui.Modifier.Companion;
                        androidx.compose.ui.Modifier layoutModifier = androidx.compose.foundation.layout.o_2.b(companion, 0.0F, k2.h_2.h(68),
                                1, null);
                        String titleSlot = title;
                        String subtitleSlot = subtitleCopy;
                        Object imageSlot = imageCopy;
                        // With a non-null image, the leading slot wraps LeadingImageContent under
                        // key 416906092, the same key it passes to T, and gives it flags
                        // (changed3) rather than changedCopy; a null image uses j8.b0_2.h()
                        // instead.
                        Function2 function = imageSlot != null ? s0.c_2.b(composer3, 416906092, true, new LeadingImageContent(tintCopy, imageSlot, iconTintCopy, iconSizeCopy, flags))
                                : j8.b0_2.h();
                        // SwitchTrailingContent gets changedCopy, the first flag word, because it
                        // extracts the checked and trailingChecked slots from it.
                        s0.a_2 trailing = s0.c_2.b(composer3, -170380189, true, new SwitchTrailingContent(checkedCopy, changedCopy, trailingCopy, enabledCopy));
                        int changedSlot = changedCopy;
                        // title and subtitle are the second and third arguments both here and in
                        // settingsListItem, so their slots 0x70 and 0x380 pass through unshifted,
                        // OR-ed with the fixed 0x6006.
                        j8.b0_2.a(layoutModifier, titleSlot, subtitleSlot, function, trailing, false, false, composer3, changedSlot & 0x70 | 0x6006 | changedSlot & 0x380, 96);
                        // The indicator is positioned through c on the card receiver with
                        // x0.b_2.a.m(), after the list item call.
                        if (showIndicatorCopy) {
                            j8.p_2.a($this$SquareCard.c(companion, x0.b_2.a.m()), 0L, composer3, 0, 2);
                        }
                        if (l0.n_2.I()) {
                            l0.n_2.S();
                        }
                    }
                }

                @Override
                public Object invoke(Object o, Object o2, Object o3) {
                    invoke((x.e_2) o, (l_2) o2, ((Number) o3).intValue());
                    return g0_2.a;
                }
            }
            // selected is the second argument here, so its slot 0xe000000 is shifted right by 21
            // to 0x70. Example: marker 67108864 becomes 32.
            j8.e0_2.a(rowModifier, selected, 0.0F, 0.0F, null, s0.c_2.b(restartComposer, -418862569, true, new SquareCardContent()), restartComposer,
                    changedCopy >> 21 & 0x70 | 0x30000, 28);
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
        // This runs on every path, including the skip branch; a null scope means no RecomposeBlock
        // is registered.
        h2_2 scope = restartComposer.k();
        if (scope != null) {
            // Copied again for capture, since the resolved variables are not effectively final.
            androidx.compose.ui.Modifier modifierCopy = resolvedModifier;
            String subtitleRecompose = resolvedSubtitle;
            Object imageRecompose = resolvedImage;
            Boolean checkedRecompose = resolvedChecked;
            Boolean trailingRecompose = resolvedTrailingChecked;
            boolean enabledRecompose = enabled;
            o1_2 tintRecompose = resolvedTint;
            boolean selectedRecompose = selected;
            boolean indicatorRecompose = showIndicator;
            int iconTintRecompose = iconTint;
            int iconSizeRecompose = iconSize;
            final class RecomposeBlock extends u_2 implements Function2 {
                RecomposeBlock() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o2) {
                    invoke((l_2) o, ((Number) o2).intValue());
                    return g0_2.a;
                }

                public final void invoke(l_2 composer3, int changedFlags) {
                    // Re-enters with the resolved values, the original defaults mask and changed
                    // with bit 0 set, which steers the new call to the branch that keeps the
                    // arguments as given when M() is false; changed1 is passed without that bit.
                    SettingsListItem.settingsListItem(modifierCopy, title, subtitleRecompose, imageRecompose, checkedRecompose, trailingRecompose, enabledRecompose, tintRecompose, selectedRecompose, indicatorRecompose, iconTintRecompose, iconSizeRecompose, onClick, composer3, a2_2.a(changed | 1), a2_2.a(changed1), defaults);
                }
            }
            scope.a(new RecomposeBlock());
        }
    }
}
