/*
 * Shows a paged news feed in a RecyclerView, fetched through DataManager either as the whole feed
 * or for a single category when exactly one filter is selected. Scrolling near the end makes the
 * endless scroll listener call loadNextData, which goes through loadData to DataManager using the
 * listener's current page; results come back through loadingCompletionHandler to the base class,
 * and updateData hands each batch to the adapter together with the user's filter ids. When a batch
 * holds nothing relevant, updateData moves the page forward and fetches again, up to five times in
 * a row. The filter dialog, the refresh button and swipe refresh each clear the adapter, the
 * scroll state and the empty-page counter before loading again.
 */
package com.belderex.modules.competiton.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.belderex.BaseApplication;
import com.belderex.BaseDataFragment;
import com.belderex.Config;
import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.data.Article;
import com.belderex.data.NewsFilter;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.EndlessRecyclerViewScrollListener;
import com.belderex.utils.helper.JsonDecoderHelper;
import com.belderex.utils.manager.DataManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.infonline.lib.IOLViewEvent;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter both as the card click listener and as the native ad handler,
 * so clicks and analytics events from the list come back here.
 */
public class NewsFragment extends BaseDataFragment implements NewsAdapter.OnCardClickListener, FirebaseAnalyticsHandler {


    private static String TAG = "NewsFrg";
    private NewsAdapter mAdapter;

    /**
     * Filter ids read from Utils when the view is created; a size of exactly one switches loading
     * to the single-category feed, and the filter dialog edits this list in place.
     */
    List<Integer> usersSelectedNewsFilter;
    /**
     * Stays null until a response carries "news_filter" metadata; the filter button and filter
     * dialog both stay inactive until it holds at least one entry.
     */
    List<NewsFilter> newsFilters;
    /**
     * Article id to open once data arrives; 0 means no article, and updateData resets it to 0
     * after opening.
     */
    public int newsId;

    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Counts consecutive fetched pages from which the adapter took nothing relevant; updateData
     * stops chasing further pages once it reaches 5.
     */
    int pagesWithoutRelevantNews = 0;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set by reloadDataFull and checked in onCreateView to start a load as soon as the view is
     * rebuilt.
     */
    boolean forceLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        try {
            // getInt yields 0 when the key is absent, which updateData treats as no article to
            // open.
            newsId = getArguments().getInt("newsId");
        }catch(Exception e) {
            // no arguments passed, no article to open
        }

        usersSelectedNewsFilter = Utils.getUsersSelectedNewsFilter(getContext());

        int columnCount = 1;

