/*
 * Maps Android layout resource ids and root-view tags to binding classes for thirteen layouts. In
 * getDataBinder, a resource id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a local number
 * from 1 to 13. The switch then uses that number to pick a binding class, after checking the
 * view's tag. getLayoutId runs the other way, from a tag string back to a resource id, through
 * InnerLayoutIdLookup. convertBrIdToString turns property ids into names, and collectDependencies
 * returns one more mapper from the data binding library's base adapters package. All tables are
 * static and are filled once, when their class is first initialized.
 */
package sellavik.ailive;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sellavik.ailive.databinding.ItemHeaderBindingImpl;
import sellavik.ailive.databinding.ViewDirectMessageListCardBindingImpl;
import sellavik.ailive.databinding.ViewGiftCardBindingImpl;
import sellavik.ailive.databinding.ViewItemCardBindingImpl;
import sellavik.ailive.databinding.ViewLearnTopicCardBindingImpl;
import sellavik.ailive.databinding.ViewLiveCommentLeftBalloonBindingImpl;
import sellavik.ailive.databinding.ViewLiveCommentRightBalloonBindingImpl;
import sellavik.ailive.databinding.ViewLiveOptionBalloonBindingImpl;
import sellavik.ailive.databinding.ViewMessageLeftBalloonBindingImpl;
import sellavik.ailive.databinding.ViewMessageRightBalloonBindingImpl;
import sellavik.ailive.databinding.ViewSelectCharaBindingImpl;
import sellavik.ailive.databinding.ViewStatusCardBindingImpl;
import sellavik.ailive.databinding.ViewTimeLineCardBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads any value not above 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ITEMHEADER = 1;

  private static final int LAYOUT_VIEWDIRECTMESSAGELISTCARD = 2;

  private static final int LAYOUT_VIEWGIFTCARD = 3;

  private static final int LAYOUT_VIEWITEMCARD = 4;

  private static final int LAYOUT_VIEWLEARNTOPICCARD = 5;

  private static final int LAYOUT_VIEWLIVECOMMENTLEFTBALLOON = 6;

  private static final int LAYOUT_VIEWLIVECOMMENTRIGHTBALLOON = 7;

  private static final int LAYOUT_VIEWLIVEOPTIONBALLOON = 8;

  private static final int LAYOUT_VIEWMESSAGELEFTBALLOON = 9;

  private static final int LAYOUT_VIEWMESSAGERIGHTBALLOON = 10;

  private static final int LAYOUT_VIEWSELECTCHARA = 11;

  private static final int LAYOUT_VIEWSTATUSCARD = 12;

  private static final int LAYOUT_VIEWTIMELINECARD = 13;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above. The capacity of 13
   * matches the thirteen puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each resource id must appear only once here, because a second put with the same key would
    // replace the earlier local number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.item_header, LAYOUT_ITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_direct_message_list_card, LAYOUT_VIEWDIRECTMESSAGELISTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_gift_card, LAYOUT_VIEWGIFTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_item_card, LAYOUT_VIEWITEMCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_learn_topic_card, LAYOUT_VIEWLEARNTOPICCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_live_comment_left_balloon, LAYOUT_VIEWLIVECOMMENTLEFTBALLOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_live_comment_right_balloon, LAYOUT_VIEWLIVECOMMENTRIGHTBALLOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_live_option_balloon, LAYOUT_VIEWLIVEOPTIONBALLOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_message_left_balloon, LAYOUT_VIEWMESSAGELEFTBALLOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_message_right_balloon, LAYOUT_VIEWMESSAGERIGHTBALLOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_select_chara, LAYOUT_VIEWSELECTCHARA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_status_card, LAYOUT_VIEWSTATUSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sellavik.ailive.R.layout.view_time_line_card, LAYOUT_VIEWTIMELINECARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_gift_card gives 3 and reaches the LAYOUT_VIEWGIFTCARD case, while
    // an id missing from the table gives 0, skips the block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so a null tag on a known layout throws
      // rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so control never falls into the next
      // case. No default is needed because the lookup only yields 1 to 13.
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMHEADER: {
          // equals is called on the literal, so a tag that is not a String just fails the check.
          // It then reaches the IllegalArgumentException, with the tag's toString in the message.
          if ("layout/item_header_0".equals(tag)) {
            return new ItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDIRECTMESSAGELISTCARD: {
          if ("layout/view_direct_message_list_card_0".equals(tag)) {
            return new ViewDirectMessageListCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_direct_message_list_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGIFTCARD: {
          if ("layout/view_gift_card_0".equals(tag)) {
            return new ViewGiftCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_gift_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMCARD: {
          if ("layout/view_item_card_0".equals(tag)) {
            return new ViewItemCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLEARNTOPICCARD: {
          if ("layout/view_learn_topic_card_0".equals(tag)) {
            return new ViewLearnTopicCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_learn_topic_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIVECOMMENTLEFTBALLOON: {
          if ("layout/view_live_comment_left_balloon_0".equals(tag)) {
            return new ViewLiveCommentLeftBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_live_comment_left_balloon is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIVECOMMENTRIGHTBALLOON: {
          if ("layout/view_live_comment_right_balloon_0".equals(tag)) {
            return new ViewLiveCommentRightBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_live_comment_right_balloon is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIVEOPTIONBALLOON: {
          if ("layout/view_live_option_balloon_0".equals(tag)) {
            return new ViewLiveOptionBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_live_option_balloon is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMESSAGELEFTBALLOON: {
          if ("layout/view_message_left_balloon_0".equals(tag)) {
            return new ViewMessageLeftBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_message_left_balloon is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMESSAGERIGHTBALLOON: {
          if ("layout/view_message_right_balloon_0".equals(tag)) {
            return new ViewMessageRightBalloonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_message_right_balloon is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSELECTCHARA: {
          if ("layout/view_select_chara_0".equals(tag)) {
            return new ViewSelectCharaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_select_chara is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTATUSCARD: {
          if ("layout/view_status_card_0".equals(tag)) {
            return new ViewStatusCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_status_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTIMELINECARD: {
          if ("layout/view_time_line_card_0".equals(tag)) {
            return new ViewTimeLineCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_time_line_card is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not a key of INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * A null or empty array returns null. For a known layout, only the first view's tag is checked
   * for null, and the result is still null because no case here builds a binding from several
   * views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so 0 means no matching layout to the
    // caller.
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is a separate nested class, so its HashMap is built on the first call
    // that reaches here, not when the outer class loads. For example, "layout/view_status_card_0"
    // yields R.layout.view_status_card.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all", matching BR._all. Any other id has no entry, and SparseArray.get then
    // returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds one entry, for property id 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against. If a tag were added here
     * without a case in that switch and an entry in INTERNAL_LAYOUT_ID_LOOKUP, getLayoutId would
     * return a layout id for which getDataBinder returns null.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/item_header_0", sellavik.ailive.R.layout.item_header);
      sKeys.put("layout/view_direct_message_list_card_0", sellavik.ailive.R.layout.view_direct_message_list_card);
      sKeys.put("layout/view_gift_card_0", sellavik.ailive.R.layout.view_gift_card);
      sKeys.put("layout/view_item_card_0", sellavik.ailive.R.layout.view_item_card);
      sKeys.put("layout/view_learn_topic_card_0", sellavik.ailive.R.layout.view_learn_topic_card);
      sKeys.put("layout/view_live_comment_left_balloon_0", sellavik.ailive.R.layout.view_live_comment_left_balloon);
      sKeys.put("layout/view_live_comment_right_balloon_0", sellavik.ailive.R.layout.view_live_comment_right_balloon);
      sKeys.put("layout/view_live_option_balloon_0", sellavik.ailive.R.layout.view_live_option_balloon);
      sKeys.put("layout/view_message_left_balloon_0", sellavik.ailive.R.layout.view_message_left_balloon);
      sKeys.put("layout/view_message_right_balloon_0", sellavik.ailive.R.layout.view_message_right_balloon);
      sKeys.put("layout/view_select_chara_0", sellavik.ailive.R.layout.view_select_chara);
      sKeys.put("layout/view_status_card_0", sellavik.ailive.R.layout.view_status_card);
      sKeys.put("layout/view_time_line_card_0", sellavik.ailive.R.layout.view_time_line_card);
    }
  }
}
