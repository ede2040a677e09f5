package media;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the player's media items from the intent that opened it: the VIEW action plays the
 * intent's data uri, the VIEW_LIST action the uris in the extras uri_0, uri_1, ...; the extras
 * subtitle_uri, subtitle_mime_type and subtitle_language add a side-loaded caption track.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    public static List<MediaItem> createMediaItemsFromIntent(Intent intent) {
        List<MediaItem> items = new ArrayList<>();
        if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(intent.getAction())) {
            for (int i = 0; intent.hasExtra("uri_" + i); i++) {
                items.add(createMediaItem(intent, Uri.parse(intent.getStringExtra("uri_" + i))));
            }
        } else if (intent.getData() != null) {
            items.add(createMediaItem(intent, intent.getData()));
        }
        return items;
    }

    private static MediaItem createMediaItem(Intent intent, Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder().setUri(uri);
        String subtitleUri = intent.getStringExtra("subtitle_uri");
        if (subtitleUri != null) {
            builder.setSubtitleConfigurations(Collections.singletonList(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUri))
                            .setMimeType(intent.getStringExtra("subtitle_mime_type"))
                            .setLanguage(intent.getStringExtra("subtitle_language"))
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        return builder.build();
    }
}
