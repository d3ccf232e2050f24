// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Holds the three child views of a direct-message list card for code that sets its icon, title and
 * description. The concrete subclass passes them in from its mapped view array, and they stay
 * fixed for the binding's life.
 */
public abstract class ViewDirectMessageListCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView directMessageListDescriptionTextView;

  @NonNull
  public final ImageView directMessageListIconImageView;

  @NonNull
  public final TextView directMessageListTitleTextView;

  /**
   * Views arrive in the parameter order description, icon, title, and subclasses must keep that
   * order when they unpack the mapped array.
   */
  protected ViewDirectMessageListCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView directMessageListDescriptionTextView,
      ImageView directMessageListIconImageView, TextView directMessageListTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.directMessageListDescriptionTextView = directMessageListDescriptionTextView;
    this.directMessageListIconImageView = directMessageListIconImageView;
    this.directMessageListTitleTextView = directMessageListTitleTextView;
  }
}
