/*
 * Overlay menu that swaps one of four panels (gameKeyView, operateModeView, handShankView,
 * screenQualityView) into contentContainer as the radio group changes. When no panel is open, a
 * separate cloud menu is shown instead. The four shown-flags record which panel the check listener
 * added, and each case removes the other three first so the container keeps a single panel. The
 * back image rebuilds the floating key views from either built-in tables or the saved selection.
 * updateTimer refreshes the time, frame-rate and bitrate text, showDialogForType opens the key or
 * operate dialogs, and release tears the pieces down. Every host callback goes through
 * menuChangedListener cast to ARCtrlActivity.MenuCallback.
 */
package app.eltevel.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ar.rtvnc_kit.RTVncKit;
import org.greenrobot.eventbus.EventBus;

import app.eltevel.dialog.GameKeyDialog;
import app.eltevel.dialog.OperateDialog;
import app.gamekey.view.GameKeyUploadView;
import app.gamekey.view.HandShankPanel;
import app.gamekey.view.ToolKeyManager;
import app.gamekey.overlay.HandShankLayoutPanel;
import app.gamekey.db.GameKeyDatabaseHelper;
import util.debug.DebugLog;

/**
 * Consumes every touch that reaches it and owns the panels, dialogs and popups it creates;
 * contentContainer and the cloud menu are shown alternately.
 */
