// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Holds a right comment balloon's name, comment and icon views, supplied once by a subclass and
 * exposed as final fields for callers to fill with content.
 */
public abstract class ViewLiveCommentRightBalloonBinding extends ViewDataBinding {
  @NonNull
  public final TextView liveCommentRightNameTextView;

  @NonNull
  public final TextView rightBalloonCommentTextView;

  @NonNull
  public final ImageView rightBalloonIconImageView;

  /**
   * The parameters run name, comment, icon, so the subclass passes slots 2, 3 and 1 in that order.
   */
  protected ViewLiveCommentRightBalloonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView liveCommentRightNameTextView,
      TextView rightBalloonCommentTextView, ImageView rightBalloonIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveCommentRightNameTextView = liveCommentRightNameTextView;
    this.rightBalloonCommentTextView = rightBalloonCommentTextView;
    this.rightBalloonIconImageView = rightBalloonIconImageView;
  }
}
