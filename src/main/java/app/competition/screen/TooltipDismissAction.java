/*
 * Dismiss handler for the tooltip's dismiss text. Each call runs tooltipOnDismiss, then sets the
 * shared tooltip holder to false through CompetitionScreenAppBarActionsKt.setTooltipShown. Unlike
 * RoundsClickAction, it makes no focus call and never runs onClick.
 */
package app.competition.screen;

import ik.u_2;

import kotlin.jvm.functions.Function0;

import l0.k1_2;

import wj.g0_2;

final class TooltipDismissAction extends u_2 implements Function0 {
    final Function0 $tooltipOnDismiss;
    final k1_2 $isTooltipShown$delegate;

    TooltipDismissAction(Function0 tooltipOnDismiss, k1_2 tooltipShown) {
        super(0);
        this.$tooltipOnDismiss = tooltipOnDismiss;
        this.$isTooltipShown$delegate = tooltipShown;
    }

    @Override
    public Object invoke() {
        invoke_2();
        return g0_2.a;
    }

    public final void invoke_2() {
        this.$tooltipOnDismiss.invoke();
        CompetitionScreenAppBarActionsKt.setTooltipShown(this.$isTooltipShown$delegate, false);
    }
}
