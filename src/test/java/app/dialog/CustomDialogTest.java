package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsPartsInOrderAndButtonsCallTheirListenerWithTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        TextView header = new TextView(activity);
        CustomDialog dialog = new CustomDialog.DialogBuilder(activity).setDialogStyle(CustomDialog.DialogStyle.ALERT)
                .setCancelable(false).setTitle("Title").setMessage("Message")
                .addButton("OK", -1, 0xFF112233, CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED,
                        (d, which) -> calls.add(which))
                .addButton("Skip", -1, -1, CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.END,
                        (d, which) -> { calls.add(d); d.dismiss(); })
                .setOnDismissListener(d -> calls.add("dismissed"))
                .setHeaderView(header).create();
        dialog.show();
        assertTrue(dialog.isShowing());

        ViewGroup root = (ViewGroup) header.getParent();
        assertEquals("Title", ((TextView) root.getChildAt(1)).getText().toString());
        assertEquals("Message", ((TextView) root.getChildAt(2)).getText().toString());
        Button ok = (Button) root.getChildAt(3), skip = (Button) root.getChildAt(4);
        assertEquals("Skip", skip.getText().toString());

        ok.performClick();
        assertTrue(dialog.isShowing());
        skip.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, calls.get(0));
        assertSame(dialog, calls.get(1));
        assertEquals("dismissed", calls.get(2));
        assertFalse(dialog.isShowing());
    }
}
