/*
 * Shows one team's groups and ads as cards, loading them through the shared DataManager by team
 * id. The id comes from the "teamId" argument or from setTeamId. loadData asks DataManager for the
 * team, and the result arrives in updateData, which sets the title from the first group and hands
 * the whole list to TeamParentAdapter. On tablets, loading starts as soon as the view is created
 * and swipe-to-refresh reloads. On phones the view does not start a load itself and the fragment
 * reports itself as a low-level fragment.
 */
package com.belderex.modules.teams.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.MainActivity;
import com.belderex.data.TeamsGroup;
import com.belderex.utils.manager.DataManager;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class TeamOverviewFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {
  private static String TAG = "TablesFrg";
  private int teamId;
  private TeamParentAdapter mAdapter;
  private String teamName = "";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Set the background color
    if (rootView != null) rootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
    // The argument overrides an id set earlier through setTeamId only when arguments exist;
    // without them, that earlier id stays.
    Bundle arguments = getArguments();
    if (arguments != null) {
      teamId = arguments.getInt("teamId");
    }

    // The fragment is passed as analytics handler and as native-ad handler, so the adapter keeps
    // its native ad slots in this fragment.
    mAdapter = new TeamParentAdapter(getContext(),this);
    mAdapter.setNativeAdHandler(this);
    mRecyclerView.setAdapter(mAdapter);

    if (getResources().getBoolean(R.bool.isTablet)) {
      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          loadData(true, true, true);
        }
      });

      loadData(true, true, true);
    }

    return rootView;
  }

  @Override
  public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
    // Nothing loads until the base class holds a completion handler, and that same handler is what
    // DataManager reports the team to.
    if (loadingCompletionHandler != null) {
      super.loadData(showIndicator, showCacheHint, delayIndicator);
      DataManager.getInstance().getTeam(teamId, loadingCompletionHandler);
    }
  }

  public void setTeamId(int teamId) {
    this.teamId = teamId;
  }

  @Override
  public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {
    super.updateData(data, isfromCache, metaData);
    // The data must be non-empty with a TeamsGroup first, because the title is taken from element
    // 0 without a check.
    teamName = ((TeamsGroup)data.get(0)).getTeamName();
    if (getActivity() != null) ((MainActivity)getActivity()).setTitle(teamName);

    mAdapter.setData(data, isfromCache);
    mAdapter.notifyDataSetChanged();

  }

  @Override
  public boolean isLowLevelFragment() {
    // Phones treat this screen as a low-level fragment; tablets don't.
    return !getResources().getBoolean(R.bool.isTablet);
  }

  @Override
  public String TAG() {
    return TAG;
  }

  @Override
  public void initToolbar() {
    super.initToolbar();
    // Any exception during inflation, such as when the fragment isn't attached to a MainActivity,
    // is printed instead of thrown.
    try {
      ((MainActivity)getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void rightToolbarItemAction(int item) {
    // The item id is ignored, so every right toolbar item refreshes.
    onToolbarRefresh();
  }

  @Override
  public String getScreenName() {
    return "competition-4000-team";
  }

  @Override
  public void reloadAdapter() {
    super.reloadAdapter();
    // With no rows, the loaded flag is cleared so that loadInitialData fetches from scratch
    // instead of only redrawing.
    if (mAdapter.getItemCount() > 0) {
      mAdapter.notifyDataSetChanged();
    } else {
      initialDataLoaded = false;
      loadInitialData();
    }


  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinding on resume also re-runs the adapter's installed-app check, so a promotion for an
    // app installed meanwhile turns into an empty card.
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The title is reset to the teams list title before the base class handles the item.
    if (getActivity() != null) {
      ((MainActivity) getActivity()).setTitle(getString(R.string.menu_item_teams));
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void logEvent(Bundle bundle) {
    ((MainActivity) getActivity()).logFirebaseEvent(bundle);
  }
}
