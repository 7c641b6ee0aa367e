/*
 * Draws a row of password dots and lays a transparent, cursorless EditText over them to take the
 * keyboard input. Each text change redraws the dots. When a listener is set, the text is reported
 * at once while its length differs from the dot count. Once the length matches, it is reported
 * after 500 ms, either as a check against the stored secret or, when no secret is set, as a plain
 * entry. Only the latest full-length text is reported this way, because each change cancels the
 * pending check.
 */
package com.nortator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nortator.base.R;

/**
 * 密码输入框控件。
 * <p>通过自绘代替<code>EditText</code>的显示；从键盘输入字符来进行密码检测，无需输入框有光标。</p>
 *
 */

public class SecretEditorLayout extends FrameLayout implements TextWatcher {

    /**
     * Expected password; null or empty switches the delayed callback from checking to plain entry.
     */
    private String secret;
    private EditText editor;
    private PasswordDots dotsView;
    private OnSecretChangeListener listener;
    /**
     * Delayed callback for the latest full-length text, kept so that the next change can cancel
     * it.
     */
    private Runnable pendingCheck;

    public SecretEditorLayout(Context context) {
        this(context, null);
    }

    public SecretEditorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecretEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Defaults are white dots, a 2 px stroke, a 15 px radius and 6 dots. The length must be at
        // least 1, because drawing divides the width by it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SecretEditorLayout);
        int color = array.getColor(R.styleable.SecretEditorLayout_password_color, Color.WHITE);
        float strokeWidth = array.getDimension(R.styleable.SecretEditorLayout_border_width, 2);
        float radius = array.getDimension(R.styleable.SecretEditorLayout_password_radius, 15);
        int count = array.getInt(R.styleable.SecretEditorLayout_password_length, 6);
        array.recycle();

        dotsView = new PasswordDots(context, count, radius);
        dotsView.setPaintStyle(color, strokeWidth);
        addView(dotsView, generateDefaultLayoutParams());

        // Built from the same attributes, so input settings in the layout XML apply to it. It is
        // added after the dots so it lies on top and takes touches while drawing nothing visible.
        editor = new EditText(context, attrs);
        editor.setBackgroundColor(Color.TRANSPARENT);
        editor.setTextColor(Color.TRANSPARENT);
        editor.setCursorVisible(false);
        editor.addTextChangedListener(this);
        addView(editor, generateDefaultLayoutParams());
    }

    /**
     * Goes through the editor, so the watcher runs and the dots and listener update as they do for
     * typed input.
     */
    public void setText(String text) {
        editor.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Captured before the delay so the check uses this exact text.
        final String text = s.toString();
        dotsView.setDotText(text);
        // Any change drops the check still pending for the earlier text.
        removeCallbacks(pendingCheck);

        if (listener != null) {
            // Any length other than the dot count, shorter or longer, is reported at once. With 6
            // dots, "12345" gives onSecretChanged, while "123456" waits 500 ms.
            if (dotsView.getCount() != text.length()) {
                listener.onSecretChanged(text);
            } else {
                postDelayed(pendingCheck = new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return; // cleared meanwhile
                        // The secret is read when the delay ends, so setSecret called within the
                        // 500 ms still counts.
                        if (!TextUtils.isEmpty(secret)) {
                            listener.onSecretChecked(SecretEditorLayout.this, text, secret.equals(text));
                        } else {
                            listener.onSecretEntered(SecretEditorLayout.this, text);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * 绘制密码输入框。
     */
    static class PasswordDots extends View {
        private Paint strokePaint = new Paint();
        private Paint fillPaint = new Paint();
        private String dotText = null;
        private int dotCount;
        private float dotRadius;

        public PasswordDots(Context context, int count, float radius) {
            super(context);
            dotRadius = radius;
            dotCount = count;

            fillPaint.setAntiAlias(true);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int length = dotText == null ? 0 : dotText.length();
            float y = getHeight() / 2f;
            // Each dot sits at the centre of an equal slot. Width 600 with 6 dots gives slots of
            // 100, so the centres are 50, 150 and so on up to 550; the int division drops any
            // remainder.
            float offset = getWidth() / dotCount / 2f;

            for (int i = 0; i < dotCount; i++) {
                canvas.drawCircle(offset + i * getWidth() / dotCount, y, dotRadius, i < length ? fillPaint : strokePaint);
            }
        }

        void setPaintStyle(int color, float strokeWidth) {
            fillPaint.setColor(color);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeWidth);
        }

        void setDotText(String text) {
            this.dotText = text;
            // Redraws so the number of filled dots follows the text.
            invalidate();
        }

        int getCount() {
            return dotCount;
        }
    }

    /**
     * 设置密码检测结果回调及输入法密码的回调监听。
     */
    public interface OnSecretChangeListener {

        /**
         * 密码输入回调。
         *
         * @param layout   当前控件
         * @param password 当前密码
         */
        void onSecretEntered(SecretEditorLayout layout, String password);

        /**
         * 密码验证回调。
         *
         * @param layout   当前控件
         * @param password 当前密码
         * @param success  验证结果
         */
        void onSecretChecked(SecretEditorLayout layout, String password, boolean success);

        /**
         * 密码变化回调。
         *
         * @param password 当前密码
         */
        void onSecretChanged(String password);
    }

    /**
     * 获取内部的EditText，可控制调起键盘。
     *
     * @return 显示输入密码的EditText
     */
    public EditText getEditor() {
        return editor;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Until a listener is set, text changes only update the dots.
     */
    public void setOnSecretChangeListener(OnSecretChangeListener listener) {
        this.listener = listener;
    }

}
