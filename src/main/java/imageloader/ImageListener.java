package imageloader;

import android.graphics.Bitmap;

import e3.j_2;

import n3.f_2;
import n3.i_2;
import n3.m_2;
import n3.q_2;

import org.jetbrains.annotations.NotNull;

/**
 * Per-request event hooks; every method defaults to doing nothing, so an implementation overrides
 * only what it needs.
 */
public interface ImageListener extends i_2.b_2 {

    /**
     * NO_OP is the NoOp marker object, not a listener; EMPTY is the do-nothing ImageListener.
     */
    ImageListener.NoOp NO_OP = ImageListener.NoOp.INSTANCE;

    /**
     * One shared instance; Factory.DEFAULT hands this same object to every request.
     */
    ImageListener EMPTY = new ImageListener() {
        // empty.
    };

    default void onBitmap(final @NotNull i_2 request, Bitmap bitmap) {
        // empty.
    }

    default void onObject(final @NotNull i_2 request, Object data) {
        // empty.
    }

    default void onString(final @NotNull i_2 request, String data) {
        // empty.
    }


    /**
     * onStart, onSuccess, onCancel and onError implement i_2.b_2; the other hooks are declared
     * only here.
     */
    @Override
    default void onStart(final @NotNull i_2 request) {
        // empty.
    }

    default void onDecodeStart(final @NotNull i_2 request,
                               final @NotNull h3.i_2 options,
                               final @NotNull m_2 params,
                               final h3.h_2 result) {
        // empty.
    }

    default void onDecodeEnd(final @NotNull i_2 request,
                             final @NotNull h3.i_2 options,
                             final @NotNull m_2 params) {
        // empty.
    }

    default void onPreTransform(final @NotNull i_2 request,
                                final r3.c_2 transformation) {
        // empty.
    }

    default void onPostTransform(final @NotNull i_2 request,
                                 final r3.c_2 transformation) {
        // empty.
    }

    @Override
    default void onSuccess(final @NotNull i_2 request,
                           final @NotNull q_2 result) {
        // empty.
    }

    @Override
    default void onCancel(final @NotNull i_2 request) {
        // empty.
    }

    @Override
    default void onError(final @NotNull i_2 request,
                         final @NotNull f_2 result) {
        // empty.
    }

    default void onRequestStart(final @NotNull i_2 request,
                                final @NotNull j_2 fetchMapper,
                                final @NotNull m_2 params) {
        // empty.
    }

    default void onBitmapResult(final @NotNull i_2 request,
                                final @NotNull Bitmap bitmap) {
        // empty.
    }

    default void onObjectResult(final @NotNull i_2 request,
                                final @NotNull Object result) {
        // empty.
    }

    default void onKeyResult(final @NotNull i_2 request,
                             final Object key) {
        // empty.
    }


    default void onTaskEnd(final @NotNull i_2 request) {
        // empty.
    }

    default void onSize(final @NotNull i_2 request,
                        final @NotNull o3.i_2 size) {
        // empty.
    }


    default void onFetch(final @NotNull i_2 request,
                         final @NotNull j_2 fetchMapper,
                         final @NotNull m_2 params,
                         final e3.h_2 result) {
        // empty.
    }


    /**
     * Maps a request to its listener.
     */
    interface Factory {
        Holder HOLDER = Holder.INSTANCE;

        Factory DEFAULT = request -> defaultListener(request);


        /**
         * Ignores the request and always returns EMPTY, so the default factory never yields null.
         */
        @NotNull
        private static ImageListener defaultListener(final @NotNull i_2 request) {
            return ImageListener.EMPTY;
        }


        @NotNull
        ImageListener create(final @NotNull i_2 request);


        /**
         * Private constructor; HOLDER is the only instance.
         */
        final class Holder {
            static final Holder INSTANCE = new Holder();

            private Holder() {
                // empty.
            }
        }


    }


    /**
     * Same pattern: only INSTANCE exists, and it is reached through NO_OP.
     */
    final class NoOp {
        static final ImageListener.NoOp INSTANCE = new ImageListener.NoOp();

        private NoOp() {
            // empty.
        }
    }

}
