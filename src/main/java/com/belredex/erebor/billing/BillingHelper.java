/*
 * Wraps the Play Store in-app billing service through its AIDL interface. bindService connects
 * asynchronously, and the connection callback stores the service stub that requestBuy later uses.
 * buy asks for a purchase intent, launches it from the given activity and records the request
 * code. The activity then passes its result to checkPurchasingResult, which checks and parses the
 * purchase data and tells a weakly held listener.
 */
package com.belredex.erebor.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to handling In-App Billing
 */
public final class BillingHelper {

    private static final String TAG = BillingHelper.class.getSimpleName();
    // Billing API response code for success
    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * The application context is kept so that the helper does not hold an activity alive while it
     * is bound.
     */
    private final Context mContext;
    private final ServiceConnection mServiceConn;
    /**
     * Request codes of purchases launched by buy that have no answer yet; checkPurchasingResult
     * ignores any code not in this set.
     */
    private final HashSet<Integer> mPendingPurchases = new HashSet<>();
    /**
     * Set only by the connection callbacks, so it is null until the service connects and again
     * after it disconnects.
     */
    private IInAppBillingService mBillingService;
    /**
     * Held weakly so a registered activity can still be collected; it starts as an empty
     * reference, so results that arrive before setPurchaseListener reach no one.
     */
    private WeakReference<PurchaseListener> mListener;

    public BillingHelper(Context context) {
        mContext = context.getApplicationContext();

        mListener = new WeakReference<>(null);

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBillingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBillingService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    public void setPurchaseListener(PurchaseListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public void bindService() {

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limit the intent to the Play Store package
        serviceIntent.setPackage("com.android.vending");

        // Binding is asynchronous: mBillingService stays null until onServiceConnected runs.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // Unbinds only after the service has connected and while the stub is still set.
        if (mBillingService != null) {
            mContext.unbindService(mServiceConn);
        }
    }

    @Nullable
    private PendingIntent requestBuy(String sku, String developerPayload) {
        PendingIntent buyIntentBundle = null;

        try {
            // Asks billing API version 3 for a buy intent for an "inapp" product of this package.
            Bundle bundle = mBillingService.getBuyIntent(3,
                    mContext.getPackageName(), sku, "inapp", developerPayload);
            // Any non-zero response code leaves the result null, which buy treats as a failed
            // request.
            if (bundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                buyIntentBundle = bundle.getParcelable("BUY_INTENT");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to request buy", e);
        }

        return buyIntentBundle;
    }

    /**
     * Returns true only when the purchase screen was launched; its result reaches the activity's
     * onActivityResult under this request code, and from there goes to checkPurchasingResult.
     */
    public boolean buy(int requestCode, Activity activity, String sku, String developerPayload) {

        // Request buy
        PendingIntent pendingIntent = requestBuy(sku, developerPayload);
        boolean result = false;

        if (pendingIntent != null) {

            final IntentSender intentSender = pendingIntent.getIntentSender();

            try {
                // The empty fill-in intent and the zero flag values start the sender exactly as
                // the Play Store built it.
                activity.startIntentSenderForResult(intentSender, requestCode,
                        new Intent(), 0, 0, 0);

                result = true;
                // The code is recorded only after a successful launch, so a failed launch leaves
                // no pending entry.
                mPendingPurchases.add(requestCode);
            } catch (Exception e) {
                Log.e(TAG, "Fail to send intent request", e);
            }
        }

        return result;
    }

    /**
     * Acts only on codes recorded by buy and removes each code after handling it, so a second
     * result for the same code is ignored.
     */
    public void checkPurchasingResult(int requestCode, int resultCode, Intent data) {

        if (mPendingPurchases.contains(requestCode)) {

            // A missing response code defaults to success, so then only resultCode and the JSON
            // parse decide the outcome.
            final int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            // A cancel or an error response calls neither listener method, but the code is still
            // cleared below.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                final PurchaseListener purchaseListener = mListener.get();

                try {
                    // Throws if the purchase data is malformed
                    JSONObject jo = new JSONObject(purchaseData);
                    // A missing productId also throws JSONException and counts as a failure; the
                    // value itself is not used.
                    jo.getString("productId");
                    if (purchaseListener != null) {
                        purchaseListener.onItemBought(requestCode);
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "Fail to parse purchase data", e);
                    if (purchaseListener != null) {
                        purchaseListener.onItemFail(requestCode);
                    }
                }
            }

            mPendingPurchases.remove(requestCode);
        }
    }

    /**
     * Both methods receive the request code that was passed to buy.
     */
    public interface PurchaseListener {

        void onItemFail(int requestCode);

        void onItemBought(int requestCode);
    }
}
