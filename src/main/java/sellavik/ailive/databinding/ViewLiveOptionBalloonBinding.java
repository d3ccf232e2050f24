// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ViewLiveOptionBalloonBinding extends ViewDataBinding {
  @NonNull
  public final TextView optionBalloonCommentTextView;

  protected ViewLiveOptionBalloonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView optionBalloonCommentTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionBalloonCommentTextView = optionBalloonCommentTextView;
  }
}
