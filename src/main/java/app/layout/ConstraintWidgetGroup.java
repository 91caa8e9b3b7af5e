package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.g_2;
import androidx.constraintlayout.core.widgets.analyzer.m_2;
import androidx.constraintlayout.core.widgets.d_2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps child widgets in a growable array. Only the first widgetCount slots are live, and later
 * slots are null.
 */
public abstract class ConstraintWidgetGroup extends ConstraintWidget implements WidgetContainer {
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void clear() {
        this.widgetCount = 0;
        Arrays.fill(this.widgets, (Object) null);
    }

    @Override
    public void add(ConstraintWidget constraintWidget) {
        // Null and the group itself are ignored, so the group never holds itself as a child.
        if (constraintWidget == this || constraintWidget == null) {
            return;
        }
        // When full, the array doubles, so capacity goes 4, 8, 16 as children are added.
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
    public void resolve(d_2 d_2Var) {
    }

    public void analyzeChildren(ArrayList list, int i, m_2 m_2Var) {
        int i2 = 0;
        // Every child goes through m_2Var.a before g_2.a runs for any child.
        for (int i3 = 0; i3 < this.widgetCount; i3++) {
            m_2Var.a(this.widgets[i3]);
        }
        while (i2 < this.widgetCount) {
            g_2.a(this.widgets[i2], i, list, m_2Var);
            i2++;
        }
    }

    // Returns the first value other than -1 found on a child for the given orientation (0 or 1), else -1.
    public int getFirstDimension(int i) {
        for (int i2 = 0; i2 < this.widgetCount; i2++) {
            ConstraintWidget constraintWidget = this.widgets[i2];
            if (i == 0) {
                int value = constraintWidget.I0;
                if (value != -1) {
                    return value;
                }
            }
            if (i == 1) {
                int value = constraintWidget.J0;
                if (value != -1) {
                    return value;
                }
            }
        }
        return -1;
    }
}
