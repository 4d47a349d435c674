// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is not served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records compare by identity here; the library's compare by their JSON and signature.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() { return json.optString("productId"); }

    public String getPurchaseToken() { return json.optString("purchaseToken", json.optString("token")); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
