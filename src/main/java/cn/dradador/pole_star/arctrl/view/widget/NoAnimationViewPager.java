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
     * Both overrides set v to false and pass false as the last argument of a. The one-argument
     * form also forces the second argument to false.
     */
    @Override
    public void setCurrentItem(int item) {
        v = false;
        a(item, false, false);
    }

    @Override
    public void a(int item, boolean smoothScroll) {
        v=false;
        a(item, smoothScroll, false);
    }
}
