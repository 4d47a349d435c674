/*
 * Wraps the Google Play in-app billing service (API version 3, "inapp" type) for a fixed set of
 * three ad-free products, as a lazily created single instance. getAvailableItems stores the
 * product detail JSON strings and checkBoughtItems records the owned SKUs and raises the stored
 * hide-ads value. initList reads both results to build the list of products still for sale, and
 * buyItem launches the Play purchase dialog. Whenever the hide-ads value is raised, the activity
 * held in context is finished and the app's launch activity is started again.
 */
package com.belderex.utils.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.IABItem;
import com.belderex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IABManager {

    private static String TAG = "IABManager";
    private static IABManager manager = null;
    /**
     * Every billing call dereferences this field, and nothing in this class assigns it, so the
     * caller must set it before calling any billing method.
     */
    public IInAppBillingService mService;
    /**
     * Only init reads or writes this flag; a second init just logs an error.
     */
    private boolean isInitialized = false;
    /**
     * Holds one JSON string per product, and stays null until a product query returns response
     * code 0.
     */
    private ArrayList<String> responseList;
    private List<IABItem> iabListItems = new ArrayList<>();
    /**
     * Runs parallel to the purchase data list by index, and initList reads it to leave out owned
     * products.
     */
    private ArrayList<String> ownedSkus;
    private Context context;

    public static IABManager getInstance() {
        if (manager == null)
            manager = new IABManager();

        return manager;
    }

    public void init() {
        if (isInitialized) {
            Log.e(TAG, "already initialized");
        } else {
            Log.d(TAG, "initialized");
            isInitialized = true;
        }
    }

    /**
     * Kept so setIapItemBought can finish this activity before the restart.
     */
    public void setContext(Context con) {
        context = con;
    }

    // check previous bought items and update hide ads until
    public void checkBoughtItems() {
        Log.d(TAG, " checking bought items...");
        Bundle ownedItems = null;
        try {
            // A null continuation token asks for the first page of purchases, and only that page
            // is read.
            ownedItems = mService.getPurchases(3, Config.IAB_PACKAGE, "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (ownedItems != null) {
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Zero is the billing API's OK code; on any other code nothing is recorded.
            if (response == 0) {
                ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (purchaseDataList != null) {
                    // The loop is bounded by the purchase data list but indexes ownedSkus, relying
                    // on both lists sharing order.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String sku = ownedSkus.get(i);

                        Log.d(TAG, " you are owning sku:" + sku);
                        setIapItemBought(sku);
                    }
                }
            }
        }
    }

    public void getAvailableItems() {
        ArrayList<String> skuList = new ArrayList<>();

        // These are the same three SKUs that setIapItemBought maps to values.
        skuList.add("ta_ad_free_15_16");
        skuList.add("ta_ad_free_16_17");
        skuList.add("ta_ad_free_17_18");

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Log.d(TAG, "getAvailableItems querySkus: " + querySkus.toString());
        try {
            Bundle skuDetails = mService.getSkuDetails(3, Config.IAB_PACKAGE, "inapp", querySkus);
            Log.d(TAG, "getAvailableItems skuDetails: " + skuDetails.toString());

            int response = skuDetails.getInt("RESPONSE_CODE");
            // On a non-zero code, responseList keeps whatever an earlier query stored.
            if (response == 0) {
                responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            }

        } catch (RemoteException re) {
            Log.d(TAG, "getAvailableItems skuDetails-Exception: " + re.toString());
        }
    }

    public void initList() throws JSONException {

        iabListItems.clear();

        if (responseList != null) {
            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);

                String title = object.getString("title");
                // Products whose title starts with "*" are never offered.
                if (!title.substring(0, 1).equals("*")) {
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    // Keeps the text before the first '(', so "Ad free (App)" becomes "Ad free "
                    // with its trailing space.
                    title = title.substring(0, title.indexOf('('));
                    String description = object.getString("description");
                    String currency = object.getString("price_currency_code");

                    Log.d(TAG, " item: " + sku + "; price : " + price + " " + object.toString());

                    boolean owningThisSku = false;

                    // Marks the product as owned if any owned SKU matches, so owned products are
                    // left out of the list.
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        String owned_sku = ownedSkus.get(i);

                        if (owned_sku.equals(sku)) {
                            owningThisSku = true;
                        }
                    }

                    if (!owningThisSku) {
                        iabListItems.add(new IABItem(sku, price, currency , title, description));
                    }
                }
            }
        }
    }

    public void buyItem(String sku, Activity activity) {
        try {
            // The last argument is the developer payload, which Play returns with the purchase
            // data.
            Bundle buyIntentBundle = mService.getBuyIntent(3, Config.IAB_PACKAGE, sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            Log.d(TAG, " Buy Dialog");
            if (pendingIntent != null) {
                // Request code 1001 is how the activity's onActivityResult tells this purchase
                // apart.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown SKUs are ignored. The values rise from 15_16 to 17_18, so the newest product gives
     * the largest value.
     */
    private void setIapItemBought(String sku) {
        switch (sku) {
            case "ta_ad_free_17_18":
                setIapItemBought(1531612800L);
                break;

            case "ta_ad_free_16_17":
                setIapItemBought(1500076800L);
                break;

            case "ta_ad_free_15_16":
                setIapItemBought(1468540800L);
                break;
        }
    }

    public void setIapItemBought(long hideAdsUntil) {

        // Only a larger value is stored, so with several owned SKUs the largest wins whatever
        // their order. If 1500076800 is stored, 15_16 gives 1468540800, which is smaller, so
        // nothing changes.
        if (hideAdsUntil > Utils.getHideAdsUntil()) {
            Log.d(TAG, " Ad-Free until  " + String.valueOf(hideAdsUntil));
            Utils.setHideAdsUntil(hideAdsUntil);

            String packageName = BaseApplication.getContext().getPackageName();
            Intent launch_intent = BaseApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            // CLEAR_TOP removes activities above the launch activity when it is started again.
            launch_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (context != null) {
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BaseApplication.getContext().startActivity(launch_intent);
        }
    }

    /**
     * Returns the same list object that initList clears and refills, so callers see later changes.
     */
    public List<IABItem> getIabItems() {
        return iabListItems;
    }
}
