package app.chat.callbacks;

import android.content.Context;
import android.util.DisplayMetrics;

import com.beldavio.android_app.widgets.MessagesList;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scroller whose offset puts the target view's centre on the list's centre.
 */
public class MessagesScroller extends LinearSmoothScroller {

    public MessagesScroller(MessagesList.MessagesListLayoutManager manager, Context context) {
        super(context);
    }

    /**
     * Calcula el desplazamiento para centrar la vista dentro del RecyclerView
     * @param viewStart top of the View. (Used to calculate the result)
     * @param viewEnd bottom of the View. (Used to calculate the result)
     * @param boxStart top of the RecyclerView.
     * @param boxEnd bottom of the RecyclerView.
     * @param snapPreference no se usa
     * @return distancia entre el centro del RecyclerView y el centro de la vista
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

        // Example: box 0..1000 has centre 500 and view 100..300 has centre 200, giving 300. Halves
        // use integer division, so odd sizes round toward zero.
        return ((boxEnd - boxStart) / 2 + boxStart) - ((viewEnd - viewStart) / 2 + viewStart);
    }

    /**
     * Returns 50 over the screen density: 0.3125 at 160 dpi and about 0.104 at 480 dpi.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 50f / displayMetrics.densityDpi;
    }
}
