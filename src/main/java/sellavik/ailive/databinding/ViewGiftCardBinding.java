// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Exposes the four child views of a gift card (icon, title, description and point label) to
 * callers. A subclass supplies them once through the constructor, and the final fields never
 * change afterwards.
 */
public abstract class ViewGiftCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView giftDescriptionTextView;

  @NonNull
  public final ImageView giftIconImageView;

  @NonNull
  public final TextView giftTitleTextView;

  @NonNull
  public final TextView pointTextView;

  /**
   * The parameter order is description, icon, title, point, and the subclass must pass the views
   * in exactly that order.
   */
  protected ViewGiftCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView giftDescriptionTextView, ImageView giftIconImageView, TextView giftTitleTextView,
      TextView pointTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftDescriptionTextView = giftDescriptionTextView;
    this.giftIconImageView = giftIconImageView;
    this.giftTitleTextView = giftTitleTextView;
    this.pointTextView = pointTextView;
  }
}
