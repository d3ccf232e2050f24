// Written in the form the data binding compiler generates (the build has no data binding compiler).
package sellavik.ailive.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

/**
 * Keeps a learn-topic card's title, description and point views for direct access, set once by a
 * subclass through the constructor.
 */
public abstract class ViewLearnTopicCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView learnTopicDescriptionTextView;

  @NonNull
  public final TextView learnTopicTitleTextView;

  @NonNull
  public final TextView pointTextView;

  /**
   * The order is description, title, point, so the subclass passes slot 2 first, then slot 1, then
   * slot 3.
   */
  protected ViewLearnTopicCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView learnTopicDescriptionTextView, TextView learnTopicTitleTextView,
      TextView pointTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.learnTopicDescriptionTextView = learnTopicDescriptionTextView;
    this.learnTopicTitleTextView = learnTopicTitleTextView;
    this.pointTextView = pointTextView;
  }
}
