/*
 * Gives screens an ActivityCheckout bound to the hosting activity. On verifyAdRequest it either
 * hides the ad view or loads an ad, depending on whether the no-ads product is owned. The checkout
 * starts in onCreate and stops in onDestroy, so verifyAdRequest belongs between the two. This
 * class never assigns mAdview, so a subclass must set it before the check's answer arrives.
 */
package com.pelrevio.labs.thecorelibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.RequestListener;

/**
 * Base of the core library's screens: the ad view, the checkout of the fragment's activity and
 * the no-ads check.
 */
public class BaseFragment extends Fragment {

    /**
     * Each branch of verifyAdRequest dereferences this field, so it must hold the screen's AdView
     * by then.
     */
    protected AdView mAdview;

    private ActivityCheckout mCheckout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckout = Checkout.forActivity(getActivity(), App.getBilling(), App.getProducts());
        mCheckout.start();
    }

    @Override
    public void onDestroy() {
        // Stops the checkout before super.onDestroy, pairing with the start in onCreate.
        mCheckout.stop();
        super.onDestroy();
    }

    protected ActivityCheckout getCheckout() {
        return mCheckout;
    }

    /**
     * Hides the ad when the no-ads product is owned; otherwise, on an error or without billing
     * support, requests an ad.
     */
    protected void verifyAdRequest() {
        getCheckout().whenReady(new Checkout.ListenerAdapter() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                // The ad is hidden only on a confirmed purchase. An unsupported store, a false
                // answer or a billing error all load the ad, so any failure ends with ads shown.
                if (getCheckout().isBillingSupported("inapp")) {
                    requests.isPurchased("inapp", App.getProductID(), new RequestListener<Boolean>() {
                        @Override
                        public void onSuccess(@Nonnull Boolean result) {
                            if (result) {
                                mAdview.setVisibility(View.GONE);
                            } else {
                                requsetAdFromAdService();
                            }
                        }

                        @Override
                        public void onError(int response, @Nonnull Exception e) {
                            requsetAdFromAdService();
                        }
                    });
                } else {
                    requsetAdFromAdService();
                }
            }
        });
    }

    protected void requsetAdFromAdService() {
        mAdview.loadAd(new AdRequest.Builder().build());
    }

    protected void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's store page, the link that shares end with.
     */
    protected String AppURL() {
        // Built from the running package name, so each app that uses this library links to its own
        // store page.
        return "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
    }
}
