/*
 * Shows one news article: it picks a portrait, tablet or landscape layout, binds an Article passed
 * in the launching Intent, and asks DataManager for the full article detail. onCreate builds the
 * views and the completion handler, then calls showData, which sends the request and binds
 * whatever article is already known through displayData. When the request completes, relatedNews
 * replaces the shared item field with the fetched article, binds it again and builds one card per
 * related article. Tapping a card starts this same activity for that article. Screen-view
 * analytics are sent at most once per instance, guarded by screenTracked.
 */
package com.belderex.modules.competiton.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.MNGAdRequestHandler;
import com.belderex.data.Article;
import com.belderex.utils.AdViewContainer;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.view_holder.NewsViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

/**
 * News Article Page
 */
public class NewsArticleActivity extends AppCompatActivity {

    /**
     * Used as the log tag when the screen name is logged in trackScreenView.
     */
    private static String TAG = "NewsArticle";
    /**
     * Article News Item
     */
    Article item;


    /**
     * Holds the related-news cards; relatedNews keeps the child at index 0 and replaces every
     * later child on each rebuild.
     */
    private LinearLayout llRelatedNews;

    /**
     * Footer loading view; the completion handler hides it on both success and error.
     */
    private View loader;

    private SimpleDraweeView imageView;
    private TextView title;
    private TextView news_article_text;
    private TextView time;
    private SimpleDraweeView typeIcon;
    private ImageView clock;
    private Button readMore;
    private RelativeLayout rlAdvertisement;
    private AdViewContainer adViewContainer;

    /**
     * Must be assigned before showData runs, because showData only sends the detail request when
     * this is non-null.
     */
    public LoadingCompletionHandler loadingCompletionHandler;

    /**
     * Fallback article id from the "newsId" extra (0 when absent); it is used only while item is
     * null.
     */
    private int newsId;

    /**
     * Set only after a screen-view hit is sent, so the two displayData passes do not report the
     * screen twice.
     */
    private boolean screenTracked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait_only resource locks orientation on configurations that set it and otherwise
        // lets the device decide.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (!Utils.isLandscape(this)) {
            try {
                setContentView(R.layout.activity_news_article);
            } catch (Exception e) {
                // If the second inflate also fails, the exception propagates out of onCreate.
                e.printStackTrace();
                // if there where problems with Fresco or SimpleDraweeView, init Fresco again and retry
                Fresco.initialize(BaseApplication.getContext());
                setContentView(R.layout.activity_news_article);
            }


            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                    findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(" ");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow(); // in Activity's onCreate() for instance
                // On API 19+ the translucent status bar lets the collapsing header image draw
                // beneath the status bar.
                w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (getResources().getBoolean(R.bool.isTablet)) {
                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
                ViewGroup.LayoutParams appbarLayoutParams = appBarLayout.getLayoutParams();
                // Tablets get a taller 400dp app bar, converted to pixels because
                // LayoutParams.height is in px.
                appbarLayoutParams.height = (int) Utils.dpToPx(400);
            }

