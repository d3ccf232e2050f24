// Stand-in for Groupie's BindableItem (com.xwray.groupie.databinding), written for this app; not the library's code.
package com.xwray.groupie.databinding;

import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.xwray.groupie.Item;

/** An item whose view is bound through the app's generated data binding class. */
public abstract class BindableItem<T extends ViewDataBinding> extends Item<ViewHolder<T>> {
    @Override
    public ViewHolder<T> createViewHolder(View itemView) {
        T binding = DataBindingUtil.bind(itemView);
        if (binding == null) throw new IllegalStateException("Layout " + getLayout() + " is not a data binding layout");
        return new ViewHolder<>(binding);
    }

    @Override
    public void bind(ViewHolder<T> viewHolder, int position) {
        bind(viewHolder.binding, position);
    }

    public abstract void bind(T viewBinding, int position);
}
