/*
 * Renders the goal entry by calling GalleRexScreenKt.DefaultSoundSettingOption with
 * ResourceIds2.goalLabel and the key "goal", unless the flags check lets content return early.
 * GalleRexLambdas holds the wrapped INSTANCE as goalItem.
 */
package app.gallerex;

import com.belderex.core.ResourceIds2;
import ik.s_2;
import ik.u_2;
import kotlin.jvm.functions.Function3;
import l0.l_2;
import l0.n_2;
import wj.g0_2;
import y.c_2;

final class GoalItem extends u_2 implements Function3 {

    public static final GoalItem INSTANCE = new GoalItem();

    GoalItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        content((c_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return g0_2.a;
    }

    public final void content(c_2 item, l_2 composer, int changed) {
        s_2.j(item, "$this$item");
        // 81 keeps bits 0, 4 and 6, and equality with 16 needs bit 4 set and bits 0 and 6 clear.
        // So changed 16 can skip, while 17 (17 & 81 = 17) or 80 (80 & 81 = 80) always renders.
        if ((changed & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(83493625, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-4.<anonymous> (GalleRexScreen.kt:155)");
        }
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.goalLabel, "goal", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}
