/*
 * Renders the goal-disallowed entry by calling GalleRexScreenKt.DefaultSoundSettingOption with
 * ResourceIds2.goalDisallowedLabel and the key "goal_disallowed", unless the flags check lets
 * content return early. GalleRexLambdas wraps INSTANCE as goalDisallowedItem.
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

final class GoalDisallowedItem extends u_2 implements Function3 {

    public static final GoalDisallowedItem INSTANCE = new GoalDisallowedItem();

    GoalDisallowedItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument is unboxed with Number.intValue. An argument of the wrong type fails
        // with ClassCastException before content runs.
        content((c_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return g0_2.a;
    }

    public final void content(c_2 item, l_2 composer, int changed) {
        s_2.j(item, "$this$item");
        if ((changed & 81) == 16 && composer.i()) {
            composer.K();
            return;
        }
        if (n_2.I()) {
            n_2.T(-621366696, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-5.<anonymous> (GalleRexScreen.kt:161)");
        }
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.goalDisallowedLabel, "goal_disallowed", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}
