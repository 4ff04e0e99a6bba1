/*
 * Defines an image loader contract and a Builder that gathers optional settings and then assembles
 * a RealImageLoader. Setters for the caches and the HTTP client store their factories inside
 * Kotlin lazies, so each factory runs at most once, on the first read of its lazy. The three
 * cache-policy setters each rebuild DefaultRequestOptions with one policy swapped and every other
 * field kept. build() fills each unset piece with a default, lazy where it is a resource, and
 * passes nine values to RealImageLoader.
 */
package imageloader;

import android.content.Context;

import coil.ComponentRegistry;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import coil.request.CachePolicy;
import coil.request.DefaultRequestOptions;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.util.ImageLoaderOptions;
import coil.util.Logger;
import coil.util.SingletonDiskCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Image loader contract: execute takes a continuation and may return null, enqueue returns a
 * Disposable for the request.
 */
public interface ImageLoader {

    @NotNull
    ComponentRegistry getComponents();

    @NotNull
    DefaultRequestOptions getDefaults();

    @NotNull
    MemoryCache getMemoryCache();


    @Nullable
    Object execute(final @NotNull ImageRequest request, final Continuation continuation);


    @NotNull
    Disposable enqueue(final @NotNull ImageRequest request);


    final class Builder {

        /**
         * Holds the application context taken in the constructor rather than the context passed
         * in, so the loader does not keep a shorter-lived context alive.
         */
        private final @NotNull Context context;
        /**
         * Replaced, never mutated in place, each time a cache-policy setter runs.
         */
        private @NotNull DefaultRequestOptions defaults;
        /**
         * The three lazies stay null until their setter is called; build() then substitutes a
         * lazily created default.
         */
        private @Nullable Lazy memoryCache;
        private @Nullable Lazy diskCache;
        private @Nullable Lazy okHttpClient;
        private @Nullable ImageListener.Factory eventListenerFactory;
        private @Nullable ComponentRegistry componentRegistry;
        /**
         * Always a fresh ImageLoaderOptions; no setter in this builder replaces it.
         */
        private @NotNull ImageLoaderOptions options;
        private @Nullable Logger logger;


        public Builder(final @NotNull Context context) {
            this.context = context.getApplicationContext();
            this.defaults = new DefaultRequestOptions();
            this.memoryCache = null;
            this.diskCache = null;
            this.okHttpClient = null;
            this.eventListenerFactory = null;
            this.componentRegistry = null;
            this.options = new ImageLoaderOptions();
            this.logger = null;
        }


        public final @NotNull ImageLoader.Builder componentRegistry(final @NotNull ComponentRegistry registry) {
            this.componentRegistry = registry;
            return this;
        }

        /**
         * Reads disk and network back from the current defaults so only memory changes; chained
         * calls such as memoryCachePolicy(DISABLED).diskCachePolicy(READ_ONLY) keep both settings.
         */
        public final @NotNull ImageLoader.Builder memoryCachePolicy(final @NotNull CachePolicy policy) {
            this.defaults = withCachePolicies(this.defaults, policy, this.defaults.getDiskCachePolicy(),
                    this.defaults.getNetworkCachePolicy());
            return this;
        }

