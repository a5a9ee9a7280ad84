/*
 * Sits between the ad owners and the network adapter. registerRequest stores one AdRequest per
 * virtual id, loadAd refreshes its parameters and asks the adapter, and each loaded source is
 * cached and wrapped in a SourceEvents listener. That listener forwards the source's shown, loaded
 * and hidden events back to the request's AdLoadCallback. Requests are never removed, so later
 * registrations of an id only get onUpdate; owners call markShown after a successful show.
 */
package com.beldafen.advertisingsdk.adsdk;

import com.beldafen.advertisingsdk.adsdk.listener.AdEventListener;
import com.beldafen.advertisingsdk.adsdk.listener.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkAdapter;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests and loaded sources by virtual id. sourceCache holds each id's latest loaded source; the
 * current source is the one last shown. Used on the main thread.
 */
public class AdSourceManager {
    private static AdSourceManager instance;

    /**
     * Public because CommonSceneAd removes closed sources from it directly.
     */
    public final Map<Integer, AdSource> sourceCache = new HashMap<>();
    private final Map<Integer, AdRequest> requests = new HashMap<>();
    /**
     * Kept separate from sourceCache so a newer load can replace the cache entry while the shown
     * source stays tracked and is not destroyed.
     */
    private final Map<Integer, AdSource> currentSources = new HashMap<>();

    public static synchronized AdSourceManager getInstance() {
        if (instance == null) {
            instance = new AdSourceManager();
        }
        return instance;
    }

    /**
     * The first register of a virtual id creates its request and calls onCreate; later ones call
     * onUpdate. moduleId names the caller's slot and does not change loading.
     */
    public void registerRequest(int moduleId, int virtualId, AdRequestListener listener) {
        AdRequest request = requests.get(virtualId);
        if (request == null) {
            request = new AdRequest();
            requests.put(virtualId, request);
            listener.onCreate(request);
        } else {
            listener.onUpdate(request);
        }
    }

    /**
     * Loads through the request's network adapter; the result goes to its AdLoadCallback. Does
     * nothing for an id never registered.
     */
    public void loadAd(final int virtualId) {
        final AdRequest request = requests.get(virtualId);
        // No adapter means the owner's onCreate did not set one; then no callback ever fires.
        if (request == null || request.networkAdapter == null) {
            return;
        }
        // Re-running the config callback here picks up settings changed since the last load, such
        // as the ad switch or the activity.
        if (request.configCallback != null) {
            request.configCallback.onConfigure(request.params);
        }
        request.networkAdapter.load(virtualId, request.params, new AdNetworkAdapter.LoadListener() {
            @Override
            public void onLoaded(AdSource source) {
                AdSource old = sourceCache.put(virtualId, source);
                // A replaced source that was never shown is released.
                if (old != null && old != source && old != currentSources.get(virtualId)) {
                    old.destroy();
                }
                // The listener is attached before the owner hears of the load, so events from a
                // show triggered inside onAdLoaded are not missed.
                source.setAdEventListener(new SourceEvents(request, source));
                request.loadCallback.onAdLoaded(source, request.params);
            }

            @Override
            public void onFailed(String message) {
                request.loadCallback.onAdFailed(message, request.params);
            }
        });
    }

    /** The id's loaded source while it is usable (not destroyed), else null. */
    public AdSource getCachedSource(int virtualId) {
        AdSource source = sourceCache.get(virtualId);
        // A shown scene ad is marked destroyed, so this returns null for it and a second show
        // cannot reuse it.
        return source == null || source.isDestroyed() ? null : source;
    }

    /** The id's loaded source, whatever its state, or null. */
    public AdSource getAdSource(int virtualId) {
        return sourceCache.get(virtualId);
    }

    /** The id's source last shown, until it is hidden. */
    public AdSource getCurrentSource(int virtualId) {
        return currentSources.get(virtualId);
    }

    /** Makes the id's cached source its current one. */
    public void markShown(int virtualId) {
        // With nothing cached this does nothing; e.g. after a failed load, no current source is
        // recorded.
        AdSource source = sourceCache.get(virtualId);
        if (source != null) {
            currentSources.put(virtualId, source);
        }
    }

    /**
     * Shown makes the source current; loaded (new content) becomes onAdRefresh; hidden ends it
     * being current and becomes onAdDestroyed.
     */
    private final class SourceEvents implements AdEventListener {
        private final AdRequest request;
        private final AdSource source;

        SourceEvents(AdRequest request, AdSource source) {
            this.request = request;
            this.source = source;
        }

        @Override
        public void onAdShown(Object adObj) {
            currentSources.put(source.getVirtualId(), source);
        }

        @Override
        public void onAdLoaded(Object adObj) {
            request.loadCallback.onAdRefresh(request.params, source);
        }

        @Override
        public void onAdHidden(Object adObj) {
            // The entry is cleared only while it is still this source, so hiding an old ad does
            // not forget a newer shown one.
            if (currentSources.get(source.getVirtualId()) == source) {
                currentSources.remove(source.getVirtualId());
            }
            request.loadCallback.onAdDestroyed(request.params, source);
        }

        @Override
        public void onAdClicked(Object adObj) {
        }
    }
}
