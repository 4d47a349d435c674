/*
 * Turns a push-message Bundle into a system notification, after checking the user's notification
 * settings and the sender's install conditions. showNotification reads the message fields, fills a
 * NotificationDefault for plain and conference messages or a NotificationMatch for match events,
 * then adds sound, priority, vibration and a MainActivity PendingIntent to both holders. Plain
 * messages are built and shown at once. Match messages first fetch both team icons through the
 * Fresco pipeline, and each async callback calls tryToBuildMatchNotification. That method builds
 * and shows only once the message and both icons are ready, and only once per NotificationMatch.
 * The final step of show posts notify to the main looper.
 */
package com.belderex.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.MainActivity;
import com.belderex.data.Match;
import com.belderex.data.NotificationDefault;
import com.belderex.data.NotificationMatch;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import eu.cyreza.cyreza_wm.R;

public class NotificationHandler {

    public static String TAG  = "NotifcationHandler";

    /**
     * Values of the message's "type" field. Types 1, 15, 16, 17 and 19 become image-less default
     * notifications, and every other value goes down the match path. The non-default titles come
     * from string resources named "push_type_" plus the type, e.g. "push_type_10".
     */
    public static final int NOTIFICATION_TYPE_DEFAULT = 1;
    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH = 7;
    public static final int NOTIFICATION_TYPE_GOAL_BOTH = 8;
    public static final int NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE = 9;
    public static final int NOTIFICATION_TYPE_GOAL_WITH_MINUTE = 10;
    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED = 11;
    public static final int NOTIFICATION_TYPE_KICKOFF = 12;
    public static final int NOTIFICATION_TYPE_BREAK = 13;
    public static final int NOTIFICATION_TYPE_ENDED = 14;
    public static final int NOTIFICATION_TYPE_CONF_KICKOFF = 15;
    public static final int NOTIFICATION_TYPE_CONF_BREAK = 16;
    public static final int NOTIFICATION_TYPE_CONF_ENDED = 17;
    public static final int NOTIFICATION_TYPE_SECOND_HALF = 18;
    public static final int NOTIFICATION_TYPE_CONF_SECOND_HALF = 19;
    public static final int NOTIFICATION_TYPE_EXTRA = 20;
    public static final int NOTIFICATION_TYPE_PENALTIES = 21;





