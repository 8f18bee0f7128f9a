/*
 * Keeps one Matrix that three paths share: ajusta resets it whenever the drawable or the view size
 * changes, the scale listener multiplies it, and drags translate it. So a new image or a new size
 * always starts fitted again. Every touch event goes to the scale detector first. Panning then
 * follows the mean position of the fingers down, which keeps the image from jumping as fingers are
 * added or lifted.
 */
package com.zaldario.andropper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the zoom: the image starts fitted to the view, a pinch scales it around the
 * fingers and a drag pans it. MainActivity forwards the card's touch events to it.
 */
public class ZoomableImageView extends AppCompatImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float ultimoX, ultimoY;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus keeps the point between them fixed on screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ajusta();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajusta();
    }

    /**
     * Fits the whole image in the view, centred.
     */
    private void ajusta() {
        Drawable d = getDrawable();
        // setImageDrawable can run from the superclass constructor, before this class's field
        // initialisers, and then matrix is still null.
        if (matrix == null) return;
        matrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // The smaller ratio fits both sides. For example, a 40x30 image in a 360x720 view
            // gives min(9, 24) = 9. That makes it 360x270, which is then moved down (720 - 270) /
            // 2 = 225.
            float escala = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(escala, escala);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * escala) / 2F, (getHeight() - d.getIntrinsicHeight() * escala) / 2F);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A change in the number of fingers moves their mean, so the anchor is reset here
            // instead of being panned.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                ultimoX = media(event, true);
                ultimoY = media(event, false);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = media(event, true);
                float y = media(event, false);
                // While pinching, the focus-based scale moves the image; the anchor is still
                // updated below so a drag after the pinch starts from here.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - ultimoX, y - ultimoY);
                    setImageMatrix(matrix);
                }
                ultimoX = x;
                ultimoY = y;
                break;
        }
        // Returning true claims the gesture, so the view keeps getting MOVE and UP events after
        // DOWN.
        return true;
    }

    /**
     * Mean position of the fingers still down, on x or y.
     */
    private float media(MotionEvent event, boolean enX) {
        float suma = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            // During POINTER_UP the lifting finger is still in the event, so it is skipped to get
            // the mean of the fingers that stay.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            suma += enX ? event.getX(i) : event.getY(i);
            n++;
        }
        // With no finger counted, 0 is returned rather than dividing by zero.
        return (n > 0) ? suma / n : 0;
    }
}
