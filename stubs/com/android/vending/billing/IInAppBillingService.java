// Stands for the Play Store's in-app billing service interface (IInAppBillingService.aidl), which is not available here.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The billing calls the app makes: prices, a buy intent and consuming a one-time item. Each
 * answer carries "RESPONSE_CODE" (0 is OK).
 */
public interface IInAppBillingService extends IInterface {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /**
     * The service side, a binder that is its own interface in this process.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        /**
         * The binder itself when it is a local Stub, else null (no remote store here).
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder instanceof Stub ? (Stub) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
