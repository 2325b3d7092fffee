/*
 * Builds a Dialog entirely in code. DialogBuilder collects text, views, flags and an ordered list
 * of ButtonSpec, and create hands the builder to the constructor. The constructor lays everything
 * out in a vertical LinearLayout inside a ScrollView, using 16 dp padding and half of that between
 * items. Each button passes a DialogInterface button constant, derived from its ButtonKind, to its
 * listener, so a listener that wants the dialog closed must dismiss it itself. The builder is read
 * only during construction, so changing it after create does not affect that dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built in code: header view, title, message, footer view, then one button per addButton
 * in the order added. A button calls its listener with this dialog and does not dismiss it.
 */
public class CustomDialog extends Dialog {

    /**
     * setDialogStyle accepts this value but neither stores nor reads it, so it has no effect on
     * the layout.
     */
    public enum DialogStyle { ALERT }

    /** The value passed as which: POSITIVE is BUTTON_POSITIVE, DEFAULT is BUTTON_NEUTRAL. */
    public enum ButtonKind { POSITIVE, DEFAULT }

    /** JUSTIFIED fills the width, END sits at the end of the row. */
    public enum TextAlign { JUSTIFIED, END }

    /**
     * Package-private, so dialogs are made only through DialogBuilder.create.
     */
    CustomDialog(DialogBuilder builder) {
        super(builder.context);
        // FEATURE_NO_TITLE must be requested before setContentView, which is called last; the
        // title is drawn as an ordinary TextView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        // Example: with a density of 2.0, pad is 32 px and the gap between items is 16 px.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // Header and footer are added as given, and Android's addView throws IllegalStateException
        // for a view that already has a parent, so one builder's views cannot back two live
        // dialogs.
        if (builder.headerView != null) root.addView(builder.headerView);
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            // setTextSize with a single argument is in scaled pixels, so the title follows the
            // user's font size setting.
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(context);
            message.setText(builder.message);
            message.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(message);
        }
        if (builder.footerView != null) root.addView(builder.footerView);
        // Buttons appear below the footer in the order of the addButton calls.
        for (final ButtonSpec spec : builder.buttons) {
            Button button = new Button(context);
            button.setText(spec.text);
            // Any kind other than POSITIVE, including null, gets the neutral colours and
            // BUTTON_NEUTRAL.
            boolean positive = spec.kind == ButtonKind.POSITIVE;
            // -1 (Color.WHITE) means no colour given: the kind's own colours are used.
            button.setTextColor(spec.textColor != -1 ? spec.textColor : positive ? Color.WHITE : Color.DKGRAY);
            button.setBackgroundColor(spec.backgroundColor != -1 ? spec.backgroundColor : positive ? Color.DKGRAY : Color.TRANSPARENT);
            // JUSTIFIED stretches to the full width; END and any other align, including null, wrap
            // their content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    spec.align == TextAlign.JUSTIFIED ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = spec.align == TextAlign.END ? Gravity.END : Gravity.CENTER_HORIZONTAL;
            lp.topMargin = pad / 2;
            // Computed once per button and captured with the spec, so each listener receives its
            // own button's constant.
            final int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves the button inert, and nothing here dismisses the
                    // dialog on click.
                    if (spec.listener != null) spec.listener.onClick(CustomDialog.this, which);
                }
            });
            root.addView(button, lp);
        }
        // The ScrollView keeps long messages and many buttons reachable on short screens.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        setContentView(scroll);
        // One flag governs both the back button and outside touches.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        setOnDismissListener(builder.dismissListener);
    }

    /**
     * One holder per addButton call, read only by the constructor.
     */
    static class ButtonSpec {
        CharSequence text;
        int textColor, backgroundColor;
        ButtonKind kind;
        TextAlign align;
        DialogInterface.OnClickListener listener;
    }

    public static class DialogBuilder {
        final Context context;
        CharSequence title, message;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        boolean cancelable = true;
        View headerView, footerView;
        DialogInterface.OnDismissListener dismissListener;
        /**
         * Append-only; the builder offers no way to remove or reorder buttons.
         */
        final List<ButtonSpec> buttons = new ArrayList<>();

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /** ALERT, the only style, is a centred dialog. */
        public DialogBuilder setDialogStyle(DialogStyle style) {
            // The argument is discarded and the builder is returned unchanged.
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Colours are ARGB ints, and the constructor applies the kind's defaults when -1 is given.
         */
        public DialogBuilder addButton(CharSequence text, int textColor, int backgroundColor, ButtonKind kind,
                                       TextAlign align, DialogInterface.OnClickListener listener) {
            ButtonSpec spec = new ButtonSpec();
            spec.text = text;
            spec.textColor = textColor;
            spec.backgroundColor = backgroundColor;
            spec.kind = kind;
            spec.align = align;
            spec.listener = listener;
            buttons.add(spec);
            return this;
        }

        public DialogBuilder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public DialogBuilder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call builds a new dialog from the current builder state, subject to the rule
            // that a header or footer view can have only one parent.
            return new CustomDialog(this);
        }
    }
}
