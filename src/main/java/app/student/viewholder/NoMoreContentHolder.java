/*
 * A footer row for a class list that shows the text carried by a Clazz.FakeClazz.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.Clazz;

public class NoMoreContentHolder extends BaseItemViewHolder {

    private TextView noMoreContentView;

    public NoMoreContentHolder(View itemView) {
        super(itemView);

        noMoreContentView = itemView.findViewById(R.id.textview_no_more_content);
    }

    @Override
    public void bindData(Object data) {
        bindClazz((Clazz) data);
    }

    public void bindClazz(Clazz clazz) {
        // Only a FakeClazz changes the text. Any other Clazz, or null, leaves whatever the view
        // already shows.
        if (clazz instanceof Clazz.FakeClazz) {
            String fakeText = ((Clazz.FakeClazz) clazz).getFakeText();
            noMoreContentView.setText(fakeText);
        }
    }
}
