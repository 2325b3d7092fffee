/*
 * Shows one view in an overlay window that the user can drag, plus a second overlay that cannot be
 * touched and holds a trash image at the bottom centre. setTrashIcon must come before attach,
 * because attach adds both windows and sets the trash image from that id. After that, onTouch
 * drives everything from the view's touch events. Positions live in viewParams, with y measured
 * from the screen bottom. A drag moves the view by the finger's offset from where it went down.
 * The drop either reports a dismissal or clamps the view inside the margin and reports where it
 * ended.
 */
package overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Puts one view in an overlay window and lets it be dragged. While it is dragged a trash target
 * shows at the bottom centre; a drop on it is reported as onDismissed, and every drag end as
 * savePosition. A touch that does not move is a click on the view. dismiss removes both windows.
 */
public class FloatingViewManager implements View.OnTouchListener {

    /**
     * Starting state handed to attach; only margin is kept afterwards, and the rest is copied into
     * the window's layout params.
     */
    public static class Params {
        public float alpha = 1.0f;
        /** The least gap kept between the view and the screen edges after a drag. */
        public int margin;
        /** From the left, and from the bottom, of the screen. */
        public int x, y;
        /** The horizontal gravity the x is measured from. */
        public int gravity = Gravity.LEFT;
    }

    public final Context context;
    public final FloatingLockCallback callback;
    public final WindowManager windowManager;
    /**
     * Drawable resource ids; attach reads trashIcon, and every drag move reads both, showing
     * trashActionIcon while the view is over the trash.
     */
    public int trashIcon, trashActionIcon;
    /** 1: the view is always shown, the only mode in use. */
    public int mode = 1;
    public int margin;
    public View view;
    public WindowManager.LayoutParams viewParams;
    public ImageView trash;
    /**
     * dragging turns true once the pointer leaves the touch slop and stays true until ACTION_UP;
     * overTrash holds the last move's hit test and decides what ACTION_UP reports.
     */
    public boolean dragging, overTrash;
    /**
     * Pointer position in screen pixels and window position at ACTION_DOWN; every move is computed
     * from these rather than from the previous move, so int rounding does not pile up.
     */
    public float downRawX, downRawY;
    public int downX, downY;

    public FloatingViewManager(Context context, FloatingLockCallback callback) {
        this.context = context;
        this.callback = callback;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setTrashIcon(int resId) {
        trashIcon = resId;
    }

    public void setTrashActionIcon(int resId) {
        trashActionIcon = resId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Both windows use this: an application overlay that never takes focus and lets touches
     * outside its bounds reach the windows behind it.
     */
    static WindowManager.LayoutParams overlayParams() {
        return new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
    }

    public void attach(View view, Params params) {
        this.view = view;
        this.margin = params.margin;
        viewParams = overlayParams();
        // Gravity.BOTTOM makes y the gap between the screen bottom and the view's bottom edge,
        // which is what isOverTrash and the clamping in onTouch expect.
        viewParams.gravity = Gravity.BOTTOM | params.gravity;
        viewParams.x = params.x;
        viewParams.y = params.y;
        viewParams.alpha = params.alpha;
        view.setOnTouchListener(this);
        windowManager.addView(view, viewParams);

        trash = new ImageView(context);
        trash.setImageResource(trashIcon);
        // Hidden until a drag starts; onTouch shows it on the first move past the slop and hides
        // it on ACTION_UP.
        trash.setVisibility(View.GONE);
        WindowManager.LayoutParams trashParams = overlayParams();
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The trash sits the same margin above the bottom that isOverTrash uses when it computes
        // the trash centre.
        trashParams.y = params.margin;
        // Untouchable, so it never takes the drag's events even when the view passes over it.
        trashParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.addView(trash, trashParams);
    }

    public void dismiss() {
        // A second dismiss does nothing because view is cleared here; removeViewImmediate takes
        // both windows out before returning.
        if (view != null) {
            windowManager.removeViewImmediate(view);
            windowManager.removeViewImmediate(trash);
            view = null;
        }
    }

    /** The view's centre within a trash-sized circle around the trash target's centre. */
    boolean isOverTrash(DisplayMetrics metrics) {
        // Both centres are measured from the bottom-left corner. Example: a 100 px view at x 490,
        // y 30 on a 1080 px wide screen has its centre at 540, 80. With margin 16 and a 96 px
        // trash, the trash centre is 540, 64. That is 16 px away, inside the 96 px reach.
        float viewX = viewParams.x + view.getWidth() / 2f;
        float viewY = viewParams.y + view.getHeight() / 2f;
        float trashX = metrics.widthPixels / 2f;
        float trashY = margin + trash.getHeight() / 2f;
        float reach = Math.max(trash.getWidth(), trash.getHeight());
        return Math.hypot(viewX - trashX, viewY - trashY) < reach;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = viewParams.x;
                downY = viewParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                // Movement under the system touch slop may still be a click; once dragging is set
                // this check is skipped, so moving back near the start keeps the drag going.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                trash.setVisibility(View.VISIBLE);
                viewParams.x = downX + (int) dx;
                // Screen y grows downward while viewParams.y grows upward, so the offset is
                // subtracted: a finger moving 30 px down lowers y by 30.
                viewParams.y = downY - (int) dy;
                windowManager.updateViewLayout(view, viewParams);
                overTrash = isOverTrash(metrics);
                trash.setImageResource(overTrash ? trashActionIcon : trashIcon);
                return true;
            case MotionEvent.ACTION_UP:
                trash.setVisibility(View.GONE);
                // The pointer never passed the slop, so the touch counts as a click on the view.
                if (!dragging) {
                    v.performClick();
                    return true;
                }
                dragging = false;
                // A drop on the trash is reported unclamped with peek set, and savePosition is
                // called before onDismissed.
                if (overTrash) {
                    callback.savePosition(true, viewParams.x, viewParams.y);
                    callback.onDismissed();
                    return true;
                }
                // Clamp into [margin, screen size - view size - margin]. With a 1080 px screen, a
                // 200 px view and margin 16, x 950 becomes 864 and x -20 becomes 16. Math.max is
                // outermost, so on a screen too small for both margins the result is margin.
                viewParams.x = Math.max(margin, Math.min(viewParams.x, metrics.widthPixels - view.getWidth() - margin));
                viewParams.y = Math.max(margin, Math.min(viewParams.y, metrics.heightPixels - view.getHeight() - margin));
                windowManager.updateViewLayout(view, viewParams);
                callback.savePosition(false, viewParams.x, viewParams.y);
                return true;
            // Other actions are not consumed.
            default:
                return false;
        }
    }
}
