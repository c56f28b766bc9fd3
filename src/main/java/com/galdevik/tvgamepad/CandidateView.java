package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * One page of candidates in a row, the active one highlighted. The page breaks are worked out here:
 * a page holds the candidates from its start that fit the width, and the start of the next page is
 * added to the list's pageStarts.
 */
public class CandidateView extends View {
	final CandidatePressTask pressTask = new CandidatePressTask(this);

	private ArrowUpdater arrowUpdater;
	private AnchoredPopupWindow balloon;
	private GestureDetector gestureDetector;
	private CandidateViewListener listener;
	private PinyinInputState candidateList;
	private int pageNo;
	private int activeInPage;
	private boolean highlightEnabled = true;

	private final Paint paint = new Paint();
	private final int textColor;
	private final int activeColor;
	private final int highlightColor;
	/** Space left and right of each candidate's text. */
	private final float itemMargin;

	public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		textColor = res.getColor(R.color.candidate_color);
		activeColor = res.getColor(R.color.candidate_color_active);
		highlightColor = res.getColor(R.color.candidate_highlight);
		paint.setAntiAlias(true);
		paint.setTextSize(LayoutMetrics.getInstance().getCandidatesHeight() * 0.6f);
		itemMargin = paint.getTextSize() / 2;
	}

	public final void init(ArrowUpdater arrowUpdater, AnchoredPopupWindow balloon,
			GestureDetector gestureDetector, CandidateViewListener listener) {
		this.arrowUpdater = arrowUpdater;
		this.balloon = balloon;
		this.gestureDetector = gestureDetector;
		this.listener = listener;
		balloon.getContentView().setBackgroundColor(highlightColor);
	}

	public final void setCandidateList(PinyinInputState candidateList) {
		this.candidateList = candidateList;
		pressTask.cancelPending();
	}

	/** Shows page pageNo with item activeInPage active; without a width yet its break waits for the layout. */
	public final void showPage(int pageNo, int activeInPage) {
		this.pageNo = pageNo;
		this.activeInPage = activeInPage;
		calculatePage();
		invalidate();
	}

	public final void enableHighlight(boolean enabled) {
		highlightEnabled = enabled;
		invalidate();
	}

	public final void resetState() {
		pressTask.cancelPending();
		balloon.delayedDismiss(0);
	}

	/** The active candidate's index in the whole list. */
	public final int getSelectedOffset() {
		return candidateList.getPageStart(pageNo) + activeInPage;
	}

	public final boolean moveActiveForward() {
		if (activeInPage + 1 < candidateList.getPageSize(pageNo)) {
			activeInPage++;
			return true;
		}
		return false;
	}

	public final boolean moveActiveBackward() {
		if (activeInPage > 0) {
			activeInPage--;
			return true;
		}
		return false;
	}

	/** Swipes turn pages; pressing a candidate activates it in a balloon, lifting chooses it. */
	public final boolean handleTouch(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			resetState();
			return true;
		}
		int item = itemAt(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (item >= 0) {
				pressTask.schedule(pageNo, item);
				showBalloon(item);
			}
			break;
		case MotionEvent.ACTION_UP:
			resetState();
			if (item >= 0) {
				listener.onSelected(candidateList.getPageStart(pageNo) + item);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetState();
			break;
		}
		return true;
	}

	final void activatePressed(int pageNo, int activeInPage) {
		showPage(pageNo, activeInPage);
		enableHighlight(true);
	}

	/**
	 * Records where the page after this one starts, if not yet known: one candidate at least, then as
	 * many as fit. Returns false while the view has no width.
	 */
	private boolean calculatePage() {
		if (candidateList.pageStarts.size() > pageNo + 1) {
			return true;
		}
		// Measured even while the flipper hides this view, so a page shown next has its width.
		float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return false;
		}
		int start = candidateList.getPageStart(pageNo);
		int end = start;
		float used = 0;
		while (end < candidateList.candidateList.size()) {
			used += itemWidth(end);
			if (used > width && end > start) {
				break;
			}
			end++;
		}
		candidateList.pageStarts.add(end);
		// Kept in step with pageStarts: the number of the page that each start opens.
		candidateList.pageOffsets.add(pageNo + 1);
		return true;
	}

	private float itemWidth(int index) {
		return paint.measureText(candidateList.candidateList.get(index)) + 2 * itemMargin;
	}

	/** The item of this page under x, or -1. */
	private int itemAt(float x) {
		for (int i = 0; i < candidateList.getPageSize(pageNo) && x >= getPaddingLeft(); i++) {
			if (x < itemLeft(i + 1)) {
				return i;
			}
		}
		return -1;
	}

	private float itemLeft(int item) {
		float left = getPaddingLeft();
		for (int i = 0; i < item; i++) {
			left += itemWidth(candidateList.getPageStart(pageNo) + i);
		}
		return left;
	}

	/** The pressed candidate, larger, in a balloon above it. */
	private void showBalloon(int item) {
		int index = candidateList.getPageStart(pageNo) + item;
		balloon.setBalloonConfig(candidateList.candidateList.get(index), paint.getTextSize() * 1.5f, true,
				activeColor, (int) itemWidth(index), getHeight());
		int[] at = new int[2];
		getLocationInWindow(at);
		at[0] += (int) itemLeft(item);
		at[1] = -balloon.getHeight();
		balloon.delayedShow(0, at);
	}

	/** The first layout gives the width that the page waited for, and the arrows follow. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (candidateList != null && calculatePage()) {
			arrowUpdater.updateArrows();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (candidateList == null) {
			return;
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		float y = (getHeight() - (fm.bottom - fm.top)) / 2.0f - fm.top;
		float left = getPaddingLeft();
		int start = candidateList.getPageStart(pageNo);
		for (int i = 0; i < candidateList.getPageSize(pageNo); i++) {
			String text = candidateList.candidateList.get(start + i);
			float width = itemWidth(start + i);
			if (i == activeInPage && highlightEnabled) {
				paint.setColor(highlightColor);
				canvas.drawRect(left, 0, left + width, getHeight(), paint);
				paint.setColor(activeColor);
			} else {
				paint.setColor(textColor);
			}
			canvas.drawText(text, left + itemMargin, y, paint);
			left += width;
		}
	}
}
