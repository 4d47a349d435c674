/*
 * Stateless one-argument callback shared through INSTANCE. LeadingImageContent passes it to
 * j8.a_2.b, and every call checks its f5.h_2.a_2 argument with s_2.j, passes true to c and returns
 * g0_2.a.
 */
package app.gallerex;

import ik.s_2;
import ik.u_2;
import wj.g0_2;

import kotlin.jvm.functions.Function1;

final class CrossfadeImageConfig extends u_2 implements Function1 {
    public static final CrossfadeImageConfig INSTANCE = new CrossfadeImageConfig();

    CrossfadeImageConfig() {
        super(1);
    }

    public final void enableCrossfade(f5.h_2.a_2 $this$AsyncImage) {
        s_2.j($this$AsyncImage, "$this$AsyncImage");
        $this$AsyncImage.c(true);
    }

    @Override
    public Object invoke(Object o) {
        enableCrossfade((f5.h_2.a_2) o);
        return g0_2.a;
    }
}
