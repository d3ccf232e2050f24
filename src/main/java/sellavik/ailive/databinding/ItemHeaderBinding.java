// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ItemHeaderBinding extends ViewDataBinding {
  protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
