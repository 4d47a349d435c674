package com.belderex;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test fixture: no Play Store runs under Robolectric, so the Play factories the app calls hand out Play Core's own
 * testing fakes (served with app-update and review). The review fake notes the activity it was launched in.
 */
public class PlayStoreShadows {
    public static FakeAppUpdateManager update;
    public static Activity reviewLaunchedIn;

    @Implements(AppUpdateManagerFactory.class)
    public static class UpdateFactory {
        @Implementation
        public static AppUpdateManager create(Context context) {
            return update;
        }
    }

    @Implements(ReviewManagerFactory.class)
    public static class ReviewFactory {
        @Implementation
        public static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    reviewLaunchedIn = activity;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }
}
