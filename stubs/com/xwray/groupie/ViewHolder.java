// Stand-in for Groupie's ViewHolder (com.xwray.groupie), written for this app; not the library's code.
package com.xwray.groupie;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** The holder GroupAdapter creates for an item's view. */
public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
