/*
 * Checks SpotAnimator on the "point" image inside a GmTouchSpotView. While the config says
 * playing, animating to the second scale leaves the spot at 0.8 with a colour filter on the point.
 * Once playing is off, the spot is back at scale 1 with no filter, even though the values passed
 * would lead to 0.5. Idling 300 ms lets the 100 ms animation finish.
 */
package com.cydator.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.cydator.model.SpaceLinkerConfig;
import com.cydator.sdk.feature.view.GmTouchSpotView;
import com.cydator.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickSpotTest {

    @Test
    public void spotShowsPressWhilePlayingAndRestsOnceStopped() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GmTouchSpotView spot = new GmTouchSpotView(act, 1);
        ImageView point = (ImageView) ViewUtils.findView("point", spot);
        SpaceLinkerConfig config = new SpaceLinkerConfig();
        config.setPlaying(true);
        SpotAnimator.animate(config, point, 100, new float[]{1f, 0.8f}, new float[]{1f, 2f});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.8f, spot.getScaleX(), 0.01);
        assertNotNull(point.getColorFilter());

        config.setPlaying(false);
        SpotAnimator.animate(config, point, 100, new float[]{0.8f, 0.5f}, new float[]{2f, 3f});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, spot.getScaleX(), 0.01);
        assertNull(point.getColorFilter());
    }
}
