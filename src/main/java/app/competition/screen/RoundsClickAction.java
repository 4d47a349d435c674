/*
 * Click handler for the rounds icon. It captures the focus manager, both callbacks and the tooltip
 * holder; invoke runs invoke_2 and then returns g0_2.a.
 */
package app.competition.screen;

import ik.u_2;

import kotlin.jvm.functions.Function0;

import l0.k1_2;

import wj.g0_2;

final class RoundsClickAction extends u_2 implements Function0 {
    final i1.a_2 $focusManager;
    final Function0 $onClick;
    final Function0 $tooltipOnDismiss;
    final k1_2 $isTooltipShown$delegate;

    RoundsClickAction(i1.a_2 focusManager, Function0 tooltipOnDismiss, Function0 onClick, k1_2 tooltipShown) {
        super(0);
        this.$focusManager = focusManager;
        this.$tooltipOnDismiss = tooltipOnDismiss;
        this.$onClick = onClick;
        this.$isTooltipShown$delegate = tooltipShown;
    }

    @Override
    public Object invoke() {
        invoke_2();
        return g0_2.a;
    }

    /**
     * Order: focus call, tooltipOnDismiss, hide the tooltip, then onClick, so the caller's dismiss
     * callback always runs before its click callback.
     */
    public final void invoke_2() {
        this.$focusManager.a(i1.b_2.a.a());
        this.$tooltipOnDismiss.invoke();
        CompetitionScreenAppBarActionsKt.setTooltipShown(this.$isTooltipShown$delegate, false);
        this.$onClick.invoke();
    }
}
