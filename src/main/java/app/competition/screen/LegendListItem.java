/*
 * Wraps a legend list as a list item. Content draws the list with LegendViews.Legend and registers
 * a restart lambda that calls Content again. getKey, equals, hashCode and toString all derive from
 * the same two fields: the legend list and an optional key postfix.
 */
package app.competition.screen;

import ik.s_2;

import java.util.List;

import kotlin.jvm.functions.Function2;

import l0.a2_2;
import l0.h2_2;

import legend.LegendViews;

import lists.ListItem;

import wj.g0_2;

public final class LegendListItem extends ListItem {
    private final List legend;
    /**
     * May be null; a null postfix gives the plain key "legend" and contributes 0 to the hash.
     */
    private final String listKeyPostfix;

    public LegendListItem(List legend, String listKeyPostfix) {
        super(null, 1, null);
        s_2.j(legend, "legend");
        this.legend = legend;
        this.listKeyPostfix = listKeyPostfix;
    }

    @Override
    public void Content(l0.l_2 composer, int changed) {
        l0.l_2 restartComposer = composer.h(380801654);
        if (l0.n_2.I()) {
            l0.n_2.T(380801654, changed, -1, "com.belderex.norverix.compose.LegendListItem.ListComposable (Table.kt:61)");
        }
        LegendViews.Legend(this.legend, null, restartComposer, 8, 2);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
        h2_2 restartScope = restartComposer.k();
        if (restartScope != null) {
            // The restart lambda re-enters Content on this same item with changed | 1 passed
            // through a2_2.a.
            restartScope.a(new Function2() {
                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l0.l_2) obj, ((Number) obj2).intValue());
                    return g0_2.a;
                }

                public final void invoke(l0.l_2 nextComposer, int nextChanged) {
                    LegendListItem.this.Content(nextComposer, a2_2.a(changed | 1));
                }
            });
        }
    }

    @Override
    public String getKey() {
        // Builds "legend", plus "_" and the postfix when one is set: postfix "top" gives
        // "legend_top", and null gives "legend". Two items with equal postfixes, or both null,
        // share a key even when their legend lists differ.
        String postfix = this.listKeyPostfix;
        StringBuilder sb = new StringBuilder();
        sb.append("legend");
        String suffix;
        if (postfix == null || (suffix = "_" + postfix) == null) {
            suffix = "";
        }
        sb.append(suffix);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LegendListItem)) {
            return false;
        }
        LegendListItem other = (LegendListItem) obj;
        if (!s_2.e(this.legend, other.legend)) {
            return false;
        }
        return s_2.e(this.listKeyPostfix, other.listKeyPostfix);
    }

    @Override
    public int hashCode() {
        // legend.hashCode() * 31 plus the postfix hash, or 0 for a null postfix. It uses the same
        // two fields that equals compares.
        int hash = this.legend.hashCode() * 31;
        String postfix = this.listKeyPostfix;
        return hash + (postfix == null ? 0 : postfix.hashCode());
    }

    @Override
    public String toString() {
        List list = this.legend;
        String postfix = this.listKeyPostfix;
        return "LegendListItem(legend=" + list + ", listKeyPostfix=" + postfix + ")";
    }
}
