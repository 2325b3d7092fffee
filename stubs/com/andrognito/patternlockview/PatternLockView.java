// Stand-in for com.andrognito.patternlockview.PatternLockView (not served by any registry): a 3x3
// pattern grid, with the members the app calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class PatternLockView extends View {
    public @interface PatternViewMode {
        int CORRECT = 0, AUTO_DRAW = 1, WRONG = 2;
    }

    public static class Dot {
        final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Fixed at 3 in this stub, where the library takes the dot count from a layout attribute; here
     * attrs only reach View.
     */
    final int dotCount = 3;
    final Dot[][] dots = new Dot[dotCount][dotCount];
    final List<Dot> pattern = new ArrayList<>();
    final List<PatternLockViewListener> listeners = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int viewMode = PatternViewMode.CORRECT;
    boolean tactile = true;
    boolean inProgress;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < dotCount; r++)
            for (int c = 0; c < dotCount; c++)
                dots[r][c] = new Dot(r, c);
    }

    public int getDotCount() {
        return dotCount;
    }

    /** Adds a listener. */
    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /** Clears the pattern. */
    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) listener.onCleared();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactile = enabled;
    }

    float cellWidth() {
        return getWidth() / (float) dotCount;
    }

    float cellHeight() {
        return getHeight() / (float) dotCount;
    }

    Dot hit(float x, float y) {
        int c = (int) (x / cellWidth()), r = (int) (y / cellHeight());
        if (r < 0 || c < 0 || r >= dotCount || c >= dotCount) return null;
        float dx = x - (c + 0.5f) * cellWidth(), dy = y - (r + 0.5f) * cellHeight();
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? dots[r][c] : null;
    }

    void add(Dot dot) {
        if (!pattern.isEmpty()) {
            // A straight move over a cell (0 to 2, 0 to 8, ...) takes the cell between.
            Dot last = pattern.get(pattern.size() - 1);
            int dr = dot.row - last.row, dc = dot.column - last.column;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Dot middle = dots[last.row + dr / 2][last.column + dc / 2];
                if (!pattern.contains(middle)) pattern.add(middle);
            }
        }
        pattern.add(dot);
        if (tactile) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) listener.onProgress(new ArrayList<>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        Dot dot = hit(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                inProgress = dot != null;
                if (inProgress) {
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) listener.onStarted();
                    add(dot);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dot != null && !pattern.contains(dot)) {
                    if (!inProgress) {
                        inProgress = true;
                        for (PatternLockViewListener listener : new ArrayList<>(listeners)) listener.onStarted();
                    }
                    add(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress && !pattern.isEmpty()) {
                    inProgress = false;
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) listener.onComplete(new ArrayList<>(pattern));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are fixed in this stub (red wrong, green finished, white while drawing or in
        // AUTO_DRAW, grey unused), where the library takes state colours from layout attributes.
        int color = viewMode == PatternViewMode.WRONG ? Color.RED : viewMode == PatternViewMode.CORRECT && !inProgress && !pattern.isEmpty() ? Color.GREEN : Color.WHITE;
        float radius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        paint.setStrokeWidth(radius);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            paint.setColor(color);
            canvas.drawLine((a.column + 0.5f) * cellWidth(), (a.row + 0.5f) * cellHeight(),
                    (b.column + 0.5f) * cellWidth(), (b.row + 0.5f) * cellHeight(), paint);
        }
        for (Dot[] row : dots)
            for (Dot dot : row) {
                paint.setColor(pattern.contains(dot) ? color : Color.GRAY);
                canvas.drawCircle((dot.column + 0.5f) * cellWidth(), (dot.row + 0.5f) * cellHeight(), radius, paint);
            }
    }
}
