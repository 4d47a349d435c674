// Stand-in for the RevMob SDK's listeners (caching and showing).
package rm.com.android.sdk;

public final class RmListener {
    private RmListener() {
    }

    public interface Cache {
        void onRmAdReceived();

        void onRmAdNotReceived(String reason);
    }

    public interface Show {
        void onRmAdDisplayed();

        void onRmAdFailed(String message);

        void onRmAdDismissed();

        void onRmAdClicked();
    }

    public interface ShowRewardedVideo extends Show {
        void onRmRewardedVideoCompleted();
    }
}
