/*
 * Builds on-screen control views from ToolKeyEntry records inside a RelativeLayout and turns
 * presses on them into keyboard, mouse and key events sent through RTVncKit. Each entry is routed
 * by its toolType and selectType to one view class, placed using its locationX and locationY
 * together with the parent's current size, and wired to one of the shared listeners. Two list
 * pairs are kept: keyEntries/keyViews for the playable layout, and editKeyEntries/editKeyViews for
 * a layout being edited, where selection, resizing and deletion act only on selected views. Edited
 * layouts are written to the SQLite tables user_key_map and user_tool_key_map, and layouts
 * arriving on the EventBus are merged into the same tables. The instance registers itself on the
 * EventBus when it is built, so unregisterEventBus has to be called before it is dropped.
 */
package app.gamekey.view;

import app.eltevel.menu.SoftInputMenuView;
import app.remote.guide.SoftKeyboardLayout;
import app.remote.client.arctrl.HandleStateListener;
import app.remote.client.model.event.MessageEvent;
import app.listeners.control.ArCtrlHelper;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.overlay.BaseHandShankView;
import app.gamekey.overlay.FourDirectionRockerView;
import app.gamekey.overlay.HandShankRockerView;
import app.gamekey.overlay.SpecialKeyView;
import app.gamekey.overlay.TriggerKeyView;
import app.gamekey.overlay.DirectionPadView;
import app.ui.rocker.HandShankView;
import app.ui.rocker.KeyRockerView;
import app.ui.rocker.MoveRockerView;
import app.ui.rocker.RockerView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.data.DefaultGameKeyValue;
import cn.dradador.pole_star.data.GetGamekeysByTypeResponse;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.utils.ARCommon;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolKeyManager {
    /**
     * Receives every play-mode view, and its current width and height position both play and edit
     * views; edit views may be added to another parent but still take their position from this
     * layout's size.
     */
    public RelativeLayout parentLayout;

    /**
     * Entries of the play-mode layout, each appended in the same add call that appends its view to
     * keyViews.
     */
    public List<ToolKeyEntry> keyEntries = new ArrayList<>();
    /**
     * Entries of the layout being edited; saveKeyToDb and replaceToolKeysInDb write exactly these,
     * in list order, as user_tool_key_map rows.
     */
    public List<ToolKeyEntry> editKeyEntries = new ArrayList<>();
    /**
     * Play-mode views: the set that lockAllKeyViews locks and removeAllKeyViews takes off
     * parentLayout.
     */
    public List<View> keyViews = new ArrayList<>();
    /**
     * Views of the layout being edited; selection clearing, resizing and deletion look only at
     * this list, so a view that is not in it is never touched by them.
     */
    public List<View> editKeyViews = new ArrayList<>();

    public Context context;
    /**
     * May be null; the key handlers then skip sending, but views are still built and shown.
     */
    public RTVncKit rtVncKit;
    public String userId;
    /**
     * Keyboard shown by showSoftInputView, or null once its done button has removed it; a non-null
     * value makes showSoftInputView return early.
     */
    public SoftKeyboardLayout softInputView;
    /**
     * An earlier keyboard that showSoftInputView removes from parentLayout and forgets before
     * anything else.
     */
    public SoftKeyboardLayout oldSoftInputView;
    /**
     * When true, each press starts a 1000 ms vibration on arCtrlHelper and each release stops it.
     */
    public boolean vibrateEnabled;
    /**
     * Has to implement HandleStateListener as well, because toggle changes and removeAllKeyViews
     * cast it to that type, and the cast throws ClassCastException otherwise.
     */
    public KeyLockListener keyLockListener;
    /**
     * Told about each selection made through clearOtherHandShankSelection.
     */
    public SelectionListener selectionListener;
    /**
     * Has to be a PanelKeyChangeListener for setSpeedProgress, which casts it.
     */
    public SpeedHost speedListener;
    /**
     * Supplies the vibrator and stopVibrate used by the press and release handlers when
     * vibrateEnabled is true.
     */
    public ArCtrlHelper arCtrlHelper;

    /**
     * Also sets the static GameKeyDatabaseHelper.userId, so the manager built last decides that
     * value for all code reading it. The context has to be an ARCtrlActivity, or the cast that
     * builds arCtrlHelper throws ClassCastException. Because registration comes before the post,
     * this instance is already subscribed when the request message goes out, and it stays
     * registered until unregisterEventBus is called.
     */
    public ToolKeyManager(Context context,RelativeLayout pLayout,RTVncKit rtVncKit,String userId) {
        this.parentLayout = pLayout;
        this.context = context;
        this.rtVncKit = rtVncKit;
        this.userId = userId;
        GameKeyDatabaseHelper.userId = this.userId;
        EventBus.getDefault().register(this);
        // Request parameters for the first page of 20 items, posted under message code 2010.
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNo", 1);
        param.put("pageSize", 20);
        EventBus.getDefault().post(new MessageEvent(2010, param));
        arCtrlHelper = new ArCtrlHelper((ARCtrlActivity)this.context);
    }

    /**
     * Rebuilds play mode from gameKeys, routing each entry by toolType and, for toolType 3, by
     * selectType. Both play lists are cleared first, but the old views are not removed from
     * parentLayout, so removeAllKeyViews has to run before this to keep the layout and the lists
     * matching. A null or empty list adds nothing and locks nothing.
     */
    public void addToolKeys(List<ToolKeyEntry> gameKeys,boolean isShowButton) {
        keyViews.clear();
        keyEntries.clear();

        if (gameKeys!=null && gameKeys.size() > 0) {

            // An entry whose toolType is not 1 to 4, or a toolType 3 entry whose selectType is not
            // 31 to 36, falls through both switches and is neither shown nor recorded. For
            // example, toolType 3 with selectType 35 becomes a MoveRockerView, and toolType 3 with
            // selectType 40 is skipped.
            for(ToolKeyEntry gamekey : gameKeys) {
                int toolType = gamekey.getToolType();
                switch (toolType) {
                    case 1: {
                        addKeyView(gamekey);
                    } break;
                    case 2: {
                        addKeyboardView(gamekey);
                    } break;
                    case 3: {
                        int selectType = gamekey.getSelectType();
                        switch (selectType) {
                            case 31:
                            case 32: {
                                addRockerView(gamekey);
                            } break;
                            case 33:
                                addKeyRockerView(gamekey);
                                break;
                            case 34: {
                                addArrowRockerView(gamekey);
                            } break;
                            case 35:
                            case 36: {
                                addMoveRockerView(gamekey);
                            } break;
                        }
                    } break;
                    case 4: {
                        addSpecialKeyView(gamekey);
                    } break;
                }
            }
            // Runs after every view of this pass exists, so all of them end up locked when
            // isShowButton is false.
            if (!isShowButton) {
                lockAllKeyViews();
            }
        }
    }

    /**
     * Builds a KeyHandleView whose presses go to keyClickListener, where the entry's selectType
     * chooses a keyboard code or a mouse action. The parent's width and height are read at this
     * moment; before the layout has been measured both are 0.
     */
    public void addKeyboardView(ToolKeyEntry gamekey) {
        KeyHandleView keyView = new KeyHandleView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
        parentLayout.addView(keyView);
        // addView has to come first: a fresh view has no layout params until addView gives it
        // RelativeLayout's defaults, which are margin params, so the cast depends on that order.
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
        // Horizontal offset from b.s.v.fromFraction with the entry's locationX and the parent's
        // width; the vertical offset uses locationY and the height in the same way.
        layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
        keyView.setLayoutParams(layoutParams);
        keyView.setmOnLetterListener(keyClickListener);
        keyEntries.add(gamekey);
        keyViews.add(keyView);
    }

    //点击事件
    public KeyHandleView.OnLetterListener keyClickListener = new KeyHandleView.OnLetterListener() {

        // Press handler shared by every KeyHandleView. selectType 0 sends the entry's keyCode as a
        // keyboard key-down; 11 and 43 send a left-button press, 12 a right-button press, 13 a
        // wheel-up and 14 or 15 a wheel-down; any other value sends nothing. For example, a key
        // with selectType 12 sends CT_R_DOWN through setMouseClicked.
        @Override
        public void onKeyDown(KeyHandleView v) {
            if (null != v) {
                if (rtVncKit == null) {
                    return;
                }
                // A 1000 ms vibration that the matching onKeyUp stops.
                if (vibrateEnabled) {
                    arCtrlHelper.vibrator.vibrate(1000L);
                }
                ToolKeyEntry gamekey = v.getToolKeyEntry();
                ARCommon.ARClickType clickType = null;
                int selectType = gamekey.getSelectType();
                switch (selectType) {//根据设置的按键类型
                    case 0: {
                        if (rtVncKit!=null) {
                            rtVncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_DOWN, gamekey.getKeyCode());
                        }
                    }
                    break;
                    case 43:
                    case 11: {
                        clickType = ARCommon.ARClickType.CT_L_DOWN;
                    }
                    break;
                    case 12: {
                        clickType = ARCommon.ARClickType.CT_R_DOWN;
                    }
                    break;
                    case 13: {
                        clickType = ARCommon.ARClickType.CT_WHEEL_UP;
                    }
                    break;
                    case 14:
                    case 15: {
                        clickType = ARCommon.ARClickType.CT_WHEEL_DOWN;
                    }
                    break;
                    default:
                        break;
                }
                // Only the mouse cases set clickType; the keyboard case has already sent its event
                // and leaves it null, so no mouse event follows a keyboard key.
                if (clickType!=null) {

                    rtVncKit.setMouseClicked(clickType);
                }

            }
        }

        // Release side of onKeyDown. Only selectType 0, 11, 43 and 12 send a release: 0 a keyboard
        // key-up with the same keyCode, 11 and 43 CT_L_UP, 12 CT_R_UP. The wheel types 13, 14 and
        // 15 send nothing here, so each press of them produces a single wheel event.
        @Override
        public void onKeyUp(KeyHandleView v) {
            if (null != v) {
                if (rtVncKit == null) {
                    return;
                }
                if (vibrateEnabled) {
                    arCtrlHelper.stopVibrate();
                }
                ToolKeyEntry gamekey = v.getToolKeyEntry();
                ARCommon.ARClickType clickType = null;
                int selectType = gamekey.getSelectType();
                switch (selectType) {//根据设置的按键类型
                    case 0: {
                        if (rtVncKit!=null) {
                            rtVncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_UP, gamekey.getKeyCode());
                        }
                    }
                    break;
                    case 43:
                    case 11: {
                        clickType = ARCommon.ARClickType.CT_L_UP;
                    }
                    break;
                    case 12: {
                        clickType = ARCommon.ARClickType.CT_R_UP;
                    }
                    break;
                    default:
                        break;
                }
                if (clickType!=null) {

                    rtVncKit.setMouseClicked(clickType);
                }
            }
        }

        // The counter dialog's cancel removes the key from the screen and from the layout.
        @Override
        public void onRemoveKeyHandle(KeyHandleView v) {
            // The view leaves the layout and both play lists together, so neither list keeps a
            // detached view.
            parentLayout.removeView(v);
            keyEntries.remove(v.getToolKeyEntry());
            keyViews.remove(v);
        }
    };

    //点击事件
    public KeyToggleView.OnToggleListener letterClickListener = new KeyToggleView.OnToggleListener() {
        // Handles the KeyToggleView made for selectType 15: the new lock state goes straight to
        // keyLockListener through HandleStateListener.onStateChanged, and nothing is sent to
        // rtVncKit. Without a keyLockListener a toggle has no effect here.
        @Override
        public void onToggle(KeyToggleView v, boolean lock) {
            if (null != v) {
                if (keyLockListener!=null) {
                    ((HandleStateListener) keyLockListener).onStateChanged(lock);
                }

            }
        }

        // Same removal as keyClickListener's, for toggle views.
        @Override
        public void onRemoveKeyHandle(KeyToggleView v) {
            parentLayout.removeView(v);
            keyEntries.remove(v.getToolKeyEntry());
            keyViews.remove(v);
        }
    };



    //点击事件
    public RockerKeyListener rockerKeyListener = new RockerKeyListener() {

        // After the remap, only 33 and 34 are matched in the switch, so any other selectType, such
        // as 35, 36 or 57, sends no key. Each send passes the context, an R.integer key id,
        // rtVncKit and the click type to RemoteKeySender.send.
        public void onKeyEvent(int selectType, int direction, boolean isUp) {
            // clickType is fixed from isUp before anything else, so both halves of a press reach
            // the same ids. For example, selectType 55 with direction 341 sends a key-down and then
            // a key-up to one id.
            ARCommon.ARClickType clickType = isUp ? ARCommon.ARClickType.CT_KEY_UP : ARCommon.ARClickType.CT_KEY_DOWN;
            Log.d("sss"," clickKey  isUp = "+isUp + " keyType = " + direction);
            // Map the rocker types onto the two handled below: 33 sends WASD, 34 the arrow keys
            if (selectType == 31) {
                selectType = 33;
            } else if (selectType == 32 || selectType == 55 || selectType == 56) {
                selectType = 34;
            }
            // On a press the vibration starts and runs for up to 1000 ms; on a release it is
            // started and then stopped in the same call, so a release never leaves a vibration
            // running.
            if (vibrateEnabled) {
                arCtrlHelper.vibrator.vibrate(1000L);
            }
            if (isUp) {

                if (vibrateEnabled) {
                    arCtrlHelper.stopVibrate();
                }
            }
            // The four single cases each pick one id per direction, and 345 to 348 send two of
            // them together: 345 sends the 343 and 341 ids, 346 the 343 and 342 ids, 347 the 344
            // and 341 ids, and 348 the 344 and 342 ids. An unlisted direction sends nothing.
            switch (direction) {
                // A single direction sends one id: the arrow id when selectType is 34, the letter
                // id when it is 33.
                case 341: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_arrow_up,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_w,rtVncKit,clickType);
                    }
                } break;
                case 342: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_down,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_s,rtVncKit,clickType);
                    }

                } break;
                case 343: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_left,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_a,rtVncKit,clickType);
                    }
                } break;
                case 344: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_right,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_d,rtVncKit,clickType);
                    }
                } break;
                case 345: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_left,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_up,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_a,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_w,rtVncKit,clickType);
                    }
                } break;
                case 346: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_left,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_down,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_a,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_s,rtVncKit,clickType);
                    }
                } break;
                case 347: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_right,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_up,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_d,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_w,rtVncKit,clickType);
                    }
                } break;
                case 348: {
                    if (selectType==34) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_right,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_arrow_down,rtVncKit,clickType);
                    } else if (selectType==33) {
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_d,rtVncKit,clickType);
                        c.c.a.a.RemoteKeySender.send(context,R.integer.key_s,rtVncKit,clickType);
                    }
                } break;
            }
        }

        // Called by a rocker view to remove itself. The first matching instanceof supplies the
        // entry taken out of keyEntries; for a view of none of the three types only the layout
        // removal happens.
        public void onRemoveView(View v) {
            parentLayout.removeView(v);
            if (v instanceof HandShankView) {
                keyEntries.remove(((HandShankView)v).getToolKeyEntry());
            } else if (v instanceof KeyRockerView) {
                keyEntries.remove(((KeyRockerView)v).getToolKeyEntry());
            } else if (v instanceof RockerView) {
                keyEntries.remove(((RockerView)v).getToolKeyEntry());
            }
        }
    };


    /**
     * selectType 15 becomes a KeyToggleView wired to letterClickListener; any other selectType
     * becomes a KeyHandleView wired to keyClickListener. For example, selectType 11 gives a
     * KeyHandleView whose press and release send a left-button down and up.
     */
    public void addKeyView(ToolKeyEntry gamekey) {
        if (gamekey.getSelectType() == 15) {
            KeyToggleView keyView = new KeyToggleView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
            parentLayout.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            keyView.setmOnLetterListener(letterClickListener);
            keyEntries.add(gamekey);
            keyViews.add(keyView);
        } else {
            KeyHandleView keyView = new KeyHandleView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
            parentLayout.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            keyView.setmOnLetterListener(keyClickListener);
            keyEntries.add(gamekey);
            keyViews.add(keyView);
        }
    }


    /**
     * Built for selectType 33 and reports direction events to rockerKeyListener, which picks the
     * key_w, key_a, key_s and key_d ids for 33.
     */
    public void addKeyRockerView(ToolKeyEntry gamekey) {
        KeyRockerView keyRockerView = new KeyRockerView(context,parentLayout,gamekey);
        parentLayout.addView(keyRockerView);
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyRockerView.getLayoutParams();
        layoutParams.leftMargin =b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
        keyRockerView.setLayoutParams(layoutParams);
        keyEntries.add(gamekey);
        keyViews.add(keyRockerView);
        keyRockerView.setRockerKeyClicklistener(rockerKeyListener);
    }


    /**
     * Built for selectType 35 and 36. It is the one play view given a fixed size here: 180 by 180
     * pixels, set directly on its layout params after the margins.
     */
    public void addMoveRockerView(ToolKeyEntry gamekey) {
        Log.d("sss","addMoveRockerView ");
        MoveRockerView moveRockerView= new MoveRockerView(context,parentLayout,gamekey);
        parentLayout.addView(moveRockerView);
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) moveRockerView.getLayoutParams();
        layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());

        layoutParams.width = 180;
        layoutParams.height = 180;

        moveRockerView.setLayoutParams(layoutParams);
        keyEntries.add(gamekey);
        keyViews.add(moveRockerView);
        moveRockerView.setRockerKeyClicklistener(rockerKeyListener);
    }

    /**
     * Built for selectType 34 and reports direction events to rockerKeyListener, which picks the
     * arrow key ids for 34.
     */
    public void addArrowRockerView(ToolKeyEntry gamekey) {
        Log.d("sss","addKeyArrowRockerView ");
        RockerView rockerView = new RockerView(context,parentLayout,gamekey);
        parentLayout.addView(rockerView);
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) rockerView.getLayoutParams();
        layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
        rockerView.setLayoutParams(layoutParams);
        keyEntries.add(gamekey);
        keyViews.add(rockerView);
        rockerView.setRockerKeyClicklistener(rockerKeyListener);

    }

    /**
     * Built for selectType 31 and 32; rockerKeyListener treats 31 like 33 and 32 like 34 when
     * these views report directions.
     */
    public void addRockerView(ToolKeyEntry gamekey) {
        Log.d("sss","addMoveRockerView ");
        HandShankView handShankView = new HandShankView(context,parentLayout,gamekey);
        parentLayout.addView(handShankView);
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) handShankView.getLayoutParams();
        layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
        handShankView.setLayoutParams(layoutParams);
        keyEntries.add(gamekey);
        keyViews.add(handShankView);
        handShankView.setRockerKeyClicklistener(rockerKeyListener);
    }

    /**
     * toolType 4 entries: 41 gives a HandShankDragView pinned to the top edge, 42 a SideKeyView
     * pinned to the left edge, and 43 goes through addKeyView, which makes a KeyHandleView because
     * 43 is not 15, so keyClickListener sends a left-button press and release for it. Any other
     * selectType adds nothing, and the 41 and 42 views get no press listener here.
     */
    public void addSpecialKeyView(ToolKeyEntry gamekey) {
        if (gamekey.getSelectType() == 41) {
            HandShankDragView keyView = new HandShankDragView(context, gamekey.getKeyTitle(), gamekey, parentLayout.getWidth(), parentLayout.getHeight());
            parentLayout.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            layoutParams.leftMargin =b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
            // Only the horizontal position comes from the entry; locationY is not used for this
            // type.
            layoutParams.topMargin = 0;
            keyView.setLayoutParams(layoutParams);
            keyEntries.add(gamekey);
            keyViews.add(keyView);

        } else if (gamekey.getSelectType() == 42) {
            SideKeyView keyView = new SideKeyView(context, gamekey.getKeyTitle(), gamekey, parentLayout.getWidth(), parentLayout.getHeight());
            parentLayout.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            // Only locationY is used; this view always sits at the left edge.
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            keyEntries.add(gamekey);
            keyViews.add(keyView);

        } else if (gamekey.getSelectType() == 43) {
            addKeyView(gamekey);
        }
    }
    /**
     * 移除所有的按键
     */
    public void removeAllKeyViews() {
        //清空工具栏条目数量
        keyEntries.clear();
        //清空工具栏视图数量并移除出父布局
        if (keyViews != null && keyViews.size() > 0) {
            // Each view is removed from parentLayout before keyViews is cleared, so nothing stays
            // on screen without a list entry.
            for (View keyView : keyViews) {
                parentLayout.removeView(keyView);
                // Each toggle removed reports the state true, the value onToggle passes for a
                // locked toggle, once per toggle view.
                if (keyView instanceof KeyToggleView) {
                    if (keyLockListener!=null) {
                        ((HandleStateListener) keyLockListener).onStateChanged(true);
                    }
                }
            }
            keyViews.clear();
        }
    }

    /**
     * Runs on the main thread, so the database work below runs there too. Only code 100010 with
     * data is handled. Each DefaultGameKeyValue is matched against user_key_map by name and config
     * id: an unknown one gets a new map row plus one user_tool_key_map row per entry parsed from
     * its keyValue, and a known one only has its server fields filled in when they are still
     * unset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {
        if (event.code==100010 && event.data!=null) {
            Log.d("sss", "event.getData() = " + event.data);
            // The round trip through toJSONString and parseObject turns whatever object the event
            // carries into the typed response.
            GetGamekeysByTypeResponse response = JSON.parseObject(JSON.toJSONString(event.data),GetGamekeysByTypeResponse.class);

            List<DefaultGameKeyValue> gameKeys = response.getValue();
            if (gameKeys!=null) {

                Log.d("sss", "type.size = " + gameKeys.size());

                // The helper is fetched and the database opened and closed once per server entry;
                // a null helper skips that entry and the loop goes on with the next.
                for (DefaultGameKeyValue gameKey : gameKeys) {
                    // 获取 SQLiteOpenHelper 的实例
                    SQLiteOpenHelper helper = PoleStarApplication.Companion.getInstance().getDbHelper();
                    if (helper == null) {
                        continue;
                    }
                    SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();

                    // gameKeyType is stored as text, so keyConfigId 3 is matched as the string
                    // "3".
                    String name = gameKey.getKeyName();
                    String keyType = "" + gameKey.getKeyConfigId();
                    UserOperateKey userOperateKey = new UserOperateKey();
                    // -1 means no local row; it stays -1 when the database is null, no row matches
                    // or the query throws, and each of those leads to an insert below.
                    userOperateKey.setId(-1);
                    if (sqLiteDatabase!=null) {
                        Cursor cursor = null;
                        try {
                            cursor = sqLiteDatabase.query("user_key_map", new String[]{"id","isOnServer","userDefinedKeyId"},
                                    "gameKeyName=? AND gameKeyType=?", new String[]{name, keyType}, null, null, null);

                            // Only the first matching row is read; any further rows with the same
                            // name and type are ignored.
                            if (cursor.moveToNext()) {
                                userOperateKey.setId(cursor.getInt(cursor.getColumnIndex("id")));
                                int isOnServer = cursor.getInt(cursor.getColumnIndex("isOnServer"));
                                int userDefinedKeyId = cursor.getInt(cursor.getColumnIndex("userDefinedKeyId"));
                                Log.d("sss","isOnServer = " + isOnServer);
                                userOperateKey.setIsOnServer(isOnServer);
                                userOperateKey.setUserDefinedKeyId(userDefinedKeyId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closed outside the try so the cursor is released whether or not reading
                        // it threw.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    Log.d("sss", "insertDataToDb userOperateKey = " + userOperateKey.getId() + " keyName = " + gameKey.getKeyName()+ " keyType = " + gameKey.getKeyConfigId() + " serverId = " + gameKey.getId() + "{sqLiteDatabase = " +sqLiteDatabase.getVersion());
                    if (userOperateKey.getId()==-1) {
                        ContentValues values = new ContentValues();
                        values.put("gameKeyName", gameKey.getKeyName());
                        values.put("gameKeyType", "" + gameKey.getKeyConfigId());
                        // Rows created from the server are marked isOnServer 1 and linked to the
                        // server id through userDefinedKeyId.
                        boolean isOnServer = true;
                        Log.d("sss","saveviewsToDb isOnServer = " + isOnServer);
                        values.put("isOnServer", isOnServer?1:0);
                        values.put("userDefinedKeyId", gameKey.getId());
                        // insert returns -1 when the row could not be written; that value keeps
                        // the tool rows below from being inserted.
                        long ids = sqLiteDatabase.insert("user_key_map", null, values);
                        String keyValue = gameKey.getKeyValue();
                        List<ToolKeyEntry> newArData = new ArrayList<>();
                        // keyValue is read as a JSON array; each element is serialized again and
                        // parsed as a ToolKeyEntry, and null results are dropped. An empty
                        // keyValue leaves newArData empty, so the map row is kept with no tool
                        // rows.
                        if (!TextUtils.isEmpty(keyValue)) {
                            try {
                                JSONArray jsonArray = JSON.parseArray(JSON.toJSON(keyValue).toString());
                                if (jsonArray!=null){
                                    for (Object json:jsonArray){
                                        ToolKeyEntry arToolKeyEntry = JSON.parseObject(JSON.toJSONString(json),ToolKeyEntry.class);
                                        Log.d("sss", "dealGameKeyValue toolKeyEntry = " + arToolKeyEntry);
                                        if (arToolKeyEntry!=null  ) {
                                            Log.d("sss", "dealGameKeyValue toolKeyEntry2 = " + arToolKeyEntry.getLocationX());
                                            newArData.add(arToolKeyEntry);
                                        }
                                    }
                                }

                            } catch (Exception e){
                                Log.d("arctrl", " parse error = "+e.getCause());
                                // No row is kept for a layout that cannot be read, so the next
                                // sync inserts it again.
                                sqLiteDatabase.delete("user_key_map", "id=?", new String[]{"" + ids});
                                // Setting ids to -1 also skips the tool-row loop for this server
                                // entry.
                                ids = -1;
                            }
                        }


                        //过滤的到新的数据
                        if (ids != -1 && newArData.size() > 0) {
                                // Each tool row points back to the new map row through keyMapId;
                                // saveKeyToDb and replaceToolKeysInDb write the same columns.
                                for (ToolKeyEntry gamekey:newArData) {
                                    ContentValues gamkevalues = new ContentValues();
                                    gamkevalues.put("toolType", gamekey.getToolType());
                                    gamkevalues.put("selectType", gamekey.getSelectType());
                                    gamkevalues.put("locationX", gamekey.getLocationX());
                                    gamkevalues.put("locationY", gamekey.getLocationY());
                                    gamkevalues.put("keyRadiusSize", gamekey.getKeyRadiusSize());
                                    gamkevalues.put("keyCode", gamekey.getKeyCode());
                                    gamkevalues.put("keyTitle", gamekey.getKeyTitle());
                                    gamkevalues.put("keyMapId", ids);
                                    long id = sqLiteDatabase.insert("user_tool_key_map", null, gamkevalues);
                                    Log.d("sss", "gamkevalues = " + gamkevalues.toString()
                                            + " gamekey.getKeyRadiusSize() = " + gamekey.getKeyRadiusSize()
                                            + " gamekey.getLocationX() = " + gamekey.getLocationX()
                                    );
                                    Log.d("sss", "saveviewsToDb ids = " + id + " id = " + ids);
                                }

                            }
                        } else {
                        Log.d("sss","update userOperateKey.getIsOnServer() = " + userOperateKey.getIsOnServer()+" userOperateKey.getUserDefinedKeyId() = " + userOperateKey.getUserDefinedKeyId());
                        // A row already known locally keeps its tool rows; only when isOnServer is
                        // 0 or userDefinedKeyId is 0 is it marked as on the server and linked to
                        // this server id. A row that already has both set is left unchanged.
                        if (userOperateKey.getIsOnServer()==0|| userOperateKey.getUserDefinedKeyId()==0) {
                            ContentValues values = new ContentValues();
                            boolean isOnServer = true;
                            values.put("isOnServer", isOnServer?1:0);
                            values.put("userDefinedKeyId", gameKey.getId());
                            Log.d("sss","update serverId = " + gameKey.getId());
                            String whereClause = "id=?";
                            String[] whereArgs = {"" +userOperateKey.getId()};

                            // 执行 update 方法
                            long ids = sqLiteDatabase.update("user_key_map", values, whereClause, whereArgs);
                            Log.d("sss","update id = " + ids);
                        }
                    }
                    // Closed per server entry; the next iteration opens it again through
                    // getWritableDatabase.
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Puts each play view of a listed type into lock mode through its own setLockMode. The first
     * matching instanceof wins, so the order matters only if a view belongs to more than one
     * listed type; a view of none of them stays unlocked. Only keyViews is walked, so edit views
     * are never locked here.
     */
    public void lockAllKeyViews() {
        if (keyViews!=null && keyViews.size()>0) {
            for (View keyView:keyViews) {
                if (keyView instanceof KeyHandleView) {
                    ((KeyHandleView)keyView).setLockMode(true);
                } else if (keyView instanceof HandShankView) {
                    ((HandShankView)keyView).setLockMode(true);
                } else if (keyView instanceof KeyRockerView) {
                    ((KeyRockerView)keyView).setLockMode(true);
                } else if (keyView instanceof RockerView) {
                    ((RockerView)keyView).setLockMode(true);
                } else if (keyView instanceof KeyToggleView) {
                    ((KeyToggleView)keyView).setLockMode(true);
                } else if (keyView instanceof SideKeyView) {
                    ((SideKeyView)keyView).setLockMode(true);
                } else if (keyView instanceof HandShankDragView) {
                    ((HandShankDragView)keyView).setLockMode(true);
                } else if (keyView instanceof BaseHandShankView) {
                    ((BaseHandShankView)keyView).setLockMode(true);
                } else if (keyView instanceof HandShankRockerView) {
                    ((HandShankRockerView) keyView).setLockMode(true);
                } else if (keyView instanceof DirectionPadView) {
                    ((DirectionPadView) keyView).setLockMode(true);
                } else if (keyView instanceof FourDirectionRockerView) {
                    ((FourDirectionRockerView) keyView).setLockMode(true);
                }
            }
        }
    }


    /**
     * Only empties the list; views already built for these entries stay in their layout and in
     * editKeyViews.
     */
    public void clearEditKeyEntries() {

        editKeyEntries.clear();

    }
    /**
     * Passes speed to rtVncKit unchanged; without a kit nothing happens.
     */
    public void setMouseMoveSpeed(int speed) {
        if (rtVncKit!=null) {
            Log.d("sss", "setMouseMoveSpeed moveSpeed = " + speed);
            rtVncKit.setMouseSpeed(speed);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller act on this manager.
     */
    public List<View> getEditKeyViews() {
        return editKeyViews;
    }

    /**
     * Returns the live list; saveKeyToDb and replaceToolKeysInDb write whatever it holds when they
     * run.
     */
    public List<ToolKeyEntry> getEditKeyEntries() {
        return editKeyEntries;
    }

    /**
     * Adds a KeyLetterView to parent for editing, positioned from parentLayout's size even though
     * it is added to parent. Selecting it clears other selected edit views through
     * clearOtherHandShankSelection, which compares letter views by keyCode.
     */
    public void addEditKeyboardLetterView(ToolKeyEntry gamekey, RelativeLayout parent) {
        KeyLetterView keyView = new KeyLetterView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
        parent.addView(keyView);
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
        layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
        layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
        keyView.setLayoutParams(layoutParams);
        editKeyEntries.add(gamekey);
        editKeyViews.add(keyView);
        keyView.setCustomEditLetterViewStateListener(new KeyLetterView.EditLetterStateListener() {

            @Override
            public void onSelected() {
                Log.d("sss","addEditKeyboardLetterView clearOtherHandShankSelectView game ");
                clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
            }
        });

    }

    /**
     * Edit counterpart of addKeyView: selectType 15 gives a KeyToggleView wired to
     * letterClickListener, so toggling it while editing still reaches keyLockListener; any other
     * selectType gives a selectable KeyLetterView. Both join editKeyViews and editKeyEntries,
     * never the play lists.
     */
    public void addEditKeyOrLetterView(ToolKeyEntry gamekey, RelativeLayout parent) {
        if (gamekey.getSelectType() == 15) {
            KeyToggleView keyView = new KeyToggleView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
            parent.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            keyView.setmOnLetterListener(letterClickListener);
            editKeyEntries.add(gamekey);
            editKeyViews.add(keyView);
        } else {
            KeyLetterView keyView = new KeyLetterView(context,gamekey.getKeyTitle(),gamekey,parentLayout.getWidth(),parentLayout.getHeight());
            parent.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(),parentLayout.getWidth());
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(),parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            keyView.setCustomEditLetterViewStateListener(new KeyLetterView.EditLetterStateListener() {

                @Override
                public void onSelected() {
                    clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                }
            });
            editKeyEntries.add(gamekey);
            editKeyViews.add(keyView);
        }
    }


    /**
     * Only empties the list; the views stay in their parent, and resizing, selection clearing and
     * deletion no longer see them.
     */
    public void clearEditViews() {

        editKeyViews.clear();

    }

    /**
     * Passes the value to every selected key view being edited.
     */
    public void resizeSelectedEditKeys(int size) {
        // Only views whose isClicked is true change. BaseHandShankView and DirectionPadView take
        // the value through adjustKeySize, the two rocker types and KeyLetterView through
        // setKeySize. A list with no selected view leaves everything as it was.
        List<View> editHandShankKeyViews = editKeyViews;
        if (editHandShankKeyViews!=null) {
            for (View view:editHandShankKeyViews) {
                if (view instanceof BaseHandShankView) {
                    BaseHandShankView baseKeyView = (BaseHandShankView)view;
                    if (baseKeyView.isClicked()) {
                        baseKeyView.adjustKeySize(size);
                    }
                } else if (view instanceof HandShankRockerView) {
                    HandShankRockerView baseKeyView = (HandShankRockerView)view;
                    if (baseKeyView.isClicked()) {
                        baseKeyView.setKeySize(size);
                    }
                } else if (view instanceof FourDirectionRockerView) {
                    FourDirectionRockerView baseKeyView = (FourDirectionRockerView)view;
                    if (baseKeyView.isClicked()) {
                        baseKeyView.setKeySize(size);
                    }
                } else if (view instanceof DirectionPadView) {
                    DirectionPadView baseKeyView = (DirectionPadView)view;
                    if (baseKeyView.isClicked()) {
                        baseKeyView.adjustKeySize(size);
                    }
                } else if (view instanceof KeyLetterView) {
                    KeyLetterView keyView = (KeyLetterView)view;
                    if (keyView.isClicked()) {
                        keyView.setKeySize(size);
                    }
                }
            }
        }
    }

    /**
     * Builds one view for selectType 51 to 59 or 501 to 506, adds it to parent and positions it
     * from parentLayout's size; isEdit picks which list pair the view and entry join. The entry is
     * appended after the switch, so it is recorded even when selectType matched no case and no
     * view was made.
     */
    public void addHandShankView(ToolKeyEntry gamekey, RelativeLayout parent, boolean isEdit) {
        switch (gamekey.getSelectType()) {
            case 51:
            case 52:
            case 53:
            // 51 to 54 share TriggerKeyView; its listener tells selection in edit mode apart from
            // a press or release.
            case 54: {
                TriggerKeyView keyView = new TriggerKeyView(context, parentLayout, gamekey);
                parent.addView(keyView);
                RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
                layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
                layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
                keyView.setLayoutParams(layoutParams);
                if (isEdit) {
                    editKeyViews.add(keyView);
                } else {
                    keyViews.add(keyView);
                }
                keyView.setHandShankViewStateListener(new BaseHandShankView.HandShankStateListener() {

                    @Override
                    public void onStateChanged(boolean isClick, boolean isUp) {
                        Log.d("sss", "addHandShankViews clearOtherHandShankSelectView");
                        // isClick true is a selection: other selected edit views are cleared and
                        // nothing is sent.
                        if (isClick) {
                            clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                        } else {

                            ARCommon.ARClickType clickType = ARCommon.ARClickType.CT_KEY_DOWN;
                            if (vibrateEnabled) {
                                arCtrlHelper.vibrator.vibrate(1000L);
                            }
                            if (isUp) {
                                clickType = ARCommon.ARClickType.CT_KEY_UP;
                                if (vibrateEnabled) {
                                    arCtrlHelper.stopVibrate();
                                }
                            }
                            // 51 and 53 both send key_handle_lb, 52 sends key_handle_rb and 54
                            // key_handle_rt. With no rtVncKit nothing is sent, but the vibration
                            // above still runs.
                            switch (gamekey.getSelectType()) {
                                case 51: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_lb, rtVncKit, clickType);

                                    }
                                }
                                break;
                                case 52: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_rb, rtVncKit, clickType);
                                    }
                                }
                                break;
                                case 53: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_lb, rtVncKit, clickType);
                                    }
                                }
                                break;
                                case 54: {
                                    if (rtVncKit != null) {
                                        Log.d("sss", "RT click clickType = " + clickType);
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_rt, rtVncKit, clickType);

                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
            break;
            // rockerKeyListener maps selectType 55 to 34, so directions from this rocker send the
            // arrow key ids; its state listener only handles selection.
            case 55: {
                HandShankRockerView rockerView = new HandShankRockerView(context, parentLayout, gamekey);
                parent.addView(rockerView);
                RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) rockerView.getLayoutParams();
                layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
                layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
                rockerView.setLayoutParams(layoutParams);
                if (isEdit) {
                    editKeyViews.add(rockerView);
                } else {
                    keyViews.add(rockerView);
                }
                rockerView.setRockerKeyClicklistener(rockerKeyListener);
                rockerView.setHandShankViewStateListener(new HandShankRockerView.RockerStateListener() {

                    @Override
                    public void onStateChanged() {
                        clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                    }
                });
            } break;
            // Same wiring as 55; rockerKeyListener maps 56 to 34 as well.
            case 56: {
                FourDirectionRockerView rockerView = new FourDirectionRockerView(context, parentLayout, gamekey);
                parent.addView(rockerView);
                RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) rockerView.getLayoutParams();
                layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
                layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
                rockerView.setLayoutParams(layoutParams);
                if (isEdit) {
                    editKeyViews.add(rockerView);
                } else {
                    keyViews.add(rockerView);
                }
                rockerView.setHandShankViewStateListener(new FourDirectionRockerView.HandShankViewStateListener() {

                    @Override
                    public void onStateChanged() {
                        clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                    }
                });
                rockerView.setRockerKeyClicklistener(rockerKeyListener);
            } break;
            // rockerKeyListener sends keys only for 33 and 34 after remapping, and 57 is not
            // remapped, so direction events reported with 57 send nothing.
            case 57: {
                DirectionPadView rockerView = new DirectionPadView(context, parentLayout, gamekey);
                parent.addView(rockerView);
                RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) rockerView.getLayoutParams();
                layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
                layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
                rockerView.setLayoutParams(layoutParams);
                if (isEdit) {
                    editKeyViews.add(rockerView);
                } else {
                    keyViews.add(rockerView);
                }
                rockerView.setHandShankViewStateListener(new DirectionPadView.RockerStateListener() {

                    @Override
                    public void onStateChanged() {
                        clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                    }
                });
                rockerView.setRockerKeyClicklistener(rockerKeyListener);
            } break;
            case 58:
            case 59:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            // These eight types share SpecialKeyView; 501 to 504 send key_handle_a, key_handle_b,
            // key_handle_x and key_handle_y in that order, while 58, 59, 505 and 506 only vibrate
            // and handle selection.
            case 506: {
            SpecialKeyView keyView = new SpecialKeyView(context, parentLayout, gamekey);
            parent.addView(keyView);
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) keyView.getLayoutParams();
            Log.d("sss","addHandShankViews toolKeyEntry.getLocationX() = " + gamekey.getLocationX() + " parentView.getWidth() =" + parentLayout.getWidth());
            layoutParams.leftMargin = b.s.v.fromFraction(gamekey.getLocationX(), parentLayout.getWidth());
            layoutParams.topMargin = b.s.v.fromFraction(gamekey.getLocationY(), parentLayout.getHeight());
            keyView.setLayoutParams(layoutParams);
            if (isEdit) {
                editKeyViews.add(keyView);
            } else {
                keyViews.add(keyView);
            }
            keyView.setHandShankViewStateListener(new BaseHandShankView.HandShankStateListener() {

                @Override
                public void onStateChanged(boolean isClick, boolean isUp) {
                    Log.d("sss", "addHandShankViews clearOtherHandShankSelectView");
                    if (isClick) {
                        clearOtherHandShankSelection(ToolKeyManager.this, gamekey);
                    } else {

                        ARCommon.ARClickType clickType = ARCommon.ARClickType.CT_KEY_DOWN;
                        if (vibrateEnabled) {
                            arCtrlHelper.vibrator.vibrate(1000L);
                        }
                        if (isUp) {
                            clickType = ARCommon.ARClickType.CT_KEY_UP;
                            if (vibrateEnabled) {
                                arCtrlHelper.stopVibrate();
                            }
                        }
                        int selectType = gamekey.getSelectType();
                        if (selectType != 59) {
                            switch (selectType) {
                                case 501: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_a, rtVncKit, clickType);
                                    }
                                }
                                break;
                                case 502: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_b, rtVncKit, clickType);
                                    }
                                }
                                break;
                                case 503: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_x, rtVncKit, clickType);
                                    }
                                }
                                break;
                                case 504: {
                                    if (rtVncKit != null) {
                                        c.c.a.a.RemoteKeySender.send(context, R.integer.key_handle_y, rtVncKit, clickType);
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }
        break;

    }
    // For example, selectType 57 with isEdit true adds a DirectionPadView to editKeyViews and its
    // entry to editKeyEntries.
    if (isEdit) {
        editKeyEntries.add(gamekey);
    } else {
        keyEntries.add(gamekey);
    }
}

