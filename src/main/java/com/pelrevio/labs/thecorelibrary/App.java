/*
 * Static holder for the application, the billing client and the product set, filled once by init,
 * with string helpers that XOR against a salt and Base64-wrap the result.
 */
package com.pelrevio.labs.thecorelibrary;

import android.app.Application;
import android.util.Base64;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Products;
import org.solovyev.android.checkout.RobotmediaDatabase;
import org.solovyev.android.checkout.RobotmediaInventory;

/**
 * The constructor throws, so the class is used only through its static members.
 */
public abstract class App {
    @Nonnull
    private static volatile Application application;

    private static volatile boolean initialized;

    @Nonnull
    private static volatile Billing billing;

    @Nonnull
    private static volatile String billingSKUNoAds;

    @Nonnull
    private final static Products products;

    static {
        // This runs when the class is first initialized, so it takes whatever getProductID returns
        // at that moment as the only in-app ID.
        final List<String> skus = Arrays.asList(getProductID());

        products = Products.create().add("inapp", skus);
    }

    public App() {
        throw new AssertionError();
    }

    public static void init(@Nonnull Application application, @Nonnull String billingSKUNoAds) {
        // A second call fails instead of replacing the Billing client.
        if (initialized) {
            throw new IllegalStateException("Already initialized!");
        }

        App.application = application;
        App.billingSKUNoAds = billingSKUNoAds;
        billing = new Billing(application, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {
                return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            }

            @Nullable
            @Override
            public Inventory getFallbackInventory(@Nonnull Checkout checkout, @Nonnull Executor onLoadExecutor) {
                // The fallback inventory is used only when a Robotmedia database exists on the
                // device; otherwise no fallback is given.
                return RobotmediaDatabase.exists(App.billing.getContext()) ? new RobotmediaInventory(checkout, onLoadExecutor) : null;
            }
        });

        // The flag is set last, so isInitialized turns true only after billing is assigned.
        initialized = true;
    }

    private static void checkInit() {
        if (!initialized) {
            throw new IllegalStateException("App should be initialized!");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Nonnull
    public static <A extends Application> A getApplication() {
        // Of the getters, only this one checks init. The cast is unchecked, so a wrong target type
        // fails at the caller.
        checkInit();
        return (A) application;
    }

    @Nonnull
    public static Billing getBilling() {
        return billing;
    }

    @Nonnull
    public static Products getProducts() {
        return products;
    }

    @Nonnull
    public static String getProductID() {
        return billingSKUNoAds;
    }

    @Nonnull
    static String fromX(@Nonnull String message, @Nonnull String salt) {
        // Reverses toX, because XOR with the same salt twice gives back the original text.
        return x(new String(Base64.decode(message, 0)), salt);
    }

    @Nonnull
    static String toX(@Nonnull String message, @Nonnull String salt) {
        return new String(Base64.encode(x(message, salt).getBytes(), 0));
    }

    /**
     * Each char is XORed with the salt char at i % sl. For a message of 5 chars and a salt of 2,
     * salt indices run 0,1,0,1,0. An empty salt makes i % 0 throw for any non-empty message.
     */
    @Nonnull
    static String x(@Nonnull String message, @Nonnull String salt) {
        final char[] m = message.toCharArray();
        final char[] s = salt.toCharArray();

        final int ml = m.length;
        final int sl = s.length;

        final char[] result = new char[ml];

        for (int i = 0; i < ml; i++) {
            result[i] = (char) (m[i] ^ s[i % sl]);
        }

        return new String(result);
    }
}
