// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The text line shared by the classic header and footer. */
final class ClassicText {

    private ClassicText() {
    }

    static TextView create(Context context) {
        TextView text = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.GRAY);
        return text;
    }
}