/**
 * 清除其它手柄的选择状态
 */
public static void clearOtherHandShankSelection(ToolKeyManager keyManager, ToolKeyEntry gamekey) {
    // Keeps one kind of edit view selected: each selected edit view whose selectType differs from
    // gamekey's is deselected, and letter views are compared by keyCode instead. Views of the same
    // kind stay selected, so two selected 501 buttons both remain selected, while choosing a 55
    // rocker deselects a selected 501 button. selectionListener is told about gamekey afterwards
    // in every case, even when the list is null.
    List<View> editHandShankKeyViews = keyManager.editKeyViews;
    if (editHandShankKeyViews!=null) {
        for (View view:editHandShankKeyViews) {
            if (view instanceof BaseHandShankView) {
                BaseHandShankView baseKeyView = (BaseHandShankView)view;
                if (baseKeyView.isClicked()) {
                    if (baseKeyView.getToolKeyEntry().getSelectType()!=gamekey.getSelectType()) {
                        baseKeyView.setClicked(false);
                    }
                }
            } else if (view instanceof HandShankRockerView) {
                HandShankRockerView baseKeyView = (HandShankRockerView)view;
                if (baseKeyView.isClicked()) {
                    if (baseKeyView.getToolKeyEntry().getSelectType()!=gamekey.getSelectType()) {
                        baseKeyView.setClicked(false);
                    }
                }
            } else if (view instanceof FourDirectionRockerView) {
                FourDirectionRockerView baseKeyView = (FourDirectionRockerView)view;
                if (baseKeyView.isClicked()) {
                    if (baseKeyView.getToolKeyEntry().getSelectType()!=gamekey.getSelectType()) {
                        baseKeyView.setClicked(false);
                    }
                }
            } else if (view instanceof DirectionPadView) {
                DirectionPadView baseKeyView = (DirectionPadView)view;
                if (baseKeyView.isClicked()) {
                    if (baseKeyView.getToolKeyEntry().getSelectType()!=gamekey.getSelectType()) {
                        baseKeyView.setClicked(false);
                    }
                }
            } else if (view instanceof KeyLetterView) {
                KeyLetterView keyView = (KeyLetterView)view;
                if (keyView.isClicked()) {
                    if (keyView.getToolKeyEntry().getKeyCode() != gamekey.getKeyCode()) {
                        keyView.setClicked(false);
                    }
                }
            }
        }
    }
    if (keyManager.selectionListener!=null) {
        keyManager.selectionListener.onOtherKeySelected(gamekey);
    }
}

