/*
 * Builds one wrapped callable for each item class in this package, once, when the class
 * initializes. Each is made by passing that class's shared INSTANCE to s0.c_2.c with an integer
 * key and false, and the instance getters return the results. Ten wrappers are typed Function3,
 * because those items' content takes an item receiver, a composer and a flags int. spacerItem is
 * typed Function2, because SpacerItem takes only the composer and flags. Each key here is passed
 * again as the first argument to n_2.T in the matching class's content method.
 */
package app.gallerex;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class GalleRexLambdas {

    /**
     * Gives access to the getters, which only read the static fields.
     */
    public static final GalleRexLambdas instance = new GalleRexLambdas();

    public static Function3 iconItemOne = s0.c_2.c(-1406418317, false, IconItemOne.INSTANCE);

    public static Function3 matchStatusItem = s0.c_2.c(1493214267, false, MatchStatusItem.INSTANCE);

    public static Function3 matchEndedItem = s0.c_2.c(788353946, false, MatchEndedItem.INSTANCE);

    public static Function3 goalItem = s0.c_2.c(83493625, false, GoalItem.INSTANCE);

    public static Function3 goalDisallowedItem = s0.c_2.c(-621366696, false, GoalDisallowedItem.INSTANCE);

    public static Function3 sentOffItem = s0.c_2.c(-1326227017, false, SentOffItem.INSTANCE);

    public static Function3 newsItem = s0.c_2.c(-2031087338, false, NewsItem.INSTANCE);

    public static Function3 iconItemEight = s0.c_2.c(1559019637, false, IconItemEight.INSTANCE);

    public static Function3 iconItemNine = s0.c_2.c(-1889479078, false, IconItemNine.INSTANCE);

    public static Function3 iconItemTen = s0.c_2.c(995767576, false, IconItemTen.INSTANCE);

    public static Function2 spacerItem = s0.c_2.c(-93247210, false, SpacerItem.INSTANCE);

    public final Function3 getIconItemOne() {
        return iconItemOne;
    }

    public final Function3 getIconItemTen() {
        return iconItemTen;
    }

    public final Function2 getSpacerItem() {
        return spacerItem;
    }

    public final Function3 getMatchStatusItem() {
        return matchStatusItem;
    }

    public final Function3 getMatchEndedItem() {
        return matchEndedItem;
    }

    public final Function3 getGoalItem() {
        return goalItem;
    }

    public final Function3 getGoalDisallowedItem() {
        return goalDisallowedItem;
    }

    public final Function3 getSentOffItem() {
        return sentOffItem;
    }

    public final Function3 getNewsItem() {
        return newsItem;
    }

    public final Function3 getIconItemEight() {
        return iconItemEight;
    }

    public final Function3 getIconItemNine() {
        return iconItemNine;
    }
}
