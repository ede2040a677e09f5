/*
 * Turns an inflated view and its layout resource id into the binding object paired with that
 * layout, for 43 layouts. The layout id is first converted through the static layoutIds table into
 * a small index. getDataBinder switches on that index, checks that the view's tag equals the
 * single expected string for that layout, and constructs the paired binding class. An unknown
 * layout id yields null, while a known layout with a missing or different tag raises an exception.
 * collectDependencies names the one further mapper this one relies on.
 */
package com.community;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.targetbatch.courses.R;

import app.databinding.AudioRoomsBinding;
import app.databinding.BlockUserBottomSheetBinding;
import app.databinding.ChannelEntityBinding;
import app.databinding.ChannelItemBindingImpl;
import app.databinding.ChannelHeaderBinding;
import app.databinding.ChannelMemberBinding;
import app.databinding.ChannelsListBinding;
import app.databinding.ChannelsOnboardingMessageBinding;
import app.databinding.ChatFragmentBinding;
import app.databinding.AttachmentSheetBindingImpl;
import app.databinding.AudioPlayerBindingImpl;
import app.databinding.CourseDetailBinding;
import app.databinding.ConfirmDialogBinding;
import app.databinding.DividerMembersBindingImpl;
import app.databinding.FileItemBindingImpl;
import app.databinding.ImageZoomBinding;
import app.databinding.ItemMediaPreviewBinding;
import app.databinding.ItemChannelsOnboardingMessageBinding;
import app.databinding.ItemMessageBindingImpl;
import app.databinding.ItemMessageFileBindingImpl;
import app.databinding.ItemReactionBinding;
import app.databinding.ItemReactionMemberBinding;
import app.databinding.MembersBinding;
import app.databinding.MentionDrawerBinding;
import app.databinding.MentionSearchBindingImpl;
import app.databinding.MentionsItemBinding;
import app.databinding.MessageActionsBinding;
import app.databinding.MessageSuggestionsBindingImpl;
import app.databinding.MessageSuggestionsListBindingImpl;
import app.databinding.MultiChannelBindingImpl;
import app.databinding.OnboardingChannelsBinding;
import app.databinding.PostViewerBinding;
import app.databinding.RecentFilesBindingImpl;
import app.databinding.RelativeLayoutBinding;
import app.databinding.ReactionsFlowBinding;
import app.databinding.ReportBlockBindingImpl;
import app.databinding.SearchBarBinding;
import app.databinding.TabPagerBinding;
import app.databinding.ToolbarCardBinding;
import app.databinding.UserItemBindingImpl;
import app.databinding.UserMicBindingImpl;
import app.databinding.VideoPreviewBinding;
import app.databinding.WebViewBinding;

