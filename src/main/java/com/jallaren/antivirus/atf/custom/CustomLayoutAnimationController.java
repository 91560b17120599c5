package com.jallaren.antivirus.atf.custom;

import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/**
 * A layout animation whose child order comes from a transformer; the orders of the platform
 * class apply while none is set.
 */
public class CustomLayoutAnimationController extends LayoutAnimationController {

    public interface IndexTransformer {
        /**
         * index is the child's position and count the number of children; the result sets the
         * child's start delay, as index × delay.
         */
        int transformIndex(CustomLayoutAnimationController controller, int index, int count);
    }

    private IndexTransformer transformer;

    public CustomLayoutAnimationController(Animation animation) {
        super(animation);
    }

    public void setTransformer(IndexTransformer transformer) {
        // null restores the platform order.
        this.transformer = transformer;
    }

    @Override
    protected int getTransformedIndex(AnimationParameters params) {
        if (transformer != null) {
            return transformer.transformIndex(this, params.index, params.count);
        }
        return super.getTransformedIndex(params);
    }
}
