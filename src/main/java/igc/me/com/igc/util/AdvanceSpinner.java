/*
 * Overrides only setSelection(int). Picking a new position behaves as in Spinner, while picking
 * the current one again calls the listener directly with the selected view and id.
 */
package igc.me.com.igc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports a pick of the row already selected too. The way-finding lists switch
 * between shops and facilities, so the same row can hold another item.
 */
public class AdvanceSpinner extends Spinner {

    public AdvanceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection, because afterwards the two positions would always
        // match.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
