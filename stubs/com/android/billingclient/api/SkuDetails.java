// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is not served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details compare by identity here; the library's compare by their JSON.
 */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return json.optString("productId"); }

    public String getType() { return json.optString("type"); }

    public String getTitle() { return json.optString("title"); }

    public String getPrice() { return json.optString("price"); }

    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }

    public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod"); }

    public String getIntroductoryPrice() { return json.optString("introductoryPrice"); }

    public int getIntroductoryPriceCycles() { return json.optInt("introductoryPriceCycles"); }

    public String getOriginalJson() { return originalJson; }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
