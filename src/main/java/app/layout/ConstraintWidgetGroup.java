/*
 * Container widget for the ConstraintLayout solver that keeps its children in a growable array and
 * hands them to the grouping analysis. add appends and clear empties the array. analyzeChildren
 * registers every child with a WidgetGroup before it searches for dependents, and
 * getFirstDimension reads the children's group ids.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ConstraintWidgetGroup extends ConstraintWidget implements WidgetContainer {
    /**
     * Only the first widgetCount slots hold children; the slots after them are null.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void clear() {
        this.widgetCount = 0;
        // Slots are nulled, not reallocated, so the array keeps the capacity it grew to.
        Arrays.fill(this.widgets, (Object) null);
    }

    @Override
    public void add(ConstraintWidget constraintWidget) {
        // Self and null are ignored, so the group never contains itself.
        if (constraintWidget == this || constraintWidget == null) {
            return;
        }
        // Capacity doubles when the array is full: the fifth add sees 4 + 1 > 4 and copies into an
        // array of length 8, keeping existing children in place.
        if (this.widgetCount + 1 > this.widgets.length) {
            ConstraintWidget[] constraintWidgetArr = this.widgets;
            this.widgets = (ConstraintWidget[]) Arrays.copyOf(constraintWidgetArr, constraintWidgetArr.length * 2);
        }
        ConstraintWidget[] constraintWidgetArr2 = this.widgets;
        int i = this.widgetCount;
        constraintWidgetArr2[i] = constraintWidget;
        this.widgetCount = i + 1;
    }

    @Override
    public void resolve(ConstraintWidgetContainer container) {
    }

    public void analyzeChildren(ArrayList list, int i, WidgetGroup group) {
        int i2 = 0;
        // Every child goes through group.add before Grouping.findDependents runs for any child.
        for (int i3 = 0; i3 < this.widgetCount; i3++) {
            group.add(this.widgets[i3]);
        }
        while (i2 < this.widgetCount) {
            // i and list pass straight through to Grouping.findDependents for each child, in
            // insertion order.
            Grouping.findDependents(this.widgets[i2], i, list, group);
            i2++;
        }
    }

    // Returns the first value other than -1 found on a child for the given orientation (0 or 1), else -1.
    public int getFirstDimension(int i) {
        for (int i2 = 0; i2 < this.widgetCount; i2++) {
            ConstraintWidget constraintWidget = this.widgets[i2];
            if (i == 0) {
                int value = constraintWidget.horizontalGroup;
                if (value != -1) {
                    return value;
                }
            }
            if (i == 1) {
                int value = constraintWidget.verticalGroup;
                if (value != -1) {
                    return value;
                }
            }
        }
        return -1;
    }
}