/**
 * Removes each selected edit view of the five listed types from container and from editKeyViews,
 * and takes one entry out of editKeyEntries with List.remove, which drops the first element equal
 * to the view's entry. Unselected views and views of other types stay. Nothing is written to the
 * database; a later save uses the reduced editKeyEntries.
 */
public void deleteEditHandShankKeys(RelativeLayout container) {
    if (editKeyViews!=null) {
        Log.d("sss","deleteEditHandShankKeys editHandShankKeyViews = " + editKeyViews.size()+" editHandShankGamekeys = " + editKeyEntries.size());
        // Removal goes through the iterator, because removing from editKeyViews directly while
        // looping would throw ConcurrentModificationException. container must be the layout
        // the edit views were added to, or removeView leaves them in place.
        Iterator<View> iterator = editKeyViews.iterator();
        while (iterator.hasNext()) {
            View keyView = iterator.next();
            if (keyView instanceof BaseHandShankView) {
                BaseHandShankView baseKeyView = (BaseHandShankView)keyView;
                if (baseKeyView.isClicked()) {
                    Log.d("sss","deleteEditHandShankKeys ");
                    container.removeView(keyView);
                    iterator.remove();
                    editKeyEntries.remove(baseKeyView.getToolKeyEntry());
                }
            } else if (keyView instanceof HandShankRockerView) {
                HandShankRockerView baseKeyView = (HandShankRockerView)keyView;
                if (baseKeyView.isClicked()) {
                    Log.d("sss","deleteEditHandShankKeys ");
                    container.removeView(keyView);
                    iterator.remove();
                    editKeyEntries.remove(baseKeyView.getToolKeyEntry());
                }
            } else if (keyView instanceof FourDirectionRockerView) {
                FourDirectionRockerView baseKeyView = (FourDirectionRockerView)keyView;
                if (baseKeyView.isClicked()) {
                    Log.d("sss","deleteEditHandShankKeys ");
                    container.removeView(keyView);
                    iterator.remove();
                    editKeyEntries.remove(baseKeyView.getToolKeyEntry());
                }
            } else if (keyView instanceof DirectionPadView) {
                DirectionPadView baseKeyView = (DirectionPadView)keyView;
                if (baseKeyView.isClicked()) {
                    Log.d("sss","deleteEditHandShankKeys ");
                    container.removeView(keyView);
                    iterator.remove();
                    editKeyEntries.remove(baseKeyView.getToolKeyEntry());
                }
            } else if (keyView instanceof KeyLetterView) {
                KeyLetterView baseKeyView = (KeyLetterView)keyView;
                if (baseKeyView.isClicked()) {
                    Log.d("sss","deleteEditHandShankKeys ");
                    container.removeView(keyView);
                    iterator.remove();
                    editKeyEntries.remove(baseKeyView.getToolKeyEntry());
                }
            }
        }
        Log.d("sss","deleteEditHandShankKeys editHandShankKeyViews = " + editKeyViews.size()+" editHandShankGamekeys = " + editKeyEntries.size());

    }
}

    public void setKeyLockListener(KeyLockListener keyLockListener) {
        this.keyLockListener = keyLockListener;
    }

    /**
     * Shows at most one soft keyboard: a stale oldSoftInputView is removed first, and if
     * softInputView is still set the call stops there. Otherwise a new keyboard is built, added to
     * parentLayout and aligned to the bottom.
     */
    public void showSoftInputView() {

        if (oldSoftInputView!=null) {
            parentLayout.removeView(oldSoftInputView);
            oldSoftInputView = null;
        }
        if (softInputView!=null) {
            return;
        }
        if (softInputView == null) {
            softInputView = new SoftKeyboardLayout(context,parentLayout,true);
        }
        parentLayout.addView(softInputView);
        // The cast needs RelativeLayout params, which addView supplies by default, so that the
        // ALIGN_PARENT_BOTTOM rule can be set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) softInputView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        softInputView.setLayoutParams(layoutParams);
        softInputView.setSoftInputKeyClickListener(new SoftKeyboardLayout.SoftInputKeyClickListener() {

            // isChecked false sends a key-down and true a key-up for keyCode, so the key stays
            // down between an unchecked change and the next checked one.
            @Override
            public void onModifierChanged(String keyName, int keyCode, boolean isChecked) {
                if (rtVncKit!=null) {

                    if (!isChecked) {
                        rtVncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_DOWN, keyCode);
                    } else {
                        rtVncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_UP, keyCode);
                    }
                }
            }

            @Override
            public void onDone() {
                // Clearing the field lets the next showSoftInputView build a new keyboard instead
                // of returning early.
                parentLayout.removeView(softInputView);
                softInputView = null;

            }
        });
        SoftInputMenuView softInputMenuView = softInputView.getTextTransformLayout();
        if (softInputMenuView!=null) {
            // The menu listener is an empty anonymous implementation.
            softInputMenuView.setSoftInputMenuListner(new SoftInputMenuView.SoftInputMenuListener() {});
        }
    }
    /**
     * Inserts one user_key_map row, including userId, then one user_tool_key_map row per
     * editKeyEntries item pointing at it through keyMapId. Returns the new map row id, or -1 when
     * there is no database helper or the map insert failed; in that case no tool rows are written.
     * A failed tool-row insert is only logged and does not change the result.
     */
    public long saveKeyToDb(String name,String keyType,boolean isOnServer,int serverId) {
        long ids;
        // 获取 SQLiteOpenHelper 的实例
        SQLiteOpenHelper helper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (helper!=null) {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("gameKeyName", name);
            values.put("gameKeyType", keyType);
            values.put("userDefinedKeyId", serverId);
            Log.d("sss","saveviewsToDb isOnServer = " + isOnServer);
            values.put("isOnServer",isOnServer?1:0);
            values.put("userId",userId);
            ids = sqLiteDatabase.insert("user_key_map", null, values);
            if (getEditKeyEntries().size() >0 && ids != -1) {
                for (ToolKeyEntry gamekey:getEditKeyEntries()) {
                    ContentValues gamkevalues = new ContentValues();
                    gamkevalues.put("toolType", gamekey.getToolType());
                    gamkevalues.put("selectType", gamekey.getSelectType());
                    gamkevalues.put("locationX", gamekey.getLocationX());
                    gamkevalues.put("locationY", gamekey.getLocationY());
                    gamkevalues.put("keyRadiusSize", gamekey.getKeyRadiusSize());
                    gamkevalues.put("keyCode", gamekey.getKeyCode());
                    gamkevalues.put("keyTitle", gamekey.getKeyTitle());
                    gamkevalues.put("keyMapId", ids);
                    long id = sqLiteDatabase.insert("user_tool_key_map", null, gamkevalues);
                    Log.d("sss", "gamkevalues = " + gamkevalues.toString()
                            +" gamekey.getKeyRadiusSize() = "+ gamekey.getKeyRadiusSize()
                            +" gamekey.getLocationX() = "+ gamekey.getLocationX()
                    );
                    Log.d("sss","saveviewsToDb ids = " + id + " id = " + ids);
                }
            }
            sqLiteDatabase.close();
        } else {
            ids = -1;
        }
        return ids;
    }

    /**
     * Compresses the whole bitmap to JPEG at quality 50 in memory, then writes the bytes to
     * fileName in a handshankImage folder under b.s.v.storageDir(), replacing any file of that
     * name. An IOException from opening or writing goes to the caller.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String fileName) throws IOException {
        // 创建字节输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // 压缩，格式为 JPEG，质量设置为 50
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);

        // 根据文件名创建文件输出流
        FileOutputStream fileOutputStream;
            fileOutputStream = new FileOutputStream(b.s.v.fileWithParentDirs(b.s.v.storageDir() + File.separator + "handshankImage" + File.separator + fileName));

            // 打印压缩比例
            Log.d("sss", "compressAndGenImage 压缩比例：" + 50);

            // 写入字节数组
        fileOutputStream.write(byteArrayOutputStream.toByteArray());

        // 打印文件大小
        Log.d("sss", "compressAndGenImage--->文件大小：" + byteArrayOutputStream.size() +
                "，压缩比例：50");

        // 刷新输出流
        fileOutputStream.flush();

        // 关闭文件输出流
        fileOutputStream.close();

    }

    /**
     * Saves what the view shows as a JPEG through saveBitmapAsJpeg. The drawing cache is copied
     * with Bitmap.createBitmap before it is disabled, because turning the cache off releases its
     * bitmap. A failed write is only printed, not reported to the caller.
     */
    public void saveViewImage(View view, String fileName) {

        // 启用 DrawingCache
        view.setDrawingCacheEnabled(true);

        // 获取 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        // 禁用 DrawingCache
        view.setDrawingCacheEnabled(false);

        // 确保 Bitmap 不为 null
        if (bitmap != null) {
            try {
                // 调用静态方法保存 Bitmap 为 JPEG 格式
                saveBitmapAsJpeg(bitmap, fileName);
            } catch (IOException e) {
                // 处理异常
                e.printStackTrace();
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }


    /**
     * 退出
     */
    public void unregisterEventBus() {
        // Has to be called when the manager is discarded: the constructor registered it, and
        // EventBus keeps a registered subscriber referenced and receiving events until it is
        // unregistered.
        EventBus.getDefault().unregister(this);
    }

    public void setSpeedListener(SpeedHost speedListener) {
        this.speedListener = speedListener;
    }

    /**
     * Replaces the tool rows of map row id with editKeyEntries: all rows with that keyMapId are
     * deleted, then each entry is inserted. The result is true only when the last insert
     * succeeded, so an empty editKeyEntries returns false even though the delete ran, and an
     * earlier failed insert goes unseen if the last one works. An exception stops the inserts and
     * is only printed; the map row itself is not touched.
     */
    public boolean replaceToolKeysInDb(int id) {
        Log.d("sss","updateGamekeyToDb gamekeyId = " + id);
        boolean isSuccess;

        // 获取 SQLiteOpenHelper 的实例
        SQLiteOpenHelper helper = PoleStarApplication.Companion.getInstance().getDbHelper();
        // Holds the id of the last insert only; stays -1 when no insert ran.
        long ids = -1;
        if (helper != null) {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            try {
                int deletedRows = sqLiteDatabase.delete("user_tool_key_map", "keyMapId=?", new String[]{"" + id});
                Log.d("sss","updateGamekeyToDb affectIds = " + deletedRows);
                if (getEditKeyEntries().size() >0 && id != -1) {
                    for (ToolKeyEntry gamekey: getEditKeyEntries()) {
                            ContentValues gamkevalues = new ContentValues();
                            gamkevalues.put("toolType", gamekey.getToolType());
                            gamkevalues.put("selectType", gamekey.getSelectType());
                            gamkevalues.put("locationX", gamekey.getLocationX());
                            gamkevalues.put("locationY", gamekey.getLocationY());
                            gamkevalues.put("keyRadiusSize", gamekey.getKeyRadiusSize());
                            gamkevalues.put("keyCode", gamekey.getKeyCode());
                            gamkevalues.put("keyTitle", gamekey.getKeyTitle());
                            gamkevalues.put("keyMapId", id);
                            Log.d("sss", "gamkevalues = " + gamkevalues.toString());
                            ids = sqLiteDatabase.insert("user_tool_key_map", null, gamkevalues);
                            Log.d("sss", "updateGamekeyToDb ids = " + ids + " id = " + id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        }
        isSuccess = ids != -1;
        return isSuccess;
    }

    public List<ToolKeyEntry> getKeyEntries() {
        return keyEntries;
    }

    /**
     * speedListener has to be a PanelKeyChangeListener or the cast throws; with no listener set
     * nothing happens. For example, speed 4 moves the seek bar to 20.
     */
    public void setSpeedProgress(int speed) {
        if (speedListener!=null) {
            PanelKeyChangeListener panelListener = (PanelKeyChangeListener)speedListener;
            // The panel's seek bar shows speed as progress/5, so the remote's speed is set back
            // as speed*5.
            if (panelListener.panel.seekBar!=null) {
                panelListener.panel.seekBar.setProgress(speed * 5);
            }
        }
    }

    /**
     * Marker type with no methods; the instance given to setKeyLockListener is used through
     * HandleStateListener.
     */
    public interface KeyLockListener {

    }

    /**
     * One listener for every rocker: press/release of a direction, and removal of the rocker.
     */
    public interface RockerKeyListener {
        /**
         * selectType picks the key set after remapping, direction has to be one of 341 to 348 for
         * a key to be sent, and isUp tells a release from a press.
         */
        void onKeyEvent(int selectType, int direction, boolean isUp);

        /**
         * The view passes itself; the implementation removes it from parentLayout and its entry
         * from keyEntries.
         */
        void onRemoveView(View v);
    }

    public interface SelectionListener {
        /**
         * Receives the entry just selected each time clearOtherHandShankSelection runs, after the
         * other selections are cleared.
         */
        void onOtherKeySelected(ToolKeyEntry gamekey);
    }

    /**
     * Marker type with no methods; setSpeedProgress treats the registered instance as a
     * PanelKeyChangeListener.
     */
    public interface SpeedHost {

    }

}
