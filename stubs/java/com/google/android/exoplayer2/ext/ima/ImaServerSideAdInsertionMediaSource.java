/*
 * Keeps the call shapes of ExoPlayer's server-side ad setup (loader, its saved state, media source
 * factory) without any ad SDK.
 */
package com.google.android.exoplayer2.ext.ima;

// Stand-in for ExoPlayer's IMA server-side ad insertion (exoplayer-ima; see ImaAdsLoader). No
// stream carries inserted ads here: the factory hands every item to the content media source
// factory, and the ads loader only keeps its player and its (empty) state.

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class ImaServerSideAdInsertionMediaSource {

    private ImaServerSideAdInsertionMediaSource() {
    }

    public static final class AdsLoader {

        public static final class State implements Bundleable {
            /**
             * Restoring ignores the bundle and toBundle writes nothing, unlike ExoPlayer, whose
             * State carries each stream's ad playback state across.
             */
            public static final Bundleable.Creator<State> CREATOR = bundle -> new State();

            @Override
            public Bundle toBundle() {
                return new Bundle();
            }
        }

        public static final class Builder {
            private State state = new State();

            public Builder(Context context, AdViewProvider adViewProvider) {
            }

            public Builder setAdsLoaderState(State state) {
                this.state = state;
                return this;
            }

            public AdsLoader build() {
                return new AdsLoader(state);
            }
        }

        private final State state;
        private Player player;

        private AdsLoader(State state) {
            this.state = state;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }

        public State release() {
            player = null;
            return state;
        }
    }

    public static final class Factory implements MediaSource.Factory {
        private final MediaSource.Factory contentMediaSourceFactory;

        public Factory(AdsLoader adsLoader, MediaSource.Factory contentMediaSourceFactory) {
            this.contentMediaSourceFactory = contentMediaSourceFactory;
        }

        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            contentMediaSourceFactory.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            contentMediaSourceFactory.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return contentMediaSourceFactory.getSupportedTypes();
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            // ExoPlayer builds an ad-inserting source here for ssai URIs; this stub never does.
            return contentMediaSourceFactory.createMediaSource(mediaItem);
        }
    }
}
