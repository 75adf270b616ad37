/*
 * Builds a menu bar from a layout, adds itself to the given parent centered horizontally, and
 * routes clicks on its four buttons. The mode anchor opens a drop-down CheckPopupWindow. That
 * window is created once and reused, and its check callback passes the chosen mode to the activity
 * target and closes the window. The keyboard button asks the target to show the soft keyboard, and
 * the two mode buttons call ControlMenuView.applyMenuType with mode 1 or 2. Every action needs a
 * listener set through setCloudGameMenuInterface first, and that listener is read as a
 * CloudGameMenuAdapter to reach its owner.
 */
package app.eltevel.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

public class CloudGameMenu extends RelativeLayout {
    public RelativeLayout parentLayout;
    public View menuView;
    public String title;
    public Context context;

    public LinearLayout modeAnchor;
    public LinearLayout keyboardButton;
    public LinearLayout firstModeButton;
    public LinearLayout secondModeButton;
    public CheckPopupWindow modeMenu;
    public CloudGameMenuListener listener;

    public interface CloudGameMenuListener {

    }

    public CloudGameMenu(Context context, RelativeLayout parentView, String targetTitle) {
        super(context);

        this.parentLayout = parentView;
        this.context = context;
        this.title = targetTitle;

        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so menuView is this layout itself and
        // the layout's children become its children.
        menuView = layoutInflator.inflate(R.layout.layout_menu_cloud_game, this, true);
        setFocusable(true);

        // This must come before reading the layout params: a view built in code has none until a
        // parent adds it and gives it RelativeLayout params, which the cast and addRule need.
        parentLayout.addView(this);

        LayoutParams layoutParams = (LayoutParams) menuView.getLayoutParams();
        layoutParams.addRule(CENTER_HORIZONTAL);
        menuView.setLayoutParams(layoutParams);

        modeAnchor = findViewById(R.id.ll_s_mode);
        keyboardButton = findViewById(R.id.ll_s_keyboard);
        firstModeButton = findViewById(R.id.ll_s_mode_1);
        secondModeButton = findViewById(R.id.ll_s_mode_2);

        // TextUtils.isEmpty is true for both null and "", so either hides the mode anchor.
        if (TextUtils.isEmpty(targetTitle)) {
            modeAnchor.setVisibility(GONE);
        } else {
            modeAnchor.setVisibility(VISIBLE);
        }

        modeAnchor.setOnClickListener(menuClickListener);
        keyboardButton.setOnClickListener(menuClickListener);
        firstModeButton.setOnClickListener(menuClickListener);
        secondModeButton.setOnClickListener(menuClickListener);
    }

    public void dismissModeMenu() {
        if (modeMenu != null) {
            modeMenu.dismiss();
        }
    }

    public void setCloudGameMenuInterface(CloudGameMenuListener menuInterface) {
        this.listener = menuInterface;
    }

    public OnClickListener menuClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_s_mode:
                    // Later clicks reuse the popup created here and do not rebuild it.
                    if (null == modeMenu) {
                        modeMenu = new CheckPopupWindow(context);
                    }

                    // The check listener is replaced on every click, so only the newest callback
                    // is active.
                    modeMenu.listener = new CheckPopupWindow.CheckListener() {

                        @Override
                        public void onChecked(int mode) {
                            // With no listener set, the popup is not dismissed and stays open
                            // after a check.
                            if (null != listener) {
                                ControlMenuView.ArCtrlTarget target = ((CloudGameMenuAdapter) listener).owner.target;
                                if (target != null) {
                                    ((ARCtrlActivity.ARCtrlActivityTarget) target).onModeSelected(mode);
                                }
                                modeMenu.dismiss();
                            }
                        }
                    };
                    // Opens below the anchor, 5 pixels lower than its bottom edge.
                    modeMenu.showAsDropDown(modeAnchor, 0, 5, Gravity.BOTTOM);
                    break;

                case R.id.ll_s_keyboard:
                    if (null != listener) {
                        // The owner's target may be null, and then the click does nothing. It is
                        // cast to the activity's target type to call showSoftInput.
                        ControlMenuView.ArCtrlTarget target = ((CloudGameMenuAdapter) listener).owner.target;
                        if (target != null) {
                            Log.d("sss", "mClickListener showSoftInputClick");
                            ((ARCtrlActivity.ARCtrlActivityTarget) target).showSoftInput();
                        }
                    }

                    break;

                // The mode buttons bypass the popup and apply mode 1 or 2 straight to the adapter
                // owner.
                case R.id.ll_s_mode_1:
                    if (null != listener) {
                        ControlMenuView.applyMenuType(((CloudGameMenuAdapter) listener).owner, 1);
                    }
                    break;

                case R.id.ll_s_mode_2:
                    if (null != listener) {
                        ControlMenuView.applyMenuType(((CloudGameMenuAdapter) listener).owner, 2);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