public class ControlMenuView extends RelativeLayout {
    public TextView timerText;
    public RelativeLayout parentLayout;
    public RelativeLayout contentContainer;
    public OperateModeView operateModeView;
    public CloudGameMenu cloudGameMenu;
    /**
     * Shared with the panels and views built here; the back click clears and rebuilds its key
     * views.
     */
    public ToolKeyManager gameKeyController;
    public ScreenQualityView screenQualityView;
    /**
     * Null until the first menu_gamekey check, then reused; the back click and release both allow
     * for null.
     */
    public HandShankPanel gameKeyView;
    /**
     * Null until the first menu_keymap check, then reused on later opens.
     */
    public HandShankLayoutPanel handShankView;
    public TextView bitrateText;
    public TextView frameRateText;
    public ImageView backImage;
    /**
     * These flags track which panel the check listener has added to contentContainer; each panel
     * case clears the other three before setting its own.
     */
    public boolean handShankShown;
    public boolean operateModeShown;
    public boolean gamekeyShown;
    public boolean screenQualityShown;
    /**
     * Cast to PlainRadioPopupWindow when isCompactMenu is true, otherwise to
     * RadioGroupPopupWindow; checkRadioForType does nothing while it is null.
     */
    public PopupWindow menuPopup;
    public boolean isCompactMenu;
    public RadioGroup menuRadioGroup;
    /**
     * Set only from the constructor argument; updateTimer formats its own argument and does not
     * write back here.
     */
    public long elapsedMillis;
    /**
     * Zero-padded parts of the last time shown by updateTimer; showDialogForType copies them into
     * the key dialog.
     */
    public String minutesText;
    public String hoursText;
    public String secondsText;
    /**
     * Dismissed and cleared on any radio change, but only when it is showing; a popup that is not
     * showing is kept.
     */
    public PopupWindow popupWindow;
    /**
     * Created lazily on the first updateTimer call that has a timer view.
     */
    public DecimalFormat timeFormat;
    public GameKeyUploadView stateHandler;
    public Context context;
    public GameKeyDialog gameKeyDialog;
    public String sessionId;
    public OperateDialog operateDialog;
    /**
     * Every use casts this to ARCtrlActivity.MenuCallback, so a listener of another type throws
     * ClassCastException on the first callback.
     */
    public MenuChangedListener menuChangedListener;
    public ArCtrlTarget target;
    public ModePopupWindow screenMenu;
    public RadioButton mainButton;
    /**
     * Its modeGroup is cleared whenever either dialog closes, and it is dismissed by a dialog
     * cancel and by release.
     */
    public ModeSelectPopup keyPopup;
    /**
     * Attached to the back image, mainButton, the key-map label and the exit button, but only
     * R.id.menu_back is handled; the other ids only log.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("sss", "arctrlmenu  mClickListener");
            int id = view.getId();
            if (id == R.id.menu_back) {
                if (menuChangedListener != null) {
                    ((ARCtrlActivity.MenuCallback) menuChangedListener).onMenuBack();
                    ((ARCtrlActivity.MenuCallback) menuChangedListener).onPanelVisibilityChanged(false);
                }
                // Existing key views are cleared first so the rebuild never doubles them. They are
                // cleared even when show turns out false, which leaves no keys on screen.
                gameKeyController.removeAllKeyViews();
                // vibrate is passed to setVibrateEnabled, so true turns vibration on. Keys are shown
                // with vibration on when the panel for the selected type is null, or when the type
                // is neither 1 nor 10.
                boolean vibrate = true;
                boolean show = true;
                // Only types 1 and 10 have a panel whose saved settings apply: type 1 reads
                // gameKeyView, type 10 reads handShankView.
                if (selectedGameKeyType == 1) {
                    if (gameKeyView != null) {
                        show = gameKeyView.getDisplaySetting();
                        vibrate = gameKeyView.getVibrateSetting();
                    }
                } else if (selectedGameKeyType == 10) {
                    if (handShankView != null) {
                        show = handShankView.getDisplaySetting();
                        vibrate = handShankView.getVibrateSetting();
                    }
                }
                if (show) {
                    // Starts empty. An office session whose type is neither 1 nor 10, such as the
                    // default -1, therefore adds no keys, though vibration is still set and the
                    // lock call still runs.
                    List<ToolKeyEntry> entries = new ArrayList<>();
                    DebugLog.log(DebugLog.builder("dealSelectGamekey isOffice = ").append(isOffice)
                            .append("' selectGameKeyType = "), selectedGameKeyType, "sss");
                    // Office mode parses the fixed JSON tables below instead of loading the saved
                    // selection.
                    if (isOffice) {
                        if (selectedGameKeyType == 10) {
                            // Built-in key table for type 10, turned into ToolKeyEntry objects by
                            // GameKeyDatabaseHelper.
                            entries = GameKeyDatabaseHelper.parseToolKeyEntries("[{\"1\":0,\"2\":5,\"3\":59,\"4\":0.567,\"5\":0.033,\"6\":0.077,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":58,\"4\":0.248,\"5\":0.033,\"6\":0.077,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":501,\"4\":0.733,\"5\":0.759,\"6\":0.089,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":502,\"4\":0.788,\"5\":0.64,\"6\":0.089,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":503,\"4\":0.669,\"5\":0.656,\"6\":0.089,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":504,\"4\":0.728,\"5\":0.546,\"6\":0.089,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":505,\"4\":0.009,\"5\":0.386,\"6\":0.075,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":506,\"4\":0.882,\"5\":0.406,\"6\":0.075,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":51,\"4\":0.097,\"5\":0.19,\"6\":0.12,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":53,\"4\":0.051,\"5\":0.092,\"6\":0.12,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":52,\"4\":0.728,\"5\":0.152,\"6\":0.12,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":54,\"4\":0.774,\"5\":0.067,\"6\":0.12,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":55,\"4\":0.008,\"5\":0.627,\"6\":0.189,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":57,\"4\":0.21,\"5\":0.619,\"6\":0.189,\"7\":0,\"id\":0,\"keySize\":5},{\"1\":0,\"2\":5,\"3\":56,\"4\":0.411,\"5\":0.625,\"6\":0.189,\"7\":0,\"id\":0,\"keySize\":5}]");
                        } else if (selectedGameKeyType == 1) {
                            // Built-in key table for type 1, parsed the same way.
                            entries = GameKeyDatabaseHelper.parseToolKeyEntries("[{\"1\":6,\"2\":2,\"3\":0,\"4\":0.038,\"5\":0.225,\"6\":0.077,\"7\":81,\"8\":\"q\",\"id\":76,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.167,\"5\":0.217,\"6\":0.077,\"7\":87,\"8\":\"w\",\"id\":77,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.021,\"5\":0.436,\"6\":0.077,\"7\":65,\"8\":\"a\",\"id\":78,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.134,\"5\":0.434,\"6\":0.077,\"7\":83,\"8\":\"s\",\"id\":79,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.24,\"5\":0.438,\"6\":0.077,\"7\":68,\"8\":\"d\",\"id\":80,\"keySize\":5},{\"1\":6,\"2\":1,\"3\":11,\"4\":0.64,\"5\":0.523,\"6\":0.077,\"7\":0,\"8\":\"左键\",\"id\":81,\"keySize\":5},{\"1\":6,\"2\":1,\"3\":12,\"4\":0.746,\"5\":0.424,\"6\":0.077,\"7\":0,\"8\":\"右键\",\"id\":82,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.798,\"5\":0.783,\"6\":0.077,\"7\":88,\"8\":\"x\",\"id\":83,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.676,\"5\":0.753,\"6\":0.077,\"7\":65,\"8\":\"a\",\"id\":84,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.838,\"5\":0.543,\"6\":0.077,\"7\":66,\"8\":\"b\",\"id\":85,\"keySize\":5},{\"1\":6,\"2\":2,\"3\":0,\"4\":0.747,\"5\":0.613,\"6\":0.077,\"7\":89,\"8\":\"y\",\"id\":86,\"keySize\":5}]");
                        }
                    } else {
                        // Non-office sessions load the key set currently selected through
                        // GameKeyDatabaseHelper.
                        entries = GameKeyDatabaseHelper.getSelectGameKeys();
                    }

                    gameKeyController.setVibrateEnabled(vibrate);
                    // Type 10 entries are added one at a time as hand-shank views into
                    // parentLayout; every other type goes through addToolKeys as one batch.
                    if (selectedGameKeyType == 10) {
                        for (ToolKeyEntry entry : entries) {
                            gameKeyController.addHandShankView(entry, parentLayout, false);
                        }
                    } else {
                        gameKeyController.addToolKeys(entries, false);
                    }
                    // Reached after both paths, so it also runs when entries is empty.
                    gameKeyController.lockAllKeyViews();
                }

                // Flags are cleared and the cloud menu hidden whether or not keys were rebuilt.
                handShankShown = false;
                screenQualityShown = false;
                gamekeyShown = false;
                operateModeShown = false;
                cloudGameMenu.setVisibility(View.GONE);
            }
        }
    };
    public int selectedGameKeyType = -1;
    public boolean isOffice = false;
    /**
     * Drives panel switching. RadioGroup.clearCheck, which resetMenu and both dialog dismiss
     * listeners call, reports checkedId -1; that matches no case, so those calls only close
     * popupWindow.
     */
    public RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            Log.d("sss", "OnCheckedChangeListener");
            if (ControlMenuView.this.popupWindow != null) {
                if (ControlMenuView.this.popupWindow.isShowing()) {
                    ControlMenuView.this.popupWindow.dismiss();
                    ControlMenuView.this.popupWindow = null;
                }
            }

