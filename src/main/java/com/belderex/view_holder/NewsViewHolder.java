/*
 * Holds a news article card: title, time, powered-by and category texts, the article image and a
 * type icon as Fresco drawee views, and the card itself.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

public class NewsViewHolder extends BaseViewHolder {
    public CardView cardView;
    public TextView NewsArticleTitle;
    public TextView newsArticleTime;
    public TextView newsArticlePowered;
    public TextView newsArticleCategory;
    public SimpleDraweeView newsArticleImage;
    public SimpleDraweeView newsArticleTypeIcon;
    public Button newsArticleButton;

    public NewsViewHolder(View itemView) {
        super(itemView);
        NewsArticleTitle = (TextView) itemView.findViewById(R.id.news_article_title);
        newsArticleTime = (TextView) itemView.findViewById(R.id.news_article_time);
        newsArticlePowered = (TextView) itemView.findViewById(R.id.news_article_powered);
        // The category lookup is wrapped so that an exception from it is swallowed and the field
        // stays null instead of failing the row. One example is a ClassCastException when the view
        // under that id is not a TextView.
        try {
            newsArticleCategory = (TextView) itemView.findViewById(R.id.news_article_category);
        } catch (Exception e) {
        }
        newsArticleImage = (SimpleDraweeView) itemView.findViewById(R.id.news_article_image);
        newsArticleTypeIcon = (SimpleDraweeView) itemView.findViewById(R.id.news_article_type_icon);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }
}
