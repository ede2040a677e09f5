/*
 * Inflates community_activity without a parent and keeps references to its tab container, view
 * pager, tab strip, chat container and two audio room buttons, each found once by id in the
 * private constructor. inflate() is the only way to create an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.targetbatch.courses.R;

/** Binding for community_activity: chat alone, or chat and forum tabs, and the audio room buttons. */
public final class CommunityActivityBinding implements ViewBinding {
    /**
     * Stored as a plain View with no cast, so the layout's top-level view can be of any class.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final FrameLayout chatContainer;
    @NonNull
    public final MaterialButton startAudioRoomButton;
    @NonNull
    public final MaterialButton joinAudioRoomButton;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TabLayout tabLayout;

    /**
     * Lookups run over the whole inflated tree and take the first match, so each id should appear
     * once in the layout.
     */
    private CommunityActivityBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tabContainer = rootView.findViewById(R.id.tab_container);
        this.chatContainer = rootView.findViewById(R.id.chat_container);
        this.startAudioRoomButton = rootView.findViewById(R.id.start_audio_room_button);
        this.joinAudioRoomButton = rootView.findViewById(R.id.join_audio_room_button);
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed and nothing is attached, so the caller must add getRoot() to the
        // screen itself, for example through setContentView.
        return new CommunityActivityBinding(inflater.inflate(R.layout.community_activity, null, false));
    }
}
