/*
 * Builds a horizontal LinearLayout with five equal image slots, score0 to score4 from left to
 * right. Their sizes go through dip, so they scale by ratio. No images are set here; callers fill
 * the slots through the public fields.
 */
package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtetec.xp.common.util.Utils;

public class ScoreBar {

    private Context context;
    final private float ratio;
    public LinearLayout scoreBarView;
    public ImageView score0, score1, score2, score3, score4;

    public ScoreBar(Context context, float ratio) {
        this.context = context;
        this.ratio = ratio;
        initScoreBarView();
    }

    private void initScoreBarView() {
        scoreBarView = new LinearLayout(context);
        scoreBarView.setOrientation(LinearLayout.HORIZONTAL);
        score0 = generateImageView();
        score1 = generateImageView();
        score2 = generateImageView();
        score3 = generateImageView();
        score4 = generateImageView();
        scoreBarView.addView(score0);
        scoreBarView.addView(score1);
        scoreBarView.addView(score2);
        scoreBarView.addView(score3);
        scoreBarView.addView(score4);
    }

    public View getScoreBarView() {
        return scoreBarView;
    }

    private ImageView generateImageView() {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                dip(16), dip(16));
        // Each slot is 16 units wide with 2 on each side, so a slot takes 20 units and five take
        // 100. These figures apply before ratio scaling and the per-value truncation in dip.
        param.setMargins(dip(2), 0, dip(2), 0);
        view.setLayoutParams(param);
        return view;
    }

    private int dip(int dp){
        return (int)(Utils.getDip(context, dp) * ratio);
    }
}
