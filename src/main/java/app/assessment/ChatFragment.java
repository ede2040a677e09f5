/*
 * Runs a per-course group chat on Firebase: it signs in with a custom token from the arguments,
 * merges a room document keyed by the course id into "chats", and shows that room's "messages" in
 * a list anchored to the bottom. Once the room write completes, initChat runs the join steps a
 * single time, guarded by joinedChat. These steps record the user's name and last-seen time and
 * attach three live listeners: the messages, the user's own document for isBlocked, and the room
 * document for chatEnabled. The host screen sends text through sendMessage and learns about
 * blocked and enabled changes through ChatStateListener. onDestroy detaches the listeners.
 */
package app.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.FieldValue;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ChatMessage;
import com.targetbatch.courses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.ChatAdapter;

import app.util.EventLogger;

import com.community.activities.AudioRoomsActivity;

import com.google.android.gms.tasks.Task;

public class ChatFragment extends Fragment {

    /**
     * Null until sign-in succeeds; sendMessage and updateLastSeen treat it as the sign that the
     * room exists.
     */
    private DocumentReference chatRoomRef;
    private ListenerRegistration messagesListener;
    private RecyclerView recyclerView;
    private ChatStateListener chatStateListener;
    private String chatToken, itemTitle, userName, courseId;
    private ChatAdapter messageAdapter;
    private ListenerRegistration userStateListener;
    /**
     * Starts false and changes only when a server snapshot of the user's document arrives.
     */
    private Boolean blocked = false;
    private ListenerRegistration settingsListener;
    private Boolean chatEnabled = true;
    /**
     * Set on the first initChat call, so a repeated room-completion callback cannot attach the
     * listeners a second time.
     */
    private boolean joinedChat;
    private ApplicationLevel appLevel;
    private ProgressBar progressBar;
    private final AudioRoomHelper audioRoomHelper = new AudioRoomHelper();

    /** The chat with the launching screen's extras (a notification's, or none) as its arguments. */
    public static ChatFragment newInstance(Bundle extras) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public AudioRoomHelper getAudioRoomHelper() {
        return audioRoomHelper;
    }

