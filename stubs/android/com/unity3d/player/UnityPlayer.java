/*
 * Plain stand-in for the game engine's player view (engine): the real one needs the engine's
 * native libraries. This is a FrameLayout with a centred text saying it stands for the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Unity game view (stand-in)");
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
