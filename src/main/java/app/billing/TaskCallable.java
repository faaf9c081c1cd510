/*
 * Performs one of two blocking jobs, picked by kind, as a Callable. Kind 0 queries SKU details for
 * a list of items through the billing client in batches, collects the parsed SkuDetails and
 * delivers one BillingResult plus the list to a listener, returning null. Kind 1 builds a
 * NativeAdAssets object from a JSON ad response, checks its template id against the request's
 * configuration and returns it, or throws zzeio. The four Object fields hold different things for
 * each kind.
 */
package app.billing;

import android.os.Bundle;

import ads.AdConfiguration;
import ads.AdResponseContext;
import ads.NativeAdAssets;
import ads.NativeAdParser;
import ads.NativeAdTemplateConfig;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzeio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import playbilling.BillingHelper;

import textutil.Strings;

public final class TaskCallable implements Callable {
    public final int kind;
    public final Object client;
    public final Object sku;
    public final Object items;
    public final Object payload;

    /**
     * Kind 0: items must hold SkuItem objects, since call() reads each one's sku field.
     */
    public TaskCallable(BillingClientImpl client, String sku, List items, SkuDetailsListener payload) {
        kind = 0;
        this.client = client;
        this.sku = sku;
        this.items = items;
        this.payload = payload;
    }

    /**
     * Kind 1: field names do not match their contents here; sku holds the response context, items
     * the configuration and payload the JSON.
     */
    public TaskCallable(final NativeAdParser parser, final AdResponseContext response,
                        final AdConfiguration configuration,
                        final JSONObject json) {
        kind = 1;
        this.client = parser;
        this.sku = response;
        this.items = configuration;
        this.payload = json;
    }