    /** Opens the community's audio rooms screen from this chat's screen. */
    public final class AudioRoomHelper {
        /**
         * The isAdded check keeps requireActivity from throwing when this is called after the
         * fragment has left its activity.
         */
        public void openAudioRoom() {
            if (isAdded()) {
                startActivity(new Intent(requireActivity(), AudioRoomsActivity.class));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        recyclerView = view.findViewById(R.id.chat_message_recycler_view);
        progressBar = view.findViewById(R.id.chat_progress_bar);
        return view;
    }

    /**
     * Both callbacks carry values taken only from server snapshots; snapshots that still hold
     * pending local writes never reach them.
     */
    public interface ChatStateListener {
        void onChatEnabledChanged(boolean isEnabled);
        void onBlockedChanged(boolean isBlocked);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields survive recreation, so a restore skips sign-in and reuses chatRoomRef and the
        // existing adapter. After process death no room reference survives, so sign-in runs again.
        setRetainInstance(true);
        // A missing argument bundle is treated as empty: every id read below is then null and the
        // display name falls back to "Learner".
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        this.courseId = bundle.getString("ITEM_ID");
        this.itemTitle = bundle.getString("ITEM_TITLE");
        this.userName = bundle.getString("FNAME");
        if (userName == null || userName.isEmpty()) {
            userName = "Learner";
        }
        this.chatToken = bundle.getString("CHAT_TOKEN");
        appLevel = ApplicationLevel.getInstance();
        // On the restore branch the adapter and last-seen time are reattached, while the listeners
        // attached earlier keep running because a retained fragment is not destroyed on
        // recreation.
        if (savedInstanceState == null || chatRoomRef == null) {
            signInAndCreateChat(chatToken);
        } else {
            updateLastSeen();
            setupMessageList();
            notifyChatState();
        }
    }

    public void setChatStateListener(ChatStateListener chatStateListener) {
        this.chatStateListener = chatStateListener;
    }

    /**
     * Merges the name and a server timestamp into users/{userId}, so other fields there such as
     * isBlocked are kept. Nothing is written before the room exists or before initChat has run.
     */
    public void updateLastSeen() {
        if (chatRoomRef == null) {
            return;
        }
        if (!joinedChat) {
            return;
        }
        Map<String, Object> userData = new HashMap<>();
        userData.put("name", userName);
        userData.put("lastSeenTime", FieldValue.serverTimestamp());
        chatRoomRef.collection("users").document(ApplicationLevel.getInstance().getUserId()).set(userData, SetOptions.merge());
    }

    /**
     * Only the blocked flag is pushed here; chatEnabled reaches the listener only from
     * onChatSettingsReceived.
     */
    private void notifyChatState() {
        if (chatStateListener != null) {
            chatStateListener.onBlockedChanged(blocked);
        }
    }

    /**
     * Runs whenever the room write completes, whether it succeeded or not. The progress bar is
     * hidden on each call, but the join steps below run at most once per instance.
     */
    private void initChat() {
        if (!isAdded() || requireActivity().isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (joinedChat) {
            return;
        }
        // Set before the calls below because updateLastSeen writes nothing while joinedChat is
        // false.
        joinedChat = true;
        updateLastSeen();
        setupMessageList();
        notifyChatState();
        listenUserState();
        listenChatSettings();
        listenMessages();
    }

    private void listenMessages() {
        CollectionReference messages = chatRoomRef.collection("messages");
        // A one-off ordered fetch replaces the list through submitList. The snapshot listener
        // separately appends ADDED changes that are not already in the adapter.
        messages.orderBy("date").get().addOnSuccessListener((QuerySnapshot qs) -> onMessagesLoaded(qs));
        // Kept so onDestroy can detach it; the one-off fetch above needs no such removal.
        messagesListener = messages.orderBy("date")
                .addSnapshotListener((QuerySnapshot snapshots, FirebaseFirestoreException e) -> onMessagesChanged(snapshots, e));
    }

    private void listenChatSettings() {
        // MetadataChanges.INCLUDE also delivers snapshots that differ only in metadata, for
        // example when a pending write is confirmed; the handler ignores those that still have
        // pending writes.
        settingsListener = chatRoomRef.addSnapshotListener(MetadataChanges.INCLUDE, (DocumentSnapshot doc, FirebaseFirestoreException e) -> onChatSettingsReceived(doc, e));
    }

    /**
     * Watches only the current user's document, the one that holds the isBlocked flag.
     */
    private void listenUserState() {
        // Listen to user state
        userStateListener = chatRoomRef.collection("users")
                .document(appLevel.getUserId())
                .addSnapshotListener(MetadataChanges.INCLUDE, (DocumentSnapshot doc, FirebaseFirestoreException e) -> onUserStateReceived(doc, e));
    }

    /**
     * The adapter is created once and reused, so a re-created view after a restore shows the
     * messages already loaded; only the layout manager is rebuilt for the new RecyclerView.
     */
    private void setupMessageList() {

        if (!isAdded() || requireActivity().isFinishing()) {
            return;
        }

        if (messageAdapter == null) {
            messageAdapter = new ChatAdapter(getContext(), new ArrayList<>());
        }

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // Stacking from the end keeps the newest messages at the bottom of the visible area, since
        // they sort last by date.
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * Each call is logged with its text, even when the user is blocked. Before the room exists,
     * the call starts sign-in and the text is not sent, so the user has to send it again.
     */
    public void sendMessage(String message) {
        EventLogger.trackEvent("ChatFragment", message);
        if (blocked) {
            return;
        }
        if (chatRoomRef == null) {
            signInAndCreateChat(chatToken);
            return;
        }

        if (message.equals("")) {
            return;
        }

        // The platform line separator is used as a regex and every match is removed, so
        // "hi\nthere" becomes "hithere" where the separator is \n. The emptiness check runs before
        // this, so text made only of line breaks is still sent as an empty string.
        message = message.replaceAll(System.getProperty("line.separator"), "");

        CollectionReference messages = chatRoomRef.collection("messages");
        Map<String, Object> chat = new HashMap<>();
        // The server sets the timestamp, so the date ordering follows the order of server writes
        // rather than device clocks.
        chat.put("date", FieldValue.serverTimestamp());
        chat.put("txt", message);
        chat.put("uname", userName);
        chat.put("uid", appLevel.getUserId());
        messages.add(chat).addOnSuccessListener((DocumentReference r) -> onMessageSaved(r)).addOnFailureListener((Exception ignored) -> onMessageSaveFailed(ignored));
    }

    /**
     * A linear scan by document id that stops the live listener from appending a message the
     * one-off fetch already delivered.
     */
    private boolean hasMessage(String id) {
        for (ChatMessage chatMessage : messageAdapter.getMessages()) {
            if (chatMessage != null && id.equals(chatMessage.getId())) {
                return true;
            }
        }
        return false;
    }

    private void onMessageSaveFailed(Exception ignored) {
        if (isAdded()) {
            Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        }
    }

    private static void onMessageSaved(DocumentReference r) {

    }

    /**
     * The room data holds name and created and is merged, so an existing room keeps fields such as
     * chatEnabled, while created is rewritten on each sign-in. The completion callback is tied to
     * the activity and is removed once that activity stops.
     */
    private void signInAndCreateChat(String chatToken) {
        Map<String, Object> chatRoomData = new HashMap<>();
        chatRoomData.put("name", itemTitle);
        chatRoomData.put("created", FieldValue.serverTimestamp());
        progressBar.setVisibility(View.VISIBLE);
        FirebaseAuth.getInstance().signInWithCustomToken(chatToken)
                .addOnCompleteListener(getActivity(), task -> onSignedIn(chatRoomData, task));
    }

    private void onSignedIn(Map<String, Object> chatRoomData, Task<?> task) {
        // On failure no room reference is set, so a later sendMessage starts sign-in again.
        if (!task.isSuccessful()) {
            task.getException().printStackTrace();
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.chat_not_supported, "chat_not_supported"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The document id is the course id, so every user of one course shares a single room.
        chatRoomRef = FirebaseFirestore.getInstance().collection("chats").document(this.courseId);
        chatRoomRef.set(chatRoomData, SetOptions.merge())
                .addOnCompleteListener(this::onChatRoomCreated)
                .addOnFailureListener(this::onChatRoomFailed)
                .addOnCanceledListener(this::hideProgress);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void onChatRoomFailed(Exception e) {
        progressBar.setVisibility(View.GONE);
        e.printStackTrace();
    }

    /**
     * A complete listener fires on success and on failure alike, so initChat runs in both cases.
     */
    private void onChatRoomCreated(Task<?> task) {
        initChat();
    }

    /**
     * An empty result leaves the adapter as it is. Otherwise each document becomes a ChatMessage
     * with its document id copied in, because the duplicate check and removal both match on that
     * id.
     */
    private void onMessagesLoaded(QuerySnapshot result) {
        if (result.isEmpty()) {
            EventLogger.trackEvent("ChatFragment", "onSuccess: LIST EMPTY");
            return;
        } else {
            ArrayList<ChatMessage> chatMessages = new ArrayList<>();
            for (DocumentSnapshot doc : result.getDocuments()) {
                ChatMessage message = doc.toObject(ChatMessage.class);
                message.setId(doc.getId());
                chatMessages.add(message);
            }
            EventLogger.trackEvent("ChatFragment", "onSuccess: " + chatMessages.size());
            messageAdapter.submitList(chatMessages);
        }
    }

    /**
     * Snapshots served from the cache are skipped, so only server-confirmed changes reach the
     * list. Only ADDED and REMOVED change types are handled here.
     */
    private void onMessagesChanged(QuerySnapshot snapshots, FirebaseFirestoreException e) {
        if (e != null) {
            return;
        }
        if (snapshots.getMetadata().isFromCache()) {
            return;
        }
        for (DocumentChange dc : snapshots.getDocumentChanges()) {
            switch (dc.getType()) {
                case ADDED: {
                    // Skips a message the initial fetch or an earlier snapshot already put in the
                    // adapter, so it is not shown twice.
                    if (hasMessage(dc.getDocument().getId())) {
                        break;
                    }
                    ChatMessage message = dc.getDocument().toObject(ChatMessage.class);
                    message.setId(dc.getDocument().getId());
                    messageAdapter.addMessage(message);
                    EventLogger.trackEvent("ChatFragment", "ADDED");
                    try {
                        // Scrolls to the newest message; with an empty list the target becomes -1,
                        // and any exception thrown by the scroll is ignored.
                        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                    } catch (Exception eScroll) {
                    }
                    break;
                }
                // Removes the first message whose id matches the removed document; an id the
                // adapter never held leaves the list unchanged.
                case REMOVED: {
                    String id = dc.getDocument().getId();
                    for (ChatMessage chatMessage : messageAdapter.getMessages()) {
                    }
                    ArrayList<ChatMessage> chatMessages = messageAdapter.getMessages();
                    for (int i = 0; i < chatMessages.size(); i++) {
                        ChatMessage chatMessage = chatMessages.get(i);
                        if (chatMessage != null) {
                            if (chatMessage.getId().equals(id)) {
                                messageAdapter.removeMessageAt(i);
                                break;
                            }
                        }
                    }
                    try {
                        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                    } catch (Exception eScroll) {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Snapshots with pending local writes, such as the user's own updateLastSeen merge, are
     * skipped. A server snapshot sets blocked from isBlocked, or to false when that field is
     * absent.
     */
    private void onUserStateReceived(DocumentSnapshot doc, FirebaseFirestoreException e) {
        if (e != null) {
            return;
        }
        String source = doc != null && doc.getMetadata().hasPendingWrites()
                ? "Local" : "Server";
        if (source.equalsIgnoreCase("Server")) {
            if (doc.exists()) {
                Map<String, Object> map = doc.getData();
                blocked = map.containsKey("isBlocked") ? (Boolean) map.get("isBlocked") : false;
                notifyChatState();
            }
        }
    }

    /**
     * Like the user-state handler, it reads only server snapshots, and a missing chatEnabled field
     * means enabled. Any exception, including one from a non-Boolean value or from calling the
     * listener, is caught and dropped.
     */
    private void onChatSettingsReceived(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
        if (e != null) {
            return;
        }
        String source = snapshot != null && snapshot.getMetadata().hasPendingWrites()
                ? "Local" : "Server";
        try {
            if (source.equalsIgnoreCase("Server")) {
                if (snapshot.exists()) {
                    Map<String, Object> map = snapshot.getData();
                    chatEnabled = map != null
                            && map.containsKey("chatEnabled")
                            ? (Boolean) map.get("chatEnabled") : true;
                    chatStateListener.onChatEnabledChanged(chatEnabled);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messagesListener != null) {
            messagesListener.remove();
        }
        if (userStateListener != null) {
            userStateListener.remove();
        }
        if (settingsListener != null) {
            settingsListener.remove();
        }
    }
}
