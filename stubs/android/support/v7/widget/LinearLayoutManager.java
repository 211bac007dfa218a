// Stand-in for RecyclerView (com.android.support:recyclerview-v7): the vertical list layout, which RecyclerView always uses here.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
