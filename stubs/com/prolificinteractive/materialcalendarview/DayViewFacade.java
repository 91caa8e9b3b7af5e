// Stand-in for material-calendarview 2.x (not served): collects what decorators apply to a day cell.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The decorations collected for one day cell; spans are set over the whole day label.
 */
public final class DayViewFacade {

    private final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    List<Object> getSpans() {
        return Collections.unmodifiableList(spans);
    }
}
