/*
 * Callback run on a row tap, with position, view, image path and a flag.
 */
package embroidery.butta.designs.adapter;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClick(int pos, View view, String imageurl, boolean isLoading);
}
