package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternEncoderTest {

    /** Draws through the cells (row, column pairs) of a 300 px grid and returns the completed pattern. */
    static List draw(PatternLockView view, int... cells) {
        final List<List> done = new ArrayList<>();
        w1.a_2 listener = new w1.a_2() {
            public void a() {}
            public void b() {}
            public void c(List pattern) { done.add(pattern); }
            public void d(List pattern) {}
        };
        view.h(listener);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, cells[i + 1] * 100 + 50, cells[i] * 100 + 50, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        view.G(listener);
        return done.get(0);
    }

    @Test
    public void sameDrawingGivesSameStringAndOrderMatters() {
        PatternLockView view = new PatternLockView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);

        String first = PatternEncoder.encode(view, draw(view, 0, 0, 1, 1, 2, 2, 2, 1));
        assertEquals("0487", first);
        assertEquals(first, PatternEncoder.encode(view, draw(view, 0, 0, 1, 1, 2, 2, 2, 1)));
        assertNotEquals(first, PatternEncoder.encode(view, draw(view, 2, 1, 2, 2, 1, 1, 0, 0)));
    }
}
