// Stand-in for Groupie's data binding ViewHolder (com.xwray.groupie.databinding), written for this app; not the library's code.
package com.xwray.groupie.databinding;

import androidx.databinding.ViewDataBinding;

/** A holder that keeps the binding of its item view. */
public class ViewHolder<T extends ViewDataBinding> extends com.xwray.groupie.ViewHolder {
    public final T binding;

    public ViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
