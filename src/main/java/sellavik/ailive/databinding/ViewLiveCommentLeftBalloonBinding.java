// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ViewLiveCommentLeftBalloonBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftBalloonCommentTextView;

  protected ViewLiveCommentLeftBalloonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView leftBalloonCommentTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftBalloonCommentTextView = leftBalloonCommentTextView;
  }
}
