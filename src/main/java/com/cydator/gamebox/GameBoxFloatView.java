package com.cydator.gamebox;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.util.ViewUtils;

/**
 * The helper's floating box: a small button over the activity. A tap hides it and opens
 * GameBoxDialog with every feature; showBoxFloatView() brings it back.
 */
public class GameBoxFloatView extends TextView implements GmtBoxViewListener {

    public final Activity activity;

    public GameBoxFloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        setText(activity.getString(ViewUtils.resources().getIdentifier("gamehelper_box_float_text", "string")));
        setBackground(ViewUtils.getDrawable("gamehelper_box_float_bg"));
        int padding = ViewUtils.dp(8f, activity);
        setPadding(padding * 2, padding, padding * 2, padding);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> openBox());
    }

    /**
     * Adds a box to the activity's decor view and returns it.
     */
    public static GameBoxFloatView show(Activity activity) {
        GameBoxFloatView box = new GameBoxFloatView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Top right, clear of the SDK's float ball on the left edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = ViewUtils.dp(80f, activity);
        decor.addView(box, params);
        return box;
    }

    public void openBox() {
        setVisibility(View.GONE);
        GameBoxDialog.features = GmtFeature.values();
        GameBoxDialog dialog = new GameBoxDialog();
        dialog.anchor = this;
        dialog.show(activity.getFragmentManager(), "gameBox");
    }

    @Override
    public void showBoxFloatView() {
        setVisibility(View.VISIBLE);
    }
}
