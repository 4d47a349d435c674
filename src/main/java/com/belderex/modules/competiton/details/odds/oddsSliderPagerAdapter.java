/*
 * Builds each carousel page in code from one OddNew of the provider: a centred title and a row of
 * equally wide buttons, one per OddButton. Pages are created and removed as the ViewPager asks,
 * and the page view itself serves as the page key. The title and the buttons all go through
 * openUrl, which logs the click and then opens the address after the provider fills its keys into
 * it.
 */
package com.belderex.modules.competiton.details.odds;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.Interfaces.FirebaseAnalyticsHandler;
import com.belderex.data.OddButton;
import com.belderex.data.OddNew;
import com.belderex.data.OddProvider;
import com.belderex.utils.Utils;

/**
 * The pages of the odds carousel: one a market of the provider, with its title (leading to the
 * market's default address) and a button a odd in the provider's colours. A tap opens the address
 * and logs "odd-COUNTRY-PROVIDER-clicked".
 */
public class oddsSliderPagerAdapter extends PagerAdapter {

    private final Context context;
    private final OddProvider oddProvider;
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public oddsSliderPagerAdapter(Context context, OddProvider oddProvider, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.context = context;
        this.oddProvider = oddProvider;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }

    @Override
    public int getCount() {
        // One page per odd of the provider, counted from its list on each call.
        return oddProvider.getOdds().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OddNew odd = oddProvider.getOdds().get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(odd.getDefaultTitle());
        title.setOnClickListener(openUrl(odd.getDefaultUrl()));
        page.addView(title);

        LinearLayout buttons = new LinearLayout(context);
        for (OddButton oddButton : odd.getButtons()) {
            Button button = new Button(context);
            button.setText(oddButton.getTitle() + "\n" + oddButton.getValue());
            // Colours come from the provider as text; one that fails to parse falls back to light
            // grey behind black text.
            button.setBackgroundColor(parseColor(oddProvider.getButtonColor(), Color.LTGRAY));
            button.setTextColor(parseColor(oddProvider.getFontColor(), Color.BLACK));
            button.setOnClickListener(openUrl(oddButton.getUrl()));
            // Width 0 with weight 1 shares the row equally, so three buttons take a third each.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(buttons);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View.OnClickListener openUrl(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name is built at click time from the provider, so country "DE" and
                // provider "X" give "odd-DE-X-clicked"; it fills both the item id and the item
                // name.
                String eventName = "odd-" + oddProvider.getCountryCode() + "-" + oddProvider.getProviderName() + "-clicked";
                Bundle bundle = new Bundle();
                bundle.putString("item_id", eventName);
                bundle.putString("item_name", eventName);
                bundle.putString("content_type", "odds");
                firebaseAnalyticsHandler.logEvent(bundle);
                // The address is opened only after the event is logged, and the provider's keys
                // are filled in at this point, not when the page was built.
                Utils.openExternalUrl(oddProvider.replaceKeysInUrl(url));
            }
        };
    }

    private static int parseColor(String color, int fallback) {
        try {
            // Any runtime error from parsing, such as an unknown colour name, returns the fallback
            // instead of breaking the page.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
