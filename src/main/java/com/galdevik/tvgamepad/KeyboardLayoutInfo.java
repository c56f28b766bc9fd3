/*
 * Keyboard layout model: rows of key items, each row tagged with a mode, with a total size and key
 * bounds derived from fractions of that size. A loader builds it by calling addRow and then addKey
 * for that row's keys, since keys always go into the latest row. applyKeyboardState picks the
 * current mode and updates toggle selections and letter case, and getRow and findKeyAt then
 * consider only rows whose mode is -1 or the current mode. resize recomputes every row extent and
 * key bound from the stored fractions.
 */
package com.galdevik.tvgamepad;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述键盘Layout
 */
public final class KeyboardLayoutInfo {
    /* 当前行模式 */
    private int currentMode;
    /* 总宽度 */
    private int width;
    /* 总高度 */
    private int height;
    /* 偏移 */
    private float offsetX = 0f;
    /**
     * offsetX and offsetY are fractions set by setOffset; getOffsetWidth scales offsetX by the
     * width, and getScaledRowHeight scales offsetY by the height.
     */
    private float offsetY = 0f;
    /* 背景的内边距 */
    private Rect paddingRect = new Rect();
    /* 背景图 */
    public Drawable background;
    /* 键盘弹泡背景图片 */
    private Drawable popupBackground;
    /* 按下的背景图 */
    private Drawable altBackground;
    /* Row列表 */
    private List<TouchState> rows;
    /* 触控个数 */
    private int touchCount;
    /* 是否有repeatable Key */
    private boolean repeatable;
    /* 有Sticky Key*/
    private boolean stickyEnabled;
    /* 上一次应用的状态 */
    private boolean lastUpperCase;
    /* 首行标志 */
    private boolean firstRow = true;
    /**
     * Supplies the normal and pressed images whenever this keyboard has no background of its own.
     */
    private ControllerSkin theme;

    /* 键盘Id */
    private int keyboardId;

    /**
     * The row list is created by the first addRow call, so addRow must come before addKey.
     */
    public KeyboardLayoutInfo(int keyboardId, ControllerSkin theme, int totalWidth, int totalHeight) {
    	this.keyboardId = keyboardId;
    	this.theme = theme;
    	this.width = totalWidth;
    	this.height = totalHeight;
    }
    
    /**
     * 获取背景的内边距
     * @return 矩形
     */
    private Rect getPaddingRect() {
        // The shared rect is reset first, so a missing background yields zero padding rather than
        // stale values; every call returns the same instance, so read it before the next call.
        paddingRect.set(0, 0, 0, 0);
        Drawable d = getBackground();
        if (d == null) {
            return paddingRect;
        } else {
            d.getPadding(paddingRect);
            return paddingRect;
        }
    }

    /**
     * 获取宽度
     * @return 宽度
     */
    public final int getWidth() {
    	return this.width;
    }
    
    /**
     * 获取Skb的背景
     * @return 背景
     */
    public final Drawable getBackground() {
        return background != null ? background : theme.getNormalImage();
    }
    
    /**
     * 获取高度
     * @return 高度
     */
    public final int getHeight() {
    	return this.height;
    }

    /**
     * 键盘ID
     * @return 键盘ID
     */
    public final int getKeyboardId() {
    	return this.keyboardId;
    }

    /**
     * 设置偏移值
     * @param offsetWidth 总宽偏移
     * @param offsetHeight 总高偏移
     */
    public final void setOffset(float offsetWidth, float offsetHeight) {
    	this.offsetX = offsetWidth;
    	this.offsetY = offsetHeight;
    }
    
    /**
     * 设置触控个数
     * @param touchCount 触控个数
     */
    public final void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

	/**
	 * 获取触控个数
	 * @return 触控个数
	 */
    public final int getTouchCount() {
    	return this.touchCount;
    }
    
    /**
     * 添加一行
     * @param touchCount 行所属的模式
     * @param offsetY 纵向偏移
     */
    public final void addRow(int touchCount, float offsetY) {
        // A layout that never had addRow called keeps a null row list.
        if (this.rows == null) {
            this.rows = new ArrayList<TouchState>();
        }
        TouchState row = new TouchState(this);
        row.count = touchCount;
        // Both fractions start at the given value; addKey then lowers offsetY to the smallest key
        // top and raises offsetX to the largest key bottom. For example, a start of 0.5 and keys
        // spanning 0.4 to 0.6 give offsetY 0.4 and offsetX 0.6.
        row.offsetX = row.offsetY = offsetY;
        row.items = new ArrayList<KeyItem>();
        this.rows.add(row);
    }

