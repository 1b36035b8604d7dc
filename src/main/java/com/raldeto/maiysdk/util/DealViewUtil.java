/*
 * Moves the personal centre's views between the left and right sides by rewriting their
 * RelativeLayout rules. Each method swaps one opposing pair of rules and sets the params back,
 * which requests a new layout. The panel's side decides both of the other views: the arrow is
 * anchored to the panel's id, and the tips go to the opposite edge. Every view passed in must
 * already have RelativeLayout params inside that layout, or the cast fails.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places the personal centre's parts inside its RelativeLayout rl: the panel against the right or
 * left screen edge, the switch arrow on the panel's inner edge, and the guide image in the empty
 * part of the screen on the other side.
 */
public class DealViewUtil {

    public static void setView(Activity activity, View panel, boolean right) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // The opposite rule is removed before the new one is added, because with both
        // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT set RelativeLayout would stretch the panel
        // across the whole width.
        lp.removeRule(right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        panel.setLayoutParams(lp);
    }

    public static void setViewArrow(Activity activity, View panel, View arrow, boolean right) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        lp.removeRule(right ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF);
        // With right true the arrow sits LEFT_OF the panel, on its inner edge; this needs the
        // panel to have an id, because the rule refers to panel.getId().
        lp.addRule(right ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, panel.getId());
        arrow.setLayoutParams(lp);
    }

    public static void setTipsView(Activity activity, View tips, boolean right) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tips.getLayoutParams();
        // Mirrors setView: with the panel on the right, the tips are aligned to the parent's left,
        // in the free part of the screen.
        lp.removeRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        tips.setLayoutParams(lp);
    }
}
