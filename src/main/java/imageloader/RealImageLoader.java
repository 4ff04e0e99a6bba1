/*
 * Wraps Coil's own RealImageLoader and forwards each ImageLoader method to it unchanged. The one
 * change is at construction: instead of a Coil event-listener factory it passes a lambda that asks
 * the given ImageListener.Factory for a listener per request and adapts it to Coil's EventListener
 * through listenerOf. Of EventListener's callbacks, only start, success, cancel and error are
 * overridden and passed on.
 */
package imageloader;

import android.content.Context;

import coil.ComponentRegistry;
import coil.EventListener;
import coil.memory.MemoryCache;
import coil.request.DefaultRequestOptions;
import coil.request.Disposable;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.util.ImageLoaderOptions;
import coil.util.Logger;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ImageLoader that the Builder builds: Coil's loader runs the requests, and each request's
 * ImageListener hears of its start, success, cancel and error.
 */
final class RealImageLoader implements ImageLoader {
    /**
     * Every public method delegates to this instance.
     */
    private final @NotNull coil.RealImageLoader loader;

    RealImageLoader(final @NotNull Context context,
                    final @NotNull DefaultRequestOptions defaults,
                    final @NotNull Lazy memoryCache,
                    final @NotNull Lazy diskCache,
                    final @NotNull Lazy okHttpClient,
                    final @NotNull ImageListener.Factory eventListenerFactory,
                    final @NotNull ComponentRegistry componentRegistry,
                    final @NotNull ImageLoaderOptions options,
                    final @Nullable Logger logger) {
        // Coil calls the lambda with each request it runs, so the adapter wraps whatever listener
        // the factory returns for that request.
        this.loader = new coil.RealImageLoader(context, defaults, memoryCache, diskCache, okHttpClient,
                request -> listenerOf(eventListenerFactory.create(request)), componentRegistry, options, logger);
    }

    /**
     * Each callback forwards the same request and result objects unchanged.
     */
    private static EventListener listenerOf(final @NotNull ImageListener listener) {
        return new EventListener() {
            @Override
            public void onStart(final @NotNull ImageRequest request) {
                listener.onStart(request);
            }

            @Override
            public void onSuccess(final @NotNull ImageRequest request, final @NotNull SuccessResult result) {
                listener.onSuccess(request, result);
            }

            @Override
            public void onCancel(final @NotNull ImageRequest request) {
                listener.onCancel(request);
            }

            @Override
            public void onError(final @NotNull ImageRequest request, final @NotNull ErrorResult result) {
                listener.onError(request, result);
            }
        };
    }

    @Override
    public @NotNull ComponentRegistry getComponents() {
        return this.loader.getComponents();
    }

    @Override
    public @NotNull DefaultRequestOptions getDefaults() {
        return this.loader.getDefaults();
    }

    @Override
    public @NotNull MemoryCache getMemoryCache() {
        return this.loader.getMemoryCache();
    }

    /**
     * execute is a Kotlin suspend function seen from Java; the Continuation is passed through, and
     * the return value may be the coroutine suspension marker rather than a finished result.
     */
    @Override
    public @Nullable Object execute(final @NotNull ImageRequest request, final Continuation continuation) {
        return this.loader.execute(request, continuation);
    }

    @Override
    public @NotNull Disposable enqueue(final @NotNull ImageRequest request) {
        // Returns at once; the Disposable lets the caller cancel the queued request.
        return this.loader.enqueue(request);
    }
}
