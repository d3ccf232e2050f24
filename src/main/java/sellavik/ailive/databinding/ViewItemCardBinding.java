// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Holds an item card's icon, title and price views, filled once by a subclass constructor and
 * exposed as final fields.
 */
public abstract class ViewItemCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemIconImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView timelineTitleTextView;

  /**
   * The order here is icon, price, title, so the subclass passes the title from slot 2 and the
   * price from slot 3 to fit it.
   */
  protected ViewItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemIconImageView, TextView priceTextView, TextView timelineTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemIconImageView = itemIconImageView;
    this.priceTextView = priceTextView;
    this.timelineTitleTextView = timelineTitleTextView;
  }
}
