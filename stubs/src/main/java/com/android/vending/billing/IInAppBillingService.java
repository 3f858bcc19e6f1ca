/*
 * Stand-in for the Play Store's in-app billing service (not served here): it always answers
 * unpaid.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The billing service. No purchase can be made here, so no buy intent is ever given.
 */
public interface IInAppBillingService {

    /**
     * Billing API response code for an unavailable billing service.
     */
    int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    abstract class Stub {

        public static IInAppBillingService asInterface(final IBinder binder) {
            return new IInAppBillingService() {
                @Override
                public Bundle getBuyIntent(final int apiVersion, final String packageName,
                                           final String sku, final String type,
                                           final String developerPayload) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                    return bundle;
                }
            };
        }
    }
}
