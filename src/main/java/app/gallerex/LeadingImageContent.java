/*
 * Leading-image slot of a SettingsListItem row, used only when the row's image model is non-null.
 * The constructor fixes the tint, model, icon tint, icon size and the row's second flag word.
 * invoke either calls K, or hands a filter derived from the tint, a modifier, the model and
 * CrossfadeImageConfig.INSTANCE to j8.a_2.b.
 */
package app.gallerex;

import c1.o1_2;
import c1.p1_2;

import ik.u_2;
import l0.l_2;

import kotlin.jvm.functions.Function2;

final class LeadingImageContent extends u_2 implements Function2 {
    final o1_2 val$tint;
    final Object val$imageModel;
    final int val$iconTint;
    final int val$iconSize;
    final int val$flags;

    LeadingImageContent(o1_2 tint, Object imageModel, int iconTint, int iconSize, int flags) {
        super(2);
        val$tint = tint;
        val$imageModel = imageModel;
        val$iconTint = iconTint;
        val$iconSize = iconSize;
        val$flags = flags;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        invoke((l_2) o, ((Number) o2).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(l_2 composer, int changed) {
        // Mask 0xb keeps bits 0, 1 and 3; K is chosen only when bit 1 is the only one of those set
        // and i() also returns true.
        if ((changed & 0xb) == 2 && composer.i()) {
            composer.K();
        } else {
            if (l0.n_2.I()) {
                l0.n_2.T(416906092, changed, -1,
                        "com.example.homefeature.settings.SettingsListItem.<anonymous>.<anonymous> (SettingsListItem.kt:80)");
            }
            o1_2 tint = val$tint;
            p1_2 colorFilter;
            // A null tint leaves the filter null; otherwise the tint's D() value is handed to
            // p1_2.a_2.b.
            if (tint != null) {
                long tintColor = tint.D();
                colorFilter = p1_2.a_2.b(p1_2.b, tintColor, 0, 2, null);
            } else {
                colorFilter = null;
            }
            androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.o_2.p(androidx.compose.ui.Modifier.Companion,
                    k2.h_2.h(28));
            Object model = val$imageModel;
            CrossfadeImageConfig config = CrossfadeImageConfig.INSTANCE;
            int iconTint = val$iconTint;
            int iconSize = val$iconSize;
            int flags = val$flags;
            // flags is the row's changed3: shifting left 12 moves the iconTint slot 0xe to 0xe000
            // and the iconSize slot 0x70 to 0x70000, the fifth and sixth argument slots of this
            // call. Example: iconTint marker 2 becomes 0x2000.
            j8.a_2.b(modifier, model, config, colorFilter, iconTint, iconSize, null, null, null, composer, flags << 12 & 0xe000 | 0x60001c6 | flags << 12 & 0x70000,
                    192);
            if (l0.n_2.I()) {
                l0.n_2.S();
            }
        }
    }
}
