/*
 * Shows a match's detail cards in a RecyclerView through DetailsAdapter and serves as that
 * adapter's handler for odds, analytics, native ads and card clicks. onCreateView reads the
 * competition, match, status and goal arguments and attaches the adapter. loadData asks
 * DataManager for the match details, and updateData pushes the result into the adapter.
 * updateMatchData records the latest status and score, onStop compares them with the arguments to
 * tell MainActivity whether anything changed, and the odds provider is handed out only while its
 * timestamp is fresh.
 */
package com.belderex.modules.competiton.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.OddProviderHandler;
import com.belderex.Interfaces.UpdateMatchDataHandler;
import com.belderex.MainActivity;
import com.belderex.data.Article;
import com.belderex.data.OddProvider;
import com.belderex.modules.competiton.TabDetailsFragment;
import com.belderex.modules.competiton.news.NewsArticleActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class DetailsFragment extends BaseDataFragment implements OddProviderHandler, FirebaseAnalyticsHandler, UpdateMatchDataHandler, DetailsAdapter.OnCardClickListener {
    private static String TAG = "DetailsFrg";

    private DetailsAdapter mAdapter;

    private OddProvider oddProvider;
    private long lastOddRefresh;

    /**
     * -1 means no update has arrived; if updateMatchData is never called, these values differ from
     * any non-negative argument and onStop reports a change.
     */
    private int lastMatchStatus = -1;
    private int lastTeam1Goals = -1;
    private int lastTeam2Goals = -1;

    /**
     * Holds the odds slider page for the adapter, which reads and writes it through the slider
     * index getter and setter.
     */
    private int oddViewPagerSelectedIndex = 0;

    private int matchFrgStatus;
    private int matchFrgGoalsTeam1;
    private int matchFrgGoalsTeam2;
    int matchId, competitionId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null)
            rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));

        // On tablets the list is given half of the larger display metric as its width, so a larger
        // metric of 2048 gives 1024.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // The creator must supply the arguments Bundle; any missing int key reads as 0.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");
        matchFrgStatus = getArguments().getInt("matchStatus");
        matchFrgGoalsTeam1 = getArguments().getInt("goalsTeam1");
        matchFrgGoalsTeam2 = getArguments().getInt("goalsTeam2");

        // The fragment itself is passed as each handler the adapter needs.
        mAdapter = new DetailsAdapter(this, this, this, getActivity());
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void loadData(final boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        // Does nothing until loadingCompletionHandler exists; the base load runs first, then the
        // details request, which reports to that same handler.
        if (loadingCompletionHandler != null) {
            super.loadData(showIndicator, showCacheHint, delayIndicator);
            DataManager.getInstance().getDetailsForMatch(competitionId, matchId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> content, boolean fromCache, Bundle extras) {
        super.updateData(content, fromCache, extras);
        // setData replaces the content, and notifyDataSetChanged then rebinds every row.
        mAdapter.setData(content, fromCache);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // set title
        if (getActivity() != null)
            ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.details_header));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (getActivity() != null) {
                // For example, with arguments of status 2 and goals 1 and 0, a later
                // updateMatchData(2, 1, 0) reports false, while updateMatchData(3, 2, 0) or no
                // update at all reports true.
                if (lastMatchStatus == matchFrgStatus && lastTeam1Goals == matchFrgGoalsTeam1 && lastTeam2Goals == matchFrgGoalsTeam2) {
                    ((MainActivity) getActivity()).getDetailsClosedListener().detailsClosed(false);
                } else {
                    ((MainActivity) getActivity()).getDetailsClosedListener().detailsClosed(true);

                }
            }
        } catch (Exception e) {
            // A failure is printed and not rethrown, so onStop still returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String TAG() {
        return TAG;
    }


    @Override
    public void timerTick() {
        super.timerTick();
        // Each tick tells the adapter to refresh the minutes it shows.
        mAdapter.refreshMinute();
    }

    @Override
    public void onSwipeRefresh() {
        // Clearing the provider and zeroing its timestamp makes getOddProvider return null until
        // setOddProvider stores a new provider.
        oddProvider = null;
        lastOddRefresh = 0;
        super.onSwipeRefresh();
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }

    @Override
    public String getScreenName() {
        // For example, competitionId 5 gives "competition-5-details".
        return "competition-" + competitionId + "-details";
    }

    @Override
    public void initToolbar() {
        // Skipped when the parent is TabDetailsFragment; the class names must match exactly, so a
        // subclass of it still gets this toolbar.
        if (getParentFragment() == null || !getParentFragment().getClass().getName().equals(TabDetailsFragment.class.getName())) {
            super.initToolbar();
            if (((MainActivity) getActivity()) != null)
                ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        }
    }

    @Override
    public void rightToolbarItemAction(int id) {
        // Every toolbar item triggers a refresh, whatever its id.
        onToolbarRefresh();
    }

    @Override
    public void updateMatchData(int matchStatus, int team1Goals, int team2Goals) {
        lastMatchStatus = matchStatus;
        lastTeam1Goals = team1Goals;
        lastTeam2Goals = team2Goals;
    }

    @Override
    public void setOddProvider(OddProvider oddProvider) {
        this.oddProvider = oddProvider;
        // This timestamp starts the freshness window that getOddProvider checks.
        lastOddRefresh = Utils.getUtcTimestamp(getActivity());
    }

    @Override
    public OddProvider getOddProvider() {
        long now = Utils.getUtcTimestamp(getActivity());
        // Freshness is measured against the remote config value. With a stored time of 1000 and a
        // window of 300, a time of 1200 gives an age of 200, and the provider is returned; a time
        // of 1300 gives an age of 300, which is not less than the window, so null is returned.
        if (now - lastOddRefresh < FirebaseRemoteConfig.getInstance().getLong("odds_refresh_after_seconds")) {
            return oddProvider;
        }

        return null;
    }

    @Override
    public int getOddSliderSelectedIndex() {
        return oddViewPagerSelectedIndex;
    }

    @Override
    public void setOddSliderSelectedIndex(int index) {
        oddViewPagerSelectedIndex = index;
    }

    @Override
    public void onCardClick(int type, int position) {

        // Only news cards react; clicks on any other card type are ignored.
        if (type == Config.CARD_NEWS) {
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared,
                    Config.AGOF_CATEGORY_OFFER_INFORMATION, "News article view appeared.");
            Article item = (Article) mAdapter.getItem(position);
            // The article's text is emptied before the article goes into the Intent as the
            // articleItem extra.
            item.setText("");

            Context context = getActivity();
            if (context != null) {
                Intent intent = new Intent(context, NewsArticleActivity.class);
                // The two flags are distinct bits, so adding them gives the same value as a
                // bitwise OR.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY +
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("articleItem", item);
                context.startActivity(intent);
            }
        }
    }
}