            if(getResources().getBoolean(R.bool.isTablet)){
                RelativeLayout containerView = (RelativeLayout) findViewById(R.id.news_article_container_portrait);
                ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
                // Tablet content is 80% of the smaller display dimension, e.g. a smaller metric of
                // 1200 gives a width of 960.
                containerLayoutParams.width = (int) ((double) Utils.getDisplaysSmallerMetric(this) * 0.8);

            }
        }
        else {
            setContentView(R.layout.activity_news_article_landscape);

            View containerView = findViewById(R.id.news_article_container);
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            // The landscape container is 75% of the larger display dimension, e.g. 1920 gives
            // 1440.
            layoutParams.width = (int) ((double) Utils.getDisplaysLargerMetric(this) * 0.75);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Landscape drops the translucent flag and paints the status bar opaque black
                // (ARGB 0xFF000000).
                w.setStatusBarColor(0xFF000000);
            }
        }

        Intent intent = getIntent();
        // This can be null when the caller passes only "newsId"; displayData then shows nothing
        // until the detail response arrives.
        item = intent.getParcelableExtra("articleItem");
        newsId = intent.getIntExtra("newsId", 0);

        // manage header
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation arrow goes through onBackPressed, the same path as the hardware
        // back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back button
                onBackPressed();
            }
        });

        // Enable the Up button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // bind data
        title = (TextView) findViewById(R.id.news_article_title);
        news_article_text = (TextView) findViewById(R.id.news_article_text);
        imageView = (SimpleDraweeView) findViewById(R.id.backdrop);
        typeIcon = (SimpleDraweeView) findViewById(R.id.news_article_type_icon);
        clock = (ImageView) findViewById(R.id.news_watch);
        time = (TextView) findViewById(R.id.news_article_time);
        readMore = (Button) findViewById(R.id.news_article_read_more);

        loader = findViewById(R.id.footer_load_data_view);

        rlAdvertisement = (RelativeLayout) findViewById(R.id.rl_ad);
        adViewContainer = (AdViewContainer) findViewById(R.id.news_article_ad_view_container);
        llRelatedNews = (LinearLayout) findViewById(R.id.llRelatedNews);
        
        // Both callbacks hide the loader; only success rebinds the article and rebuilds the
        // related list.
        loadingCompletionHandler = new LoadingCompletionHandler() {

    	@Override
    	public void onCompletion(List<Object> data, boolean isfromCache, Bundle metaData) {
    		loader.setVisibility(View.GONE);
    	    relatedNews(data);
    	}
    	
    	@Override
    	public void onError() {
    		loader.setVisibility(View.GONE);
    	}
    	
        };
        // Called after every view lookup, because displayData writes to those fields directly.
        showData();

        // Firebase Analytics
        int tmpNewsId = newsId;

        if (item != null) {
            tmpNewsId = item.news_id;
        }

        final String analyticsEventName = "news_detail_opend_" + tmpNewsId;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, analyticsEventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, analyticsEventName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");
        FirebaseAnalytics.getInstance(this).logEvent("news", bundle);
    }

    /**
     * Opens the article's source URL in an ACTION_VIEW activity. A null item or a device with no
     * matching activity throws, and the catch block prints and ignores that.
     */
    public void actionProvider(View v) {
        try {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.getSource()));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick4Fling(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The new instance receives only "articleItem", so its newsId falls back to 0 and its request
     * uses the related article's own id. FLAG_ACTIVITY_NO_HISTORY keeps that instance out of the
     * back stack once the user leaves it.
     */
    private void openRelatedNews(Article newItem){
            Intent intent = new Intent(NewsArticleActivity.this, NewsArticleActivity.class);
            intent.putExtra("articleItem", newItem);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);

    }

    /**
     * Uses only the first element of the response and expects it to be an Article. An empty list
     * changes nothing, so the article already shown stays.
     */
    private void relatedNews(List<Object> data){

    	if (data.size() > 0) {
            llRelatedNews.setVisibility(View.VISIBLE);
    	    Article article = (Article) data.get(0);

            // The loop counts down from the last index so removals don't shift the indices still
            // to be visited, e.g. 4 children remove indices 3, 2, 1.
            for (int i = llRelatedNews.getChildCount() -1; i >0; i--) {
                llRelatedNews.removeViewAt(i);
            }

            // bind data
            this.item = article;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                news_article_text.setText(Html.fromHtml(item.getText(),Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                news_article_text.setText(Html.fromHtml(item.getText()));
            }
            displayData();

            // A null related list hides the section; an empty list leaves it visible with no
            // cards.
            if (article.getRelatedNews() != null) {
                llRelatedNews.setVisibility(View.VISIBLE);

                for (int i = 0; i < article.getRelatedNews().size(); i++) {
                    // The final local is captured by the click listener, so each card opens its
                    // own article.
                    final Article item = article.getRelatedNews().get(i);

                    // Inflating with a null parent means the card's root layout params aren't
                    // resolved against llRelatedNews before addView.
                    View v = LayoutInflater.from(this).inflate(R.layout.card_news_article_small, null);
                    NewsViewHolder vRelatedNews = new NewsViewHolder(v);
                    final int news_id = item.news_id;
                    View.OnClickListener onRelatedNewsClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRelatedNews(item);
                        }
                    };
                    vRelatedNews.cardView.setOnClickListener(onRelatedNewsClickListener);

                    vRelatedNews.NewsArticleTitle.setText(item.getTitle());
                    vRelatedNews.newsArticleTime.setText(Utils.formatNewsDate(item.getTimestamp(),true));
                    if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                        // Setting the article's focus point makes Fresco crop the card image
                        // around that point.
                        PointF focusPoint = new PointF(item.getFocusPointX(), item.getFocusPointY());
                        vRelatedNews.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                        vRelatedNews.newsArticleImage.setImageURI(item.getImageUrl());
                    }
                    if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {
                        vRelatedNews.newsArticleTypeIcon.setImageURI(item.getProviderIcon());
                    }

                    llRelatedNews.addView(vRelatedNews.itemView);
                }
            }
            else {
                llRelatedNews.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The request is asynchronous, so the known article is drawn at once and redrawn when
     * relatedNews receives the response.
     */
    private void showData() {

        // call news detail ws
	if (loadingCompletionHandler != null) {
		int tmpNewsId = newsId;
	        if (item != null) {
	            tmpNewsId = item.news_id;
	        }
	    DataManager.getInstance().getNewsDetail(tmpNewsId, loadingCompletionHandler);
	}

        // display news already at the first start
        // it could be updated ...
        displayData();

    }

    /**
     * Does nothing while item is null. It can run twice per screen, once from showData and once
     * after the detail response.
     */
    private void displayData() {

        if (item != null) {

            title.setText(item.getTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                news_article_text.setText(Html.fromHtml(item.getText(),Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                news_article_text.setText(Html.fromHtml(item.getText()));
            }


            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                imageView.setImageURI(item.getImageUrl());
            }
            if (item.getProviderIcon() != null && !item.getProviderIcon().isEmpty()) {
                typeIcon.setImageURI(item.getProviderIcon());
            }

            if (clock != null) {
                try {
                    clock.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            time.setText(Utils.formatNewsDate(item.getTimestamp(),false));
            // An empty CTA title hides the button; otherwise the button shows that title and opens
            // the CTA link.
            if (item.getCtaTitle().equals("")) {
                readMore.setVisibility(View.GONE);
            }
            else {
                readMore.setVisibility(View.VISIBLE);
                readMore.setText(item.getCtaTitle());
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readFullArticle();
                    }
                });
            }
            
            // The ad branch runs only when the article's flag equals "madvertise" and AdsManager
            // reports ads as enabled.
            if (item.isShowDetailAd().equals("madvertise") && AdsManager.getInstance().adsEnabled()) {
		new MNGAdRequestHandler() {
			@Override
			public void onAdLoaded(View adView) {
				rlAdvertisement.setVisibility(View.VISIBLE);
			    	adViewContainer.addView(adView);
    				adViewContainer.invalidate();
				
			}
			@Override
			public void onRequestStarted() {
				rlAdvertisement.setVisibility(View.GONE);
			}
			
			@Override
			public void onRequestCanceled() {
				rlAdvertisement.setVisibility(View.GONE);
			}
			
			@Override
			public void onError() {
				rlAdvertisement.setVisibility(View.GONE);
			}
		};
            } else {
        	// findViewById returns null when the inflated layout has no rl_ad view, hence the
        	// check before hiding it.
        	if (rlAdvertisement != null) {
                    rlAdvertisement.setVisibility(View.GONE);
        	}
            }

            trackScreenView();
        }

    }

    /**
     * Opens the CTA link in an ACTION_VIEW activity; a parse failure or no matching activity is
     * printed and ignored.
     */
    public void readFullArticle() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getCtaLink()));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    /**
     * Skips when there is no article or a hit was already sent. Because screenTracked is set only
     * after send succeeds, a failed attempt can be retried on the next displayData call.
     */
    public void trackScreenView() {

        if (getScreenName() == null || screenTracked)
            return;

        try {
            BaseApplication application = (BaseApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            String screenName = getScreenName();
            Log.i(TAG, "Screen-Name: " + screenName);
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            screenTracked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the analytics screen name from the current item, e.g. news_id 42 gives
     * "news-article-42". It returns null without an item, and trackScreenView then skips.
     */
    public String getScreenName() {

        if (item != null) {
            return "news-article-" + item.news_id;
        } else {
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
