/*
 * Supplies the video player's building blocks: a renderers factory, a data source factory and one
 * shared download tracker that is created on the first request.
 */
package media;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

/**
 * What the video player builds its player from: the renderers, the data source for http, file and
 * content uris, and the tracker of the downloaded media.
 */
public final class PlayerUtil {

    private static DownloadTracker downloadTracker;

    private PlayerUtil() {
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        // A true flag makes the factory prefer extension decoders, while false keeps them
        // available but behind the built-in ones.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static DataSource.Factory getDataSourceFactory(Context context) {
        return new DefaultDataSource.Factory(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker; later calls return that
     * tracker whatever context they pass, because it is kept in the static field.
     */
    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) {
            // Opens the download index in a database built on the application context.
            downloadTracker = new DownloadTracker(new DefaultDownloadIndex(
                    new StandaloneDatabaseProvider(context.getApplicationContext())));
        }
        return downloadTracker;
    }
}
