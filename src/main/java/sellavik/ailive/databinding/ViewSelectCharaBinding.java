// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Exposes six views as public final fields, set once in the constructor: a LinearLayout, an
 * ImageView and four TextViews. ViewSelectCharaBindingImpl supplies them from its id-to-index
 * table.
 */
public abstract class ViewSelectCharaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView charaImage;

  @NonNull
  public final TextView charaNameTextView;

  @NonNull
  public final TextView expTextView;

  @NonNull
  public final TextView lvTextView;

  /**
   * Not the layout root: the Impl takes this from slot 1, while the root LinearLayout sits at slot
   * 0 and stays private there.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final TextView toneTextView;

  protected ViewSelectCharaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView charaImage, TextView charaNameTextView, TextView expTextView, TextView lvTextView,
      LinearLayout parent, TextView toneTextView) {
    // Parameters follow the field names in alphabetical order rather than layout order, so the
    // Impl must pass its array slots in this order.
    super(_bindingComponent, _root, _localFieldCount);
    this.charaImage = charaImage;
    this.charaNameTextView = charaNameTextView;
    this.expTextView = expTextView;
    this.lvTextView = lvTextView;
    this.parent = parent;
    this.toneTextView = toneTextView;
  }
}
