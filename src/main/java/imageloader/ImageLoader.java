package imageloader;

import I7.l_2;
import I7.m_2;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import n3.c_2;
import n3.e_2;
import n3.i_2;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import s3.j_2;
import s3.q_2;
import s3.t_2;
import s3.u_2;

/**
 * Image loader contract: execute takes a continuation and may return null, enqueue returns an e_2
 * for the request.
 */
public interface ImageLoader {

    @NotNull
    a_2 getComponents();

    @NotNull
    c_2 getDefaults();

    @NotNull
    l3.c_2 getMemoryCache();


    @Nullable
    Object execute(final @NotNull i_2 request, final L7.b_2 continuation);


    @NotNull
    e_2 enqueue(final @NotNull i_2 request);


    /**
     * Collects settings; each setter returns this, and anything left unset gets its default in
     * build().
     */
    final class Builder {

        private final @NotNull Context context;
        private @NotNull c_2 defaults;
        private @Nullable l_2 memoryCache;
        private @Nullable l_2 diskCache;
        private @Nullable l_2 okHttpClient;
        private @Nullable ImageListener.Factory eventListenerFactory;
        private @Nullable a_2 componentRegistry;
        private @NotNull q_2 requestOptions;
        private @Nullable t_2 policy;


        public Builder(final @NotNull Context context) {
            // Keeps the application context so a passed-in Activity is not retained by the loader.
            this.context = context.getApplicationContext();
            this.defaults = j_2.b();
            this.memoryCache = null;
            this.diskCache = null;
            this.okHttpClient = null;
            this.eventListenerFactory = null;
            this.componentRegistry = null;
            this.requestOptions = new q_2(false, false, false, 0, null, 31, null);
            this.policy = null;
        }


        public final @NotNull ImageLoader.Builder componentRegistry(final @NotNull a_2 registry) {
            this.componentRegistry = registry;
            return this;
        }

        public final @NotNull ImageLoader.Builder memoryCachePolicy(final @NotNull n3.b_2 policy) {
            // 24575 is 0x5FFF: bits 0 to 14 set except bit 13, the index of policy among the
            // arguments after this.defaults. Moving the argument means changing the mask.
            this.defaults = c_2.b(this.defaults,
                    null, null, null, null, null, null, null,
                    false, false, null, null, null, null,
                    policy, null, 24575,
                    null);
            return this;
        }

        public final @NotNull ImageLoader.Builder policy(final @NotNull t_2 policy) {
            this.policy = policy;
            return this;
        }

        public final @NotNull ImageLoader.Builder memoryCache(final @NotNull Function0<? extends l3.c_2> factory) {
            this.memoryCache = m_2.b(factory);
            return this;
        }

        public final @NotNull ImageLoader.Builder diskCachePolicy(final @NotNull n3.b_2 policy) {
            // 28671 is 0x6FFF, clearing bit 12 to match policy at index 12.
            this.defaults = c_2.b(this.defaults,
                    null, null, null, null, null, null, null,
                    false, false, null, null, null,
                    policy, null, null, 28671,
                    null);
            return this;
        }

        public final @NotNull ImageLoader.Builder networkCachePolicy(final @NotNull n3.b_2 policy) {
            // 16383 is 0x3FFF, clearing bit 14 to match policy at index 14.
            this.defaults = c_2.b(this.defaults,
                    null, null, null, null, null, null, null,
                    false, false, null, null, null, null, null,
                    policy, 16383,
                    null);
            return this;
        }

        public final @NotNull ImageLoader.Builder diskCache(final @NotNull Function0<? extends f3.a_2> factory) {
            this.diskCache = m_2.b(factory);
            return this;
        }

        public final @NotNull ImageLoader.Builder okHttpClientFactory(final @NotNull Function0<? extends OkHttpClient> factory) {
            // Same as okHttpClient(factory).
            return this.okHttpClient(factory);
        }

        public final @NotNull ImageLoader.Builder okHttpClient(final @NotNull Function0<? extends OkHttpClient> factory) {
            this.okHttpClient = m_2.b(factory);
            return this;
        }

        /**
         * Both default factories read the application context held by the builder.
         */
        private static final l3.c_2 newMemoryCache(final @NotNull ImageLoader.Builder builder) {
            return new l3.c_2.a_2(builder.context).a();
        }

        private static final f3.a_2 newDiskCache(final @NotNull ImageLoader.Builder builder) {
            return u_2.a.a(builder.context);
        }

        private static final OkHttpClient newOkHttpClient() {
            return new OkHttpClient();
        }

        @NotNull
        public final ImageLoader build() {
            final Context context = this.context;
            final var defaults = this.defaults;
            final l_2 memCache = this.memoryCache;
            final l_2 memoryCache;

            // Fall back to lazily created defaults for anything that was not configured.
            if (memCache == null) {
                // Each default is wrapped with m_2.b like a configured one, so h_2 receives the
                // same kind of value either way.
                final l_2 lazyMemoryCache = m_2.b(() -> newMemoryCache(this));
                memoryCache = lazyMemoryCache;
            } else memoryCache = memCache;

            final l_2 dsCache = this.diskCache;
            final l_2 diskCache;
            if (dsCache == null) {
                final l_2 lazyDiskCache = m_2.b(() -> newDiskCache(this));
                diskCache = lazyDiskCache;
            } else diskCache = dsCache;

            final l_2 httpClient = this.okHttpClient;
            final l_2 okHttpClient;
            if (httpClient == null) {
                final l_2 lazyOkHttpClient = m_2.b(() -> newOkHttpClient());
                okHttpClient = lazyOkHttpClient;
            } else okHttpClient = httpClient;

            final ImageListener.Factory listFactory = this.eventListenerFactory;
            // Without a factory, every request gets ImageListener.EMPTY.
            final var eventListenerFactory = listFactory == null ? ImageListener.Factory.DEFAULT : listFactory;
            final a_2 regstr = this.componentRegistry;
            // Each build() without a registry creates its own a_2, so such loaders do not share
            // one.
            final var componentRegistry = regstr == null ? new a_2() : regstr;
            final var requestOptions = this.requestOptions;
            // policy may still be null here and is passed on as null.
            final t_2 plc = this.policy;

            return new imageloader.h_2(context, defaults, memoryCache, diskCache, okHttpClient, eventListenerFactory, componentRegistry, requestOptions, plc);
        }


    }
}
