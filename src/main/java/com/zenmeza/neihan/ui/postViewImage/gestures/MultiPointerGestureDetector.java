/*
 * Turns a stream of MotionEvents into begin, update and end callbacks over at most two pointers.
 * onTouchEvent is the entry point. Every down or up ends the current gesture, takes a new snapshot
 * of the first two pointers that stay down, and starts again if any remain. Moves only refresh
 * current positions, matched by pointer id, and report an update. Slot 0 and slot 1 of the
 * parallel arrays each describe one tracked pointer, and a listener reads them through the getters
 * during its callbacks. A cancel ends the gesture and clears all slots.
 */
package com.zenmeza.neihan.ui.postViewImage.gestures;

import android.view.MotionEvent;

/**
 * Tracks up to two pointers of a multi-touch gesture.
 */
public class MultiPointerGestureDetector {

  public static interface Listener {

    void onGestureBegin(MultiPointerGestureDetector detector);

    void onGestureUpdate(MultiPointerGestureDetector detector);

    void onGestureEnd(MultiPointerGestureDetector detector);
  }

  /**
   * pointerIds holds a MotionEvent pointer id for each slot; -1 marks an empty slot, whose
   * coordinates are stale and must be ignored.
   */
  private final int[] pointerIds = new int[2];
  private final float[] startX = new float[2];
  private final float[] startY = new float[2];
  private final float[] currentX = new float[2];
  private final float[] currentY = new float[2];

  private boolean inProgress;
  private int pointerCount;
  /**
   * Number of filled slots, from 0 to 2; readers use it to know how many slots of the position
   * arrays are valid.
   */
  private int activePointers;

  private Listener listener = null;

  public static MultiPointerGestureDetector create() {
    return new MultiPointerGestureDetector();
  }

  public MultiPointerGestureDetector() {
    reset();
  }

  public void setListener(final Listener listener) {
    this.listener = listener;
  }

  /**
   * Coordinates are left untouched; they stop counting because activePointers becomes 0 and every
   * id becomes -1.
   */
  public void reset() {
    inProgress = false;
    activePointers = 0;
    for (int i = 0; i < 2; ++i) {
      pointerIds[i] = -1;
    }
  }

  /**
   * Subclasses can override this to hold back a gesture; the base version starts whenever at least
   * one pointer is tracked.
   */
  protected boolean shouldStart() {
    return true;
  }

  /**
   * The listener is notified before inProgress is set, and the inProgress guard makes a repeated
   * begin a no-op.
   */
  private void beginGesture() {
    if (!inProgress) {
      if (listener != null) {
        listener.onGestureBegin(this);
      }
      inProgress = true;
    }
  }

  /**
   * inProgress is cleared before the listener runs, so a second end call does nothing.
   */
  private void endGesture() {
    if (inProgress) {
      inProgress = false;
      if (listener != null) {
        listener.onGestureEnd(this);
      }
    }
  }

  /**
   * Returns the event index of the pointerIndex-th pointer that remains after this event, skipping
   * the pointer that is lifting. Example: with three pointers and ACTION_POINTER_UP at index 0,
   * slot 0 maps to 1 and slot 1 maps to 2. With two pointers and index 1 lifting, slot 1 maps to
   * 2, which is not less than the count, so it returns -1.
   */
  private int findValidIndex(final MotionEvent event, final int pointerIndex) {
    final int count = event.getPointerCount();
    final int action = event.getActionMasked();
    final int index = event.getActionIndex();
    /* determine optionally excluded pointer index */
    final boolean up = (action == MotionEvent.ACTION_UP) ||
        (action == MotionEvent.ACTION_POINTER_UP);
    final int excludedIndex = up ? index : -1;
    /* determine correct index by counting */
    int idx = pointerIndex;
    /* skip excluded pointer index, if any */
    if ((excludedIndex != -1) && (idx >= excludedIndex)) {
      ++idx;
    }

    return (idx >= count) ? -1 : idx;
  }

  // Number of pointers that stay down after this event
  private static int countPointers(final MotionEvent event) {
    final int count = event.getPointerCount();
    final int action = event.getActionMasked();
    final boolean up = (action == MotionEvent.ACTION_UP) ||
        (action == MotionEvent.ACTION_POINTER_UP);

    return up ? count - 1 : count;
  }

  /**
   * Both slots are rebuilt from scratch, so right after any down or up the start and current
   * positions are equal and every delta reads zero.
   */
  private void updateStartPositions(final MotionEvent event) {
    activePointers = 0;
    for (int i = 0; i < 2; ++i) {
      final int valid = findValidIndex(event, i);
      if (valid == -1) {
        pointerIds[i] = -1;
      } else {
        pointerIds[i] = event.getPointerId(valid);
        currentX[i] = startX[i] = event.getX(valid);
        currentY[i] = startY[i] = event.getY(valid);
        ++activePointers;
      }
    }
  }

  private void updateCurrentPositions(final MotionEvent event) {
    for (int i = 0; i < 2; ++i) {
      // The lookup is by id because event indices shift as pointers go down and up. A slot whose
      // id is not in this event, including -1, keeps its previous coordinates.
      final int valid = event.findPointerIndex(pointerIds[i]);
      if (valid != -1) {
        currentX[i] = event.getX(valid);
        currentY[i] = event.getY(valid);
      }
    }
  }

  public boolean onTouchEvent(final MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_POINTER_DOWN:
        // Ending before taking the new snapshot lets onGestureEnd see the old start and current
        // positions before they are overwritten.
        pointerCount = countPointers(event);
        endGesture();
        updateStartPositions(event);
        if ((activePointers > 0) && shouldStart()) {
          beginGesture();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        updateCurrentPositions(event);
        // A move can start a gesture that was not started at the down, for example when a
        // subclass's shouldStart returned false then.
        if (!inProgress) {
          if ((activePointers > 0) && shouldStart()) {
            beginGesture();
          }
        }
        if (inProgress) {
          if (listener != null) {
            listener.onGestureUpdate(this);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        pointerCount = 0;
        endGesture();
        // If an event is canceled, then we're done.
        reset();
        break;
      default:
        break;
    }

    // Every event is reported as consumed, including actions this switch ignores.
    return true;
  }

  /**
   * Restarts the gesture in progress, taking the current positions as the new
   * start positions.
   */
  public void restartGesture() {
    // Does nothing when no gesture is running. Otherwise it ends and restarts with the current
    // positions as the new start, keeping the same pointer ids, so later deltas are measured from
    // this point.
    if (inProgress) {
      endGesture();
      for (int i = 0; i < 2; ++i) {
        startX[i] = currentX[i];
        startY[i] = currentY[i];
      }
      beginGesture();
    }
  }

  public int getActivePointers() {
    return activePointers;
  }

  /**
   * These getters return the internal arrays themselves, so callers see later updates, and any
   * write changes the detector's state.
   */
  public float[] getStartX() {
    return startX;
  }

  public float[] getStartY() {
    return startY;
  }

  public float[] getCurrentX() {
    return currentX;
  }

  public float[] getCurrentY() {
    return currentY;
  }
}
