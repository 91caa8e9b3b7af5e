package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

/**
 * A widget that holds child widgets and can resolve itself against its container.
 */
public interface WidgetContainer {

    void clear();

    void add(ConstraintWidget widget);

    void resolve(ConstraintWidgetContainer container);
}
