/*
 * View holder whose item view is itself a TextItemView. Binding casts the item to Scene and shows
 * its value through updateText.
 */
package ui.holder;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.feedback.model.Scene;
import com.alvivel.android.student.view.TextItemView;

public class SceneViewHolder extends BaseViewHolder {

    public TextItemView textView;

    public SceneViewHolder(TextItemView itemView) {
        super(itemView);
        this.textView = itemView;
    }

    @Override
    public void bind(Object object) {
        bindScene((Scene) object);
    }

    public void bindScene(Scene scene) {
        textView.updateText(scene.getValue());
    }
}
