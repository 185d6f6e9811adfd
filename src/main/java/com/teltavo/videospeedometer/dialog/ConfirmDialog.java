/*
 * A subclass supplies the two click handlers. The constructor only stores the texts and whether
 * the dialog can be cancelled. onCreate, which runs on the first show, inflates the layout, fills
 * it and wires the buttons to those handlers.
 */
package com.teltavo.videospeedometer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;

/**
 * A question with two answers: the negative button calls onNegativeClick, the positive one onPositiveClick, each
 * with this dialog, which the caller dismisses when it is done.
 */
public abstract class ConfirmDialog extends Dialog {

    /**
     * Kept until onCreate, because the views they go into do not exist before the layout is set.
     */
    private final String title;
    private final String message;
    private final String negativeText;
    private final String positiveText;

    public ConfirmDialog(Context context, String title, String message, String negativeText, String positiveText,
                         boolean cancelable) {
        super(context);
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        // With false, neither the back key nor a touch outside closes the dialog; only a dismiss
        // from a handler or from the caller does.
        setCancelable(cancelable);
    }

    public abstract void onNegativeClick(Dialog dialog);

    public abstract void onPositiveClick(Dialog dialog);

    public void showDialog() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        Button negative = findViewById(R.id.btn_dialog_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ConfirmDialog.this, since a plain this here would be the anonymous listener.
                onNegativeClick(ConfirmDialog.this);
            }
        });
        Button positive = findViewById(R.id.btn_dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveClick(ConfirmDialog.this);
            }
        });
    }
}