            switch (checkedId) {
                // Exit clears the flags but leaves any panel inside contentContainer; onMenuExit
                // hands the next step to the host.
                case R.id.menu_exit:
                    handShankShown = false;
                    screenQualityShown = false;
                    gamekeyShown = false;
                    operateModeShown = false;
                    if (menuChangedListener != null) {
                        ((ARCtrlActivity.MenuCallback) menuChangedListener).onMenuExit();
                        ((ARCtrlActivity.MenuCallback) menuChangedListener).onPanelVisibilityChanged(false);
                    }
                    break;
                case R.id.menu_gamekey:
                    // Shows the back image and container and hides the cloud menu, the same three
                    // steps every panel case starts with.
                    backImage.setVisibility(VISIBLE);
                    contentContainer.setVisibility(VISIBLE);
                    cloudGameMenu.setVisibility(View.GONE);

                    // The other three panels are removed before this one is added, keeping one
                    // panel in the container.
                    if (screenQualityShown) {
                        contentContainer.removeView(screenQualityView);
                        screenQualityShown = false;
                    }
                    if (handShankShown) {
                        contentContainer.removeView(handShankView);
                        handShankShown = false;
                    }

                    if (operateModeShown) {
                        contentContainer.removeView(operateModeView);
                        operateModeShown = false;
                    }
                    // Guards against adding the panel twice: addView on a view that already has a
                    // parent throws IllegalStateException.
                    if (!gamekeyShown) {
                        if (gameKeyView == null)
                            gameKeyView = new HandShankPanel(context, gameKeyController, parentLayout);

                        // Listeners are replaced on every open with fresh adapters bound to this
                        // menu.
                        gameKeyView.setHandShankGamekeyClickListener(new GameKeyExitAdapter(ControlMenuView.this));
                        gameKeyView.setSelectChangeListener(new GameKeySelectAdapter(ControlMenuView.this));
                        if (menuChangedListener != null) {
                            ((ARCtrlActivity.MenuCallback) menuChangedListener).onPanelVisibilityChanged(true);
                        }

                        gamekeyShown = true;
                        contentContainer.addView(gameKeyView);

                        // With type 10 selected, the panel's own selection is cleared on open.
                        if (gameKeyView != null && selectedGameKeyType == 10) {
                            gameKeyView.resetSelection();
                        }
                    }

                    break;
                case R.id.menu_operatemode:
                    backImage.setVisibility(VISIBLE);
                    contentContainer.setVisibility(VISIBLE);
                    cloudGameMenu.setVisibility(View.GONE);


                    if (handShankShown) {
                        contentContainer.removeView(handShankView);
                        handShankShown = false;
                    }


                    if (gamekeyShown) {
                        contentContainer.removeView(gameKeyView);
                        gamekeyShown = false;
                    }


                    if (screenQualityShown) {
                        contentContainer.removeView(screenQualityView);
                        screenQualityShown = false;
                    }

                    // The operate-mode panel is built in the constructor, so unlike the two key
                    // panels it needs no null check.
                    if (!operateModeShown) {
                        operateModeView.setOperateModeChangeListener(new OperateModeAdapter(ControlMenuView.this));
                        operateModeShown = true;
                        contentContainer.addView(operateModeView);
                    }

                    break;
                case R.id.menu_keymap:
                    backImage.setVisibility(VISIBLE);
                    contentContainer.setVisibility(VISIBLE);
                    cloudGameMenu.setVisibility(View.GONE);

                    if (screenQualityShown) {
                        contentContainer.removeView(screenQualityView);
                        screenQualityShown = false;
                    }
                    if (gamekeyShown) {
                        contentContainer.removeView(gameKeyView);
                        gamekeyShown = false;
                    }
                    if (operateModeShown) {
                        contentContainer.removeView(operateModeView);
                        operateModeShown = false;
                    }
                    if (!handShankShown) {
                        // Created lazily like gameKeyView and kept for later opens.
                        if (handShankView == null) {
                            handShankView = new HandShankLayoutPanel(context, gameKeyController, parentLayout);
                        }
                        handShankView.setHandShankGamekeyClickListener(new HandShankClickAdapter(ControlMenuView.this));
                        handShankView.setSelectChangeListener(new HandShankSelectAdapter(ControlMenuView.this));
                        if (menuChangedListener != null) {
                            ((ARCtrlActivity.MenuCallback) menuChangedListener).onPanelVisibilityChanged(true);
                        }
                        handShankShown = true;
                        contentContainer.addView(handShankView);
                        // Mirrors the game-key case, but here the reset runs when type 1 is
                        // selected.
                        if (handShankView != null && selectedGameKeyType == 1) {
                            handShankView.resetSelectState();
                        }
                    }
                    break;
                case R.id.menu_screenquality:
                    backImage.setVisibility(VISIBLE);
                    contentContainer.setVisibility(VISIBLE);
                    cloudGameMenu.setVisibility(View.GONE);

                    if (handShankShown) {
                        contentContainer.removeView(handShankView);
                        handShankShown = false;
                    }
                    if (gamekeyShown) {
                        contentContainer.removeView(gameKeyView);
                        gamekeyShown = false;
                    }
                    if (operateModeShown) {
                        contentContainer.removeView(operateModeView);
                        operateModeShown = false;
                    }
                    // Built in the constructor and reused; only its exit listener is renewed on
                    // each open.
                    if (!screenQualityShown) {
                        screenQualityView.setScreenQualityStateChangeListener(new ScreenQualityExitAdapter(ControlMenuView.this));
                        screenQualityShown = true;
                        Log.d("sss", "showCloudGameScreenQualityView add cloudGameScreenQualityViewLayout");
                        contentContainer.addView(screenQualityView);
                    }
                    break;
            }

        }
    };

    /**
     * openedMillis seeds the timer text, and compact selects which popup class checkRadioForType
     * casts menuPopup to.
     */
    public ControlMenuView(Context context, RTVncKit rtVncKit, RelativeLayout parentLayout, long openedMillis, ToolKeyManager keyController, boolean compact, String sessionId) {
        super(context);
        this.parentLayout = parentLayout;
        this.elapsedMillis = openedMillis;
        this.gameKeyController = keyController;
        this.isCompactMenu = compact;
        this.sessionId = sessionId;
        // Must be set before the updateTimer call below, which reads string resources through it.
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the findViewById calls below search the inflated
        // layout inside this view.
        inflater.inflate(R.layout.view_cloudgame_menu_layout, this, true);
        contentContainer = findViewById(R.id.content_container);
        menuRadioGroup = findViewById(R.id.contrl_menu);
        menuRadioGroup.setOnCheckedChangeListener(checkChangeListener);
        mainButton = findViewById(R.id.menu_operatemode);
        timerText = findViewById(R.id.tv_left_time);
        RadioButton exitBtn = findViewById(R.id.menu_exit);

        frameRateText = findViewById(R.id.tv_game_framerate);
        bitrateText = findViewById(R.id.tv_game_bitrate);
        backImage = findViewById(R.id.menu_back);
        backImage.setOnClickListener(menuClickListener);
        setFocusable(true);
        // Fills the time, frame-rate and bitrate text once, with fps and bitrate 0. It also sets
        // the time strings the key dialog needs.
        updateTimer(elapsedMillis, 0, 0);
        // The cloud menu is built with parentLayout, and release removes it from there.
        cloudGameMenu = new CloudGameMenu(this.context, parentLayout, sessionId);
        cloudGameMenu.setCloudGameMenuInterface(new CloudGameMenuAdapter(this));
        mainButton.setOnClickListener(menuClickListener);
        screenMenu = new ModePopupWindow(this.context);
        // The screen-quality and operate-mode panels are created once here and reused on every
        // open; the two key panels wait for their first open.
        screenQualityView = new ScreenQualityView(this.context, keyController, contentContainer);
        operateModeView = new OperateModeView(this.context, keyController, contentContainer);
        // Each popup gets an adapter holding this menu as its listener.
        screenMenu.listener = new ScreenMenuAdapter(ControlMenuView.this);
        TextView keyModeText = findViewById(R.id.tv_menu_keymap);
        keyModeText.setOnClickListener(menuClickListener);
        exitBtn.setOnClickListener(menuClickListener);
        keyPopup = new ModeSelectPopup(context);
        keyPopup.listener = new KeyPopupAdapter(this);
    }

    /**
     * Static entry point that forwards to showDialogForType on the given menu.
     */
    public static void applyMenuType(ControlMenuView menuView, int type) {
        menuView.showDialogForType(type);
    }

    /**
     * Maps types 1 to 5 onto the popup's radio buttons. Type 4 checks pop_rb_none in the compact
     * popup and pop_rb_gamekeys in the other. Any other type, a null popup or a null group leaves
     * the check unchanged.
     */
    public void checkRadioForType(int type) {
        if (this.menuPopup == null) {
            return;
        }
        if (this.isCompactMenu) {
            RadioGroup radioGroupType = ((PlainRadioPopupWindow) this.menuPopup).radioGroup;
            if (radioGroupType == null) return;
            switch (type) {
                case 1: {
                    radioGroupType.check(R.id.pop_rb_keyboard);
                    break;
                }
                case 2: {
                    radioGroupType.check(R.id.pop_rb_handle);
                    break;
                }
                case 3: {
                    radioGroupType.check(R.id.pop_rb_operatepanel);
                    break;
                }
                case 4: {
                    radioGroupType.check(R.id.pop_rb_none);
                    break;
                }
                case 5: {
                    radioGroupType.check(R.id.pop_rb_touchpad);
                    break;
                }
                default:
                    break;
            }
        } else {
            RadioGroup radioGroupType = ((RadioGroupPopupWindow) this.menuPopup).radioGroup;
            if (radioGroupType == null) return;
            switch (type) {
                case 1: {
                    radioGroupType.check(R.id.pop_rb_keyboard);
                    break;
                }
                case 2: {
                    radioGroupType.check(R.id.pop_rb_handle);
                    break;
                }
                case 3: {
                    radioGroupType.check(R.id.pop_rb_operatepanel);
                    break;
                }
                case 4: {
                    radioGroupType.check(R.id.pop_rb_gamekeys);
                    break;
                }
                case 5: {
                    radioGroupType.check(R.id.pop_rb_touchpad);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Called once the menu is added to its parent: it opens on the cloud menu.
     */
    public void showMenu() {
        showCloudMenu();
    }

    /**
     * Teardown: closes the popups, dialogs and panels, removes the cloud menu from the parent
     * and drops the key panels' EventBus registrations.
     */
    public void release() {
        // resetMenu empties contentContainer, dismisses screenMenu and hides the cloud menu; the
        // steps after it close what resetMenu does not touch.
        resetMenu();
        keyPopup.dismiss();
        if (gameKeyDialog != null) {
            gameKeyDialog.dismiss();
        }
        if (operateDialog != null) {
            operateDialog.dismiss();
        }
        parentLayout.removeView(cloudGameMenu);
        // A key panel exists only if its menu was opened at least once, hence the null checks.
        if (gameKeyView != null) {
            EventBus.getDefault().unregister(gameKeyView);
        }
        if (handShankView != null) {
            EventBus.getDefault().unregister(handShankView);
        }
    }

    /**
     * Reverses the visibility change each panel case makes, putting the cloud menu in front of the
     * container.
     */
    public void showCloudMenu() {
        cloudGameMenu.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    public MenuChangedListener getOnMenuChangedListener() {
        return menuChangedListener;
    }

    public void setOnMenuChangedListener(MenuChangedListener listener) {
        this.menuChangedListener = listener;
    }

    /**
     * Returning true consumes every touch that reaches the menu, so it is not dispatched to views
     * stacked beneath it in the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 根据类型显示对话框（2：按键对话框，1：操作对话框）
     */
    public final void showDialogForType(int type) {
        // Any type other than 1 or 2 does nothing.
        if (type == 2) {
            // Created once with the time strings current at that moment; later opens copy the
            // latest strings in before showing.
            if (gameKeyDialog == null) {
                gameKeyDialog = new GameKeyDialog((ARCtrlActivity) this.context, R.style.Theme_Transparent, this.hoursText, this.minutesText, this.secondsText);
            }
            // A dialog already showing is not shown again, but its listeners below are still
            // replaced.
            if (!gameKeyDialog.isShowing()) {
                this.gameKeyDialog.hours = this.hoursText;
                this.gameKeyDialog.minutes = this.minutesText;
                this.gameKeyDialog.seconds = this.secondsText;
                gameKeyDialog.show();
            }
            // Dismissal unchecks both the popup group and the main radio group. The main group
            // reaches checkChangeListener as -1, so no panel changes.
            gameKeyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (keyPopup.modeGroup != null) {
                        keyPopup.modeGroup.clearCheck();
                    }

                    menuRadioGroup.clearCheck();
                }
            });
            // Confirm forwards the chosen key type with true; cancel only dismisses keyPopup.
            gameKeyDialog.listener = new GameKeyDialog.GameKeyDialogListener() {
                @Override
                public void onSelected(int keyType, boolean confirm) {
                    if (confirm) {
                        if (menuChangedListener != null) {
                            ((ARCtrlActivity.MenuCallback) menuChangedListener).onKeyTypeSelected(keyType, true);
                        }
                    } else {
                        keyPopup.dismiss();
                    }
                }
            };
        } else if (type == 1) {
            if (operateDialog == null) {
                operateDialog = new OperateDialog((ARCtrlActivity) this.context, R.style.Theme_Transparent);
            }

            // Unlike the key dialog, a showing operate dialog is dismissed and then shown again at
            // the end.
            if (operateDialog.isShowing()) {
                operateDialog.dismiss();
            }

            operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (keyPopup.modeGroup != null) {
                        keyPopup.modeGroup.clearCheck();
                    }
                    menuRadioGroup.clearCheck();
                }
            });
            operateDialog.listener = new OperateDialog.OperateDialogListener() {
                @Override
                public void onSelected(boolean confirm) {
                    // Confirm reports type 0 with false, whatever the dialog offered; cancel only
                    // dismisses keyPopup.
                    if (confirm) {
                        if (menuChangedListener != null) {
                            ((ARCtrlActivity.MenuCallback) menuChangedListener).onKeyTypeSelected(0, false);
                        }
                    } else {
                        keyPopup.dismiss();
                    }
                }
            };
            operateDialog.show();
        }
    }

    /**
     * Does nothing while stateHandler is null.
     */
    public void refreshState() {
        if (stateHandler != null) {
            stateHandler.refresh();
        }

    }

    public void resetMenu() {
        // Unchecking the menu reaches checkChangeListener as -1 and only closes popupWindow.
        menuRadioGroup.clearCheck();
        screenMenu.dismiss();
        // Drops whichever panel is shown, and the flags are cleared to match, so the next check
        // adds its panel again.
        contentContainer.removeAllViews();
        handShankShown = false;
        screenQualityShown = false;
        gamekeyShown = false;
        operateModeShown = false;
        // Only the back image is hidden; contentContainer keeps its current visibility.
        backImage.setVisibility(GONE);
        cloudGameMenu.dismissModeMenu();
        cloudGameMenu.setVisibility(View.GONE);
    }

    /**
     * openedTime is in milliseconds, and fractions of a second are dropped. For example, 3,725,000
     * ms gives 3725 s, which yields hour 3725 / 3600 = 1, minute 3725 % 3600 / 60 = 2 and second
     * 3725 % 60 = 5, shown as 01:02:05. The "00" pattern pads to two digits but does not cap, so
     * 360,000 s shows 100 hours.
     */
    public void updateTimer(long openedTime, int fps, int bitrate) {
        if (timerText != null) {
            long totalTimeSec = openedTime / 1000;
            if (timeFormat == null) {
                timeFormat = new DecimalFormat("00");
            }
            String hour = timeFormat.format(totalTimeSec / 3600);
            String minute = timeFormat.format(totalTimeSec % 3600 / 60);
            String seconds = timeFormat.format(totalTimeSec % 60);
            // Kept for showDialogForType, which hands them to the key dialog.
            this.minutesText = minute;
            this.secondsText = seconds;
            this.hoursText = hour;
            timerText.setText(hour + ":" + minute + ":" + seconds);
        }

        if (frameRateText != null) {
            // fps is formatted into the string resource and the result is parsed as HTML, so the
            // resource may carry markup; bitrate below works the same way.
            frameRateText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.cloudgame_frame_rate), fps)));
        }

        if (bitrateText != null) {
            bitrateText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.cloudgame_bitrate), bitrate)));
        }
    }

    /**
     * 更新游戏配置信息
     */
    public void updateOperateInfo(UserOperateInfo info) {
        // Only the screen-quality panel receives the info.
        if (this.screenQualityView != null) {
            this.screenQualityView.applyOperateInfo(info);
        }
    }

    public void setOperateModeEnabled(boolean enalbed) {
        if (operateModeView != null) {
            // Forwards the flag to the operate-mode panel, which exists from construction on.
            operateModeView.selectMode(enalbed);
        }
    }

    /**
     * Marker type with no methods; callers supply an ARCtrlActivity.MenuCallback.
     */
    public interface MenuChangedListener {
    }

    /**
     * Target of the cloud menu's mode and keyboard buttons; callers cast it to
     * ARCtrlActivity.ARCtrlActivityTarget.
     */
    public interface ArCtrlTarget {
    }
}
