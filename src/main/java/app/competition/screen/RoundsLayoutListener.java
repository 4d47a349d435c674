/*
 * Layout callback bound to one RoundsViewModel. Each call takes the given r_2 coordinates and
 * stores the anchor's x, y, width and height in the view model's four picker values.
 */
package app.competition.screen;

import com.belderex.norverix.view_models.RoundsViewModel;

import ik.s_2;
import ik.u_2;

import k2.p_2;

import kotlin.jvm.functions.Function1;

import p1.r_2;

import wj.g0_2;

final class RoundsLayoutListener extends u_2 implements Function1 {
    final RoundsViewModel $roundsViewModel;

    RoundsLayoutListener(RoundsViewModel roundsViewModel) {
        super(1);
        this.$roundsViewModel = roundsViewModel;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((r_2) obj);
        return g0_2.a;
    }

    public final void invoke(r_2 coordinates) {
        s_2.j(coordinates, "it");
        // x and y come from p1.s_2.f(coordinates) passed through kk.a_2.d; width and height come
        // from coordinates.a().
        this.$roundsViewModel.getPickerX().m(kk.a_2.d(b1.f_2.o(p1.s_2.f(coordinates))));
        this.$roundsViewModel.getPickerY().m(kk.a_2.d(b1.f_2.p(p1.s_2.f(coordinates))));
        this.$roundsViewModel.getPickerWidth().m(p_2.g(coordinates.a()));
        this.$roundsViewModel.getPickerHeight().m(p_2.f(coordinates.a()));
    }
}