/**
 * Keeps no per-instance state; every instance reads the one static table, which is filled once
 * during class initialisation.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the case index used when creating bindings
  private static final SparseIntArray layoutIds = new SparseIntArray(43);

  static {
    // Indices run from 1 to 43 with no gaps, and each must equal a case label in getDataBinder.
    // Index 0 is never used because SparseIntArray.get returns 0 for an id that was never put, and
    // getDataBinder treats 0 as unknown. Putting the same layout id twice would keep only the
    // later index.
    layoutIds.put(R.layout.activity_audio_rooms, 1);
    layoutIds.put(R.layout.activity_channel_details, 2);
    layoutIds.put(R.layout.activity_images, 3);
    layoutIds.put(R.layout.activity_mention_search, 4);
    layoutIds.put(R.layout.activity_message, 5);
    layoutIds.put(R.layout.activity_resource_web_view, 6);
    layoutIds.put(R.layout.activity_video, 7);
    layoutIds.put(R.layout.dialog_all_reactions, 8);
    layoutIds.put(R.layout.dialog_channel_member, 9);
    layoutIds.put(R.layout.dialog_choose_attachment, 10);
    layoutIds.put(R.layout.dialog_message_suggestions, 11);
    layoutIds.put(R.layout.dialog_play_audio, 12);
    layoutIds.put(R.layout.fragment_block_user_bottom_sheet, 13);
    layoutIds.put(R.layout.fragment_channels_list, 14);
    layoutIds.put(R.layout.fragment_channels_onboarding, 15);
    layoutIds.put(R.layout.fragment_community_drawer, 16);
    layoutIds.put(R.layout.fragment_members, 17);
    layoutIds.put(R.layout.fragment_mentions, 18);
    layoutIds.put(R.layout.fragment_message, 19);
    layoutIds.put(R.layout.fragment_message_actions, 20);
    layoutIds.put(R.layout.fragment_message_delete_bottom_sheet, 21);
    layoutIds.put(R.layout.fragment_recent_files, 22);
    layoutIds.put(R.layout.fragment_report_and_block, 23);
    layoutIds.put(R.layout.item_audio_room_user, 24);
    layoutIds.put(R.layout.item_channel, 25);
    layoutIds.put(R.layout.item_channel_entity, 26);
    layoutIds.put(R.layout.item_channel_member, 27);
    layoutIds.put(R.layout.item_channels_onboarding_main, 28);
    layoutIds.put(R.layout.item_channels_onboarding_message, 29);
    layoutIds.put(R.layout.item_files, 30);
    layoutIds.put(R.layout.item_image, 31);
    layoutIds.put(R.layout.item_loader, 32);
    layoutIds.put(R.layout.item_mentions, 33);
    layoutIds.put(R.layout.item_message, 34);
    layoutIds.put(R.layout.item_message_file, 35);
    layoutIds.put(R.layout.item_message_suggestions, 36);
    layoutIds.put(R.layout.item_multi_channel, 37);
    layoutIds.put(R.layout.item_reaction_member, 38);
    layoutIds.put(R.layout.item_reactions_flow, 39);
    layoutIds.put(R.layout.item_recent_files, 40);
    layoutIds.put(R.layout.item_recent_reactions, 41);
    layoutIds.put(R.layout.layout_progress_light, 42);
    // layout_toolbar holds the highest index in use. A new layout takes 44 here plus a matching
    // case 44; the initial capacity of 43 only sizes the backing arrays, which grow if more
    // entries are put.
    layoutIds.put(R.layout.layout_toolbar, 43);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base-adapters mapper from the androidx data binding library as the one dependency,
    // in a list sized for exactly that entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a layout id that was not put in the static block, so such
    // an id skips the tag check and the switch entirely and the method returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once, before the switch, so a missing tag fails the same way for every
      // known layout: with a RuntimeException, not the IllegalArgumentException used for a wrong
      // tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Worked example: R.layout.item_channel maps to 25. A view tagged "layout/item_channel_0"
      // gets a new ChannelItemBindingImpl, while the same view tagged "layout/item_channel_1"
      // throws an IllegalArgumentException naming item_channel and the received tag.
      switch(localizedLayoutId) {
        // The constant string is on the left of equals, so a tag that is not a String, or any
        // other string, never matches and falls through to the throw instead of causing a cast or
        // null error.
        case  1: {
          if("layout/activity_audio_rooms_0".equals(tag)) {
            return new AudioRoomsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_rooms is invalid. Received: " + tag);
        }
        // component is passed unchanged to each binding constructor and is never read here, so
        // whatever the caller supplies, null included, reaches the binding as is.
        case  2: {
          if("layout/activity_channel_details_0".equals(tag)) {
            return new CourseDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_channel_details is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_images_0".equals(tag)) {
            return new PostViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_images is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_mention_search_0".equals(tag)) {
            return new MentionSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mention_search is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_message_0".equals(tag)) {
            return new ChannelHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activity_resource_web_view_0".equals(tag)) {
            return new WebViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_resource_web_view is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/activity_video_0".equals(tag)) {
            return new VideoPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/dialog_all_reactions_0".equals(tag)) {
            return new TabPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_all_reactions is invalid. Received: " + tag);
        }
        // dialog_channel_member (index 9) and item_channel_member (index 27) are separate entries
        // with separate tags; a view carrying one layout's tag under the other's id throws rather
        // than selecting the other binding.
        case  9: {
          if("layout/dialog_channel_member_0".equals(tag)) {
            return new UserItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_channel_member is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/dialog_choose_attachment_0".equals(tag)) {
            return new AttachmentSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_attachment is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/dialog_message_suggestions_0".equals(tag)) {
            return new MessageSuggestionsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_message_suggestions is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/dialog_play_audio_0".equals(tag)) {
            return new AudioPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_play_audio is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/fragment_block_user_bottom_sheet_0".equals(tag)) {
            return new BlockUserBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_block_user_bottom_sheet is invalid. Received: " + tag);
        }
        // The exception text names the layout and echoes the tag, for example "The tag for
        // fragment_channels_list is invalid. Received: layout/other_0" for a view tagged
        // layout/other_0.
        case  14: {
          if("layout/fragment_channels_list_0".equals(tag)) {
            return new ChannelsListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_channels_list is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/fragment_channels_onboarding_0".equals(tag)) {
            return new OnboardingChannelsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_channels_onboarding is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/fragment_community_drawer_0".equals(tag)) {
            return new MentionDrawerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_community_drawer is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/fragment_members_0".equals(tag)) {
            return new MembersBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_members is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/fragment_mentions_0".equals(tag)) {
            return new DividerMembersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mentions is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/fragment_message_0".equals(tag)) {
            return new ChatFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/fragment_message_actions_0".equals(tag)) {
            return new MessageActionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_actions is invalid. Received: " + tag);
        }
        // Every case ends in either a return or a throw, so control never falls through into the
        // next case label. A new case must keep that shape, or it would go on to test the
        // following layout's tag.
        case  21: {
          if("layout/fragment_message_delete_bottom_sheet_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_delete_bottom_sheet is invalid. Received: " + tag);
        }
        // fragment_recent_files (index 22) and item_recent_files (index 40) are different layouts
        // with different tags and different binding classes; each is matched only by its own exact
        // tag.
        case  22: {
          if("layout/fragment_recent_files_0".equals(tag)) {
            return new RecentFilesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recent_files is invalid. Received: " + tag);
        }
        case  23: {
          if("layout/fragment_report_and_block_0".equals(tag)) {
            return new ReportBlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_and_block is invalid. Received: " + tag);
        }
        case  24: {
          if("layout/item_audio_room_user_0".equals(tag)) {
            return new UserMicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_audio_room_user is invalid. Received: " + tag);
        }
        case  25: {
          if("layout/item_channel_0".equals(tag)) {
            return new ChannelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channel is invalid. Received: " + tag);
        }
        case  26: {
          if("layout/item_channel_entity_0".equals(tag)) {
            return new ChannelEntityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channel_entity is invalid. Received: " + tag);
        }
        case  27: {
          if("layout/item_channel_member_0".equals(tag)) {
            return new ChannelMemberBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channel_member is invalid. Received: " + tag);
        }
        // item_channels_onboarding_main (28) and item_channels_onboarding_message (29) likewise
        // stay separate: each index accepts only its own tag string and builds its own binding
        // type.
        case  28: {
          if("layout/item_channels_onboarding_main_0".equals(tag)) {
            return new ChannelsOnboardingMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_onboarding_main is invalid. Received: " + tag);
        }
        case  29: {
          if("layout/item_channels_onboarding_message_0".equals(tag)) {
            return new ItemChannelsOnboardingMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channels_onboarding_message is invalid. Received: " + tag);
        }
        case  30: {
          if("layout/item_files_0".equals(tag)) {
            return new FileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_files is invalid. Received: " + tag);
        }
        case  31: {
          if("layout/item_image_0".equals(tag)) {
            return new ImageZoomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
        }
        case  32: {
          if("layout/item_loader_0".equals(tag)) {
            return new RelativeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_loader is invalid. Received: " + tag);
        }
        case  33: {
          if("layout/item_mentions_0".equals(tag)) {
            return new MentionsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mentions is invalid. Received: " + tag);
        }
        case  34: {
          if("layout/item_message_0".equals(tag)) {
            return new ItemMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
        case  35: {
          if("layout/item_message_file_0".equals(tag)) {
            return new ItemMessageFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message_file is invalid. Received: " + tag);
        }
        case  36: {
          if("layout/item_message_suggestions_0".equals(tag)) {
            return new MessageSuggestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message_suggestions is invalid. Received: " + tag);
        }
        case  37: {
          if("layout/item_multi_channel_0".equals(tag)) {
            return new MultiChannelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_multi_channel is invalid. Received: " + tag);
        }
        case  38: {
          if("layout/item_reaction_member_0".equals(tag)) {
            return new ItemReactionMemberBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reaction_member is invalid. Received: " + tag);
        }
        case  39: {
          if("layout/item_reactions_flow_0".equals(tag)) {
            return new ReactionsFlowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reactions_flow is invalid. Received: " + tag);
        }
        case  40: {
          if("layout/item_recent_files_0".equals(tag)) {
            return new ItemMediaPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_files is invalid. Received: " + tag);
        }
        case  41: {
          if("layout/item_recent_reactions_0".equals(tag)) {
            return new ItemReactionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_reactions is invalid. Received: " + tag);
        }
        case  42: {
          if("layout/layout_progress_light_0".equals(tag)) {
            return new SearchBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_progress_light is invalid. Received: " + tag);
        }
        // Highest index; a layout added to the static block needs a case here too, or its views
        // would pass the tag-null check and then leave the switch without a binding.
        case  43: {
          if("layout/layout_toolbar_0".equals(tag)) {
            return new ToolbarCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from the table, and for an index that has no case label.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table is consulted, so no tag is read and
    // nothing is thrown.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked: a known layout whose first view has no tag throws.
    // Every path that does not throw returns null, for known and unknown layouts alike.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

    /**
     * No binding of this module is looked up by tag alone (every caller passes its layout id), so no tag maps to a
     * layout here.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag string, including the exact tags that getDataBinder accepts.
        return 0;
    }

    /**
     * The layouts of this module bind no variables by BR id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id, zero and negative ids included.
        return null;
    }
}
