/*
 * Gathers Android resource IDs into static final int fields so that other code can refer to them
 * through one holder class; it has no methods or state. Fields near the top and bottom copy
 * R.string values from the eu.cyreza.cyreza_wm package, so they follow whatever IDs the build
 * assigns. The long resId block in the middle holds fixed literal numbers instead. Changing a text
 * means editing the string resource named on the right, not this class, while renaming that
 * resource stops this class from compiling until the reference here is updated.
 */
package com.belderex.core;

public final class ResourceIdTable {
    /** The relative day words of the kick-off formatters. */
    public static final int yesterday = eu.cyreza.cyreza_wm.R.string.yesterday;
    public static final int today = eu.cyreza.cyreza_wm.R.string.today;
    public static final int tomorrow = eu.cyreza.cyreza_wm.R.string.tomorrow;
    /** The score box's status words. */
    public static final int halftime = eu.cyreza.cyreza_wm.R.string.halftime;
    public static final int awaitingExtraTime = eu.cyreza.cyreza_wm.R.string.awaiting_extra_time;
    /**
     * Field names and resource names differ here and on several lines below, so search the string
     * files by the right-hand name: extraTimeBreak reads match_status_extratime_halftime.
     */
    public static final int extraTimeBreak = eu.cyreza.cyreza_wm.R.string.match_status_extratime_halftime;
    public static final int afterExtraTime = eu.cyreza.cyreza_wm.R.string.match_status_ended_after_extra_time;
    /**
     * afterExtraTime and afterPenalties come from match_status_ended_ resources, while
     * penaltyShootout reads match_status_penalties, so the running and the finished state are
     * separate strings.
     */
    public static final int penaltyShootout = eu.cyreza.cyreza_wm.R.string.match_status_penalties;
    public static final int afterPenalties = eu.cyreza.cyreza_wm.R.string.match_status_ended_after_penalties;
    /**
     * cancelled reads match_status_canceled and abandonedLabel reads
     * match_status_canceled_during_game; they share a prefix but are two independent strings.
     */
    public static final int cancelled = eu.cyreza.cyreza_wm.R.string.match_status_canceled;
    /**
     * Each label has its own description resource, here and for interruptedLabel with
     * interruptedDescription, so changing one text leaves its partner as it was.
     */
    public static final int abandonedLabel = eu.cyreza.cyreza_wm.R.string.match_status_canceled_during_game;
    public static final int abandonedDescription = eu.cyreza.cyreza_wm.R.string.abandoned_description;
    public static final int interruptedLabel = eu.cyreza.cyreza_wm.R.string.match_status_interrupted;
    public static final int interruptedDescription = eu.cyreza.cyreza_wm.R.string.interrupted_description;
    /**
     * Unlike its neighbours, postponed names a resource without the match_status_ prefix, so it
     * sits apart from them in the string files.
     */
    public static final int postponed = eu.cyreza.cyreza_wm.R.string.postponed;
    /**
     * penaltyScore and aggregateScore hold only the IDs; the text and any format arguments live in
     * the penalty_score and aggregate_score entries.
     */
    public static final int penaltyScore = eu.cyreza.cyreza_wm.R.string.penalty_score;
    public static final int aggregateScore = eu.cyreza.cyreza_wm.R.string.aggregate_score;
    /** The theme word, "light" or "dark", that the paywall reads. */
    public static final int appTheme = eu.cyreza.cyreza_wm.R.string.theme_name;
    /** The word a native ad slot shows while it holds no ad. */
    public static final int adMessage = eu.cyreza.cyreza_wm.R.string.content_ad_message;
    /** The scorer list's header words. */
    public static final int scorersHeaderStart = eu.cyreza.cyreza_wm.R.string.scorers_header_start;
    /**
     * scorersHeaderStart and scorersHeaderEnd are two separate resources, so the start and end
     * words can be changed or translated alone.
     */
    public static final int scorersHeaderEnd = eu.cyreza.cyreza_wm.R.string.scorers_header_end;
    /** The table header's fallback title. */
    public static final int TABLE_HEADER_TITLE = eu.cyreza.cyreza_wm.R.string.table_header_default;
    /** The rounds picker's back button and title. */
    public static final int back = eu.cyreza.cyreza_wm.R.string.back;
    /**
     * newEventLabel and newEventsLabel are two plain R.string entries, not an R.plurals resource,
     * so no locale plural rules choose between them.
     */
    public static final int newEventLabel = eu.cyreza.cyreza_wm.R.string.ticker_new_event;
    public static final int newEventsLabel = eu.cyreza.cyreza_wm.R.string.ticker_new_events;
    /**
     * roundsTitle reads competition_tab_rounds, so search for that name rather than the field name
     * when editing the text.
     */
    public static final int roundsTitle = eu.cyreza.cyreza_wm.R.string.competition_tab_rounds;
    /**
     * Unlike the R.string fields above, each resId field is a fixed literal, so it keeps this
     * value whatever IDs a later build assigns; any change must be written here by hand.
     */
    public static final int resIdA = 2131820676;
    /**
     * Within each uppercase letter the values rise from the bare name through the 0, 1 and 2
     * suffixes, e.g. resIdA 2131820676, resIdA0 2131820847, resIdA1 2131820998, resIdA2
     * 2131821080.
     */
    public static final int resIdA0 = 2131820847;
    public static final int resIdA1 = 2131820998;
    public static final int resIdA2 = 2131821080;
    /**
     * Each suffix column also rises from A to Z: resIdA 2131820676 is followed by resIdB
     * 2131820677, and the bare column ends at resIdZ 2131820817.
     */
    public static final int resIdB = 2131820677;
    public static final int resIdB0 = 2131820848;
    /**
     * resIdA1 2131820998 is followed by resIdB1 2131821000, skipping 2131820999, so the columns
     * have gaps and no value can be inferred from its neighbours.
     */
    public static final int resIdB1 = 2131821000;
    public static final int resIdB2 = 2131821084;
    public static final int resIdC = 2131820678;
    public static final int resIdC0 = 2131820849;
    public static final int resIdC1 = 2131821001;
    public static final int resIdC2 = 2131821085;
    public static final int resIdD = 2131820679;
    public static final int resIdD0 = 2131820850;
    public static final int resIdD1 = 2131821004;
    public static final int resIdD2 = 2131821088;
    public static final int resIdE = 2131820681;
    public static final int resIdE0 = 2131820851;
    public static final int resIdE1 = 2131821006;
    public static final int resIdE2 = 2131821089;
    public static final int resIdF = 2131820682;
    public static final int resIdF0 = 2131820861;
    public static final int resIdF1 = 2131821007;
    public static final int resIdF2 = 2131821090;
    public static final int resIdG = 2131820683;
    public static final int resIdG0 = 2131820862;
    public static final int resIdG1 = 2131821008;
    public static final int resIdG2 = 2131821091;
    public static final int resIdH = 2131820690;
    public static final int resIdH0 = 2131820863;
    public static final int resIdH1 = 2131821010;
    public static final int resIdH2 = 2131821093;
    public static final int resIdI = 2131820691;
    public static final int resIdI0 = 2131820876;
    public static final int resIdI1 = 2131821011;
    public static final int resIdI2 = 2131821095;
    public static final int resIdJ = 2131820692;
    public static final int resIdJ0 = 2131820877;
    public static final int resIdJ1 = 2131821012;
    public static final int resIdJ2 = 2131821097;
    public static final int resIdK = 2131820693;
    public static final int resIdK0 = 2131820878;
    public static final int resIdK1 = 2131821013;
    public static final int resIdK2 = 2131821098;
    public static final int resIdL = 2131820694;
    public static final int resIdL0 = 2131820879;
    public static final int resIdL1 = 2131821016;
    public static final int resIdL2 = 2131821100;
    public static final int resIdM = 2131820695;
    public static final int resIdM0 = 2131820882;
    public static final int resIdM1 = 2131821017;
    public static final int resIdM2 = 2131821101;
    public static final int resIdN = 2131820700;
    public static final int resIdN0 = 2131820893;
    public static final int resIdN1 = 2131821018;
    public static final int resIdN2 = 2131821105;
    /**
     * The bare column jumps here from resIdN 2131820700 to resIdO 2131820770, another case where
     * neighbouring letters are not consecutive numbers.
     */
    public static final int resIdO = 2131820770;
    public static final int resIdO0 = 2131820894;
    public static final int resIdO1 = 2131821019;
    public static final int resIdO2 = 2131821106;
    public static final int resIdP = 2131820772;
    public static final int resIdP0 = 2131820895;
    public static final int resIdP1 = 2131821021;
    public static final int resIdP2 = 2131821111;
    public static final int resIdQ = 2131820777;
    public static final int resIdQ0 = 2131820898;
    public static final int resIdQ1 = 2131821023;
    public static final int resIdQ2 = 2131821112;
    public static final int resIdR = 2131820786;
    public static final int resIdR0 = 2131820902;
    public static final int resIdR1 = 2131821024;
    public static final int resIdR2 = 2131821113;
    public static final int resIdS = 2131820787;
    public static final int resIdS0 = 2131820903;
    public static final int resIdS1 = 2131821025;
    public static final int resIdS2 = 2131821114;
    public static final int resIdT = 2131820788;
    public static final int resIdT0 = 2131820904;
    public static final int resIdT1 = 2131821026;
    public static final int resIdT2 = 2131821115;
    public static final int resIdU = 2131820795;
    public static final int resIdU0 = 2131820905;
    public static final int resIdU1 = 2131821027;
    public static final int resIdU2 = 2131821116;
    public static final int resIdV = 2131820806;
    public static final int resIdV0 = 2131820906;
    public static final int resIdV1 = 2131821028;
    public static final int resIdV2 = 2131821117;
    public static final int resIdW = 2131820808;
    public static final int resIdW0 = 2131820907;
    public static final int resIdW1 = 2131821029;
    public static final int resIdW2 = 2131821118;
    public static final int resIdX = 2131820815;
    public static final int resIdX0 = 2131820908;
    public static final int resIdX1 = 2131821030;
    public static final int resIdX2 = 2131821119;
    public static final int resIdY = 2131820816;
    public static final int resIdY0 = 2131820909;
    public static final int resIdY1 = 2131821031;
    public static final int resIdY2 = 2131821120;
    public static final int resIdZ = 2131820817;
    public static final int resIdZ0 = 2131820910;
    public static final int resIdZ1 = 2131821032;
    /**
     * resIdZ2, 2131821122, is the largest uppercase value and sits one below resIdLowerA3,
     * 2131821123, the start of the only column that goes past 2.
     */
    public static final int resIdZ2 = 2131821122;
    /**
     * The lowercase bare column sits wholly below the uppercase one: it starts at resIdLowerA
     * 2131820565 and ends at resIdLowerZ 2131820675, one below resIdA.
     */
    public static final int resIdLowerA = 2131820565;
    /**
     * Each lowercase suffix column falls between two uppercase columns: resIdLowerA0 2131820818
     * follows resIdZ 2131820817, and resIdLowerZ0 2131820846 precedes resIdA0 2131820847.
     */
    public static final int resIdLowerA0 = 2131820818;
    /**
     * The same holds for suffix 1: resIdLowerA1 2131820911 follows resIdZ0 2131820910, and
     * resIdLowerZ1 2131820997 stays below resIdA1 2131820998.
     */
    public static final int resIdLowerA1 = 2131820911;
    /**
     * For suffix 2, resIdLowerA2 2131821033 follows resIdZ1 2131821032 and resIdLowerZ2 2131821075
     * stays below resIdA2 2131821080; because every column nests this way, no two literal resId
     * fields share a value.
     */
    public static final int resIdLowerA2 = 2131821033;
    /**
     * Only resIdLowerA through resIdLowerL have a 3 suffix, so there is no resIdLowerM3 through
     * resIdLowerZ3.
     */
    public static final int resIdLowerA3 = 2131821123;
    public static final int resIdLowerB = 2131820566;
    public static final int resIdLowerB0 = 2131820819;
    public static final int resIdLowerB1 = 2131820912;
    public static final int resIdLowerB2 = 2131821035;
    public static final int resIdLowerB3 = 2131821124;
    public static final int resIdLowerC = 2131820604;
    public static final int resIdLowerC0 = 2131820820;
    public static final int resIdLowerC1 = 2131820913;
    public static final int resIdLowerC2 = 2131821036;
    public static final int resIdLowerC3 = 2131821127;
    public static final int resIdLowerD = 2131820605;
    public static final int resIdLowerD0 = 2131820821;
    public static final int resIdLowerD1 = 2131820914;
    public static final int resIdLowerD2 = 2131821037;
    public static final int resIdLowerD3 = 2131821128;
    public static final int resIdLowerE = 2131820607;
    public static final int resIdLowerE0 = 2131820822;
    public static final int resIdLowerE1 = 2131820915;
    public static final int resIdLowerE2 = 2131821038;
    public static final int resIdLowerE3 = 2131821129;
    public static final int resIdLowerF = 2131820609;
    public static final int resIdLowerF0 = 2131820823;
    public static final int resIdLowerF1 = 2131820916;
    public static final int resIdLowerF2 = 2131821039;
    public static final int resIdLowerF3 = 2131821130;
    public static final int resIdLowerG = 2131820610;
    public static final int resIdLowerG0 = 2131820824;
    public static final int resIdLowerG1 = 2131820917;
    public static final int resIdLowerG2 = 2131821040;
    public static final int resIdLowerG3 = 2131821131;
    public static final int resIdLowerH = 2131820611;
    public static final int resIdLowerH0 = 2131820825;
    public static final int resIdLowerH1 = 2131820918;
    public static final int resIdLowerH2 = 2131821041;
    public static final int resIdLowerH3 = 2131821132;
    public static final int resIdLowerI = 2131820612;
    public static final int resIdLowerI0 = 2131820826;
    public static final int resIdLowerI1 = 2131820919;
    public static final int resIdLowerI2 = 2131821042;
    public static final int resIdLowerI3 = 2131821133;
    public static final int resIdLowerJ = 2131820613;
    public static final int resIdLowerJ0 = 2131820827;
    public static final int resIdLowerJ1 = 2131820920;
    public static final int resIdLowerJ2 = 2131821043;
    public static final int resIdLowerJ3 = 2131821134;
    public static final int resIdLowerK = 2131820614;
    public static final int resIdLowerK0 = 2131820828;
    public static final int resIdLowerK1 = 2131820921;
    public static final int resIdLowerK2 = 2131821044;
    /**
     * The 3 column jumps from resIdLowerJ3 2131821134 to resIdLowerK3 2131821144, a gap of ten.
     */
    public static final int resIdLowerK3 = 2131821144;
    public static final int resIdLowerL = 2131820615;
    public static final int resIdLowerL0 = 2131820829;
    public static final int resIdLowerL1 = 2131820922;
    public static final int resIdLowerL2 = 2131821045;
    /**
     * resIdLowerL3, 2131821145, is the largest literal in the class and the last field of the 3
     * column.
     */
    public static final int resIdLowerL3 = 2131821145;
    /**
     * From resIdLowerM onward each letter has only the bare, 0, 1 and 2 fields.
     */
    public static final int resIdLowerM = 2131820618;
    public static final int resIdLowerM0 = 2131820830;
    public static final int resIdLowerM1 = 2131820923;
    public static final int resIdLowerM2 = 2131821046;
    public static final int resIdLowerN = 2131820619;
    public static final int resIdLowerN0 = 2131820831;
    public static final int resIdLowerN1 = 2131820924;
    public static final int resIdLowerN2 = 2131821048;
    public static final int resIdLowerO = 2131820620;
    public static final int resIdLowerO0 = 2131820832;
    public static final int resIdLowerO1 = 2131820925;
    public static final int resIdLowerO2 = 2131821049;
    public static final int resIdLowerP = 2131820622;
    public static final int resIdLowerP0 = 2131820833;
    public static final int resIdLowerP1 = 2131820926;
    public static final int resIdLowerP2 = 2131821050;
    public static final int resIdLowerQ = 2131820624;
    public static final int resIdLowerQ0 = 2131820834;
    public static final int resIdLowerQ1 = 2131820927;
    public static final int resIdLowerQ2 = 2131821051;
    public static final int resIdLowerR = 2131820629;
    public static final int resIdLowerR0 = 2131820835;
    public static final int resIdLowerR1 = 2131820928;
    public static final int resIdLowerR2 = 2131821053;
    public static final int resIdLowerS = 2131820630;
    public static final int resIdLowerS0 = 2131820839;
    public static final int resIdLowerS1 = 2131820929;
    public static final int resIdLowerS2 = 2131821054;
    public static final int resIdLowerT = 2131820631;
    public static final int resIdLowerT0 = 2131820840;
    public static final int resIdLowerT1 = 2131820930;
    public static final int resIdLowerT2 = 2131821055;
    public static final int resIdLowerU = 2131820632;
    public static final int resIdLowerU0 = 2131820841;
    /**
     * The 1 column jumps here from resIdLowerT1 2131820930 to resIdLowerU1 2131820949.
     */
    public static final int resIdLowerU1 = 2131820949;
    public static final int resIdLowerU2 = 2131821057;
    public static final int resIdLowerV = 2131820634;
    public static final int resIdLowerV0 = 2131820842;
    public static final int resIdLowerV1 = 2131820950;
    public static final int resIdLowerV2 = 2131821058;
    public static final int resIdLowerW = 2131820666;
    public static final int resIdLowerW0 = 2131820843;
    public static final int resIdLowerW1 = 2131820981;
    public static final int resIdLowerW2 = 2131821059;
    public static final int resIdLowerX = 2131820668;
    public static final int resIdLowerX0 = 2131820844;
    public static final int resIdLowerX1 = 2131820983;
    public static final int resIdLowerX2 = 2131821064;
    public static final int resIdLowerY = 2131820669;
    public static final int resIdLowerY0 = 2131820845;
    public static final int resIdLowerY1 = 2131820990;
    public static final int resIdLowerY2 = 2131821074;
    public static final int resIdLowerZ = 2131820675;
    public static final int resIdLowerZ0 = 2131820846;
    public static final int resIdLowerZ1 = 2131820997;
    public static final int resIdLowerZ2 = 2131821075;
    /**
     * From here to the end every field copies an R.string value again, so the numbers follow the
     * build and only the resource names on the right must stay valid.
     */
    public static final int adSettingsTitle = eu.cyreza.cyreza_wm.R.string.ad_settings_title;
    public static final int appSoundsHeader = eu.cyreza.cyreza_wm.R.string.app_sounds_header;
    /**
     * cancel and confirm are separate resources from toggleCancel and toggleConfirm further down,
     * so the two button pairs can carry different wording.
     */
    public static final int cancel = eu.cyreza.cyreza_wm.R.string.cancel;
    public static final int chooseLeagueText = eu.cyreza.cyreza_wm.R.string.choose_league_text;
    /**
     * colorDivider and themeDivider are R.string IDs, so they resolve to text, not a colour or a
     * drawable.
     */
    public static final int colorDivider = eu.cyreza.cyreza_wm.R.string.color_divider;
    public static final int confirm = eu.cyreza.cyreza_wm.R.string.confirm;
    public static final int deniedPopupTitle = eu.cyreza.cyreza_wm.R.string.denied_popup_title;
    public static final int deviceSoundsHeader = eu.cyreza.cyreza_wm.R.string.device_sounds_header;
    public static final int eventSoundsHeader = eu.cyreza.cyreza_wm.R.string.event_sounds_header;
    /**
     * The Sound fields from goalDisallowedSound to newsSound all point at R.string entries, so
     * they yield text, not an audio resource.
     */
    public static final int goalDisallowedSound = eu.cyreza.cyreza_wm.R.string.goal_disallowed_sound;
    public static final int goalSound = eu.cyreza.cyreza_wm.R.string.goal_sound;
    public static final int later = eu.cyreza.cyreza_wm.R.string.later;
    public static final int matchEndedSound = eu.cyreza.cyreza_wm.R.string.match_ended_sound;
    public static final int matchStatusSound = eu.cyreza.cyreza_wm.R.string.match_status_sound;
    public static final int moreSoundsHeader = eu.cyreza.cyreza_wm.R.string.more_sounds_header;
    public static final int muteDurationFallback = eu.cyreza.cyreza_wm.R.string.mute_duration_fallback;
    public static final int muteNotificationsDescription = eu.cyreza.cyreza_wm.R.string.mute_notifications_description;
    public static final int muteNotificationsTitle = eu.cyreza.cyreza_wm.R.string.mute_notifications_title;
    public static final int mutedUntilSubtitle = eu.cyreza.cyreza_wm.R.string.muted_until_subtitle;
    public static final int newsSound = eu.cyreza.cyreza_wm.R.string.news_sound;
    public static final int notificationsMutedMessage = eu.cyreza.cyreza_wm.R.string.notifications_muted_message;
    public static final int notificationsMutedTitle = eu.cyreza.cyreza_wm.R.string.notifications_muted_title;
    public static final int reEnableNotificationsQuestion = eu.cyreza.cyreza_wm.R.string.re_enable_notifications_question;
    public static final int save = eu.cyreza.cyreza_wm.R.string.save;
    public static final int showOddsLabel = eu.cyreza.cyreza_wm.R.string.show_odds_label;
    public static final int soundSettingsTitle = eu.cyreza.cyreza_wm.R.string.sound_settings_title;
    public static final int themeDivider = eu.cyreza.cyreza_wm.R.string.theme_divider;
    public static final int toggleCancel = eu.cyreza.cyreza_wm.R.string.toggle_cancel;
    public static final int toggleConfirm = eu.cyreza.cyreza_wm.R.string.toggle_confirm;
    public static final int toggleOpenCompetition = eu.cyreza.cyreza_wm.R.string.toggle_open_competition;
    /**
     * The toggle title and text each come as a checked and an unchecked resource, four strings in
     * all, so each state's wording can change on its own.
     */
    public static final int toggleTextChecked = eu.cyreza.cyreza_wm.R.string.toggle_text_checked;
    public static final int toggleTextUnchecked = eu.cyreza.cyreza_wm.R.string.toggle_text_unchecked;
    public static final int toggleTitleChecked = eu.cyreza.cyreza_wm.R.string.toggle_title_checked;
    public static final int toggleTitleUnchecked = eu.cyreza.cyreza_wm.R.string.toggle_title_unchecked;
    public static final int updateAppManuallyText = eu.cyreza.cyreza_wm.R.string.update_app_manually_text;
    public static final int youHaveARisk = eu.cyreza.cyreza_wm.R.string.you_have_a_risk;
    /**
     * sound1 to sound8 map one to one onto settings_sound_1 to settings_sound_8, with the field
     * number matching the resource suffix; for example, sound3 reads settings_sound_3.
     */
    public static final int sound1 = eu.cyreza.cyreza_wm.R.string.settings_sound_1;
    public static final int sound2 = eu.cyreza.cyreza_wm.R.string.settings_sound_2;
    public static final int sound3 = eu.cyreza.cyreza_wm.R.string.settings_sound_3;
    public static final int sound4 = eu.cyreza.cyreza_wm.R.string.settings_sound_4;
    public static final int sound5 = eu.cyreza.cyreza_wm.R.string.settings_sound_5;
    public static final int sound6 = eu.cyreza.cyreza_wm.R.string.settings_sound_6;
    public static final int sound7 = eu.cyreza.cyreza_wm.R.string.settings_sound_7;
    public static final int sound8 = eu.cyreza.cyreza_wm.R.string.settings_sound_8;
    /**
     * This field reads tab_title_tomorrow, its own resource apart from the tomorrow field near the
     * top, so the tab can be worded differently from the relative day word.
     */
    public static final int tabTitleTomorrow = eu.cyreza.cyreza_wm.R.string.tab_title_tomorrow;
}