    @Override
    public final Object call() throws zzeio {
        switch (kind) {
            case 0: {
                BillingClientImpl client = (BillingClientImpl) this.client;
                String skuType = (String) sku;
                List list = (List) items;
                SkuDetailsListener listener = (SkuDetailsListener) payload;
                int responseCode;
                String debugMessage;
                // Details from all batches are appended to this one list; most failures set it to
                // null before reporting.
                ArrayList skuDetailsList = new ArrayList();
                int size = list.size();
                int batchStart = 0;
                batches:
                while (true) {
                    // An empty items list goes straight to the success branch with code 0, an
                    // empty message and an empty list.
                    if (batchStart < size) {
                        // Sku details are queried in batches of at most 20 ids.
                        int batchEnd = batchStart + 20;
                        // Example with 45 items: batches cover 0 to 20, 20 to 40 and 40 to 45, the
                        // last end clamped from 60 to size; afterwards batchStart is 60, which
                        // ends the loop with success.
                        ArrayList batch = new ArrayList(list.subList(batchStart, batchEnd > size ? size : batchEnd));
                        ArrayList skuIds = new ArrayList();
                        int batchSize = batch.size();
                        for (int index = 0; index < batchSize; index++) {
                            skuIds.add(((SkuItem) batch.get(index)).sku);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("ITEM_ID_LIST", skuIds);
                        // Each batch's bundle carries the ids under ITEM_ID_LIST and the client's
                        // b field under playBillingLibraryVersion.
                        bundle.putString("playBillingLibraryVersion", client.b);
                        Bundle response = null;
                        try {
                            // When the client's n flag is set, the extra-params call is used with
                            // parameters built from the batch itself; otherwise the plain call is
                            // made.
                            if (client.n) {
                                response = client.f.getSkuDetailsExtraParams(client.e.getPackageName(), skuType, bundle, BillingHelper.buildSkuDetailsExtraParams(client.j, client.s, client.b, batch));
                            } else {
                                response = client.f.getSkuDetails(client.e.getPackageName(), skuType, bundle);
                            }
                        } catch (Exception e) {
                            String error = String.valueOf(e);
                            StringBuilder sb = new StringBuilder(error.length() + 63);
                            sb.append("querySkuDetailsAsync got a remote exception (try to reconnect).");
                            sb.append(error);
                            BillingHelper.logWarning("BillingClient", sb.toString());
                            skuDetailsList = null;
                            responseCode = -1;
                            debugMessage = "Service connection is disconnected.";
                            break;
                        }
                        // A null bundle and a null DETAILS_LIST both end the query with code 4 and
                        // a null list.
                        if (response == null) {
                            BillingHelper.logWarning("BillingClient", "querySkuDetailsAsync got null sku details list");
                            skuDetailsList = null;
                            responseCode = 4;
                            debugMessage = "Item is unavailable for purchase.";
                            break;
                        } else if (response.containsKey("DETAILS_LIST")) {
                            ArrayList<String> detailJsons = response.getStringArrayList("DETAILS_LIST");
                            if (detailJsons == null) {
                                BillingHelper.logWarning("BillingClient", "querySkuDetailsAsync got null response list");
                                skuDetailsList = null;
                                responseCode = 4;
                                debugMessage = "Item is unavailable for purchase.";
                                break;
                            }
                            // One entry that fails to parse discards every detail gathered so far
                            // and ends with code 6.
                            for (int index = 0; index < detailJsons.size(); index++) {
                                try {
                                    SkuDetails skuDetails = new SkuDetails(detailJsons.get(index));
                                    String details = String.valueOf(skuDetails);
                                    StringBuilder sb2 = new StringBuilder(details.length() + 17);
                                    sb2.append("Got sku details: ");
                                    sb2.append(details);
                                    BillingHelper.logVerbose("BillingClient", sb2.toString());
                                    skuDetailsList.add(skuDetails);
                                } catch (JSONException e) {
                                    BillingHelper.logWarning("BillingClient", "Got a JSON exception trying to decode SkuDetails.");
                                    skuDetailsList = null;
                                    responseCode = 6;
                                    debugMessage = "Error trying to decode SkuDetails.";
                                    // The labeled break is needed because a plain break here would
                                    // only leave the for loop and move on to the next batch.
                                    break batches;
                                }
                            }
                            // Advances past this batch even when batchEnd overshoots size; the
                            // next loop check then sees batchStart at or past size.
                            batchStart = batchEnd;
                        } else {
                            // A bundle without DETAILS_LIST is read for its own code and message.
                            // A non-zero code is reported as is, with the list still holding any
                            // details from earlier batches.
                            responseCode = BillingHelper.getResponseCode(response, "BillingClient");
                            debugMessage = BillingHelper.getDebugMessage(response, "BillingClient");
                            if (responseCode != 0) {
                                StringBuilder sb3 = new StringBuilder(50);
                                sb3.append("getSkuDetails() failed. Response code: ");
                                sb3.append(responseCode);
                                BillingHelper.logWarning("BillingClient", sb3.toString());
                                break;
                            } else {
                                BillingHelper.logWarning("BillingClient", "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                                // A zero code without a list is reported as 6, keeping the
                                // bundle's debug message.
                                responseCode = 6;
                                break;
                            }
                        }
                    } else {
                        debugMessage = "";
                        responseCode = 0;
                        break batches;
                    }
                }
                // The listener is called once per call(), on the thread running this callable,
                // with whatever code, message and list the loop left.
                BillingResult result = new BillingResult();
                result.a = responseCode;
                result.b = debugMessage;
                listener.onSkuDetailsResponse(result, skuDetailsList);
                return null;
            }
            default: {
                AdResponseContext response = (AdResponseContext) sku;
                AdConfiguration configuration = (AdConfiguration) items;
                JSONObject json = (JSONObject) payload;

                // Build the native ad assets from the JSON template
                NativeAdAssets assets = new NativeAdAssets();
                // A missing template_id yields -1, which then fails the allowed-id check below
                // unless "-1" is among the allowed ids.
                int templateId = json.optInt("template_id", -1);
                // Each field write on assets is made while holding the lock on assets itself.
                synchronized (assets) {
                    assets.templateId = templateId;
                }
                String customTemplateId = json.optString("custom_template_id");
                synchronized (assets) {
                    assets.customTemplateId = customTemplateId;
                }
                JSONObject omidSettings = json.optJSONObject("omid_settings");
                String partnerName = null;
                if (omidSettings != null) {
                    // The partner name stays null when omid_settings is absent.
                    partnerName = omidSettings.optString("omid_partner_name");
                }
                synchronized (assets) {
                    assets.omidPartnerName = partnerName;
                }
                NativeAdTemplateConfig templateConfig = (NativeAdTemplateConfig) response.request.config;
                // Allowed ids are compared as strings, so the int template id is turned into its
                // decimal text first; for example 3 becomes "3".
                if (templateConfig.allowedTemplateIds.contains(Integer.toString(assets.getTemplateId()))) {
                    // Template 3 also needs a custom template id that is present and listed among
                    // the allowed custom ids; either failure throws zzeio with code 1.
                    if (assets.getTemplateId() == 3) {
                        if (assets.getCustomTemplateId() == null) {
                            throw new zzeio(1, "No custom template id for custom template ad response.");
                        } else if (!templateConfig.allowedCustomTemplateIds.contains(assets.getCustomTemplateId())) {
                            throw new zzeio(1, "Unexpected custom template id in the response.");
                        }
                    }
                    // A missing rating is stored as -1.0.
                    double rating = json.optDouble("rating", -1.0d);
                    synchronized (assets) {
                        assets.starRating = rating;
                    }
                    String headline = json.optString("headline", null);
                    // With debugHeadline set, the headline becomes the text from zzs.zzv(), then "
                    // : ", then the original headline.
                    if (configuration.debugHeadline) {
                        zzt.zzp();
                        headline = Strings.concat(zzs.zzv(), " : ", headline);
                    }
                    // Absent text assets are stored as null, since each optString is given null as
                    // its fallback.
                    assets.setAsset("headline", headline);
                    assets.setAsset("body", json.optString("body", null));
                    assets.setAsset("call_to_action", json.optString("call_to_action", null));
                    assets.setAsset("store", json.optString("store", null));
                    assets.setAsset("price", json.optString("price", null));
                    assets.setAsset("advertiser", json.optString("advertiser", null));
                    return assets;
                }
                // Reached only when the template id is not in the allowed list.
                StringBuilder sb = new StringBuilder(31);
                sb.append("Invalid template ID: ");
                sb.append(assets.getTemplateId());
                throw new zzeio(1, sb.toString());
            }
        }
    }
}
