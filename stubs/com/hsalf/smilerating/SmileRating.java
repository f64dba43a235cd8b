/*
 * Stand-in for the smile rating view (com.hsalf.smilerating), which no registry here serves: five
 * faces in a row, from terrible (index 0, a frown) to great (index 4, a smile), each labelled.
 * Tapping one selects it and reports level index + 1 (1 to 5) to the listener; setSelectedSmile(-1,
 * ...) clears the choice.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The constructor passes attrs only to View, so XML attributes that the library reads for face,
 * line and text colours have no effect in this stub, and the faces always use the fixed greys and
 * amber drawn below.
 */
public class SmileRating extends View {

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final String[] LABELS = {"Terrible", "Bad", "Okay", "Good", "Great"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private OnRatingSelectedListener listener;
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    /** smile is -1 (none) or 0..4; the listener is not called. */
    public void setSelectedSmile(int smile, boolean animate) {
        // The animate argument is ignored in this stub, and the face changes at once on the next
        // draw, unlike the library, where true animates the move to the new face.
        if (smile < -1 || smile >= LABELS.length) {
            throw new IllegalArgumentException("smile must be -1 to 4: " + smile);
        }
        selected = smile;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float slot = (getWidth() - getPaddingLeft() - getPaddingRight())
                / (float) LABELS.length;
            if (slot <= 0f) {
                return true;
            }
            int index = (int) ((event.getX() - getPaddingLeft()) / slot);
            index = Math.max(0, Math.min(LABELS.length - 1, index));
            boolean reselected = index == selected;
            selected = index;
            invalidate();
            performClick();
            if (listener != null) {
                listener.onRatingSelected(index + 1, reselected);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (72f * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        float labelHeight = paint.descent() - paint.ascent();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) LABELS.length;
        float faceArea = getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight;
        float radius = Math.min(slot * 0.4f, faceArea * 0.45f);
        if (radius <= 0f) {
            return;
        }
        float cy = getPaddingTop() + faceArea / 2f;
        for (int i = 0; i < LABELS.length; i++) {
            float cx = getPaddingLeft() + slot * (i + 0.5f);
            boolean isSelected = i == selected;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isSelected ? 0xFFFFC107 : 0xFFBDBDBD);
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setColor(0xFF424242);
            canvas.drawCircle(cx - radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);
            canvas.drawCircle(cx + radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);

            // The curve runs from -1 (frown) for terrible to +1 (smile) for great.
            float curve = (i - 2) / 2f;
            float mouthY = cy + radius * 0.35f - curve * radius * 0.15f;
            mouth.reset();
            mouth.moveTo(cx - radius * 0.45f, mouthY);
            mouth.quadTo(cx, mouthY + curve * radius * 0.5f, cx + radius * 0.45f, mouthY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.1f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPath(mouth, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isSelected ? Color.WHITE : 0xFF9E9E9E);
            canvas.drawText(LABELS[i], cx, cy + radius + labelHeight - paint.descent(), paint);
        }
    }
}
