/*
 * Starts a checkout and registers a purchase flow whose success and error branches both toast and
 * finish. Once billing is ready, it launches the purchase of the no-ads product. The flow is
 * created before whenReady, because the purchase request takes it from getPurchaseFlow.
 * onActivityResult forwards the store's reply to the checkout so that the flow's listener fires.
 */
package com.pelrevio.labs.thecorelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

/**
 * Buys the no-ads product, reports the outcome and finishes.
 */
public class BillingActivity extends Activity {

    private ActivityCheckout mCheckout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCheckout = Checkout.forActivity(this, App.getBilling(), App.getProducts());
        mCheckout.start();
        mCheckout.createPurchaseFlow(new RequestListener<Purchase>() {
            @Override
            public void onSuccess(@Nonnull Purchase purchase) {
                Toast.makeText(BillingActivity.this, R.string.action_purchase_noads_purchased, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(int response, @Nonnull Exception e) {
                Toast.makeText(BillingActivity.this, "purchase error: " + response + " -- " + e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
        mCheckout.whenReady(new Checkout.ListenerAdapter() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                // The null argument sends no developer payload with the purchase.
                requests.purchase("inapp", App.getProductID(), null, mCheckout.getPurchaseFlow());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the store's result never reaches the purchase flow and neither
        // listener runs.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mCheckout.stop();
        super.onDestroy();
    }
}
