/*
 * Renders the news entry through GalleRexScreenKt.DefaultSoundSettingOption, with
 * ResourceIds2.newsLabel and the key "news". GalleRexLambdas wraps INSTANCE and stores it as
 * newsItem.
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

final class NewsItem extends u_2 implements Function3 {

    public static final NewsItem INSTANCE = new NewsItem();

    NewsItem() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public /* bridge */ /* synthetic */ Object invoke(Object obj, Object obj2, Object obj3) {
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
            // -2031087338 matches the key GalleRexLambdas gives s0.c_2.c for newsItem; the two
            // literals appear separately.
            n_2.T(-2031087338, changed, -1, "com.exampleco.homefeature.settings.ComposableSingletons$GalleRexScreenKt.lambda-7.<anonymous> (GalleRexScreen.kt:173)");
        }
        GalleRexScreenKt.DefaultSoundSettingOption(ResourceIds2.newsLabel, "news", false, null, composer, 48, 12);
        if (n_2.I()) {
            n_2.S();
        }
    }
}
