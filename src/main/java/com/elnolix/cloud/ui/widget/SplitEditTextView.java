/*
 * An EditText that draws its own row of six boxes instead of its normal text. The constructor
 * allows numbers only, caps the length at LENGTH, and hides the cursor and background. It also
 * adds a watcher that reports each change and, on reaching LENGTH, the full text. onMeasure picks
 * a box size from the width. onDraw recomputes that size from the laid-out width and height,
 * centres the row, and draws each box with its character or a dot, depending on contentShowMode.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code entry drawn as six boxes, one digit each. Content show mode 1 hides the digits behind
 * dots (passwords), 2 shows them. Every change is reported, and the full code once all boxes
 * are filled.
 */
public class SplitEditTextView extends EditText {

    public interface OnInputListener {
        void onInputFinished(String content);

        void onInputChanged(String content);
    }

    /**
     * The number of boxes, the input length limit and the length that counts as finished.
     */
    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density;
    private int borderColor = 0xFFDCDFE6;
    private int solidColor = 0xFFFFFFFF;
    /**
     * Any value other than 1 shows the characters, so the default 2 shows them.
     */
    private int contentShowMode = 2;
    private OnInputListener listener;

    public SplitEditTextView(Context context) {
        this(context, null);
    }

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter drops input past six characters, so the text never exceeds LENGTH. The
        // finished callback fires on every change that leaves exactly six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener the watcher does nothing; onInputChanged always comes before
                // onInputFinished.
                if (listener == null) {
                    return;
                }
                listener.onInputChanged(s.toString());
                if (s.length() == LENGTH) {
                    listener.onInputFinished(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setSolidColor(int color) {
        solidColor = color;
        invalidate();
    }

    public void setContentShowMode(int mode) {
        contentShowMode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The box size is the smaller of 48dp and one sixth of the width left after five 8dp gaps.
        // Example: density 2 and width 600px give (600 - 80) / 6 = 86, and min(96, 86) = 86.
        int size = Math.min((int) (48 * density), (int) ((width - (LENGTH - 1) * 8 * density) / LENGTH));
        setMeasuredDimension(width, resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * density;
        // Recomputed from the actual size, since the height may differ from what onMeasure asked
        // for.
        float size = Math.min(getHeight(), (getWidth() - (LENGTH - 1) * gap) / LENGTH);
        // Half the width left over after boxes and gaps, which centres the row.
        float left = (getWidth() - LENGTH * size - (LENGTH - 1) * gap) / 2;
        String text = getText().toString();
        paint.setTextSize(size / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            // Each box is centred vertically and then inset by 1dp, so its 1dp stroke stays inside
            // the cell.
            box.set(left, (getHeight() - size) / 2, left + size, (getHeight() + size) / 2);
            box.inset(density, density);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solidColor);
            canvas.drawRoundRect(box, 4 * density, 4 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            // The box at index text.length(), the next one to fill, gets the highlight border
            // while focused; with six characters no box matches.
            paint.setColor(i == text.length() && isFocused() ? 0xFF2F7BF5 : borderColor);
            canvas.drawRoundRect(box, 4 * density, 4 * density, paint);
            if (i < text.length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getCurrentTextColor());
                if (contentShowMode == 1) {
                    canvas.drawCircle(box.centerX(), box.centerY(), size / 8, paint);
                } else {
                    // Subtracting half of ascent plus descent moves the baseline so the glyph sits
                    // centred on the box.
                    canvas.drawText(text.substring(i, i + 1), box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
                }
            }
            left += size + gap;
        }
    }
}
