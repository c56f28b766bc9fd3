/*
 * Classifies a drag as a left, right, up or down swipe from its speed in pixels per millisecond
 * and, when page turning is on, pages the candidates view. onDown resets the per-gesture state.
 * Each onScroll then rejects the gesture, waits inside a dead zone, or tests direction and speed
 * until a swipe fires. After a swipe fires, later scrolls and the closing fling report handled.
 */
package com.galdevik.tvgamepad;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * Detects directional swipes.
 */
public final class InputGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Both flags stay set until the next onDown. While swipeTriggered is set, later scrolls return
     * true; while rejectScroll is set, they return false.
     */
    private boolean swipeTriggered;
    private long lastEventTime;
    private long downTime;
    /**
     * These hold the smallest absolute speeds seen so far in the gesture. onDown resets them high
     * so the first measured speed replaces them.
     */
    private float minVelocityX = Float.MAX_VALUE;
    private float minVelocityY = Float.MAX_VALUE;
    private boolean rejectScroll;
    private boolean swipesTurnPages;
    final Input input;

    public InputGestureListener(Input input, boolean swipesTurnPages) {
        this.input = input;
        this.swipesTurnPages = swipesTurnPages;
    }

    /**
     * Only Gravity.LEFT and RIGHT have an effect, and only while the candidates view is shown; a
     * swipe to the left turns to the next page, one to the right to the previous one.
     */
    private void onSwipe(int direction) {
        if ((direction != 0)
                && ((Gravity.LEFT == direction) || (Gravity.RIGHT == direction))
                && (this.input.candidatesView.isShown())) {
            if (Gravity.LEFT == direction) {
                this.input.candidatesView.nextCandidate(true);
            } else {
                this.input.candidatesView.previousCandidate();
            }
        }
    }

    public final boolean onDown(MotionEvent event) {
        this.minVelocityY = Integer.MAX_VALUE;
        this.minVelocityX = Integer.MAX_VALUE;

        this.downTime = event.getEventTime();

        this.lastEventTime = this.downTime;
        this.rejectScroll = false;
        this.swipeTriggered = false;

        return false;
    }

    public final boolean onFling(MotionEvent e1,
                                 MotionEvent e2, float velocityX, float velocityY) {
        return this.swipeTriggered;
    }

    public final boolean onScroll(MotionEvent e1,
                                  MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = true;

        if (this.rejectScroll)
            handled = false;
        else if (this.swipeTriggered)
            handled = true;
        else if ((Math.abs(e1.getX()
                - e2.getX()) < 60.0F)
                && (Math.abs(e1.getY()
                - e2.getY()) < 40.0F))
            handled = false;
        else {
            long eventTime = e2.getEventTime();
            long sinceDown = eventTime - this.downTime;
            long sinceLast = eventTime - this.lastEventTime;
            // Clamping a zero interval to 1 ms avoids dividing by zero when two events share a
            // timestamp.
            if (0L == sinceDown)
                sinceDown = 1L;
            if (0L == sinceLast)
                sinceLast = 1L;
            // Overall speed is measured from the down point. For example, 140 px to the right in
            // 100 ms gives speedX 1.4.
            float speedX = (float) (e2.getX() - e1
                    .getX()) / (float) sinceDown;
            float speedY = (float) (e2.getY() - e1
                    .getY()) / (float) sinceDown;
            // Each axis multiplies its overall speed by its recent speed, which is the negated
            // scroll distance over the time since the last event. For example, productX 1 and
            // productY -0.2 give 0.8 / 1.2 = 0.67, and the gesture is rejected.
            float productX = speedX * (-distanceX / (float) sinceLast);
            float productY = -distanceY / (float) sinceLast * speedY;
            // Reject when the recent movement does not follow the overall direction
            if ((productX + productY) / (Math.abs(productY) + Math.abs(productX)) < 0.8D) {
                this.rejectScroll = true;
                handled = false;
            } else {
                float absSpeedX = Math.abs(speedX);
                float absSpeedY = Math.abs(speedY);
                if (absSpeedX < this.minVelocityX) {
                    this.minVelocityX = absSpeedX;
                }
                if (absSpeedY < this.minVelocityY) {
                    this.minVelocityY = absSpeedY;
                }
                // Because the minimums only shrink, a gesture that was ever slow on both axes
                // (under 0.3 and 0.2 px/ms) is rejected.
                if ((this.minVelocityX < 0.3F) && (this.minVelocityY < 0.2F)) {
                    this.rejectScroll = true;
                    handled = false;
                } else {
                    // Horizontal tests come first. The 1.4 px/ms rightward example with speedY 0.1
                    // matches here and calls onSwipe(RIGHT). Vertical swipes still set
                    // swipeTriggered, though onSwipe acts only on LEFT and RIGHT.
                    if ((speedX > 0.7F) && (absSpeedY < 0.45F)) {
                        // With page turns off the swipe is still recorded and consumed.
                        if (this.swipesTurnPages) {
                            onSwipe(Gravity.RIGHT);
                        }
                        this.swipeTriggered = true;
                    } else if ((speedX < -0.7F) && (absSpeedY < 0.45F)) {
                        if (this.swipesTurnPages) {
                            onSwipe(Gravity.LEFT);
                        }
                        this.swipeTriggered = true;
                    } else if ((speedY > 0.45F) && (absSpeedX < 0.7F)) {
                        if (this.swipesTurnPages) {
                            onSwipe(Gravity.BOTTOM);
                        }
                        this.swipeTriggered = true;
                    } else if ((speedY < -0.45F) && (absSpeedX < 0.7F)) {
                        if (this.swipesTurnPages) {
                            onSwipe(Gravity.TOP);
                        }
                        this.swipeTriggered = true;
                    }

                    this.lastEventTime = eventTime;
                    handled = this.swipeTriggered;
                }
            }
        }

        return handled;
    }
}
