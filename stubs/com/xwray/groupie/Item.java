// Stand-in for Groupie's Item (com.xwray.groupie), written for this app; not the library's code.
package com.xwray.groupie;

import android.view.View;

/** One row of a GroupAdapter: its layout (also its view type), its holder and how it binds. */
public abstract class Item<VH extends ViewHolder> implements Group {
    /** The layout resource inflated for this item; it is also the item's view type. */
    public abstract int getLayout();

    public abstract void bind(VH viewHolder, int position);

    /** Wraps the inflated view; items that need another holder override this. */
    @SuppressWarnings("unchecked")
    public VH createViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    /** A full row unless an item says otherwise. */
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item<?> getItem(int position) {
        if (position != 0) throw new IndexOutOfBoundsException("An item has only position 0, not " + position);
        return this;
    }
}
