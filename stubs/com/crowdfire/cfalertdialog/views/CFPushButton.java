// Stand-in for com.crowdfire.cfalertdialog.views.CFPushButton (not served by any registry): a
// plain button.
package com.crowdfire.cfalertdialog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Just a plain Button in this stub, without the library's pushed-down animation on press.
 */
public class CFPushButton extends Button {
    public CFPushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
