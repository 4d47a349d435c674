/*
 * Draws the trailing part of a SettingsListItem row, tested in the same order the row uses for its
 * click callback: n2_2.a when checked is non-null, else r1_2.a when trailingChecked is non-null,
 * else a tinted icon when enabled is true, else nothing. Colours are read from the y8.g_2 and
 * h0.d1_2 lookups on each call. flags holds the row's first flag word, from which the checked
 * slots are taken.
 */
package app.gallerex;

import c1.o1_2;
import c1.p1_2;

import h0.m2_2;
import h0.n2_2;
import h0.q1_2;
import h0.r1_2;

import ik.u_2;
import l0.l_2;

import kotlin.jvm.functions.Function2;

final class SwitchTrailingContent extends u_2 implements Function2 {
    final Boolean val$checked;
    final int val$flags;
    final Boolean val$trailingChecked;
    final boolean val$enabled;

    SwitchTrailingContent(Boolean checked, int flags, Boolean trailingChecked, boolean enabled) {
        super(2);
        val$checked = checked;
        val$flags = flags;
        val$trailingChecked = trailingChecked;
        val$enabled = enabled;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        invoke((l_2) o, ((Number) o1).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(l_2 composer, int changed) {
        // Mask 0xb with result 2 means bit 1 is the only one of bits 0, 1 and 3 that is set; that,
        // together with i() returning true, leads to K.
        if ((changed & 0xb) == 2 && composer.i()) {
            composer.K();
        } else {
            if (l0.n_2.I()) {
                l0.n_2.T(-170380189, changed, -1,
                        "com.example.homefeature.settings.SettingsListItem.<anonymous>.<anonymous> (SettingsListItem.kt:95)");
            }
            if (val$checked != null) {
                composer.y(-1039374493);
                boolean checkedValue = val$checked;
                m2_2 switchDefaults = m2_2.a;
                y8.g_2 theme = y8.g_2.a;
                int themeIndex = y8.g_2.b;
                long primary = theme.a(composer, themeIndex).l();
                h0.d1_2 colors = h0.d1_2.a;
                int colorsIndex = h0.d1_2.b;
                // The last colour is the h0.d1_2 i() colour at alpha 0.05 when o() is true, else
                // 0.6, passed through h8.h_2.q and combined with the theme's h() colour by
                // androidx.core.graphics.a_2.i. The checked slot 0xe000, shifted right by 12,
                // lands in 0xe, the first argument's slot.
                n2_2.a(checkedValue, null, null, false, null,
                        switchDefaults.a(primary, 0L, 0.0F,
                        h8.h_2.m(androidx.core.graphics.a_2.i(h8.h_2.q(o1_2.t(colors.a(composer, colorsIndex).i(),
                        colors.a(composer, colorsIndex).o() ? 0.05F : 0.6F, 0.0F, 0.0F, 0.0F, 14, null)), h8.h_2.q(theme.a(composer, themeIndex).h()))), 0L,
                        0.0F, 0L, 0L, 0L, 0L, composer, 0, m2_2.b, 1014), composer, val$flags >> 12 & 0xe | 0x30, 28);
                composer.Q();
            } else if (val$trailingChecked != null) {
                composer.y(-1039373712);
                boolean checkedValue = val$trailingChecked;
                q1_2 checkboxDefaults = q1_2.a;
                y8.g_2 theme = y8.g_2.a;
                int themeIndex = y8.g_2.b;
                // Both colour arguments are the theme's l(). The trailingChecked slot 0x70000,
                // shifted right by 15, becomes 0xe. Example: marker 131072 becomes 4.
                r1_2.a(checkedValue, null, null, false, null,
                        checkboxDefaults.a(theme.a(composer, themeIndex).l(), theme.a(composer, themeIndex).l(), 0L, composer, q1_2.b << 9, 4), composer, val$flags >> 15 & 0xe | 0x30,
                        28);
                composer.Q();
            } else if (val$enabled) {
                composer.y(-1039373278);
                f1.d_2 icon = u1.f_2.d(i7.a_2.W, composer, 0);
                p1_2.a_2 tintCompanion = p1_2.b;
                h0.d1_2 colors = h0.d1_2.a;
                int colorsIndex = h0.d1_2.b;
                // The icon tint uses alpha 0.32 when o() is true, else 0.38.
                t.u_2.a(icon, "", null, null, null, 0.0F,
                        p1_2.a_2.b(tintCompanion,
                        o1_2.t(colors.a(composer, colorsIndex).i(), colors.a(composer, colorsIndex).o() ? 0.32F : 0.38F, 0.0F, 0.0F, 0.0F, 14, null), 0, 2,
                        null), composer, 56, 60);
                composer.Q();
            } else {
                // Nothing is drawn, but the y/Q pair is still made, so every branch brackets its
                // content the same way.
                composer.y(-1039372831);
                composer.Q();
            }
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
    }
}