    /**
     * 重新规定键盘的宽高
     * @param width 新的宽
     * @param height 新的高
     */
    public final void resize(int width, int height) {
        // Nothing is done without rows or when the size is unchanged; the stored size is updated
        // only after every key has been recomputed.
        if (this.rows == null ||
                (width == this.width && height == this.height)) {
            return;
        }
        int rowCount = this.rows.size();
        for(int i = 0; i < rowCount; i++) {
        	TouchState row = this.rows.get(i);
        	// Row extents are the row fractions times the new height: offsetY 0.2 at height 500
        	// gives startY 100, and startX takes offsetX, the row's bottom fraction.
        	row.startX = (int)(row.offsetX * height);
        	row.startY = (int)(row.offsetY * height);
        	List<KeyItem> keyItems = row.items;
        	for(int j = 0; j < keyItems.size(); j++) {
        	    KeyItem key = keyItems.get(j);
        	    key.computeBounds(width, height);
        	}
        }

        this.width = width;
        this.height = height;
    }

    /**
     * 设置弹泡背景
     * @param popupBackground 弹泡背景
     */
    public final void setPopupBackground(Drawable popupBackground) {
    	this.popupBackground = popupBackground;
    }
    
    /**
     * 应用键盘状态
     * @param ks 键盘状态
     */
    public final void applyKeyboardState(GestureState ks) {
        if (ks == null) {
            return;
        }

        // determine the current mode
        int newRow = ks.lastX;
        if (-1 != newRow) {
            int rowCount = this.rows.size();
            boolean validRow = false;
            for (int i = rowCount - 1; i >= 0; i--) {
                TouchState row = rows.get(i);
                if (row.count == newRow) {
                    validRow = true;
                    break;
                }
            }
            if (validRow) {
            	this.currentMode = newRow;
            }
        }

        // Letter case only changes on a press, with sticky enabled, when the dragging flag differs
        // from the one applied last; lastUpperCase is stored at the end so the same state is not
        // applied twice.
        boolean stickyEvent = (
        		ks.pressed && stickyEnabled && lastUpperCase != ks.dragging);
        // pointerId serves as the number of valid entries in pointerPositions; each entry is
        // applied to every toggle key in the visible rows, and only the first passes true as the
        // second argument.
        int [] allowedStates = ks.pointerPositions;
        int pointerId = ks.pointerId;
        int rowCount = this.rows.size();
        for (int r = 0; r < rowCount; r++) {
            TouchState row = rows.get(r);

            if (-1 == row.count || row.count == this.currentMode ) {
            	List<KeyItem> rowItems = row.items;
                int keyCount = rowItems.size();
                for(int k = 0; k < keyCount; k++) {
                    KeyItem key = rowItems.get(k);
                    
                    if (key instanceof ToggleKeyItem) {
                        for (int p = 0; p < pointerId; p++) {
                        	((ToggleKeyItem) key)
                        		.setSelection(allowedStates[p], p == 0);
                        }
                        // With zero entries, the toggle key consumes its selection instead.
                        if (0 == pointerId) {
                        	((ToggleKeyItem) key).consumeSelection();
                        }
                    }
                    if (stickyEvent) {
                        // Only keys A to Z change case; all other keys keep their labels.
                        if (key.keyCode >= KeyEvent.KEYCODE_A &&
                                key.keyCode <= KeyEvent.KEYCODE_Z) {
                            key.setLabelCase(ks.dragging);
                        }
                    }
                }
            }
        }
        lastUpperCase = ks.dragging;
    }

    /**
     * 设置键盘项状态
     * @param repeatable 重复性
     * @param sticky 点粘性
     * @param stickyEnabled 有Sticky Key
     * @param upperCase 上一次应用的状态
     */
    public final void setFlags(boolean repeatable, boolean sticky,
			boolean stickyEnabled, boolean upperCase) {
    	// Only stores the flags and changes no key; upperCase seeds the comparison
    	// applyKeyboardState makes before it changes letter case.
    	this.repeatable = repeatable;
        this.sticky = sticky;
        this.stickyEnabled = stickyEnabled;
        this.lastUpperCase = upperCase;		
	}