        // Phones get one column; tablets get two in portrait and three otherwise. The same count
        // goes to the adapter.
        if(getResources().getBoolean(R.bool.isTablet) == true) {
            columnCount = 2;
            // Any orientation other than portrait counts as landscape here, so an undefined
            // orientation also gives three columns.
            boolean isLandscapeMode = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
            if (isLandscapeMode) {
                columnCount = 3;
            }
            // Kept in a field because onConfigurationChanged changes its span count on rotation;
            // it stays null on phones.
            gridLayoutManager = new GridLayoutManager(rootView.getContext(), columnCount);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) { loadNextData(); }
            };
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) { loadNextData(); }
            };
        }
        mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        mAdapter = new NewsAdapter(columnCount, getContext(), this);
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // Removes the default item animations, so full-list refreshes from notifyDataSetChanged
        // redraw without animating.
        mRecyclerView.setItemAnimator(null);

        if(forceLoad == true) {
            this.loadData(true, true, true);
        }

        // loadData fetches nothing while this handler is null. The status is recorded before the
        // result is passed to the base class.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
                status = FINISHED_LOADING;
                finishedLoading(data, isfromCache, metaData);
            }

            @Override
            public void onError() {
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        // Sets the filter button from whatever newsFilters already holds, which disables it before
        // the first response has supplied the filters.
        enableNewsFilterButton();

        return rootView;
    }

    /**
     * Always passes true as the cache hint to the base class, whatever the caller gave. The page
     * number comes from the scroll listener, and the single-category request uses the first
     * selected filter id. The "news" analytics event is logged on every call, including each
     * further page.
     */
    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        if(this.loadingCompletionHandler != null) {
            if(singleFeedActivated() == false) {
                super.loadData(showIndicator, true, delayIndicator);

                Log.d("EndelssScroll", "EndelssScroll *******LOADING PAGE******* (" + endlessRecyclerViewScrollListener.getCurrentPage() + ")");
                DataManager.getInstance().getNews(loadingCompletionHandler, endlessRecyclerViewScrollListener.getCurrentPage());
            } else {
                super.loadData(showIndicator, true, delayIndicator);

                Log.d("EndelssScroll", "EndelssScroll *******LOADING PAGE******* (" + endlessRecyclerViewScrollListener.getCurrentPage() + ")");
                DataManager.getInstance().getNewsForSingleCategory(loadingCompletionHandler, usersSelectedNewsFilter.get(0), endlessRecyclerViewScrollListener.getCurrentPage());
            }
            String name = "news_opened";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, name);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");
            if(getActivity() != null) {
                FirebaseAnalytics.getInstance(getActivity()).logEvent("news", params);
            }
        }
    }

    /**
     * With an empty adapter the full loading indicator is shown; otherwise only the adapter's
     * loading footer appears below the existing cards.
     */
    public void loadNextData() {
        boolean showLoadingIndicator = false;
        if(mAdapter.getNewsItemCount() == 0) {
            showLoadingIndicator = true;
        } else if(mAdapter.getNewsItemCount() > 0) {
            mAdapter.setShowLoadingFooter(true);
        }
        loadData(showLoadingIndicator, false, false);
    }

    @Override
    public void updateData(final List<Object> data, final boolean isfromCache, final Bundle metaData) {
        // metaData is read without a null check below, so callers must always supply a Bundle.
        super.updateData(data ,isfromCache, metaData);

        mTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        String newsFilterString = metaData.getString("news_filter");
        if(newsFilterString != null) {
            try {
                // A malformed filter string is only logged; newsFilters then keeps its previous
                // value.
                newsFilters = JsonDecoderHelper.getNewsFilterFromJsonString(newsFilterString);
                enableNewsFilterButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A true result from setData means the batch gave the adapter something to show for the
        // selected filters, which resets the empty-page counter.
        if(mAdapter.setData(data, usersSelectedNewsFilter) == true) {
            pagesWithoutRelevantNews = 0;
            Log.d("EndlessScroll", "EndlessScroll pagesWithoutRelevantNews: " + pagesWithoutRelevantNews);
            hideRefreshIndicator();
            mAdapter.notifyDataSetChanged();
            endlessRecyclerViewScrollListener.finishedLoading();
        } else {
            // Each empty batch advances the page and fetches again. Trace: with six empty pages in
            // a row the counter goes 0 to 5 across five extra fetches, and the sixth empty result
            // falls into the else branch and stops.
            if(pagesWithoutRelevantNews < 5) {
                endlessRecyclerViewScrollListener.incrementCurrentPage();
                pagesWithoutRelevantNews ++;
                Log.d("EndlessScroll", "EndlessScroll pagesWithoutRelevantNews: " + pagesWithoutRelevantNews);
                loadNextData(); // load next page
            } else {
                // After giving up, an empty adapter shows the nothing-relevant hint instead of the
                // list; otherwise the cards already shown stay visible.
                if(mAdapter.getNewsItemCount() == 0) {
                    showNothingRelevantHint();
                } else {
                    hideRefreshIndicator();
                }

                endlessRecyclerViewScrollListener.finishedLoading();
            }
        }

        try {
            // The requested article opens only after the first data arrives, and resetting newsId
            // stops later pages from opening it again.
            if (this.newsId > 0 ) {
                final Context context = getActivity();
                if(context != null) {
                    Intent intent = new Intent(context, NewsArticleActivity.class);
                    intent.putExtra("newsId", this.newsId);
                    context.startActivity(intent);
                }
                this.newsId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCardClick(int cardType, int position) {
        // Only news cards react; other card types fall through.
        if(cardType == Config.CARD_NEWS) {
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_OFFER_INFORMATION, "News article view appeared.");

            Article currentArticle = ((Article) mAdapter.getItem(position));
            // The article's text is set to empty before the article goes into the intent extra.
            currentArticle.setText("");

            final Context context = getActivity();
            if(context != null) {
                Intent intent = new Intent(context, NewsArticleActivity.class);
                // NO_HISTORY keeps the article activity out of the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("articleItem", currentArticle);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onBrowserItemClick(String browserLink, int newsId) {

        // Null or empty links are ignored without feedback.
        if(browserLink != null && browserLink.length() > 0) {
            final Context context = getActivity();
            if (context != null) {
                try {
                    // If no app can handle the link, startActivity throws and the exception goes
                    // to Crashlytics, so the analytics event below is not logged.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserLink));
                    context.startActivity(browserIntent);

                    // The event name ends with the article id, so each article gets its own event
                    // name.
                    String name = "news_detail_external_opend_" + newsId;
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, name);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    mFirebaseAnalytics.logEvent("news", params);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets have a grid layout manager; phones keep their single-column list unchanged.
        if(getResources().getBoolean(R.bool.isTablet) == true) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager.setSpanCount(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager.setSpanCount(3);
            }
        }
    }


    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void loadInitialData() {
        // Resets the scroll listener's page before the base class loads, so the first request asks
        // for the first page again.
        endlessRecyclerViewScrollListener.resetState();
        super.loadInitialData();
    }

    public void reloadDataFull() {
        // Disables the refresh button until hideRefreshIndicator enables it again after the reload
        // finishes.
        this.enableRefreshButton(false);
        this.pagesWithoutRelevantNews = 0;
        this.forceLoad = true;
        this.initialDataLoaded = true;
        mAdapter.clearData();
        endlessRecyclerViewScrollListener.resetState();
        this.loadData(true, true, true);
    }

    /**
     * For example, a single selected filter with id 7 gives "news-filter-7"; zero or several
     * filters give "news-overview".
     */
    @Override
    public String getScreenName() {
        return (singleFeedActivated() == true) ?  "news-filter-"+String.valueOf(usersSelectedNewsFilter.get(0)) : "news-overview";
    }

    public void showNewsFilterPopup() {
        if(getActivity() != null) {
            // Does nothing until a response has supplied the filter list.
            if(newsFilters != null) {
                List<String> newsFiltersNames = new ArrayList<>();
                List<Integer> itemIndectesAsInteger = new ArrayList<>();
                Boolean userFilterSettingIsAvailable = (usersSelectedNewsFilter != null && usersSelectedNewsFilter.size() > 0);
                for(int j = 0; j < newsFilters.size(); j++) {
                    NewsFilter currentNewsFilter = newsFilters.get(j);
                    newsFiltersNames.add(currentNewsFilter.getFilterName());
                    // Preselects the filters whose ids are saved; with no saved selection every
                    // filter is preselected. For filters with ids 3, 5 and 9 and saved ids [5],
                    // the preselected indices are [1].
                    if(userFilterSettingIsAvailable == true && usersSelectedNewsFilter.contains(currentNewsFilter.getId()) == true) {
                        itemIndectesAsInteger.add(j);
                    } else if(userFilterSettingIsAvailable == false) {
                        itemIndectesAsInteger.add(j);
                    }
                }

                Integer[] itemIndecesAsIntegerArray = new Integer[itemIndectesAsInteger.size()];
                for(int i = 0; i < itemIndectesAsInteger.size(); i++) {
                    itemIndecesAsIntegerArray[i] = itemIndectesAsInteger.get(i);
                }

                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.news_filter_header))
                        .items(newsFiltersNames)
                        .itemsCallbackMultiChoice(itemIndecesAsIntegerArray, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                                // An empty selection leaves the saved filters and the feed
                                // unchanged, yet returning true still accepts the dialog.
                                if(which.length > 0) {
                                    usersSelectedNewsFilter.clear();
                                    for(int i = 0; i < which.length; i++) {
                                        NewsFilter currentNewsFilter = newsFilters.get(which[i]);
                                        usersSelectedNewsFilter.add(currentNewsFilter.getId());
                                    }

                                    // The new selection is saved first, then paging restarts from
                                    // an empty adapter so the feed matches the filters.
                                    Utils.setUsersSelectedNewsFilter(usersSelectedNewsFilter);
                                    pagesWithoutRelevantNews = 0;
                                    mAdapter.clearData();
                                    endlessRecyclerViewScrollListener.resetState();
                                    loadData(true, true, true);
                                }

                                return true;
                            }
                        })
                        .positiveText(getResources().getString(R.string.news_filter_save))
                        .show();
            }
        }
    }

    public boolean singleFeedActivated() {
        return (usersSelectedNewsFilter != null && usersSelectedNewsFilter.size() == 1);
    }

    public  void enableNewsFilterButton() {
        // Slot 0 of the main activity's toolbar holds the filter item; it swaps to a disabled icon
        // when no filters are known.
        if(newsFilters != null && newsFilters.size() > 0) {
            if(getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(0, R.id.action_filter, R.drawable.ic_filter);
            }
        } else {
            if(getActivity() != null) {
                ((MainActivity) getActivity()).disableToolbarMenuItem(0, R.id.action_filter, R.drawable.ic_filter_disabled);
            }
        }
    }

    /**
     * Slot 1 holds the refresh item, which keeps the same icon in both states.
     */
    public void enableRefreshButton(boolean enabled) {
        if(enabled) {
            if(getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(1, R.id.action_right, R.drawable.ic_refresh);
            }
        } else {
            if(getActivity() != null) {
                ((MainActivity) getActivity()).disableToolbarMenuItem(1, R.id.action_right, R.drawable.ic_refresh);
            }
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Swipe refresh reloads the feed the same way as the toolbar refresh item.
        this.reloadDataFull();
        BaseApplication.trackPageView();
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void rightToolbarItemAction(int itemId) {
        // The two ids are checked independently, so one call handles at most the item that
        // matches.
        if(itemId == R.id.action_right) {
            this.reloadDataFull();
            BaseApplication.trackPageView();
        }
        if(itemId == R.id.action_filter) {
            showNewsFilterPopup();
        }
    }

    @Override
    public void hideRefreshIndicator() {
        // Besides the base indicator, also removes the adapter's loading footer and enables the
        // refresh button again after reloadDataFull disabled it.
        super.hideRefreshIndicator();
        mAdapter.setShowLoadingFooter(false);
        enableRefreshButton(true);
    }

    public void showNothingRelevantHint() {
        // Reading resources needs the fragment attached to its activity, so a late result on a
        // detached fragment is ignored.
        if(isAdded() == true) {
            mTextView.setText(getResources().getString(R.string.news_error_nothing_relevant));
            hideRefreshIndicator();
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();

        // Counts every adapter item; with an empty adapter the initial-load flag is cleared and
        // loading starts again from the first page.
        if(mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            this.initialDataLoaded = false;
            loadInitialData();
        }
    }

    /**
     * Forwards analytics bundles from the adapter to the main activity, which this cast requires
     * as host.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity)getActivity()).logFirebaseEvent(bundle);
    }
}
