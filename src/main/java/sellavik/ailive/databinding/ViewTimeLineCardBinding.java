// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Holds four views as public final fields, set once in the constructor: three TextViews and one
 * ImageView. ViewTimeLineCardBindingImpl passes them in after finding them by id.
 */
public abstract class ViewTimeLineCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView timelineDateTextView;

  @NonNull
  public final TextView timelineDescriptionTextView;

  @NonNull
  public final ImageView timelineIconImageView;

  @NonNull
  public final TextView timelineTitleTextView;

  /**
   * Parameters are in alphabetical field order (date, description, icon, title), not layout order,
   * so the Impl must match this order when it picks array slots.
   */
  protected ViewTimeLineCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timelineDateTextView, TextView timelineDescriptionTextView,
      ImageView timelineIconImageView, TextView timelineTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timelineDateTextView = timelineDateTextView;
    this.timelineDescriptionTextView = timelineDescriptionTextView;
    this.timelineIconImageView = timelineIconImageView;
    this.timelineTitleTextView = timelineTitleTextView;
  }
}