    /**
     * 是否有可重复事件
     * @return true-有可重复事件 false-没有
     */
    public final boolean isRepeatable() {
    	return this.repeatable;
    }

    /**
     * 往键盘实例中添加键
     * @param key 添加的键
     * @return true添加成功 false添加失败
     */
    public final boolean addKey(KeyItem key) {
        // Keys are appended to the most recently added row.
        if (rows.size() == 0) {
        	return false;
        }

        TouchState row = this.rows.get(this.rows.size() - 1);
        if (null == row) {
            return false;
        } else {
        	List<KeyItem> rowItems = row.items;
        	// Bounds are computed from the current size, and a later resize recomputes them.
        	key.computeBounds(this.width, this.height);
        	if (key.relTop < row.offsetY)
        		row.offsetY = key.relTop;
        	if (key.relBottom > row.offsetX)
        		row.offsetX = key.relBottom;
        	rowItems.add(key);
        }

        return true;
    }

    /**
     * 获取当前模式下的Row
     * @param r 行号
     * @return 符合要求的Row
     */
    public final TouchState getRow(int r) {
        // A row outside the current mode returns null, just as an out-of-range index does, so
        // callers cannot tell the two cases apart.
        if (this.rows != null && rows.size() > r) {
            TouchState row = rows.get(r);
            if ( -1 == row.count || row.count == this.currentMode ) {
                return row;
            } else {
                return null;
            }
        }
        return null;
    }
    
    /**
     * 获取对应键的Item
     * @param r 第几行 
     * @param k 第几个
     * @return 键的Item
     */
    public final KeyItem getKey(int r, int k) {
        // Unlike getRow, this ignores the mode, so it can return a key from a row that is not
        // currently shown.
        if (this.rows != null && rows.size() > r) {
            List<KeyItem> rowItems = rows.get(r).items;
            if (rowItems.size() > k) {
                return rowItems.get(k);
            }
        }
        return null;
    }
    
    /**
     * 设置按下的背景
     * @param altBackground 按下的背景
     */
    public final void setAltBackground(Drawable altBackground) {
    	this.altBackground = altBackground;
    }
    
    /* 判断是否点了粘性键 */
    private boolean sticky;
    public final boolean isSticky() {
    	return this.sticky;
    }
    
    /**
     * 获取偏移的总宽度
     * @return 偏移的总宽度
     */
    public final int getOffsetWidth() {
    	LayoutMetrics.getInstance();
    	// For example, offsetX 0.1 and width 800 give 80.
    	return (int)(this.offsetX * this.width * 1.0F);
    }
    
    /**
     * 获取总高度(高度+padding)
     * @return 总高度
     */
    public final int getTotalHeight() {
        Rect rect = getPaddingRect();
        // For example, height 300 with background padding of 10 on top and 12 at the bottom gives
        // 322.
        return this.height + rect.top + rect.bottom;
    }

    /**
     * 获取总宽度(宽度+padding)
     * @return 总宽度
     */
    public final int getTotalWidth() {
        Rect rect = getPaddingRect();
        return this.width + rect.left + rect.right;
    }

    /**
     * 获取按下的背景
     * @return 背景
     */
    public final Drawable getAltBackground() {
        // Falls back to the theme's pressed image when none was set.
        return this.altBackground != null ? 
                this.altBackground : theme.getPressedImage();
    }
    
