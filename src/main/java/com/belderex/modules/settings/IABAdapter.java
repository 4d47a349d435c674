/*
 * Shows the in-app purchase offers as cards in a RecyclerView. setData copies the given items, but
 * while an ad-free period is still running it replaces them with a single informational card.
 * Binding fills each card and wires two buttons. The buy button passes the item's SKU to the click
 * listener. The code button opens an input dialog whose confirmed text goes to sendCode. sendCode
 * submits the coupon through DataManager, shows a progress dialog and then a result dialog, and on
 * a valid coupon records the new ad-free end time through IABManager.
 */
package com.belderex.modules.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.OnItemClickListener;
import com.belderex.data.Coupon;
import com.belderex.data.IABItem;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter displaying the in app billing items
 */
public class IABAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list. setData clears it and copies the caller's items in, so later changes
     * to the caller's list do not show here. Only entries whose class is exactly IABItem get
     * bound.
     */
    private List<IABItem> mDataset = new ArrayList<>();
    /**
     * Held as an Activity rather than a plain Context because sendCode needs runOnUiThread, and
     * every dialog is built against it.
     */
    private Activity mContext;
    /**
     * Receives buy clicks. The buy button calls it without a null check, so it must be set before
     * any card can be tapped.
     */
    private OnItemClickListener onItemClickListener;


    public IABAdapter(Activity context) {
        mContext = context;
    }

    /**
     * imports a new data set into the adapter
     *
     * @param myDataset the data to import
     */
    public void setData(List<IABItem> myDataset) {
        // Replaces rather than appends, so calling setData again never duplicates cards.
        mDataset.clear();
        mDataset.addAll(myDataset);

        // When the stored ad-free end time is later than the current UTC timestamp, the
        // purchasable items are dropped and only the indicator card is shown, so getItemCount
        // returns 1.
        if (Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext())) {
            mDataset.clear();
            Resources res = BaseApplication.getContext().getResources();
            String adfreeUntil = Utils.getDate(Utils.getHideAdsUntil());
            // Drops the last six characters of the formatted date before the date goes into both
            // strings. The formatted date must therefore be at least six characters long.
            adfreeUntil = adfreeUntil.substring(0, adfreeUntil.length() - 6);
            String title = String.format(res.getString(R.string.iab_adfree_until_title), adfreeUntil);
            String text = String.format(res.getString(R.string.iab_adfree_until_text), adfreeUntil);
            // The product id "bought_indicator" is the marker onBindViewHolder checks to hide both
            // buttons. The two empty strings leave the card's other fields blank.
            mDataset.add(new IABItem("bought_indicator", "", "", title, text));
        }

        // A full refresh is used because both the size and the content of the list may have
        // changed.
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {

        // 32 is the only type getItemViewType gives for a plain IABItem. Any other value reaches
        // the exception below.
        if (viewType == 32) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_iab, parent, false);

            return new ViewHolderItem(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolderItem) {

            // getItem returns null for anything that is not exactly an IABItem, and in that case
            // the card is left unbound.
            final IABItem item = getItem(position);
            if (item != null) {

                Resources res = BaseApplication.getContext().getResources();

                ((ViewHolderItem) holder).title.setText(item.getTitle());
                ((ViewHolderItem) holder).description.setText(item.getDescription());

                // The informational card offers neither a purchase nor code entry.
                if (item.getProductId().equals("bought_indicator")) {
                    ((ViewHolderItem) holder).buyButton.setVisibility(View.GONE);
                    ((ViewHolderItem) holder).enterCodeButton.setVisibility(View.GONE);
                } else {
                    ((ViewHolderItem) holder).buyButton.setVisibility(View.VISIBLE);
                    ((ViewHolderItem) holder).enterCodeButton.setVisibility(View.VISIBLE);
                    // The button label is built from two string resources around the item's price,
                    // joined with spaces.
                    String btnText = res.getString(R.string.iab_btn_part_1) + " " + item.getPrice() + " " + res.getString(R.string.iab_btn_part_2);
                    ((ViewHolderItem) holder).buyButton.setText(btnText);

                    ((ViewHolderItem) holder).buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The SKU is passed in a Bundle under the key "sku", and IABFragment
                            // reads it back from that key to start the purchase.
                            Bundle b = new Bundle();
                            b.putString("sku", item.getProductId());
                            // The click type is the view type at this position, which is 32 for
                            // every bound card.
                            onItemClickListener.onClick(getItemViewType(position), b);
                        }
                    });

                    ((ViewHolderItem) holder).code = "";
                    ((ViewHolderItem) holder).enterCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entered text is stored on the holder by onInput, and sendCode
                            // runs from the dismiss listener. The holder's code is cleared before
                            // the dialog opens, so the code is sent only when input was confirmed.
                            ((ViewHolderItem) holder).code = null;
                            new MaterialDialog.Builder(mContext)
                                    .title(R.string.enter_code)
                                    .content(R.string.enter_code_message)
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .positiveText(mContext.getResources().getString(R.string.enter_code_done))
                                    .input(R.string.code, R.string.input_prefill, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            ((ViewHolderItem) holder).code = input.toString();
                                        }
                                    })
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            if (((ViewHolderItem) holder).code != null) {
                                                sendCode(((ViewHolderItem) holder).code);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    });

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((ViewHolderItem) holder).buyButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                        ((ViewHolderItem) holder).enterCodeButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                    } else {
                        ((ViewHolderItem) holder).buyButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                        ((ViewHolderItem) holder).enterCodeButton.getLayoutParams().height = (int) Utils.dpToPx(44);
                    }
                    // A single empty state set matches every view state, so the code button is
                    // tinted light gray whether it is pressed, disabled or idle.
                    ColorStateList csl = new ColorStateList(
                            new int[][] {
                                    new int[] { }
                            },
                            new int[] {
                                    Color.LTGRAY
                            }
                    );
                    ((ViewHolderItem) holder).enterCodeButton.setSupportBackgroundTintList(csl);
                }

                // The image depends only on the device country. "DE" gets the German image and
                // every other value gets the English one. This applies to the indicator card too.
                if (Utils.getCountry().equals("DE")) {
                    ((ViewHolderItem) holder).image.setImageURI(Config.URL_ADFREE_IMG_DE);
                } else {
                    ((ViewHolderItem) holder).image.setImageURI(Config.URL_ADFREE_IMG_EN);
                }
            }
        }
    }

    /**
     * Sends a coupon code to DataManager while an indeterminate progress dialog is shown. The
     * handler below closes that dialog and reports the outcome.
     */
    void sendCode(String code) {
        final MaterialDialog progress = new MaterialDialog.Builder(mContext)
                .title(R.string.checking_code)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();

        // Both callbacks dismiss the progress dialog first, so it never stays open after a result
        // or an error.
        final LoadingCompletionHandler handler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isFromCache, Bundle metaData) {
                progress.dismiss();
                // An empty result only closes the progress dialog and shows no message.
                if (data.size() > 0) {
                    // Only the first element is used, and it is cast to Coupon.
                    final Coupon coupon = (Coupon) data.get(0);
                    // Only a valid coupon extends the ad-free period, using the coupon's own end
                    // time. The title and text dialog is shown in either case, so an invalid code
                    // still gets the coupon's message.
                    if (coupon.isValid()) {
                        IABManager.getInstance().setIapItemBought(coupon.getAdFreeUntil());
                    }
                    // The result dialog is posted with runOnUiThread, so it is created on the UI
                    // thread whichever thread invokes the handler.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(mContext)
                                    .title(coupon.getTitle())
                                    .content(coupon.getText())
                                    .positiveText(R.string.enter_code_done)
                                    .show();
                        }
                    });
                }
            }

            @Override
            public void onError() {
                progress.dismiss();
                // Any failure shows a generic "try again" dialog, also posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.error_occurred)
                                .content(R.string.try_again)
                                .positiveText(R.string.enter_code_done)
                                .show();
                    }
                });
            }
        };

        DataManager.getInstance().sendCouponCode(code, handler);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // returns the type of item that corresponds to the given position
    @Override
    public int getItemViewType(int position) {
        // Only an object whose class is exactly IABItem maps to 32. Subclasses get -1, which
        // onCreateViewHolder rejects.
        return mDataset.get(position).getClass().equals(IABItem.class) ? 32 : -1;
    }

    /**
     * @param position position of the item
     * @return returns an IABItem
     */
    private IABItem getItem(int position) {
        return mDataset.get(position).getClass().equals(IABItem.class) ? mDataset.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Card viewholder
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public TextView title, description;
        public SimpleDraweeView image;
        public Button buyButton;
        public AppCompatButton enterCodeButton;
        /**
         * Holds the text confirmed in the code dialog. Null means the dialog was closed without
         * input, and onBindViewHolder resets it on each bind.
         */
        public String code;

        public ViewHolderItem(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.iab_title);
            description = (TextView) v.findViewById(R.id.iab_text);
            image = (SimpleDraweeView) v.findViewById(R.id.iab_image);
            buyButton = (Button) v.findViewById(R.id.iab_button_buy);
            enterCodeButton = (AppCompatButton)v.findViewById(R.id.iab_button_enter_code);
        }
    }
}