        public final @NotNull ImageLoader.Builder logger(final @NotNull Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * A second call replaces the earlier lazy before its factory ever runs, so the last
         * factory given wins.
         */
        public final @NotNull ImageLoader.Builder memoryCache(final @NotNull Function0<? extends MemoryCache> factory) {
            this.memoryCache = LazyKt.lazy(factory);
            return this;
        }

        public final @NotNull ImageLoader.Builder diskCachePolicy(final @NotNull CachePolicy policy) {
            this.defaults = withCachePolicies(this.defaults, this.defaults.getMemoryCachePolicy(), policy,
                    this.defaults.getNetworkCachePolicy());
            return this;
        }

        public final @NotNull ImageLoader.Builder networkCachePolicy(final @NotNull CachePolicy policy) {
            this.defaults = withCachePolicies(this.defaults, this.defaults.getMemoryCachePolicy(),
                    this.defaults.getDiskCachePolicy(), policy);
            return this;
        }

        /**
         * The defaults with the three cache policies replaced.
         */
        private static DefaultRequestOptions withCachePolicies(final DefaultRequestOptions d, final CachePolicy memory,
                final CachePolicy disk, final CachePolicy network) {
            // Passes each current field of d back to copy in its own position, so only the last
            // three arguments differ; the order must match copy's parameter list or values land in
            // the wrong fields.
            return d.copy(d.getInterceptorDispatcher(), d.getFetcherDispatcher(), d.getDecoderDispatcher(),
                    d.getTransformationDispatcher(), d.getTransitionFactory(), d.getPrecision(), d.getBitmapConfig(),
                    d.getAllowHardware(), d.getAllowRgb565(), d.getPlaceholder(), d.getError(), d.getFallback(),
                    memory, disk, network);
        }

        public final @NotNull ImageLoader.Builder diskCache(final @NotNull Function0<? extends DiskCache> factory) {
            this.diskCache = LazyKt.lazy(factory);
            return this;
        }

        /**
         * Forwards to okHttpClient, so both setters write the same field and whichever is called
         * last wins.
         */
        public final @NotNull ImageLoader.Builder okHttpClientFactory(final @NotNull Function0<? extends OkHttpClient> factory) {
            return this.okHttpClient(factory);
        }

        public final @NotNull ImageLoader.Builder okHttpClient(final @NotNull Function0<? extends OkHttpClient> factory) {
            this.okHttpClient = LazyKt.lazy(factory);
            return this;
        }

        private static final MemoryCache newMemoryCache(final @NotNull ImageLoader.Builder builder) {
            return new MemoryCache.Builder(builder.context).build();
        }

        private static final DiskCache newDiskCache(final @NotNull ImageLoader.Builder builder) {
            // Takes the disk cache from SingletonDiskCache.INSTANCE for this context instead of
            // building a new one, unlike newMemoryCache.
            return SingletonDiskCache.INSTANCE.get(builder.context);
        }

        private static final OkHttpClient newOkHttpClient() {
            // Without a configured client, each built loader gets its own OkHttpClient, created
            // only when its lazy is first read.
            return new OkHttpClient();
        }

        /**
         * Setters called after build() change only this builder, not a loader already built, since
         * every value is read into a local here.
         */
        @NotNull
        public final ImageLoader build() {
            final Context context = this.context;
            final var defaults = this.defaults;
            final Lazy memCache = this.memoryCache;
            final Lazy memoryCache;

            // Fall back to lazily created defaults for anything that was not configured.
            if (memCache == null) {
                // Each default is wrapped with lazy like a configured one, so RealImageLoader
                // receives the same kind of value either way.
                memoryCache = LazyKt.lazy(() -> newMemoryCache(this));
            } else memoryCache = memCache;

            final Lazy dsCache = this.diskCache;
            final Lazy diskCache;
            if (dsCache == null) {
                // The lambda captures the builder, but newDiskCache reads only its final context,
                // so later setter calls cannot alter this default.
                diskCache = LazyKt.lazy(() -> newDiskCache(this));
            } else diskCache = dsCache;

            final Lazy httpClient = this.okHttpClient;
            final Lazy okHttpClient;
            if (httpClient == null) {
                okHttpClient = LazyKt.lazy(() -> newOkHttpClient());
            } else okHttpClient = httpClient;

            final ImageListener.Factory listenerFactory = this.eventListenerFactory;
            // A missing factory becomes Factory.DEFAULT, which gives every request the shared
            // EMPTY listener.
            final var eventListenerFactory = listenerFactory == null ? ImageListener.Factory.DEFAULT : listenerFactory;
            final ComponentRegistry registry = this.componentRegistry;
            // Each build() without a registry creates its own ComponentRegistry, so such loaders do
            // not share one.
            final var componentRegistry = registry == null ? new ComponentRegistry() : registry;
            final var options = this.options;
            // logger may still be null here and is passed on as null.
            final Logger logger = this.logger;

            // The argument order must match RealImageLoader's constructor; logger may still be
            // null here and is passed on as null.
            return new RealImageLoader(context, defaults, memoryCache, diskCache, okHttpClient, eventListenerFactory, componentRegistry, options, logger);
        }


    }
}