    /**
     * Returns early without showing anything when notifications are off, on a heartbeat, on
     * disabled breaking news, or when an install condition fails. Both singletons are initialised
     * first because every later settings read and both build calls depend on them.
     */
    public static void showNotification(Bundle data) {
        SettingsManager.getInstance().init(BaseApplication.getContext());
        NotificationFactory.getInstance().init(BaseApplication.getContext());



        if (SettingsManager.getInstance().isNotificationEnabled()) {

            // A message without "type" counts as a heartbeat and is only logged.
            if (!data.containsKey("type")) {
                Log.d(TAG, TAG+": heartbeat");
                return;
            }

            // disabled by user
            if (data.containsKey("breaking") && data.getBoolean("breaking") && !SettingsManager.getInstance().isNotificationNewsEnabled()) {
                // "breaking" is read as a Bundle boolean, not a string, so it takes effect only
                // when the sender stored a real boolean value.
                Crashlytics.log("received disabled breaking news");
                return;
            }

            Log.d(TAG, TAG+": received notification");

            // promotion
            try {
                // Promotion messages are dropped when the promoted package is already installed.
                // Any exception from the check is swallowed, so the notification is then shown
                // anyway.
                if (data.containsKey("promote") && Utils.isAppInstalled(BaseApplication.getContext(), data.getString("promote"))) {
                    Log.d(TAG, TAG+": cancelled (promo)");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // target_user_of
            try {
                // The reverse rule: the message is only for users who have the named package
                // installed. A failing check is swallowed here too and does not cancel the
                // notification.
                if (data.containsKey("target_user_of") && !Utils.isAppInstalled(BaseApplication.getContext(), data.getString("target_user_of"))) {
                    Log.d(TAG, TAG+": cancelled (target_user_of)");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // params
            int notificationType = -1, competitionId = -1, matchId = -1, settingsId = -1, newsId = -1, groupNr = -1, roundNr = -1, teamId = -1;
            // Every field arrives as a string. The defaults -1 and false mean "absent", and the
            // intent section below treats them that way.
            boolean showTable = false, showNews = false, recommendations = false, scorers = false, scorersSpecial = false, showStats = false, showLineup = false, showSchedule = false, showGroup = false, showFinalRound = false, showAllTables = false, hasStats = false, hasLineup = false, showTeams = false, showVenues = false;
            String newApp = null;
            // Each field is parsed in its own try, so one malformed value resets only that field
            // to its default. For example, "abc" for match_id leaves matchId at -1 while the other
            // fields still parse.
            try { notificationType = Integer.valueOf(data.getString("type", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { competitionId = Integer.valueOf(data.getString("competition_id", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { teamId = Integer.valueOf(data.getString("team_id", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { matchId = Integer.valueOf(data.getString("match_id", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { groupNr = Integer.valueOf(data.getString("group_number", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { roundNr = Integer.valueOf(data.getString("round_number", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { settingsId = Integer.valueOf(data.getString("settings_country", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { newsId = Integer.valueOf(data.getString("news_id", "-1")); } catch (Exception e) { e.printStackTrace(); }
            try { hasStats = Boolean.valueOf(data.getString("has_stats", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { hasLineup = Boolean.valueOf(data.getString("has_lineup", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showTable = Boolean.valueOf(data.getString("show_table", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showAllTables = Boolean.valueOf(data.getString("show_all_tables", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showStats = Boolean.valueOf(data.getString("show_stats", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showLineup = Boolean.valueOf(data.getString("show_lineup", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showNews = Boolean.valueOf(data.getString("show_news", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { recommendations = Boolean.valueOf(data.getString("recommendations", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { scorers = Boolean.valueOf(data.getString("show_scorers", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { scorersSpecial = Boolean.valueOf(data.getString("show_special_scorers", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showSchedule = Boolean.valueOf(data.getString("show_schedule", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showGroup = Boolean.valueOf(data.getString("show_group", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showFinalRound = Boolean.valueOf(data.getString("show_final_round", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showTeams = Boolean.valueOf(data.getString("show_teams", "false")); } catch (Exception e) { e.printStackTrace(); }
            try { showVenues = Boolean.valueOf(data.getString("show_venues", "false")); } catch (Exception e) { e.printStackTrace(); }
            // newApp stays null when the key is missing, but becomes "" when the key is present
            // with a null value, and it is forwarded in both cases.
            if (data.containsKey("new_app"))  newApp  = data.getString("new_app", "");

            // Both holders are always filled with sound, intent and priority, but only the one
            // matching the type is ever built.
            NotificationDefault notificationDefault = new NotificationDefault();
            NotificationMatch notificationMatch = new NotificationMatch();


            // An unparseable type becomes -1 and falls into the match branch, where the inner
            // switch returns without showing anything.
            switch(notificationType) {
                // default notifications
                case NOTIFICATION_TYPE_DEFAULT:
                    // Plain messages use the sender's title and text directly, with the launcher
                    // icon as the large icon.
                    notificationDefault.setTitle(data.getString("title", ""));
                    notificationDefault.setContent(data.getString("text", ""));
                    notificationDefault.setLargeIcon(R.mipmap.ic_launcher);
                    notificationDefault.setSmallIcon(R.drawable.ic_notification);
                    notificationDefault.setTickerText(data.getString("text", ""));
                    break;
                case NOTIFICATION_TYPE_CONF_KICKOFF:
                case NOTIFICATION_TYPE_CONF_BREAK:
                case NOTIFICATION_TYPE_CONF_SECOND_HALF:
                case NOTIFICATION_TYPE_CONF_ENDED:
                    // The conference title is the resource string for this type, with the
                    // competition name put into its format placeholder. The notification title is
                    // always the app name.
                    String title = Utils.getStringFromResourceName("push_type_" + notificationType);
                    title = String.format(title, data.getString("competition", ""));
                    notificationDefault.setTitle(BaseApplication.getContext().getResources().getString(R.string.app_name));
                    notificationDefault.setContent(title);
                    // The large icon is the drawable found by competition id, e.g. "cmp_5" for
                    // competition 5.
                    notificationDefault.setLargeIcon(getNotificationIconId(competitionId));
                    notificationDefault.setSmallIcon(R.drawable.ic_notification);
                    notificationDefault.setTickerText(title);
                    break;
                // match notifications
                default :
                    // Match events: the title template is looked up here and filled per type
                    // below.
                    Match match = new Match();
                    String title2 = Utils.getStringFromResourceName("push_type_" + notificationType);

                    // Only the goal-with-minute title uses the minute. It stays 0 when the field
                    // is missing or malformed.
                    int goalMinute = 0;
                    try { goalMinute = Integer.valueOf(data.getString("minute", "0")); } catch (Exception e) { e.printStackTrace(); }

                    // set title
                    switch (notificationType) {
                        // These types use the resource string as it is, with no format arguments.
                        case NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH:
                        case NOTIFICATION_TYPE_GOAL_BOTH:
                        case NOTIFICATION_TYPE_KICKOFF:
                        case NOTIFICATION_TYPE_BREAK:
                        case NOTIFICATION_TYPE_ENDED:
                        case NOTIFICATION_TYPE_SECOND_HALF:
                        case NOTIFICATION_TYPE_PENALTIES:
                        case NOTIFICATION_TYPE_EXTRA:
                            break;
                        case NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE:
                            title2 = String.format(title2, data.getString("scoring_team", ""));
                            break;
                        case NOTIFICATION_TYPE_GOAL_WITH_MINUTE:
                            title2 = String.format(title2, data.getString("scoring_team", ""), goalMinute);
                            break;
                        case NOTIFICATION_TYPE_GOAL_NOT_AWARDED:
                            title2 = String.format(title2, data.getString("scoring_team"));
                            break;
                        // Any type not listed in either switch returns before icons are fetched or
                        // anything is shown.
                        default: return;
                    }


                    // set match
                    int team1Id = -1, team2Id = -1, score1 = 0, score2 = 0;
                    try { team1Id = Integer.valueOf(data.getString("id_team1", "-1")); } catch (Exception e) { e.printStackTrace(); }
                    try { team2Id = Integer.valueOf(data.getString("id_team2", "-1")); } catch (Exception e) { e.printStackTrace(); }
                    // Both scores share one try. If score_team2 fails to parse, score1 keeps its
                    // value and score2 stays 0. If score_team1 fails, both stay 0.
                    try {
                        score1 = Integer.valueOf(data.getString("score_team1", "0"));
                        score2 = Integer.valueOf(data.getString("score_team2", "0"));
                    } catch (Exception e) { e.printStackTrace(); }

                    match.setTeam1Name(data.getString("name_team1", ""));
                    match.setTeam2Name(data.getString("name_team2", ""));
                    match.setTeam1Goals(score1);
                    match.setTeam2Goals(score2);
                    match.setTeam1Id(team1Id);
                    match.setTeam2Id(team2Id);
                    // Unlike the other fields, "state" is read as a Bundle int. If it is missing
                    // or stored as a string, the status becomes 0.
                    match.setStatus(data.getInt("state"));

                    notificationMatch.setSmallIcon(R.drawable.ic_notification);

                    // set icons
                    if (team1Id >= 0) {
                        // setTeamIcon only starts an async fetch, and the icon is marked ready
                        // later in its callback. If it throws synchronously, the icon is marked
                        // ready without a bitmap so the build is not blocked forever.
                        try {
                            setTeamIcon(true, team1Id, notificationMatch);
                        } catch (Exception e) {
                            notificationMatch.setIcon1Ready();
                            // The notification-ready flag is not set yet, so this call cannot
                            // build. It only matters as one of the possible triggers.
                            tryToBuildMatchNotification(notificationMatch);
                        }
                    } else {
                        // A team with no id has no icon to wait for, so its slot counts as ready
                        // at once.
                        notificationMatch.setIcon1Ready();
                    }

                    if (team2Id >= 0) {
                        try {
                            setTeamIcon(false, team2Id, notificationMatch);
                        } catch (Exception e) {
                            notificationMatch.setIcon2Ready();
                            tryToBuildMatchNotification(notificationMatch);
                        }
                    } else {
                        notificationMatch.setIcon2Ready();
                    }



                    // Match data and title are set after the fetches have started. This works
                    // because no build can happen until setNotificationReady is called at the end
                    // of this method.
                    notificationMatch.setMatch(match);
                    notificationMatch.setTitle(title2);
                    notificationMatch.setTickerText(title2);

                    break;
            }

            // sound
            boolean sound = SettingsManager.getInstance().isSoundEnabled();
            // With sound enabled, the default notification ringtone is used unless a custom sound
            // name is stored. With sound disabled, the URI is null.
            String soundName = SettingsManager.getInstance().getNotificationSoundFile();
            Uri soundUri = sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;

            if (sound && soundName != null && !soundName.equals("")) {
                soundUri = Utils.getSoundResourceUri(BaseApplication.getContext(), soundName);
            }
            Log.d(TAG, TAG+": sound uri = " + soundUri);
            // The same URI goes to both holders, though only one of them is built.
            notificationDefault.setSound(soundUri);
            notificationMatch.setSound(soundUri);


            // intent
            Intent intent = new Intent(BaseApplication.getContext(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on top of the stack
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Extras are added only for present values, so MainActivity can tell "absent" from a
            // real value by checking for the key.
            if (competitionId >= 0) intent.putExtra("competitionId", competitionId);
            if (matchId >= 0)       intent.putExtra("matchId", matchId);
            if (teamId >= 0)        intent.putExtra("teamId", teamId);
            if (groupNr >= 0)       intent.putExtra("groupNr", groupNr);
            if (roundNr >= 0)       intent.putExtra("roundNr", roundNr);
            if (newsId >= 0)        intent.putExtra("newsId", newsId);
            if (settingsId >= 0)    intent.putExtra("settingsId", settingsId);
            if (showTable)          intent.putExtra("showTable", showTable);
            if (showNews)           intent.putExtra("showNews", showNews);
            if (showTeams)          intent.putExtra("show_teams", showTeams);
            if (recommendations)    intent.putExtra("recommendations", recommendations);
            if (newApp != null)     intent.putExtra("newApp", newApp);
            if (hasStats)           intent.putExtra("hasStats", hasStats);
            if (hasLineup)          intent.putExtra("hasLineup", hasLineup);
            if (scorers)            intent.putExtra("scorers", scorers);
            if (scorersSpecial)     intent.putExtra("scorersSpecial", scorersSpecial);
            if (showStats)          intent.putExtra("show_stats", showStats);
            if (showLineup)         intent.putExtra("show_lineup", showLineup);
            if (showSchedule)       intent.putExtra("show_schedule", showSchedule);
            if (showGroup)          intent.putExtra("show_group", showGroup);
            if (showFinalRound)     intent.putExtra("show_final_round", showFinalRound);
            if (showAllTables)      intent.putExtra("show_all_tables", showAllTables);
            if (showVenues)         intent.putExtra("show_venues", showVenues);

            // The back stack holds just MainActivity with the routing extras.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(BaseApplication.getContext());
            stackBuilder.addNextIntent(intent);
            // matchId serves as the request code, so non-match messages all share -1.
            // CANCEL_CURRENT cancels an earlier PendingIntent with the same code, so an older
            // notification's tap action is replaced by the newest one's extras.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(matchId, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationDefault.setIntent(pendingIntent);
            notificationMatch.setIntent(pendingIntent);

            // priority
            if (SettingsManager.getInstance().isPopupNotificationEnabled()) {
                // Max priority is what this settings flag controls, so that notifications can
                // appear as pop-ups.
                notificationDefault.setPriorityMax(true);
                notificationMatch.setPriorityMax(true);
            } else {
                notificationDefault.setPriorityMax(false);
                notificationMatch.setPriorityMax(false);
            }

            // vibration
            if (!SettingsManager.getInstance().isVibrationEnabled()) {
                // A null vibrate pattern is how disabled vibration is passed to the holders. When
                // vibration is enabled, the holders' own pattern is left untouched.
                notificationDefault.setVibratePattern(null);
                notificationMatch.setVibratePattern(null);
            }


            // build notification
            switch(notificationType) {
                // These types need no network images, so the notification is built and posted
                // right away.
                case NOTIFICATION_TYPE_DEFAULT:
                case NOTIFICATION_TYPE_CONF_KICKOFF:
                case NOTIFICATION_TYPE_CONF_BREAK:
                case NOTIFICATION_TYPE_CONF_SECOND_HALF:
                case NOTIFICATION_TYPE_CONF_ENDED:

                    // instantly show image-less notification
                    Notification notification = NotificationFactory.getInstance().buildDefaultNotification(notificationDefault);
                    // show ignores a null result from the factory.
                    show(notification);

                    break;

                default:
                    // This is the last of the three readiness flags. Whichever of this call or the
                    // two icon callbacks comes last actually builds the notification.
                    notificationMatch.setNotificationReady();
                    tryToBuildMatchNotification(notificationMatch);
                    break;
            }
        }
    }


    /**
     * Builds the drawable name "cmp_" plus the competition id and returns whatever id Utils
     * resolves for it, with no fallback applied here.
     */
    static public int getNotificationIconId(int competitionId) {
        String resourceString = "cmp_" + competitionId;
        int resourceId = Utils.getResourceId(resourceString, "drawable");

        return resourceId;
    }

    /**
     * Posts to the main looper, so the calling thread does not matter. Every notification uses id
     * -1, so each new one replaces the one shown before. Exceptions from notify are reported to
     * Crashlytics instead of being thrown.
     */
    static public void show(final Notification notification) {
        if (notification != null) {
            final NotificationManager notificationManager = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        notificationManager.notify(-1, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Synchronized, so icon callbacks on other threads and the final call in showNotification
     * cannot both pass the served check and post twice.
     */
    static synchronized public void tryToBuildMatchNotification(NotificationMatch notificationMatch) {
        // All three readiness flags must be set, and the served flag stops later callbacks from
        // posting the notification again.
        if (notificationMatch.isNotificationReady() && notificationMatch.isIcon1Ready() && notificationMatch.isIcon2Ready() && !notificationMatch.isServed()) {
            // Icon bitmaps come from pipeline results that are closed after their callback, so one
            // may be recycled by build time. A recycled icon is swapped for the bundled default
            // team icon. A null icon is passed on as it is.
            if (notificationMatch.getIcon1() != null && notificationMatch.getIcon1().isRecycled()) {
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                notificationMatch.setIcon1(bitmap);
            }
            if (notificationMatch.getIcon2() != null && notificationMatch.getIcon2().isRecycled()) {
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                notificationMatch.setIcon2(bitmap);
            }
            // The factory's sound setting is overwritten below with a freshly computed URI.
            Notification notification = NotificationFactory.getInstance().buildMatchNotification(notificationMatch);

            // sound
            boolean sound = SettingsManager.getInstance().isSoundEnabled();
            // Sound is read from settings again here instead of from the holder, so a settings
            // change during the icon fetch takes effect.
            String soundName = SettingsManager.getInstance().getNotificationSoundFile();
            Uri soundUri = sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;

            if (sound && soundName != null && !soundName.equals("")) {
                soundUri = Utils.getSoundResourceUri(BaseApplication.getContext(), soundName);
            }

            notification.sound = soundUri;

            show(notification);
            // Served is set after show has only posted the notify call, while still inside the
            // synchronized block.
            notificationMatch.setServed(true);
        }
    }

    /**
     * Starts an async decode of one team's icon at size 64 and records the result in the home or
     * away slot. Every path that finishes, success or failure, marks that slot ready and tries the
     * build.
     */
    static public void setTeamIcon(final boolean homeTeam, int teamId, final NotificationMatch notificationMatch) {
        Uri uri = Uri.parse(Config.getTeamIconUrl(teamId, 64));
        // DISK_CACHE as the lowest permitted level limits the fetch to cached copies and keeps it
        // off the network.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, so they
        // may run off the main thread. That is why the build method is synchronized.
        final CallerThreadExecutor callerThreadExecutor = CallerThreadExecutor.getInstance();

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Intermediate results are ignored; only a finished data source marks the icon
                // ready.
                if (dataSource.isFinished()) {
                    // A null bitmap is stored as it is. An exception while storing it is only
                    // logged, and the finally block still marks the slot ready.
                    try {
                        if (homeTeam) {
                            notificationMatch.setIcon1(bitmap);
                        } else {
                            notificationMatch.setIcon2(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Marking ready happens in finally, so a failed store cannot leave the
                        // build waiting on this icon.
                        if (homeTeam) {
                            notificationMatch.setIcon1Ready();
                        } else {
                            notificationMatch.setIcon2Ready();
                        }
                        tryToBuildMatchNotification(notificationMatch);
                    }
                }
                // The data source is closed only after it finishes, since closing it during an
                // intermediate result would cancel the fetch.
                if (dataSource != null && dataSource.isFinished()) {
                    dataSource.close();
                }
            }

            // On failure the bundled default team icon fills the slot, so the match notification
            // is still shown.
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // set "no-icon"
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                // The slot is set and marked ready before the build attempt, so this call can
                // complete the notification if it is the last ready flag.
                if (homeTeam) {
                    notificationMatch.setIcon1(bitmap);
                    notificationMatch.setIcon1Ready();
                } else {
                    notificationMatch.setIcon2(bitmap);
                    notificationMatch.setIcon2Ready();
                }
                tryToBuildMatchNotification(notificationMatch);
                // This closes the failed source passed to the callback, which shadows the outer
                // one.
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, callerThreadExecutor);
    }


}
