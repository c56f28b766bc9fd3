/*
 * Shows pages of candidates from a PinyinInputState inside a ViewFlipper, with left and right
 * arrow buttons for paging. Paging alternates between the flipper's two CandidateView children:
 * the hidden one is loaded with the target page, then the flipper slides it in with a
 * translate-and-fade animation, and currentIndex records which page is shown. init must run before
 * setCandidateList or any navigation, because it looks up the buttons and the flipper and wires
 * each CandidateView back to this container. Arrow presses are forwarded to the
 * CandidateViewListener, and touches on the container itself are shifted by the left button width
 * and handed to the shown CandidateView.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * Container view for showing candidates. It also provides 'next page' and
 * 'previous page' buttons.
 */
public class CandidatesContainer extends RelativeLayout implements
        View.OnTouchListener, Animation.AnimationListener, ArrowUpdater {

    /**
     * Source of pages; null until setCandidateList, and the navigation methods return early while
     * it is null.
     */
    private PinyinInputState candidateList;

    /**
     * Receives previous and next page requests from arrow presses; init also hands it to each
     * CandidateView.
     */
    private CandidateViewListener navigator;

    /**
     * The paging code treats the children as a pair, taking the other one with (displayed + 1) %
     * 2.
     */
    private ViewFlipper flipper;
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * The pair that prepareFlip last installed on the flipper; each points at one of the cached
     * forward or back animations.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Built lazily on the first flip in each direction and reused for every later flip that way.
     */
    private Animation forwardInAnimation;
    private Animation forwardOutAnimation;
    private Animation backInAnimation;
    private Animation backOutAnimation;

    /**
     * Index of the shown page; -1 before any list is set, which makes updateArrows do nothing, and
     * setCandidateList resets it to 0.
     */
    private int currentIndex = -1;
    /**
     * Measured width of the left arrow, used in onTouchEvent to move touch coordinates into the
     * candidate area.
     */
    private int leftButtonWidth;

    /** Alpha value for enabled button. */
    private static int enabledAlpha = 255;
    /** Alpha value for disabled button. */
    private static int disabledAlpha = 64;

    /**
     * Milliseconds that each flip animation lasts.
     */
    private static int animationDuration = 200;

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fromX and toX are fractions of the view's own width, so 1.0 to 0.0 slides in from one full
     * width to the right; the fade and the slide share the set's duration.
     */
    private Animation createFlipAnimation(float fromX, float toX,
            float fromAlpha, float toAlpha, long duration) {
        AnimationSet showAlphaAndMoveIn = new AnimationSet(getContext(), null);

        TranslateAnimation translateIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaIn = new AlphaAnimation(
                fromAlpha, toAlpha);

        showAlphaAndMoveIn.addAnimation(translateIn);
        showAlphaAndMoveIn.addAnimation(alphaIn);
        showAlphaAndMoveIn.setDuration(duration);
        return showAlphaAndMoveIn;
    }

    /**
     * A disabled arrow stays visible but is drawn at alpha 64 of 255, so it appears dimmed instead
     * of vanishing.
     */
    private static void setArrowEnabled(ImageButton arrowButton, boolean enabled) {
        arrowButton.setEnabled(enabled);
        if (enabled) {
            arrowButton.setAlpha(enabledAlpha);
        } else {
            arrowButton.setAlpha(disabledAlpha);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the buttons keep their layout space and the flipper does not
     * shift sideways.
     */
    private static void setArrowVisible(ImageButton arrowButton, boolean visible) {
        if (visible) {
            arrowButton.setVisibility(View.VISIBLE);
        } else {
            arrowButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forward (true): the new page slides in from the right while the old one leaves to the left;
     * backward mirrors this. The listener goes only on the in-animation, so onAnimationEnd fires
     * once per flip, when the incoming page settles.
     */
    private void prepareFlip(boolean leftToRight) {
        if (leftToRight) {
            if (null == forwardInAnimation) {
                forwardInAnimation = createFlipAnimation(1.0f, 0.0f, 0.0f, 1.0f, animationDuration);
                forwardOutAnimation = createFlipAnimation(0.0f, -1.0f, 1.0f, 0.0f, animationDuration);
            }
            inAnimation = forwardInAnimation;
            outAnimation = forwardOutAnimation;
        } else {
            if (null == backInAnimation) {
                backInAnimation = createFlipAnimation(-1.0f, 0.0f, 0.0f, 1.0f, animationDuration);
                backOutAnimation = createFlipAnimation(0.0f, 1.0f, 1.0f, 0.0f, animationDuration);
            }
            inAnimation = backInAnimation;
            outAnimation = backOutAnimation;
        }
        inAnimation.setAnimationListener(this);

        flipper.setInAnimation(inAnimation);
        flipper.setOutAnimation(outAnimation);
    }

    /**
     * Reads the selection from the shown CandidateView; -1 while no list is set.
     */
    public final int getSelectedOffset() {
        if (candidateList != null) {
            CandidateView currentView = (CandidateView) flipper.getCurrentView();
            return currentView.getSelectedOffset();
        }

        return -1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Keeps the highlight off while an arrow is held; onTouch turns it back on at ACTION_UP.
        if (!(leftButton.isPressed() || rightButton.isPressed())) {
            CandidateView currentView =
                    (CandidateView) flipper.getCurrentView();
            currentView.enableHighlight(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public final void updateArrows() {
        // The left arrow follows PinyinInputState.isPositive on the index; the right arrow is
        // enabled only when the list reports more pages after the current one.
        if (currentIndex >= 0) {
            boolean hasNextPage = candidateList.hasMorePages(currentIndex);
            if (PinyinInputState.isPositive(currentIndex)) {
                setArrowEnabled(leftButton, true);
            } else {
                setArrowEnabled(leftButton, false);
            }

            setArrowEnabled(rightButton, hasNextPage);
        }
    }

    /**
     * Ignores the parent's specs and forces an exact size: the full display width, and the
     * candidates height plus top padding, e.g. 60 and 8 give 68 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutMetrics lm = LayoutMetrics.getInstance();

        int totalWidth = lm.getDisplayWidth();

        int totalHeight = lm.getCandidatesHeight() + getPaddingTop();

        super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight,
                MeasureSpec.EXACTLY));

        // The buttons are null until init runs, so the width is taken on the first measure after
        // init.
        if (null != leftButton) {
            leftButtonWidth = leftButton.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Paging fires on press, not release. The ACTION_UP branch restores the highlight that
        // onAnimationEnd skipped while a button was held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == leftButton) {
                navigator.onPreviousPage();
            } else if (view == rightButton) {
                navigator.onNextPage();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            CandidateView currentView =
                    (CandidateView) flipper.getCurrentView();
            currentView.enableHighlight(true);
        }
        // Return false. Otherwise, multiple onTouch will be called.
        return false;
    }

    public final boolean previousCandidate() {
        // Refuses while a flip is animating or when already on page 0.
        if (candidateList != null && !flipper.isFlipping() && currentIndex != 0) {
            int fromView = flipper.getDisplayedChild();
            // With two children, 0 gives 1 and 1 gives 0.
            int toView = (fromView + 1) % 2;

            // Get fromView first because toView will changed after flip_next
            CandidateView fromCandidateView =
                    (CandidateView) flipper.getChildAt(fromView);
            CandidateView toCandidateView =
                    (CandidateView) flipper.getChildAt(toView);

            // Decremented before reading pageStarts so the bounds read are those of the target
            // page.
            --currentIndex;
            fromCandidateView.resetState();
            int fromStart =
                candidateList.pageStarts.elementAt(currentIndex);
            int fromEnd =
                candidateList.pageStarts.elementAt(currentIndex + 1);
            // Focus lands on the last item of the earlier page: if it starts at 10 and the next
            // page starts at 16, the focused item is 16 - 10 - 1 = 5.
            int focusedFromItem = fromEnd - fromStart - 1;

            toCandidateView.showPage(currentIndex, focusedFromItem);
            prepareFlip(false);
            flipper.showNext();
            updateArrows();
            return true;
        }

        return false;
    }

    public final boolean nextCandidate(boolean focusEnabled) {
        if (candidateList == null) return false;
        // Flips only when loadPage succeeds for the next index; otherwise nothing changes and
        // false is returned.
        if (!flipper.isFlipping() && candidateList.loadPage(currentIndex + 1)) {
            int fromView = flipper.getDisplayedChild();
            int toView = (fromView + 1) % 2;
            // Get fromView first because toView will changed after flip_next
            CandidateView fromCandidateView =
                    (CandidateView) flipper.getChildAt(fromView);
            fromCandidateView.resetState();
            // focusEnabled decides whether the outgoing page keeps its highlight during the
            // animation.
            fromCandidateView.enableHighlight(focusEnabled);
            CandidateView toCandidateView =
                    (CandidateView) flipper.getChildAt(toView);
            ++currentIndex;
            // The incoming page opens focused on its first item.
            toCandidateView.showPage(currentIndex, 0);
            prepareFlip(true);
            flipper.showNext();
            updateArrows();
            return true;
        }

        return false;
    }

    /**
     * Looks up children by id, so the layout must already be inflated.
     */
    public final void init(CandidateViewListener navigator,
                     AnchoredPopupWindow balloon, GestureDetector gestureDetector) {
        this.navigator = navigator;

        leftButton = findViewById(R.id.arrow_left_btn);
        rightButton = findViewById(R.id.arrow_right_btn);

        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);

        flipper = findViewById(R.id.candidate_flipper);
        // Measuring every child keeps the flipper's size the same whichever page is displayed.
        flipper.setMeasureAllChildren(true);

        this.invalidate();
        this.requestLayout();
        // Each CandidateView gets this container as its arrow updater, plus the shared balloon,
        // gesture detector and listener.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            CandidateView candidateView = (CandidateView) flipper.getChildAt(i);
            candidateView.init(this, balloon, gestureDetector, this.navigator);
        }
    }

    public final void setHighlight(boolean focused) {
        CandidateView currentView = (CandidateView) flipper.getCurrentView();
        currentView.enableHighlight(focused);
        this.invalidate();
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCandidateList(PinyinInputState lst) {
        // A null list is ignored and the previous list stays in use.
        if (lst == null) return;

        candidateList = lst;
        currentIndex = 0;

        // An empty list hides the arrows entirely instead of just dimming them.
        if (candidateList.isCandidateListEmpty()) {
            setArrowVisible(leftButton, false);
            setArrowVisible(rightButton, false);
        } else {
            setArrowVisible(leftButton, true);
            setArrowVisible(rightButton, true);
        }

        for (int i = 0; i < flipper.getChildCount(); i++) {
            CandidateView candidateView = (CandidateView) flipper.getChildAt(i);
            candidateView.setCandidateList(candidateList);
        }

        // Shows page 0 on whichever child is displayed now, with no flip animation.
        flipper.stopFlipping();
        CandidateView currentView = (CandidateView) flipper.getCurrentView();
        currentView.showPage(currentIndex, 0);
        updateArrows();
        this.invalidate();
    }

    /**
     * Moves the selection within the page first; only when the view cannot move further does it
     * turn to the next page, keeping the highlight on the outgoing page.
     */
    public final boolean moveRight() {
        if (flipper.isFlipping() || candidateList == null) return false;

        CandidateView candidateView = (CandidateView) flipper.getCurrentView();
        if (candidateView.moveActiveForward()) {
            candidateView.invalidate();
            return true;
        } else {
            return nextCandidate(true);
        }
    }

    /**
     * Same as moveRight in reverse: moves within the page, then falls back to the previous page.
     */
    public final boolean moveLeft() {
        if (flipper.isFlipping() || candidateList == null) return false;
        CandidateView candidateView = (CandidateView) flipper.getCurrentView();
        if (candidateView.moveActiveBackward()) {
            candidateView.invalidate();
            return true;
        } else {
            return previousCandidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Changes the passed event in place, shifting x left by the arrow width so coordinates are
        // relative to the candidate area.
        me.offsetLocation(-leftButtonWidth, 0);
        CandidateView candidateView = (CandidateView) flipper.getCurrentView();
        candidateView.handleTouch(me);
        // Always consumes the event.
        return true;
    }
}
