/* Stand-in for the loading button library (com.dx.dxloadingbutton.lib, not served): a small working button. */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A button that shows a loading state and, when loading ends, runs the end action with how it
 * ended.
 */
public class LoadingButton extends AppCompatButton {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Function1<? super AnimationType, Unit> animationEndAction;
    private boolean resetAfterFailed;
    private boolean loading;
    private int rippleColor;
    private CharSequence idleText;

    public LoadingButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Only stored here, and nothing in this class draws with it, whereas the library uses it for
     * the ripple it draws.
     */
    public void setRippleColor(int color) {
        rippleColor = color;
    }

    public void setResetAfterFailed(boolean reset) {
        resetAfterFailed = reset;
    }

    public void setBackgroundShader(Shader shader) {
        backgroundPaint.setShader(shader);
        invalidate();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

    public void setAnimationEndAction(Function1<? super AnimationType, Unit> action) {
        animationEndAction = action;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        if (!loading) {
            idleText = getText();
            loading = true;
            // Shows an ellipsis as text, unlike the library, which draws a loading animation.
            setText("\u2026");
        }
    }

    public void loadingSuccessful() {
        finish(AnimationType.SUCCESSFUL);
    }

    public void loadingFailed() {
        finish(AnimationType.FAILED);
    }

    /**
     * The end action runs on the next frame, where the real button's end animation would finish.
     */
    private void finish(AnimationType type) {
        loading = false;
        if (type == AnimationType.SUCCESSFUL || resetAfterFailed) {
            setText(idleText);
        }
        post(() -> {
            if (animationEndAction != null) {
                animationEndAction.invoke(type);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundPaint.getShader() != null) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2f, getHeight() / 2f, backgroundPaint);
        }
        super.onDraw(canvas);
    }
}
