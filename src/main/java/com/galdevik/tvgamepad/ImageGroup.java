/*
 * Lays out and edits an on-screen gamepad: each child key view is placed by its view id around a
 * centre taken from a GameConfigInfo, and zero coordinates fall back to a default config. A touch
 * on the group records the point, releases any key handler and shows a focusable marker there. The
 * next mapped key-up then finds the child for that key, writes the touch point into the config
 * through applyKeyPosition and starts a fade-out animation on it. setConfig and setDefaultConfig
 * must be called before the first layout of any key child, since onLayout reads both without null
 * checks. getConfigWithoutDefaults builds the copy for saving, zeroing each position still equal
 * to its default so that onLayout reads it back as unset.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.galdevik.tvgamepad.entity.DimenInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;

public class ImageGroup extends ViewGroup  {

    /**
     * Position of the last ACTION_DOWN, in this group's own coordinates; showTouchPoint centres
     * the marker there and dispatchKeyEvent moves the chosen key's centre to it.
     */
    int touchX, touchY;
    private ControlPanelView gestureView;
    private Button settingButton;
    private Button gestureButton;
    private GameConfigInfo config;
    private GameConfigInfo defaultConfig;
    /**
     * Key view that currently takes key events; while non-null, onKeyDown and onKeyUp forward to
     * it and dispatchKeyEvent does not move keys.
     */
    private FocusImageView keyHandler;
    /**
     * While non-null, onTouchEvent consumes every touch without recording a position.
     */
    private View extraView;
    /**
     * Marker view created on first use by showTouchPoint and reused afterwards.
     */
    private View touchPointView;
    /**
     * True from showTouchPoint until hideTouchPoint; while true, key-downs are swallowed and
     * key-ups may move a key.
     */
    private boolean touchPointShown;
    /**
     * Set by switchToTouchMode, which every applyKeyPosition on a configured group calls, and
     * cleared only by resetTouchMode.
     */
    private boolean touchModeActive;
    /**
     * Chosen once in loadDimensions; it selects the DimenInfo variants and, in onLayout, whether
     * the setting buttons stack vertically or sit in a row.
     */
    private boolean landscape = true;
    private int keyRadius;//按键半径
    private int directionRadius;//方向键半径
    private int triggerWidthRadius;//扳机按钮宽度半径
    private int triggerHeightRadius;//扳机按钮高度半径
    private int btnWidth;//游戏设置按钮
    private int btnHeight;
    /**
     * Top-left corner of the first setting button and the gap between buttons; onLayout offsets
     * the other buttons from it by whole button sizes plus gaps.
     */
    private int btnLeft;
    private int btnTop;
    private int btnGap;
    /**
     * Applied to every Button child in onMeasure through setTextSize, whose single-argument form
     * takes scaled pixels.
     */
    private int btnTextSize;
    /**
     * Derived from the mode bits in setConfig; true when the auto bit is clear, and
     * switchToTouchMode turns it off.
     */
    private boolean autoMode = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the group; while true,
     * dispatchKeyEvent does not move keys.
     */
    boolean touching = false;
    /**
     * When true, touches are consumed without effect and key-ups do not move keys.
     */
    boolean touchLocked;
    Context context;

    /**
     * Each constructor stores the context before loadDimensions, because loadDimensions passes it
     * to TvGamepadUtil.loadDimenInfo.
     */
    public ImageGroup(Context context) {
        super(context);
        this.context = context;
        loadDimensions();
    }

    public ImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDimensions();
    }

    public ImageGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadDimensions();
    }

    /**
     * Only the constructors call this, so every size reflects the orientation the view was built
     * in.
     */
    private void loadDimensions() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }

        // Each value below is the landscape or portrait variant of the same DimenInfo entry,
        // picked by the flag set just above.
        DimenInfo dimenInfo = TvGamepadUtil.loadDimenInfo(context);
        keyRadius = dimenInfo.getKeyRadius(landscape);
        directionRadius = dimenInfo.getDirectionRadius(landscape);
        triggerWidthRadius = dimenInfo.getTriggerWidthRadius(landscape);
        triggerHeightRadius = dimenInfo.getTriggerHeightRadius(landscape);
        btnWidth = dimenInfo.getBtnWidth(landscape);
        btnHeight = dimenInfo.getBtnHeight(landscape);
        btnLeft = dimenInfo.getBtnLeft(landscape);
        btnTop = dimenInfo.getBtnTop(landscape);
        btnGap = dimenInfo.getBtnGap(landscape);
        btnTextSize = dimenInfo.getBtnTextSize(landscape);
    }

    /**
     * 设置设置界面中键位的位置参数<br>
     *
     * @param v    要修改配置的 ImageGroup
     * @param type 按键类型
     * @param cx   中心点x坐标
     * @param cy   中心点y坐标
     * @param r    按键半径
     */
    public static void applyKeyPosition(ImageGroup v, int type, int cx, int cy,
                                        int r) {
        // A null config returns before switchToTouchMode, so an unconfigured group keeps its mode.
        GameConfigInfo config = v.config;
        if (config == null) {
            return;
        }
        // Any position edit drops auto mode first, even for a type the switch below ignores.
        v.switchToTouchMode();
        // Type numbers match the child view ids placed in onLayout; only types 1, 2 and 3 store r,
        // the others get their size from the fixed radii, and any other type, such as button ids
        // 10 to 12, changes nothing beyond the mode.
        switch (type) {
            case 4:
                config.setXx(cx);
                config.setXy(cy);
                break;
            case 5:
                config.setBx(cx);
                config.setBy(cy);
                break;
            case 6:
                config.setYx(cx);
                config.setYy(cy);
                break;
            case 7:
                config.setAx(cx);
                config.setAy(cy);
                break;
            case 8:
                config.setLx(cx);
                config.setLy(cy);
                break;
            case 9:
                config.setRx(cx);
                config.setRy(cy);
                break;
            case 17:
                config.setDUx(cx);
                config.setDUy(cy);
                break;
            case 18:
                config.setDDx(cx);
                config.setDDy(cy);
                break;
            case 19:
                config.setDLx(cx);
                config.setDLy(cy);
                break;
            case 20:
                config.setDRx(cx);
                config.setDRy(cy);
                break;
            case 1:
                config.setDx(cx);
                config.setDy(cy);
                config.setDr(r);
                break;
            case 3:
                config.setSLx(cx);
                config.setSLy(cy);
                config.setSLr(r);
                break;
            case 2:
                config.setSRx(cx);
                config.setSRy(cy);
                config.setSRr(r);
                break;
            case 15:
                config.setL2x(cx);
                config.setL2y(cy);
                break;
            case 16:
                config.setR2x(cx);
                config.setR2y(cy);
                break;
            default:
                break;
        }
    }

    final void showTouchPoint() { // 显示触摸点
        // The marker is square; its side comes from TvGamepadUtil.getDefaultScaledSize.
        int w = TvGamepadUtil.getDefaultScaledSize(context);
        int h = w;
        // The view is created and added only once. Each call shows it, moves it and gives it the focus
        // (a moved key takes it), so that the next key moves a key instead of going to a focused one.
        if (null == touchPointView) {
            touchPointView = new ImageView(context);
            // Id 31 matches no case in onLayout, so only the layout call in this method positions
            // the marker.
            touchPointView.setId(31);
            touchPointView.setFocusable(true);
            touchPointView.setFocusableInTouchMode(true);
            touchPointView.setBackgroundResource(R.drawable.touch_point2);
            touchPointView.setOnTouchListener(touchListener);
            addView(touchPointView, w, h);
        }
        touchPointView.setVisibility(View.VISIBLE);
        touchPointView.requestFocus();
        // Centred on the last touch with integer halves: w = 60 and touch (300, 200) give bounds
        // 270,170 to 330,230, while an odd w such as 61 gives a box one pixel narrower than w.
        touchPointView.layout(touchX - w / 2, touchY - h / 2, touchX + w / 2,
                touchY + h / 2);
        touchPointShown = true;
    }

    /**
     * Scratch rectangles reused on each key move: hitRect gets the moved child's bounds in this
     * group, hitOffset its new top-left, and both are handed to the RectAnimationListener.
     */
    private Rect hitRect = new Rect();
    private Rect hitOffset = new Rect();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        new StringBuilder("[dispatchKeyEvent] event:").append(event.toString());
        // With no marker shown, the normal dispatch runs first and its result is returned if it
        // handled the event.
        boolean result = false;
        if (!touchPointShown) {
            result = super.dispatchKeyEvent(event);
        }
        new StringBuilder("[dispatchKeyEvent] result:").append(result);
        if (result) {
            return true;
        }

        // While the marker is shown, key-downs are consumed here so only the matching key-up acts.
        if (event.getAction() == KeyEvent.ACTION_DOWN && touchPointShown) {
            return true;
        }
        // Moving a key needs the marker shown, no key handler and no finger down; otherwise the
        // event goes to the normal dispatch.
        if (!touchPointShown || keyHandler != null || touching) {
            return super.dispatchKeyEvent(event);
        }
        // With touchLocked set, the key-up skips the move and reaches the normal dispatch at the
        // end.
        if (event.getAction() == KeyEvent.ACTION_UP
                && !touchLocked) {
            new StringBuilder("[onKeyUp] event:").append(event.toString());
            int keyId = -1;
            // Maps the key to the child id it moves: digits and C to H pick id 3; A, B, X, Y, Q,
            // J, S and T pick 7, 5, 4, 6, 8, 9, 15 and 16; the punctuation keys below pick id 2.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_C:
                case KeyEvent.KEYCODE_D:
                case KeyEvent.KEYCODE_E:
                case KeyEvent.KEYCODE_F:
                case KeyEvent.KEYCODE_G:
                case KeyEvent.KEYCODE_H:
                    keyId = 3;
                    break;
                // A d-pad key from source 9999 picks id 3; otherwise direction mode 0 picks the
                // single arrow key 17 to 20 and any other mode picks id 1.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getSource() == 9999) {
                        keyId = 3;
                    } else {
                        keyId = config.getDirectionMode() == 0 ? 17 : 1;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getSource() == 9999) {
                        keyId = 3;
                    } else {
                        keyId = config.getDirectionMode() == 0 ? 18 : 1;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.getSource() == 9999) {
                        keyId = 3;
                    } else {
                        keyId = config.getDirectionMode() == 0 ? 19 : 1;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getSource() == 9999) {
                        keyId = 3;
                    } else {
                        keyId = config.getDirectionMode() == 0 ? 20 : 1;
                    }
                    break;
                case KeyEvent.KEYCODE_A:
                    keyId = 7;
                    break;
                case KeyEvent.KEYCODE_B:
                    keyId = 5;
                    break;
                case KeyEvent.KEYCODE_J:
                    keyId = 9;
                    break;
                case KeyEvent.KEYCODE_Q:
                    keyId = 8;
                    break;
                case KeyEvent.KEYCODE_S:
                    keyId = 15;
                    break;
                case KeyEvent.KEYCODE_T:
                    keyId = 16;
                    break;
                case KeyEvent.KEYCODE_X:
                    keyId = 4;
                    break;
                case KeyEvent.KEYCODE_Y:
                    keyId = 6;
                    break;
                case KeyEvent.KEYCODE_COMMA:
                case KeyEvent.KEYCODE_PERIOD:
                case KeyEvent.KEYCODE_MINUS:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                case KeyEvent.KEYCODE_SEMICOLON:    //分号
                case KeyEvent.KEYCODE_APOSTROPHE:   //单引号
                case KeyEvent.KEYCODE_SLASH:        // /
                    keyId = 2;
                    break;
                // An unmapped key-up returns false here without going through the normal dispatch.
                default:
                    return false;
            }
            // Every case that reaches this point sets a positive id, so only a missing child skips
            // the move.
            if (keyId > 0) {
                View v = findViewById(keyId);
                if (v != null) {
                    v.getHitRect(hitRect);
                    // hitOffset holds the new top-left; adding the half-size back gives the
                    // centre, which lands on the touch point: touchX 500 and width 101 give left
                    // 450 and centre 500.
                    hitOffset.left = touchX - hitRect.width() / 2;
                    hitOffset.top = touchY - hitRect.height() / 2;
                    // Radius is half the current width, and it is stored only for types 1, 2 and
                    // 3; a 120-pixel-wide stick gives 60.
                    int radius = hitRect.width() / 2;
                    new StringBuilder("[dispatchKeyEvent] file x:")
                            .append(hitOffset.left + hitRect.width() / 2).append(" y:")
                            .append(hitOffset.top + hitRect.height() / 2).append(" radius:")
                            .append(hitRect.width());
                    // The config is updated before the animation starts, so any layout pass from
                    // here on reads the new centre.
                    applyKeyPosition(this, keyId, hitOffset.left + hitRect.width()/2, hitOffset.top + hitRect.height()/2, radius);
                    // The fade-out runs on the view at its old bounds; RectAnimationListener
                    // receives this group, the new offset, the old bounds and the view.
                    Animation anim = AnimationUtils.loadAnimation(context,
                            R.anim.all_apps_2d_fade_out);
                    anim.setAnimationListener(new RectAnimationListener(this,
                            hitOffset, hitRect, v));
                    v.startAnimation(anim);
                    return true;
                }
            }
        }
        // Reached by key-ups whose id has no child, by locked key-ups and by other actions such as
        // ACTION_MULTIPLE.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both overrides only delegate, so touch dispatch and unhandled focus moves follow the
     * ViewGroup defaults.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }

    public final boolean isAutoMode() {
        return autoMode;
    }

    public final GameConfigInfo getConfigWithoutDefaults() {
        // If clone throws, config stays null and the else branch returns the live field instead of
        // a copy.
        GameConfigInfo config = null;
        try {
            config = (GameConfigInfo) this.config.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Without a default config nothing can be compared, so the stored config itself is
        // returned, not a clone.
        if (config != null && defaultConfig != null) {
            // A group is zeroed only when every coordinate, and the radius where there is one,
            // equals the default; Dx, Dy, Dr of 200, 300, 80 against defaults 200, 300, 90 keep
            // all three values.
            if (config.getDx() == defaultConfig.getDx()
                    && config.getDy() == defaultConfig.getDy()
                    && config.getDr() == defaultConfig.getDr()) {
                // Zero is what onLayout reads as unset, so the saved copy keeps values only for
                // keys moved away from their defaults.
                config.setDx(0);
                config.setDy(0);
                config.setDr(0);
            }
            if (config.getDUx() == defaultConfig.getDUx()
                    && config.getDUy() == defaultConfig.getDUy()) {
                config.setDUx(0);
                config.setDUy(0);
            }
            if (config.getDDx() == defaultConfig.getDDx()
                    && config.getDDy() == defaultConfig.getDDy()) {
                config.setDDx(0);
                config.setDDy(0);
            }
            if (config.getDLx() == defaultConfig.getDLx()
                    && config.getDLy() == defaultConfig.getDLy()) {
                config.setDLx(0);
                config.setDLy(0);
            }
            if (config.getDRx() == defaultConfig.getDRx()
                    && config.getDRy() == defaultConfig.getDRy()) {
                config.setDRx(0);
                config.setDRy(0);
            }
            if (config.getSRx() == defaultConfig.getSRx()
                    && config.getSRy() == defaultConfig.getSRy()
                    && config.getSRr() == defaultConfig.getSRr()) {
                config.setSRx(0);
                config.setSRy(0);
                config.setSRr(0);
            }
            if (config.getSLx() == defaultConfig.getSLx()
                    && config.getSLy() == defaultConfig.getSLy()
                    && config.getSLr() == defaultConfig.getSLr()) {
                config.setSLx(0);
                config.setSLy(0);
                config.setSLr(0);
            }
            if (config.getXx() == defaultConfig.getXx()
                    && config.getXy() == defaultConfig.getXy()) {
                config.setXx(0);
                config.setXy(0);
            }
            if (config.getBx() == defaultConfig.getBx()
                    && config.getBy() == defaultConfig.getBy()) {
                config.setBx(0);
                config.setBy(0);
            }
            if (config.getYx() == defaultConfig.getYx()
                    && config.getYy() == defaultConfig.getYy()) {
                config.setYx(0);
                config.setYy(0);
            }
            if (config.getAx() == defaultConfig.getAx()
                    && config.getAy() == defaultConfig.getAy()) {
                config.setAx(0);
                config.setAy(0);
            }
            if (config.getLx() == defaultConfig.getLx()
                    && config.getLy() == defaultConfig.getLy()) {
                config.setLx(0);
                config.setLy(0);
            }
            if (config.getRx() == defaultConfig.getRx()
                    && config.getRy() == defaultConfig.getRy()) {
                config.setRx(0);
                config.setRy(0);
            }
            if (config.getL2x() == defaultConfig.getL2x()
                    && config.getL2y() == defaultConfig.getL2y()) {
                config.setL2x(0);
                config.setL2y(0);
            }
            if (config.getR2x() == defaultConfig.getR2x()
                    && config.getR2y() == defaultConfig.getR2y()) {
                config.setR2x(0);
                config.setR2y(0);
            }
        } else {
            config = this.config;
        }

        return config;
    }

    public final void hideTouchPoint() {
        // The marker is hidden but kept, so showTouchPoint reuses it; the flag clears even if no
        // marker was ever created.
        if (touchPointView != null) {
            touchPointView.setVisibility(View.GONE);
        }
        touchPointShown = false;
    }

    public final void refreshButtonLabels() {
        if (null != settingButton) {
            // Shows the reset text in auto mode and the switch text otherwise; switchToTouchMode
            // sets the switch text as well.
            if (autoMode) {
                settingButton.setText(R.string.reset_btn_text_auto);
            } else {
                settingButton.setText(R.string.setting_switch_text);
            }
        }

        // Arrow keys swap with the gesture view only when one is set, and config and gestureButton
        // must then be set too, since both are used without null checks.
        if (gestureView != null) {
            View[] arrowKeys = new View[4];
            arrowKeys[0] = findViewById(17);
            arrowKeys[1] = findViewById(18);
            arrowKeys[2] = findViewById(19);
            arrowKeys[3] = findViewById(20);

            // Direction mode 0 shows the arrow keys 17 to 20; any other mode shows the gesture
            // view, matching the ids dispatchKeyEvent picks for d-pad keys.
            if (config.getDirectionMode() != 0) {
                // Arrow keys change visibility only when all four are found; otherwise only the
                // gesture view and label change.
                if (arrowKeys[0] != null && arrowKeys[1] != null
                        && arrowKeys[2] != null && arrowKeys[3] != null) {
                    arrowKeys[0].setVisibility(View.GONE);
                    arrowKeys[1].setVisibility(View.GONE);
                    arrowKeys[2].setVisibility(View.GONE);
                    arrowKeys[3].setVisibility(View.GONE);
                }
                gestureView.setVisibility(View.VISIBLE);
                gestureButton.setText(R.string.setting_switch_touch);
            } else {
                gestureView.setVisibility(View.GONE);
                if (arrowKeys[0] != null && arrowKeys[1] != null
                        && arrowKeys[2] != null && arrowKeys[3] != null) {
                    arrowKeys[0].setVisibility(View.VISIBLE);
                    arrowKeys[1].setVisibility(View.VISIBLE);
                    arrowKeys[2].setVisibility(View.VISIBLE);
                    arrowKeys[3].setVisibility(View.VISIBLE);
                }
                gestureButton.setText(R.string.setting_switch_gesture);
            }
        }
    }

    public final FocusImageView getKeyHandler() {
        return keyHandler;
    }

    /**
     * Needs setConfig first; the new mode is read by refreshButtonLabels, dispatchKeyEvent and
     * getDirectionMode.
     */
    public final void setDirectionMode(int directionMode) {
        config.setDirectionMode(directionMode);
    }

    public final void setSettingButton(Button button) {
        settingButton = button;
    }

    public final void setConfig(GameConfigInfo config) {
        try {
            // If clone throws, the previous config stays stored, while autoMode below is still
            // recomputed from the argument.
            this.config = (GameConfigInfo) config.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // When bit 0 is clear, the flags are read from the upper 16 bits; bit 2 of those flags
        // clear means auto mode. Mode 0x1 gives auto, 0x5 gives manual, and 0x40000 has bit 0
        // clear, shifts to 0x4 and gives manual.
        int mode = config.getMode();
        int cur = ((mode & 0x01) != 0x01 ? (mode >> 16) : mode);

        int auto = (cur >> 2) & 0x01;
        autoMode = auto == 0;
    }

    public final void setKeyHandler(FocusImageView keyHandler) {
        // Hiding the marker stops key moves while the handler receives key events.
        this.keyHandler = keyHandler;
        hideTouchPoint();
    }

    public final void setGestureView(ControlPanelView gestureView) {
        this.gestureView = gestureView;
    }

    /**
     * Restores the handler's unfocused image before dropping it; onTouchEvent calls this on each
     * ACTION_DOWN.
     */
    public final void releaseKeyHandler() {
        if (keyHandler != null) {
            keyHandler.showUnfocusedImage();
            keyHandler = null;
        }
    }

    public final void setGestureButton(Button button) {
        gestureButton = button;
    }

    public final void setDefaultConfig(GameConfigInfo config) {
        // Stored as given, without a clone; onLayout and getConfigWithoutDefaults compare against
        // it.
        defaultConfig = config;
    }

    public final View getExtraView() {
        return extraView;
    }

    public final void resetTouchMode() {
        // Only clears the flag; autoMode and the config mode bits stay as switchToTouchMode left
        // them.
        touchModeActive = false;
    }

    public final void switchToTouchMode() {
        // Only the first call after auto mode changes more than the flag.
        if (autoMode) {
            autoMode = false;
            if (null != settingButton) {
                // Sets the bit setConfig reads as manual: 0x40000, bit 2 of the upper half, when
                // bit 0 is clear, otherwise 0x04, so 0x1 becomes 0x5. The mode and label change
                // only when a setting button is set, though autoMode is cleared either way.
                int mode = config.getMode();
                config.setMode((mode & 0x01) != 0x01 ? (mode | 0x40000) : (mode | 0x04));
                settingButton.setText(R.string.setting_switch_text);
            }
        }
        touchModeActive = true;
    }

    public final boolean isTouchModeActive() {
        return touchModeActive;
    }

    public final int getDirectionMode() {
        return config.getDirectionMode();
    }

    public final boolean removeExtraView() {
        // Returns true also when there is no extra view, and false only if removeView throws, in
        // which case extraView is kept.
        try {
            if (extraView != null) {
                removeView(extraView);
                extraView = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        new StringBuilder("[onKeyDown] event:").append(event.toString());
        // Without a key handler, key-downs are left unhandled for the parent.
        if (keyHandler != null) {
            return keyHandler.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        new StringBuilder("[onKeyUp] event:").append(event.toString());
        // Key-ups go to the key handler the same way and stay unhandled without one.
        if (keyHandler != null) {
            return keyHandler.onKeyUp(keyCode, event);
        }
        return false;
    }

    //按配置摆放各子控件的位置，未设置的键位使用默认配置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            int width = child.getMeasuredWidth(); //控件的宽度
            int height = child.getMeasuredHeight();//控件的高度
            // Each known id is placed around a centre from config; a child with any other id,
            // including the marker, is not laid out here.
            switch (child.getId()) {
                // Child 35 covers this whole group, in the group's own coordinates.
                case 35:
                    child.layout(0, 0, r - l, b - t);
                    break;
                // Triggers 8, 9, 15 and 16 use the fixed width and height radii, so their size
                // never follows the config.
                case 8://LB
                    int cx8 = config.getLx();
                    int cy8 = config.getLy();
                    boolean isAlt8 = false;
                    // Zero x and y mean unset, so the default centre is used and the key is put in
                    // alt mode; a stored centre equal to the default also gives alt mode.
                    if (cx8 == 0 && cy8 == 0) {
                        cx8 = defaultConfig.getLx();
                        cy8 = defaultConfig.getLy();
                        isAlt8 = true;
                    } else if (cx8 == defaultConfig.getLx()
                            && cy8 == defaultConfig.getLy()) {
                        isAlt8 = true;
                    }
                    // Each key-id case casts the child to FocusImageView, so a child of another
                    // type with such an id throws ClassCastException.
                    child.layout(cx8 - triggerWidthRadius, cy8 - triggerHeightRadius, cx8 + triggerWidthRadius, cy8 + triggerHeightRadius);
                    ((FocusImageView) child).setAltMode(isAlt8);
                    ((FocusImageView) child).refreshImage();
                    break;
                // Sticks 1, 2 and 3 also take their radius from config, and count as unset only
                // when centre and radius are all zero.
                case 2:
                    int cx2 = config.getSRx();
                    int cy2 = config.getSRy();
                    int cr2 = config.getSRr();
                    boolean isAlt2 = false;
                    if (cx2 == 0 && cy2 == 0 && cr2 == 0) {
                        cx2 = defaultConfig.getSRx();
                        cy2 = defaultConfig.getSRy();
                        cr2 = defaultConfig.getSRr();
                        isAlt2 = true;
                    } else if (cx2 == defaultConfig.getSRx()
                            && cy2 == defaultConfig.getSRy()
                            && cr2 == defaultConfig.getSRr()) {
                        isAlt2 = true;
                    }

                    // Centre (1000, 500) with radius 80 gives bounds 920,420 to 1080,580.
                    child.layout(cx2 - cr2, cy2 - cr2, cx2 + cr2, cy2
                            + cr2);
                    ((FocusImageView) child).setAltMode(isAlt2);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 9://RB
                    int cx9 = config.getRx();
                    int cy9 = config.getRy();
                    boolean isAlt9 = false;
                    if (cx9 == 0 && cy9 == 0) {
                        cx9 = defaultConfig.getRx();
                        cy9 = defaultConfig.getRy();
                        isAlt9 = true;
                    } else if (cx9 == defaultConfig.getRx()
                            && cy9 == defaultConfig.getRy()) {
                        isAlt9 = true;
                    }
                    child.layout(cx9 - triggerWidthRadius, cy9 - triggerHeightRadius, cx9 + triggerWidthRadius, cy9 + triggerHeightRadius);
                    ((FocusImageView) child).setAltMode(isAlt9);
                    ((FocusImageView) child).refreshImage();
                    break;

                case 1://DS
                    int cx1 = config.getDx();
                    int cy1 = config.getDy();
                    int cr1 = config.getDr();
                    boolean isAlt1 = false;
                    if (cx1 == 0 && cy1 == 0 && cr1 == 0) {
                        cx1 = defaultConfig.getDx();
                        cy1 = defaultConfig.getDy();
                        cr1 = defaultConfig.getDr();
                        isAlt1 = true;
                    } else if (cx1 == defaultConfig.getDx()
                            && cy1 == defaultConfig.getDy()
                            && cr1 == defaultConfig.getDr()) {
                        isAlt1 = true;
                    }
                    child.layout(cx1 - cr1, cy1 - cr1, cx1 + cr1, cy1 + cr1);
                    ((FocusImageView) child).setAltMode(isAlt1);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 3:
                    int cx3 = config.getSLx();
                    int cy3 = config.getSLy();
                    int cr3 = config.getSLr();
                    boolean isAlt3 = false;
                    if (cx3 == 0 && cy3 == 0 && cr3 == 0) {
                        cx3 = defaultConfig.getSLx();
                        cy3 = defaultConfig.getSLy();
                        cr3 = defaultConfig.getSLr();
                        isAlt3 = true;
                    } else if (cx3 == defaultConfig.getSLx()
                            && cy3 == defaultConfig.getSLy()
                            && cr3 == defaultConfig.getSLr()) {
                        isAlt3 = true;
                    }

                    child.layout(cx3 - cr3, cy3 - cr3, cx3 + cr3,
                            cy3 + cr3);
                    ((FocusImageView) child).setAltMode(isAlt3);
                    ((FocusImageView) child).refreshImage();
                    break;
                // Face keys 4 to 7 are squares with side twice keyRadius: centre (900, 400) with
                // keyRadius 40 gives 860,360 to 940,440.
                case 4://X
                    int cx4 = config.getXx();
                    int cy4 = config.getXy();
                    boolean isAlt4 = false;
                    new StringBuilder("[onLayout] cx:").append(cx4).append(" cy:").append(cy4).append(" keyRadius:")
                            .append(keyRadius);
                    if (cx4 == 0 && cy4 == 0) {
                        cx4 = defaultConfig.getXx();
                        cy4 = defaultConfig.getXy();
                        isAlt4 = true;
                    } else if (cx4 == defaultConfig.getXx()
                            && cy4 == defaultConfig.getXy()) {
                        isAlt4 = true;
                    }

                    child.layout(cx4 - keyRadius, cy4 - keyRadius, cx4 + keyRadius, cy4 + keyRadius);
                    ((FocusImageView) child).setAltMode(isAlt4);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 5://B
                    int cx5 = config.getBx();
                    int cy5 = config.getBy();
                    boolean isAlt5 = false;
                    if (cx5 == 0 && cy5 == 0) {
                        cx5 = defaultConfig.getBx();
                        cy5 = defaultConfig.getBy();
                        isAlt5 = true;
                    } else if (cx5 == defaultConfig.getBx()
                            && cy5 == defaultConfig.getBy()) {
                        isAlt5 = true;
                    }
                    child.layout(cx5 - keyRadius, cy5 - keyRadius, cx5 + keyRadius, cy5 + keyRadius);
                    ((FocusImageView) child).setAltMode(isAlt5);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 6://Y
                    int cx6 = config.getYx();
                    int cy6 = config.getYy();
                    boolean isAlt6 = false;
                    if (cx6 == 0 && cy6 == 0) {
                        cx6 = defaultConfig.getYx();
                        cy6 = defaultConfig.getYy();
                        isAlt6 = true;
                    } else if (cx6 == defaultConfig.getYx()
                            && cy6 == defaultConfig.getYy()) {
                        isAlt6 = true;
                    }
                    child.layout(cx6 - keyRadius, cy6 - keyRadius, cx6 + keyRadius, cy6 + keyRadius);
                    ((FocusImageView) child).setAltMode(isAlt6);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 7:

                    int cx7 = config.getAx();
                    int cy7 = config.getAy();
                    boolean isAlt7 = false;
                    if (cx7 == 0 && cy7 == 0) {
                        cx7 = defaultConfig.getAx();
                        cy7 = defaultConfig.getAy();
                        isAlt7 = true;
                    } else if (cx7 == defaultConfig.getAx()
                            && cy7 == defaultConfig.getAy()) {
                        isAlt7 = true;
                    }

                    child.layout(cx7 - keyRadius, cy7 - keyRadius, cx7 + keyRadius, cy7 + keyRadius);
                    ((FocusImageView) child).setAltMode(isAlt7);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 16:
                    int cxr2 = config.getR2x();
                    int cyr2 = config.getR2y();
                    boolean isAltr2 = false;
                    if (cxr2 == 0 && cyr2 == 0) {
                        cxr2 = defaultConfig.getR2x();
                        cyr2 = defaultConfig.getR2y();
                        isAltr2 = true;
                    } else if (cxr2 == defaultConfig.getR2x()
                            && cyr2 == defaultConfig.getR2y()) {
                        isAltr2 = true;
                    }
                    child.layout(cxr2 - triggerWidthRadius, cyr2 - triggerHeightRadius, cxr2 + triggerWidthRadius, cyr2 + triggerHeightRadius);
                    ((FocusImageView) child).setAltMode(isAltr2);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 15:
                    int cxl2 = config.getL2x();
                    int cyl2 = config.getL2y();
                    boolean isAltl2 = false;
                    if (cxl2 == 0 && cyl2 == 0) {
                        cxl2 = defaultConfig.getL2x();
                        cyl2 = defaultConfig.getL2y();
                        isAltl2 = true;
                    } else if (cxl2 == defaultConfig.getL2x()
                            && cyl2 == defaultConfig.getL2y()) {
                        isAltl2 = true;
                    }
                    child.layout(cxl2 - triggerWidthRadius, cyl2 - triggerHeightRadius, cxl2 + triggerWidthRadius, cyl2 + triggerHeightRadius);
                    ((FocusImageView) child).setAltMode(isAltl2);
                    ((FocusImageView) child).refreshImage();
                    break;
                // Arrow keys 17 to 20 use directionRadius for both axes, with the same unset and
                // alt-mode rules as the face keys.
                case 17:
                    int cxu = config.getDUx();
                    int cyu = config.getDUy();
                    int cru = directionRadius;
                    boolean isAltdu = false;
                    if (cxu == 0 && cyu == 0) {
                        cxu = defaultConfig.getDUx();
                        cyu = defaultConfig.getDUy();
                        isAltdu = true;
                    } else if (cxu == defaultConfig.getDUx()
                            && cyu == defaultConfig.getDUy()) {
                        isAltdu = true;
                    }
                    child.layout(cxu - cru, cyu - cru, cxu + cru, cyu + cru);
                    ((FocusImageView) child).setAltMode(isAltdu);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 18:
                    int cxd = config.getDDx();
                    int cyd = config.getDDy();
                    int crd = directionRadius;
                    boolean isAltdd = false;
                    if (cxd == 0 && cyd == 0) {
                        cxd = defaultConfig.getDDx();
                        cyd = defaultConfig.getDDy();
                        isAltdd = true;
                    } else if (cxd == defaultConfig.getDDx()
                            && cyd == defaultConfig.getDDy()) {
                        isAltdd = true;
                    }
                    child.layout(cxd - crd, cyd - crd, cxd + crd, cyd + crd);
                    ((FocusImageView) child).setAltMode(isAltdd);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 19:

                    int cxl = config.getDLx();
                    int cyl = config.getDLy();
                    int crl = directionRadius;
                    boolean isAltdl = false;
                    if (cxl == 0 && cyl == 0) {
                        cxl = defaultConfig.getDLx();
                        cyl = defaultConfig.getDLy();
                        isAltdl = true;
                    } else if (cxl == defaultConfig.getDLx()
                            && cyl == defaultConfig.getDLy()) {
                        isAltdl = true;
                    }
                    child.layout(cxl - crl, cyl - crl, cxl + crl, cyl + crl);
                    ((FocusImageView) child).setAltMode(isAltdl);
                    ((FocusImageView) child).refreshImage();
                    break;
                case 20:

                    int cxr = config.getDRx();
                    int cyr = config.getDRy();
                    int crr = directionRadius;
                    boolean isAltdr = false;
                    if (cxr == 0 && cyr == 0) {
                        cxr = defaultConfig.getDRx();
                        cyr = defaultConfig.getDRy();
                        isAltdr = true;
                    } else if (cxr == defaultConfig.getDRx()
                            && cyr == defaultConfig.getDRy()) {
                        isAltdr = true;
                    }
                    child.layout(cxr - crr, cyr - crr, cxr + crr, cyr + crr);
                    ((FocusImageView) child).setAltMode(isAltdr);
                    ((FocusImageView) child).refreshImage();
                    break;
                // Button 10 sits at btnLeft, btnTop in both orientations.
                case 10: //设置高级
                    if (landscape) {
                        child.layout(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
                    } else {
                        child.layout(btnLeft, btnTop, btnLeft + btnWidth, btnTop + btnHeight);
                    }
                    break;
                // In landscape the buttons stack in the order 10, 12, 11 from the top; in portrait
                // they run left to right in that order. With btnTop 20, btnHeight 50 and btnGap
                // 10, landscape button 11 spans 140 to 190.
                case 11: //关闭设置
                    if (landscape) {
                        child.layout(btnLeft, btnTop + btnHeight * 2 + btnGap * 2, btnLeft + btnWidth, btnTop + btnHeight * 3 + btnGap * 2);
                    } else {
                        child.layout(btnLeft + btnWidth * 2 + btnGap * 2, btnTop, btnLeft + btnWidth * 3 + btnGap * 2, btnTop + btnHeight);
                    }
                    break;
                case 12: //切换输入法
                    if (landscape) {
                        child.layout(btnLeft, btnTop + btnHeight + btnGap, btnLeft + btnWidth, btnTop + btnHeight * 2 + btnGap);
                    } else {
                        child.layout(btnLeft + btnWidth + btnGap, btnTop, btnLeft + btnWidth * 2 + btnGap, btnTop + btnHeight);
                    }
                    break;
            }
        }
    }

    //测量子控件的大小，按钮使用固定的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class sets this group's own size from the specs it is given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // Every child is made focusable on each measure pass, so focus can reach keys and
            // buttons.
            child.setFocusable(true);
            if (child instanceof Button) {
                Button button = (Button) child;
                button.setTextSize(btnTextSize);
                // Buttons get exactly btnWidth by btnHeight, the same bounds onLayout gives them.
                button.measure(View.MeasureSpec.makeMeasureSpec(btnWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(btnHeight, MeasureSpec.EXACTLY));
            } else {
                // A zero spec is UNSPECIFIED with size 0, so other children measure to their own
                // wanted size, which onLayout ignores for key ids.
                child.measure(0, 0);
            }
        }
    }

    /**
     * As a field initializer, this runs before any constructor body, so it is set before
     * showTouchPoint attaches it to the marker.
     */
    private View.OnTouchListener touchListener = new ImageGroupTouchListener(this);

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches are swallowed while an extra view is shown or touching is locked, so no marker
        // appears.
        if (extraView != null || touchLocked) {
            return true;
        }

        // getAction keeps pointer index bits, so only the first pointer's down and the final up or
        // cancel match these cases.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Coordinates are relative to this group, the same space onLayout uses for key
                // centres.
                touchX = (int) e.getX();
                touchY = (int) e.getY();

                new StringBuilder("rX:").append(touchX).append(" rY:").append(touchY);
                // The key handler is released before the marker takes focus, so the next key moves
                // a key instead of going to the handler.
                releaseKeyHandler();
                showTouchPoint();
                break;
        }

        // Returning true for every action keeps this group receiving the rest of the gesture.
        return true;
    }

}