    /**
     * Finds the key for the given coordinates within this keyboard 
     * @param x horizontal coordinate
     * @param y vertical coordinate
     * @return The KeyItem found or null if nothing was found
     */
    public final KeyItem findKeyAt(int x, int y) {
        if (this.rows == null) {
            return null;
        }

        // check for exact match first
        int rowCount = this.rows.size();
        for (int r = 0; r < rowCount; r++) {
            TouchState row = this.rows.get(r);
            if (( -1 == row.count || row.count == currentMode ) &&
            		(row.startY <= y || row.startX > y)) {
            	List<KeyItem> rowItems = row.items;
                int keyCount = rowItems.size();
                for (int k = 0; k < keyCount; k++) {
                    KeyItem key = rowItems.get(k);
                    // Left and top edges count as inside and right and bottom edges do not, so a
                    // point on a shared edge belongs to the key whose left or top edge it lies on.
                    if (key.left <= x && key.top <= y &&
                            key.right > x && key.bottom > y) {
                        return key;
                    }
                }
            }
        }
        // check for closest row/key
        KeyItem answer = null;
        float distance = Float.MAX_VALUE;
        for (int r = 0; r < rowCount; r++) {
            TouchState row = this.rows.get(r);
            if (( -1 == row.count || row.count == currentMode ) &&
            		(row.startY <= y || row.startX > y)) {
                List<KeyItem> rowItems = row.items;
                int keyCount = rowItems.size();
                for (int k = 0; k < keyCount; k++) {
                    KeyItem key = rowItems.get(k);
                    // Centers use integer division, and squared distances are compared, so no
                    // square root is needed: center (50,30) and point (53,34) give 25. On a tie,
                    // the earlier key is kept.
                    int nCX = (key.left + key.right) / 2;
                    int nCY = (key.top + key.bottom) / 2;
                    float d = (nCX - x) * (nCX - x) + (nCY - y) * (nCY - y);
                    if (d < distance) {
                        distance = d;
                        answer = key;
                    }
                }
            }
        }

        // Null when no visible row holds any key.
        return answer;
    }
    
    /**
     * 清除首行标志
     */
    public final void clearFirstRow() {
    	this.firstRow = false;
    }

    /**
     * 获取实际的行高
     * @return 行高
     */
    public final int getScaledRowHeight() {
        // For example, height 400, offsetY 0.25 and scale factor 1.5 give 150; the cast truncates
        // any fraction.
        return (int)(height * offsetY * LayoutMetrics.getInstance().getScaleFactor());
    }

    /**
     * 获取表格行数
     * @return 行数
     */
    public final int getRowCount() {
        // Zero before the first addRow.
        return this.rows != null ? this.rows.size() : 0;
    }
    
    /**
     * 设定所有键的状态
     * @param state 状态
     */
    public final void setAllKeysState(int state) {
        // Covers every row, whatever its mode, unlike applyKeyboardState.
        int rowCount = this.rows.size();
        for(int r = 0; r < rowCount; r++) {
            List<KeyItem> keyItems = this.rows.get(r).items;
            int keyCount = keyItems.size();
            for(int k = 0; k < keyCount; k++) {
                KeyItem key = keyItems.get(k);
                if (key instanceof ToggleKeyItem) {
                    ((ToggleKeyItem) key).clearSelection(state);
                }
            }
        }
    }
    
    /**
     * Applies pointerId as a selection, with the second argument false, to every toggle key in
     * every row, whatever its mode.
     */
    public final void setAllKeysRepeat(int pointerId) {
        int rowCount = this.rows.size();
        for(int r = 0; r < rowCount; r++) {
        	List<KeyItem> keyItems = this.rows.get(r).items;
            int keyCount = keyItems.size();
            for(int k = 0; k < keyCount; k++) {
                KeyItem key = keyItems.get(k);
                if (key instanceof ToggleKeyItem) {
                    ((ToggleKeyItem)key).setSelection(pointerId, false);
                }
            }
        }
    }
    
    @Override
    public final String toString() {
    	// Lists the size, the row count and every key, with keys numbered from 0 within each row.
    	String result = "------------------SkbInfo----------------------\n";
    	result += "Width: " + String.valueOf(this.width) + "\n";
    	result += "Height: " + String.valueOf(this.height) + "\n";
    	result += "KeyRowNum: ";
    	result += this.rows == null ? "0" : String.valueOf(this.rows.size()) + "\n";
    	// Without rows, only the footer is appended and the text ends there.
    	if (this.rows == null) {
    		result += "-----------------------------------------------\n";
        	return result;
    	}
    	int rowCount = this.rows.size();
    	for(int i = 0; i < rowCount; i++) {
    		List<KeyItem> items = this.rows.get(i).items;
    		int keyCount = items.size();
    		for(int j = 0; j < items.size(); j++) {
    			result += "-key " + String.valueOf(j) +":"+ items.get(j).toString();
    		}
    	}
    	result += "-----------------------------------------------\n";
    	return result;
    }
}
