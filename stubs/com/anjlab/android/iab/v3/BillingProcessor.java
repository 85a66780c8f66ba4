// Stand-in for the in-app billing library (an outside billing service, not part of this project).
// There is no store here, so it always answers unpaid: the service is unavailable, a purchase
// grants nothing and is reported to the handler as a billing error, and nothing is owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class BillingProcessor {
    private final IBillingHandler m_Handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        m_Handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        // 3: billing unavailable.
        if (m_Handler != null) {
            m_Handler.onBillingError(3, null);
        }
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public List<String> listOwnedProducts() {
        return Collections.emptyList();
    }

    public void release() {
    }
}
