/*
 * Shows a screen whose support button buys the no-ads in-app product, labels that button by
 * whether the product is already owned, and shrinks it with a spring while pressed. onCreateView
 * inflates the layout, sets up the ad view, asks Checkout once it is ready whether the product is
 * purchased, wires the touch listener and finally builds the springs. onResume and onPause attach
 * and detach the shared spring listener, so they depend on onCreateView having created the springs
 * first. On each release the purchase state is checked again, and BillingActivity opens when the
 * product is not owned or the check fails.
 */
package com.pelrevio.labs.thecorelibrary;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.ads.AdView;

import javax.annotation.Nonnull;

import mehdi.sakout.fancybuttons.FancyButton;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.RequestListener;

public class PurchasesFragment extends BaseFragment {


    /**
     * Bundle keys under which newInstance stores the two parameters and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    // Spring settings of the buttons' shrink on press
    private static final double TENSION = 800;
    private static final double DAMPER = 20;

    /**
     * One SpringSystem drives all three springs; it and the springs are only created at the end of
     * onCreateView.
     */
    private SpringSystem mSpringSystem;
    private Spring mReviewSpring, mSupportSpring, mMoreAppsSpring;
    /**
     * A single listener instance serves all three springs and tells them apart by spring id. It is
     * final so that the object removed in onPause is the same one added in onResume.
     */
    private final GeneralSpringListener mGeneralSpringListener = new GeneralSpringListener();
    FancyButton review, support, moreApps;

    @Override
    public void onResume() {
        super.onResume();
        // The springs are non-null here only because onCreateView runs before onResume in the
        // fragment lifecycle.
        mReviewSpring.addListener(mGeneralSpringListener);
        mSupportSpring.addListener(mGeneralSpringListener);
        mMoreAppsSpring.addListener(mGeneralSpringListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so scale updates are delivered only while the fragment is resumed.
        mReviewSpring.removeListener(mGeneralSpringListener);
        mSupportSpring.removeListener(mGeneralSpringListener);
        mMoreAppsSpring.removeListener(mGeneralSpringListener);
    }

    // Scales the button that belongs to the updated spring
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected class GeneralSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // setScaleX and setScaleY exist only from Honeycomb on, so older devices simply get no
            // shrink animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                float value = (float) spring.getCurrentValue();
                // Maps the spring value to a scale factor. At rest the value is 0, giving a scale
                // of 1. Pressed, the value heads to 1.2, giving 1 - 1.2 * 0.3 = 0.64.
                float scale = 1f - (value * 0.3f);
                String id = spring.getId();

                // An update from a spring whose id matches none of the three is ignored.
                if (id.equals(mReviewSpring.getId())) {
                    review.setScaleX(scale);
                    review.setScaleY(scale);
                } else if (id.equals(mSupportSpring.getId())) {
                    support.setScaleX(scale);
                    support.setScaleY(scale);
                } else if (id.equals(mMoreAppsSpring.getId())) {
                    moreApps.setScaleX(scale);
                    moreApps.setScaleY(scale);
                }
            }
        }
    }

    /**
     * Parameters are passed through the arguments Bundle rather than the constructor, because the
     * framework recreates fragments with the empty constructor.
     */
    public static PurchasesFragment newInstance(String param1, String param2) {
        PurchasesFragment fragment = new PurchasesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PurchasesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance; both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchases, container, false);
        setHasOptionsMenu(true);

        // mAdview is assigned before verifyAdRequest is called.
        mAdview = (AdView) view.findViewById(R.id.adView);
        verifyAdRequest();



        // support must be bound here, before the Checkout callback and the touch listener below
        // refer to it.
        support = (FancyButton) view.findViewById(R.id.btn_support);

        // Show whether the no-ads product has already been bought
        getCheckout().whenReady(new Checkout.ListenerAdapter() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                // When billing is unsupported, the button keeps its label from the layout and
                // requsetAdFromAdService is called instead.
                if(getCheckout().isBillingSupported("inapp")) {
                    requests.isPurchased("inapp", App.getProductID(), new RequestListener<Boolean>() {
                        @Override
                        public void onSuccess(@Nonnull Boolean result) {
                            if (result) {
                                support.setText(getActivity().getResources().getString(R.string.action_purchase_noads_purchased));
                                Boolean ads_removed = true;
                            }else{
                                support.setText(getActivity().getResources().getString(R.string.action_purchase_noads));
                            }
                        }

                        @Override
                        public void onError(int response, @Nonnull Exception e) {
                            // On a failed check the user sees the error text, and the button falls
                            // back to the buy label.
                            makeToast(getActivity(), "plus 1 ads  error: " + e.getMessage() + " -- " + e.getLocalizedMessage());
                            support.setText(getActivity().getResources().getString(R.string.action_purchase_noads));
                        }
                    });
                }else{
                    requsetAdFromAdService();
                }
            }
        });


        support.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_CANCEL falls through to the ACTION_UP branch, so both release the spring
                // and run the purchase check.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // This target drives the scale toward 0.64 through GeneralSpringListener.
                        mSupportSpring.setEndValue(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSupportSpring.setEndValue(0);
                        // Open the billing screen unless the product is already owned
                        getCheckout().whenReady(new Checkout.ListenerAdapter() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                if(getCheckout().isBillingSupported("inapp")) {
                                    requests.isPurchased("inapp", App.getProductID(), new RequestListener<Boolean>() {
                                        @Override
                                        public void onSuccess(@Nonnull Boolean result) {
                                            if (result) {
                                                support.setText(getActivity().getResources().getString(R.string.action_purchase_noads_purchased));
                                            }else{
                                                support.setText(getActivity().getResources().getString(R.string.action_purchase_noads));
                                                Intent myIntent = new Intent(getActivity(), BillingActivity.class);
                                                getActivity().startActivity(myIntent);
                                            }
                                        }

                                        @Override
                                        public void onError(int response, @Nonnull Exception e) {
                                            makeToast(getActivity(), "plus 1 ads  error: " + e.getMessage() + " -- " + e.getLocalizedMessage());
                                            support.setText(getActivity().getResources().getString(R.string.action_purchase_noads));
                                            // An error is treated like "not owned": the billing
                                            // screen still opens.
                                            Intent myIntent = new Intent(getActivity(), BillingActivity.class);
                                            getActivity().startActivity(myIntent);
                                        }
                                    });
                                }else{
                                    // Without billing support, the user gets a toast and
                                    // requsetAdFromAdService runs in place of the billing screen.
                                    makeToast(getActivity(), getResources().getString(R.string.action_purchase_billing_not_supported));
                                    requsetAdFromAdService();
                                }
                            }
                        });
                        break;
                }
                // Returning true consumes every event, so the view's own touch handling, including
                // any click listener, never runs for this button.
                return true;
            }
        });
        // The springs are created after the touch listener is set. Touch events only arrive once
        // the view is shown, so mSupportSpring is set by the time the listener uses it.
        mSpringSystem = SpringSystem.create();
        mReviewSpring = mSpringSystem.createSpring();
        mSupportSpring = mSpringSystem.createSpring();
        mMoreAppsSpring = mSpringSystem.createSpring();
        // All three springs share one config, so they press and settle with the same feel.
        SpringConfig config = new SpringConfig(TENSION, DAMPER);
        mReviewSpring.setSpringConfig(config);
        mSupportSpring.setSpringConfig(config);
        mMoreAppsSpring.setSpringConfig(config);
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
