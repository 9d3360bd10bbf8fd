/*
 * Shows each tooltip and records it, so dismissAll can dismiss every one recorded since the last
 * clear and then forget them.
 */
package tooltips;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tooltips and removes all of them again.
 */
public class TooltipManager {

    private final List<Tooltip> shown = new ArrayList<>();

    public void show(Tooltip tooltip) {
        tooltip.show();
        shown.add(tooltip);
    }

    public void dismissAll() {
        for (Tooltip tooltip : shown) {
            tooltip.dismiss();
        }
        shown.clear();
    }
}
