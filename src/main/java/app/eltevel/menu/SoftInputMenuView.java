/*
 * A LinearLayout subclass with the two-argument constructor that the layout inflater calls, so it
 * can be declared in XML.
 */
package app.eltevel.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The soft keyboard's top bar (it holds the done key). */
public class SoftInputMenuView extends LinearLayout {
    public SoftInputMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftInputMenuListner(SoftInputMenuListener listener) {
    }

    public interface SoftInputMenuListener {
    }
}
