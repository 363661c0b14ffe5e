/*
 * Both listener callbacks fire back to back before returning, where the library fires
 * onEndTransform after its animation ends.
 */
package com.konifar.fab_transformation;

import android.view.View;

/**
 * Stand-in for fab-transformation (not served here): the button gives way to a view and comes
 * back, without the morphing animation.
 */
public class FabTransformation {

    public interface OnTransformListener {
        void onStartTransform();

        void onEndTransform();
    }

    private final View fab;
    private OnTransformListener listener;

    private FabTransformation(View fab) {
        this.fab = fab;
    }

    public static FabTransformation with(View fab) {
        return new FabTransformation(fab);
    }

    public FabTransformation setListener(OnTransformListener listener) {
        this.listener = listener;
        return this;
    }

    public void transformTo(View target) {
        swap(fab, target);
    }

    public void transformFrom(View target) {
        swap(target, fab);
    }

    private void swap(View hidden, View shown) {
        if (listener != null) {
            listener.onStartTransform();
        }
        hidden.setVisibility(View.INVISIBLE);
        shown.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onEndTransform();
        }
    }
}
