// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ViewStatusCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView statuDescriptionTextView;

  @NonNull
  public final TextView statuTitleTextView;

  protected ViewStatusCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView statuDescriptionTextView, TextView statuTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statuDescriptionTextView = statuDescriptionTextView;
    this.statuTitleTextView = statuTitleTextView;
  }
}
