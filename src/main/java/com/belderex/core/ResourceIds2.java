/*
 * Holds int constants in two groups: lettered fields (ResA to ResZ and ResLowerA to ResLowerZ,
 * with numeric suffixes) set to literal numbers, and named fields that alias R.string entries for
 * the matches screen, match details tabs, push texts and sound settings. The class is abstract and
 * has only static fields, so it cannot be instantiated directly and callers read the fields by
 * name. Nothing here reads or transforms the values.
 */
package com.belderex.core;

public abstract class ResourceIds2 {
    /**
     * Each uppercase letter has four fields: the bare name and suffixes 0, 1 and 2. These literals
     * are compile-time constants, so Java inlines them into every class that reads them, and a
     * changed number only takes effect in classes that are recompiled.
     */
    public static final int ResA = 2131951770;
    /**
     * ResA0 (2131952094) lies above every bare uppercase value, and each later suffix column
     * starts above the one before: ResA1 at 2131952359, ResA2 at 2131952433.
     */
    public static final int ResA0 = 2131952094;
    public static final int ResA1 = 2131952359;
    public static final int ResA2 = 2131952433;
    public static final int ResB = 2131951771;
    public static final int ResB0 = 2131952095;
    public static final int ResB1 = 2131952366;
    public static final int ResB2 = 2131952448;
    public static final int ResC = 2131951772;
    public static final int ResC0 = 2131952096;
    public static final int ResC1 = 2131952367;
    public static final int ResC2 = 2131952449;
    public static final int ResD = 2131951773;
    public static final int ResD0 = 2131952097;
    public static final int ResD1 = 2131952369;
    public static final int ResD2 = 2131952454;
    public static final int ResE = 2131951774;
    public static final int ResE0 = 2131952098;
    public static final int ResE1 = 2131952370;
    public static final int ResE2 = 2131952458;
    /**
     * Within a column the values rise with the letter but are not evenly spaced: ResA to ResE step
     * by one from 2131951770 to 2131951774, then ResF is 2131951776, so no field can be derived
     * from another by adding an offset.
     */
    public static final int ResF = 2131951776;
    public static final int ResF0 = 2131952099;
    public static final int ResF1 = 2131952373;
    public static final int ResF2 = 2131952459;
    public static final int ResG = 2131951777;
    public static final int ResG0 = 2131952112;
    public static final int ResG1 = 2131952375;
    public static final int ResG2 = 2131952463;
    public static final int ResH = 2131951778;
    public static final int ResH0 = 2131952113;
    public static final int ResH1 = 2131952376;
    public static final int ResH2 = 2131952464;
    /**
     * ResI jumps from ResH's 2131951778 to 2131951785, and the bare column later leaps from ResO
     * (2131951795) to ResP (2131951874); looping over a numeric range would pass through numbers
     * no field here holds.
     */
    public static final int ResI = 2131951785;
    public static final int ResI0 = 2131952114;
    public static final int ResI1 = 2131952377;
    public static final int ResI2 = 2131952465;
    public static final int ResJ = 2131951786;
    public static final int ResJ0 = 2131952127;
    public static final int ResJ1 = 2131952379;
    public static final int ResJ2 = 2131952466;
    public static final int ResK = 2131951787;
    public static final int ResK0 = 2131952128;
    public static final int ResK1 = 2131952380;
    public static final int ResK2 = 2131952468;
    public static final int ResL = 2131951788;
    public static final int ResL0 = 2131952129;
    public static final int ResL1 = 2131952381;
    public static final int ResL2 = 2131952470;
    public static final int ResM = 2131951789;
    public static final int ResM0 = 2131952130;
    public static final int ResM1 = 2131952382;
    public static final int ResM2 = 2131952472;
    public static final int ResN = 2131951790;
    public static final int ResN0 = 2131952133;
    public static final int ResN1 = 2131952383;
    public static final int ResN2 = 2131952473;
    public static final int ResO = 2131951795;
    public static final int ResO0 = 2131952144;
    public static final int ResO1 = 2131952387;
    public static final int ResO2 = 2131952475;
    public static final int ResP = 2131951874;
    public static final int ResP0 = 2131952151;
    public static final int ResP1 = 2131952388;
    public static final int ResP2 = 2131952476;
    public static final int ResQ = 2131951876;
    public static final int ResQ0 = 2131952152;
    public static final int ResQ1 = 2131952389;
    public static final int ResQ2 = 2131952480;
    public static final int ResR = 2131951881;
    public static final int ResR0 = 2131952263;
    public static final int ResR1 = 2131952390;
    public static final int ResR2 = 2131952481;
    public static final int ResS = 2131951892;
    public static final int ResS0 = 2131952264;
    public static final int ResS1 = 2131952392;
    public static final int ResS2 = 2131952487;
    public static final int ResT = 2131951893;
    public static final int ResT0 = 2131952267;
    public static final int ResT1 = 2131952394;
    public static final int ResT2 = 2131952488;
    public static final int ResU = 2131951894;
    public static final int ResU0 = 2131952268;
    public static final int ResU1 = 2131952395;
    public static final int ResU2 = 2131952489;
    public static final int ResV = 2131951901;
    public static final int ResV0 = 2131952269;
    public static final int ResV1 = 2131952396;
    public static final int ResV2 = 2131952490;
    public static final int ResW = 2131951952;
    public static final int ResW0 = 2131952270;
    public static final int ResW1 = 2131952397;
    public static final int ResW2 = 2131952491;
    public static final int ResX = 2131951954;
    public static final int ResX0 = 2131952271;
    public static final int ResX1 = 2131952398;
    public static final int ResX2 = 2131952492;
    public static final int ResY = 2131951979;
    public static final int ResY0 = 2131952272;
    public static final int ResY1 = 2131952399;
    public static final int ResY2 = 2131952493;
    public static final int ResZ = 2131951980;
    public static final int ResZ0 = 2131952273;
    public static final int ResZ1 = 2131952400;
    public static final int ResZ2 = 2131952494;
    /**
     * The lowercase family starts below every uppercase value (ResLowerA is 2131951637, against
     * ResA's 2131951770) and has an extra suffix column, 3, for letters a through n only.
     */
    public static final int ResLowerA = 2131951637;
    /**
     * ResLowerA0 (2131951981) is one above ResZ (2131951980), and ResLowerA1, ResLowerA2 and
     * ResLowerA3 are likewise one above ResZ0, ResZ1 and ResZ2; the blocks alternate by family and
     * suffix without overlapping, so every lettered field holds a distinct value and all of them
     * could be labels in one switch.
     */
    public static final int ResLowerA0 = 2131951981;
    public static final int ResLowerA1 = 2131952274;
    public static final int ResLowerA2 = 2131952401;
    public static final int ResLowerA3 = 2131952495;
    public static final int ResLowerB = 2131951638;
    public static final int ResLowerB0 = 2131951982;
    public static final int ResLowerB1 = 2131952275;
    public static final int ResLowerB2 = 2131952402;
    public static final int ResLowerB3 = 2131952496;
    public static final int ResLowerC = 2131951676;
    public static final int ResLowerC0 = 2131951983;
    public static final int ResLowerC1 = 2131952276;
    public static final int ResLowerC2 = 2131952403;
    public static final int ResLowerC3 = 2131952498;
    public static final int ResLowerD = 2131951677;
    public static final int ResLowerD0 = 2131951984;
    public static final int ResLowerD1 = 2131952277;
    public static final int ResLowerD2 = 2131952404;
    public static final int ResLowerD3 = 2131952499;
    public static final int ResLowerE = 2131951679;
    public static final int ResLowerE0 = 2131951985;
    public static final int ResLowerE1 = 2131952278;
    public static final int ResLowerE2 = 2131952406;
    public static final int ResLowerE3 = 2131952500;
    public static final int ResLowerF = 2131951681;
    public static final int ResLowerF0 = 2131951986;
    public static final int ResLowerF1 = 2131952279;
    public static final int ResLowerF2 = 2131952407;
    public static final int ResLowerF3 = 2131952503;
    public static final int ResLowerG = 2131951682;
    public static final int ResLowerG0 = 2131951987;
    public static final int ResLowerG1 = 2131952280;
    public static final int ResLowerG2 = 2131952408;
    public static final int ResLowerG3 = 2131952504;
    public static final int ResLowerH = 2131951683;
    public static final int ResLowerH0 = 2131951988;
    public static final int ResLowerH1 = 2131952281;
    public static final int ResLowerH2 = 2131952412;
    public static final int ResLowerH3 = 2131952505;
    public static final int ResLowerI = 2131951684;
    public static final int ResLowerI0 = 2131951989;
    public static final int ResLowerI1 = 2131952282;
    public static final int ResLowerI2 = 2131952413;
    public static final int ResLowerI3 = 2131952506;
    public static final int ResLowerJ = 2131951685;
    public static final int ResLowerJ0 = 2131951990;
    public static final int ResLowerJ1 = 2131952283;
    public static final int ResLowerJ2 = 2131952414;
    public static final int ResLowerJ3 = 2131952507;
    public static final int ResLowerK = 2131951686;
    public static final int ResLowerK0 = 2131951991;
    public static final int ResLowerK1 = 2131952284;
    public static final int ResLowerK2 = 2131952415;
    public static final int ResLowerK3 = 2131952508;
    public static final int ResLowerL = 2131951687;
    public static final int ResLowerL0 = 2131951992;
    public static final int ResLowerL1 = 2131952285;
    public static final int ResLowerL2 = 2131952416;
    public static final int ResLowerL3 = 2131952509;
    public static final int ResLowerM = 2131951690;
    public static final int ResLowerM0 = 2131951993;
    public static final int ResLowerM1 = 2131952286;
    public static final int ResLowerM2 = 2131952417;
    public static final int ResLowerM3 = 2131952510;
    public static final int ResLowerN = 2131951691;
    public static final int ResLowerN0 = 2131951994;
    public static final int ResLowerN1 = 2131952287;
    public static final int ResLowerN2 = 2131952418;
    /**
     * ResLowerN3 is 2131952520, ten above ResLowerM3's 2131952510, the widest gap in the 3 column.
     */
    public static final int ResLowerN3 = 2131952520;
    /**
     * From ResLowerO onward there is no 3 suffix, so code that builds names or arrays by letter
     * and suffix must not expect ResLowerO3 through ResLowerZ3.
     */
    public static final int ResLowerO = 2131951692;
    public static final int ResLowerO0 = 2131951995;
    public static final int ResLowerO1 = 2131952288;
    public static final int ResLowerO2 = 2131952419;
    public static final int ResLowerP = 2131951694;
    public static final int ResLowerP0 = 2131951996;
    public static final int ResLowerP1 = 2131952289;
    public static final int ResLowerP2 = 2131952420;
    public static final int ResLowerQ = 2131951695;
    public static final int ResLowerQ0 = 2131951997;
    public static final int ResLowerQ1 = 2131952290;
    public static final int ResLowerQ2 = 2131952422;
    public static final int ResLowerR = 2131951698;
    public static final int ResLowerR0 = 2131951998;
    public static final int ResLowerR1 = 2131952291;
    public static final int ResLowerR2 = 2131952423;
    public static final int ResLowerS = 2131951704;
    public static final int ResLowerS0 = 2131951999;
    public static final int ResLowerS1 = 2131952292;
    public static final int ResLowerS2 = 2131952424;
    public static final int ResLowerT = 2131951705;
    /**
     * ResLowerT0 jumps from ResLowerS0's 2131951999 to 2131952087, and ResLowerY1 (2131952346)
     * sits 31 above ResLowerX1 (2131952315); values within a column are not contiguous.
     */
    public static final int ResLowerT0 = 2131952087;
    public static final int ResLowerT1 = 2131952293;
    public static final int ResLowerT2 = 2131952425;
    public static final int ResLowerU = 2131951706;
    public static final int ResLowerU0 = 2131952088;
    public static final int ResLowerU1 = 2131952294;
    public static final int ResLowerU2 = 2131952427;
    public static final int ResLowerV = 2131951707;
    public static final int ResLowerV0 = 2131952089;
    public static final int ResLowerV1 = 2131952295;
    public static final int ResLowerV2 = 2131952428;
    public static final int ResLowerW = 2131951722;
    public static final int ResLowerW0 = 2131952090;
    public static final int ResLowerW1 = 2131952314;
    public static final int ResLowerW2 = 2131952429;
    public static final int ResLowerX = 2131951760;
    public static final int ResLowerX0 = 2131952091;
    public static final int ResLowerX1 = 2131952315;
    public static final int ResLowerX2 = 2131952430;
    public static final int ResLowerY = 2131951762;
    public static final int ResLowerY0 = 2131952092;
    public static final int ResLowerY1 = 2131952346;
    public static final int ResLowerY2 = 2131952431;
    public static final int ResLowerZ = 2131951763;
    public static final int ResLowerZ0 = 2131952093;
    public static final int ResLowerZ1 = 2131952351;
    public static final int ResLowerZ2 = 2131952432;
    /** The matches screen's title and day tabs. */
    public static final int screenTitle = R.string.matches;
    public static final int tabYesterday = R.string.tab_title_yesterday;
    public static final int tabToday = R.string.tab_title_today;
    public static final int tabTomorrow = R.string.tab_title_tomorrow;
    /**
     * These section headers each alias a details_*_header string; the group sits between the day
     * tabs and the details tabs.
     */
    public static final int matchInfoHeader = R.string.details_match_info_header;
    public static final int highlightsHeader = R.string.details_highlights_header;
    /**
     * liveHeader and tabTicker below both alias details_live_header, so the two fields compare
     * equal and cannot be told apart by value.
     */
    public static final int liveHeader = R.string.details_live_header;
    public static final int penaltiesHeader = R.string.details_penalties_header;
    /** The match details tabs' titles. */
    public static final int tabDetails = R.string.details_header;
    /**
     * Because this reuses the string liveHeader points to, editing details_live_header changes
     * both the ticker tab and the live section header.
     */
    public static final int tabTicker = R.string.details_live_header;
    public static final int tabLineup = R.string.details_tab_lineup;
    /**
     * tabStandings aliases the plain standings string, not a details_tab_* one, unlike lineup and
     * statistics.
     */
    public static final int tabStandings = R.string.standings;
    public static final int tabStats = R.string.details_tab_statistics;
    /**
     * Aliases the advertisement string.
     */
    public static final int cornerLabel = R.string.advertisement;
    /** The push texts by the names NotificationData reads (the strings PushMessage reads as push_type_*). */
    public static final int goalNotAwardedTitle = R.string.push_type_7;
    /**
     * The push_type_* strings 7 through 28 each appear once here, with 9 and 10 also having
     * _scorer variants; the field names do not encode the number (goalNotAwardedTitle is 7,
     * goalNotAwardedVarTitle is 26), so the mapping can only be read from these lines.
     */
    public static final int goalTitle = R.string.push_type_8;
    public static final int goalWithoutMinuteTitle = R.string.push_type_9;
    /**
     * goalWithoutMinuteScorerTitle and goalWithMinuteScorerTitle point at push_type_9_scorer and
     * push_type_10_scorer, the only push strings here outside the plain numbered series.
     */
    public static final int goalWithoutMinuteScorerTitle = R.string.push_type_9_scorer;
    public static final int goalWithMinuteTitle = R.string.push_type_10;
    public static final int goalWithMinuteScorerTitle = R.string.push_type_10_scorer;
    /**
     * goalNotAwardedText takes push_type_11, between goalWithMinuteTitle (10) and kickoffTitle
     * (12), while its title counterpart is push_type_7.
     */
    public static final int goalNotAwardedText = R.string.push_type_11;
    public static final int kickoffTitle = R.string.push_type_12;
    public static final int breakTitle = R.string.push_type_13;
    public static final int endedTitle = R.string.push_type_14;
    /**
     * Each conf field pairs with a plain one: kickoff 12 with 15, break 13 with 16, ended 14 with
     * 17, second half 18 with 19, lineup 24 with 25, and video highlights 27 with 28.
     */
    public static final int confKickoffTitle = R.string.push_type_15;
    public static final int confBreakTitle = R.string.push_type_16;
    public static final int confEndedTitle = R.string.push_type_17;
    public static final int secondHalfTitle = R.string.push_type_18;
    public static final int confSecondHalfTitle = R.string.push_type_19;
    public static final int extraTimeTitle = R.string.push_type_20;
    public static final int penaltiesTitle = R.string.push_type_21;
    /**
     * yellowRedCardText and redCardText are named as texts rather than titles, like
     * goalNotAwardedText.
     */
    public static final int yellowRedCardText = R.string.push_type_22;
    public static final int redCardText = R.string.push_type_23;
    public static final int lineupTitle = R.string.push_type_24;
    public static final int confLineupTitle = R.string.push_type_25;
    public static final int goalNotAwardedVarTitle = R.string.push_type_26;
    public static final int videoHighlightsTitle = R.string.push_type_27;
    public static final int confVideoHighlightsTitle = R.string.push_type_28;
    /**
     * scoringTeamText and defaultNotificationTitle leave the push_type series: the first aliases
     * notification_for_template, the second reuses app_name.
     */
    public static final int scoringTeamText = R.string.notification_for_template;
    public static final int defaultNotificationTitle = R.string.app_name;
    /**
     * sound1 to sound8 map in order onto settings_sound_1 to settings_sound_8, so soundN refers to
     * settings_sound_N.
     */
    public static final int sound1 = R.string.settings_sound_1;
    public static final int sound2 = R.string.settings_sound_2;
    public static final int sound3 = R.string.settings_sound_3;
    public static final int sound4 = R.string.settings_sound_4;
    public static final int sound5 = R.string.settings_sound_5;
    public static final int sound6 = R.string.settings_sound_6;
    public static final int sound7 = R.string.settings_sound_7;
    public static final int sound8 = R.string.settings_sound_8;
}
