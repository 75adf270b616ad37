/*
 * A ViewPager whose one-argument setCurrentItem jumps straight to the page without the scrolling
 * animation.
 */
package cn.dradador.pole_star.arctrl.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NoAnimationViewPager extends ViewPager {


    public NoAnimationViewPager(Context context) {
        super(context);
    }

    public NoAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The one-argument form never scrolls smoothly; the two-argument form keeps the caller's choice.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Passes smoothScroll through unchanged, so callers asking for true still get the animated
        // scroll.
        super.setCurrentItem(item, smoothScroll);
    }
}
