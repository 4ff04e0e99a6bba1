/*
 * Declares a listener for image requests in which every callback has an empty default body, so an
 * implementation overrides only the hooks it needs. Four hooks (onStart, onSuccess, onCancel,
 * onError) override ImageRequest.Listener. The others add stages such as fetch, decode, transform,
 * size and results. A nested Factory maps each ImageRequest to a listener, and its DEFAULT hands
 * every request the one shared EMPTY instance.
 */
package imageloader;

import android.graphics.Bitmap;

import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.SuccessResult;
import coil.size.Size;
import coil.transition.Transition;

import org.jetbrains.annotations.NotNull;

public interface ImageListener extends ImageRequest.Listener {

    /**
     * NO_OP refers to the single NoOp object; NoOp does not implement ImageListener, so this value
     * cannot stand where a listener is expected.
     */
    ImageListener.NoOp NO_OP = ImageListener.NoOp.INSTANCE;

    /**
     * Overrides nothing, so every call lands in an empty default; being stateless, one instance
     * can serve any number of requests at once.
     */
    ImageListener EMPTY = new ImageListener() {
        // empty.
    };

    default void onBitmap(final @NotNull ImageRequest request, Bitmap bitmap) {
        // empty.
    }

    default void onObject(final @NotNull ImageRequest request, Object data) {
        // empty.
    }

    default void onString(final @NotNull ImageRequest request, String data) {
        // empty.
    }


    /**
     * onStart, onSuccess, onCancel and onError implement ImageRequest.Listener; the other hooks are
     * declared only here.
     */
    @Override
    default void onStart(final @NotNull ImageRequest request) {
        // empty.
    }

    default void onDecodeStart(final @NotNull ImageRequest request,
                               final @NotNull Decoder decoder,
                               final @NotNull Options options,
                               final DecodeResult result) {
        // empty.
    }

    default void onDecodeEnd(final @NotNull ImageRequest request,
                             final @NotNull Decoder decoder,
                             final @NotNull Options options) {
        // empty.
    }

    default void onPreTransform(final @NotNull ImageRequest request,
                                final Transition transition) {
        // empty.
    }

    default void onPostTransform(final @NotNull ImageRequest request,
                                 final Transition transition) {
        // empty.
    }

    @Override
    default void onSuccess(final @NotNull ImageRequest request,
                           final @NotNull SuccessResult result) {
        // empty.
    }

    @Override
    default void onCancel(final @NotNull ImageRequest request) {
        // empty.
    }

    @Override
    default void onError(final @NotNull ImageRequest request,
                         final @NotNull ErrorResult result) {
        // empty.
    }

    default void onRequestStart(final @NotNull ImageRequest request,
                                final @NotNull Fetcher fetcher,
                                final @NotNull Options options) {
        // empty.
    }

    default void onBitmapResult(final @NotNull ImageRequest request,
                                final @NotNull Bitmap bitmap) {
        // empty.
    }

    default void onObjectResult(final @NotNull ImageRequest request,
                                final @NotNull Object result) {
        // empty.
    }

    default void onKeyResult(final @NotNull ImageRequest request,
                             final Object key) {
        // empty.
    }


    default void onTaskEnd(final @NotNull ImageRequest request) {
        // empty.
    }

    default void onSize(final @NotNull ImageRequest request,
                        final @NotNull Size size) {
        // empty.
    }


    default void onFetch(final @NotNull ImageRequest request,
                         final @NotNull Fetcher fetcher,
                         final @NotNull Options options,
                         final FetchResult result) {
        // empty.
    }


    /**
     * Produces one listener per request; ImageLoader.Builder uses DEFAULT when no factory has been
     * set.
     */
    interface Factory {
        Holder HOLDER = Holder.INSTANCE;

        /**
         * Ignores the request and delegates to defaultListener, so every request shares the same
         * listener.
         */
        Factory DEFAULT = request -> defaultListener(request);


        @NotNull
        private static ImageListener defaultListener(final @NotNull ImageRequest request) {
            return ImageListener.EMPTY;
        }


        @NotNull
        ImageListener create(final @NotNull ImageRequest request);


        /**
         * A private constructor leaves INSTANCE as the only Holder there can be.
         */
        final class Holder {
            static final Holder INSTANCE = new Holder();

            private Holder() {
                // empty.
            }
        }


    }


    /**
     * As with Holder, the private constructor makes INSTANCE the only NoOp.
     */
    final class NoOp {
        static final ImageListener.NoOp INSTANCE = new ImageListener.NoOp();

        private NoOp() {
            // empty.
        }
    }

}
