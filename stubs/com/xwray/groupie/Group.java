// Stand-in for Groupie's Group (com.xwray.groupie), written for this app; not the library's code.
package com.xwray.groupie;

/** A run of items that a GroupAdapter shows one after another. */
public interface Group {
    int getItemCount();

    Item<?> getItem(int position);
}
