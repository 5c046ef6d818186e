/*
 * Custom view that draws a square pie chart from an array of percentages. It draws a faint outer
 * ring, one gradient slice per positive percentage running clockwise from twelve o'clock, a center
 * bitmap, and the selected slice's percentage as centered text. The selected slice is drawn opaque
 * on the full outer rectangle, and the others are drawn translucent on a smaller inset rectangle.
 * Geometry is computed lazily from the width on the first draw and kept afterwards. Callers supply
 * data through setData or setSelectedIndex, and may cap the size with setMaxSize or setMaxSizeRes.
 */
package com.velvatra.android.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;

import java.text.DecimalFormat;

public class DailyChartView extends View {
    private DecimalFormat percentFormat;
    /**
     * Dimension resource used by onMeasure as the default size and as the basis of its upper cap.
     */
    private int sizeRes;
    private Paint ringPaint;
    private String ringColorHex;
    private int ringStrokeRes;
    private Paint innerPaint;
    private int innerMarginRes;
    private int innerStrokeRes;
    private String innerStrokeColor;
    private int centerBitmapRes;
    private Bitmap centerBitmap;
    private TextPaint valuePaint;
    private TextPaint unitPaint;
    private String textColor;
    private int valueTextSizeRes;
    private int unitTextSizeRes;
    /**
     * Start and end colors as RRGGBB without the '#', one pair per segment index; the last pair is
     * reused for extra segments.
     */
    private String[][] gradientColors;
    private Paint fillPaint;
    private String glowColor;
    private Paint selectedBorderPaint;
    private String borderColor;
    private Paint borderPaint;
    private int borderStrokeRes;
    /**
     * Concatenated as the decimal text "33" in front of RRGGBB, so it becomes the hex alpha 0x33
     * (about 20% opacity) of unselected slices.
     */
    private int gradientAlpha;

    /**
     * Defaults to 0, the first segment.
     */
    private int selectedIndex;
    private float[] percentages;
    private PointF center;
    /**
     * outerRect, innerRect, center, diameter and the radii are computed on the first draw, while
     * they are null, and reused after that.
     */
    private RectF outerRect;
    private RectF innerRect;
    private int diameter;
    private int radius;
    private int innerRadius;
    private PaintFlagsDrawFilter drawFilter;
    private RectF bitmapRect;
    /**
     * Zero means onMeasure applies no extra cap.
     */
    private int maxSize;

    public DailyChartView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        percentFormat = new DecimalFormat("#.#");
        sizeRes = R.dimen.dp_200;
        ringColorHex = "#1affffff";
        ringStrokeRes = R.dimen.dp_4;
        innerMarginRes = R.dimen.dp_6;
        innerStrokeRes = R.dimen.dp_4;
        innerStrokeColor = "#ffffff";
        centerBitmapRes = com.file.explorer.es.cleaner.manager.R.drawable.img_top_round120;
        textColor = "#ffffff";
        valueTextSizeRes = R.dimen.dp_25;
        unitTextSizeRes = R.dimen.dp_16;
        glowColor = "#332274e6";
        borderColor = "#33ffffff";
        borderStrokeRes = R.dimen.dp_4;
        gradientAlpha = 33;
        initPaints();
    }

    private void initPaints() {
        // Flag 1 is ANTI_ALIAS_FLAG, and the same flag is used for every paint created here.
        ringPaint = new Paint(1);
        ringPaint.setStrokeWidth(dimenToPixels(ringStrokeRes));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(parseColor(ringColorHex));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        innerPaint = new Paint(1);
        innerPaint.setStrokeWidth(dimenToPixels(innerStrokeRes));
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(parseColor(innerStrokeColor));
        innerPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint = new TextPaint(1);
        valuePaint.setColor(parseColor(textColor));
        valuePaint.setTextSize(dimenToPixels(valueTextSizeRes));
        unitPaint = new TextPaint(1);
        unitPaint.setColor(parseColor(textColor));
        unitPaint.setTextSize(dimenToPixels(unitTextSizeRes));
        // Applied to the canvas before the center bitmap is drawn, adding antialiasing and bitmap
        // filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint = new Paint(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dimenToPixels(borderStrokeRes));
        borderPaint.setColor(parseColor(borderColor));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedBorderPaint = new Paint(1);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(dimenToPixels(borderStrokeRes));
        selectedBorderPaint.setColor(parseColor(glowColor));
        selectedBorderPaint.setAntiAlias(true);
        selectedBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientColors = new String[][]{
            {"ffe14c", "ffaa33"},
            {"4cffc3", "33bbff"},
            {"ff724c", "ff3333"},
            {"91f261", "00cc22"},
            {"f261ea", "ad00cc"},
            {"ffffff", "e5e5e5"}
        };
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Order matters: drawRing sets outerRect and center, which every later step reads. Each
        // step paints over the previous one, so the text ends up on top.
        drawRing(canvas);
        prepareInnerRect(canvas);
        drawSegments(canvas);
        drawCenterBitmap(canvas);
        drawValueText(canvas);
    }

    private void drawRing(Canvas canvas) {
        if (outerRect == null) {
            // This leaves a 1px inset. For example, width 400 gives diameter 398, radius 199, rect
            // (1,1)-(398,398) and center (199.5,199.5).
            diameter = getWidth() - 2;
            radius = diameter / 2;
            outerRect = new RectF();
            outerRect.left = 1.0f;
            outerRect.top = 1.0f;
            outerRect.right = diameter;
            outerRect.bottom = diameter;
            center = new PointF(outerRect.centerX(), outerRect.centerY());
        }
        canvas.drawCircle(center.x, center.y, radius, ringPaint);
    }

    private void prepareInnerRect(Canvas canvas) {
        if (innerRect == null) {
            int margin = dimenToPixels(innerMarginRes);
            innerRect = new RectF();
            innerRect.left = outerRect.left + margin;
            innerRect.top = outerRect.top + margin;
            innerRect.right = outerRect.right - margin;
            innerRect.bottom = outerRect.bottom - margin;
            // For example, with a 12px margin and the rect above, the inner rect spans 13 to 386,
            // and innerRadius is (373)/2, which is 186.
            innerRadius = (int) (innerRect.right - innerRect.left) / 2;
        }
    }

    private void drawSegments(Canvas canvas) {
        if (percentages == null) {
            return;
        }
        canvas.save();
        // Rotating by -90 degrees makes angle 0 point up, so slices run clockwise from the top.
        // save and restore undo the rotation for the later steps.
        canvas.rotate(-90.0f, center.x, center.y);
        float startAngle = 0.0f;
        for (int i = 0; i < percentages.length; i++) {
            // Converts percent to degrees, so 25 becomes 90. Zero or negative values are skipped
            // and do not advance startAngle.
            float sweep = (360.0f * percentages[i]) / 100.0f;
            if (sweep > 0.0f) {
                int ci = i >= gradientColors.length ? gradientColors.length - 1 : i;
                String[] pair = gradientColors[ci];
                String startColor;
                String endColor;
                RectF target;
                // The selected segment is drawn opaque on the outer rect, others translucent on the inner one.
                if (i == selectedIndex) {
                    startColor = "#" + pair[0];
                    endColor = "#" + pair[1];
                    target = outerRect;
                } else {
                    // For example, the first pair becomes "#33ffe14c" and "#33ffaa33".
                    startColor = "#" + gradientAlpha + pair[0];
                    endColor = "#" + gradientAlpha + pair[1];
                    target = innerRect;
                }
                // The gradient is centered on the chart, and since the canvas is rotated it sweeps
                // from the top as well.
                SweepGradient grad = new SweepGradient(center.x, center.y, parseColor(startColor), parseColor(endColor));
                fillPaint.setShader(grad);
                if (i == selectedIndex) {
                    // The selected slice gets a translucent blue stroke under its fill, while the
                    // others get a translucent white stroke over theirs.
                    canvas.drawArc(target, startAngle, sweep, true, selectedBorderPaint);
                }
                canvas.drawArc(target, startAngle, sweep, true, fillPaint);
                if (i != selectedIndex) {
                    canvas.drawArc(target, startAngle, sweep, true, borderPaint);
                }
                startAngle += sweep;
            }
        }
        canvas.restore();
    }

    private void drawCenterBitmap(Canvas canvas) {
        if (centerBitmap == null || centerBitmap.isRecycled()) {
            // Decoded again only when missing or recycled, and drawn at its natural size. Half its
            // width is used for both offsets to center it on center.
            centerBitmap = BitmapFactory.decodeResource(getResources(), centerBitmapRes);
            int hw = centerBitmap.getWidth() / 2;
            bitmapRect = new RectF();
            bitmapRect.left = center.x - hw;
            bitmapRect.top = center.y - hw;
            bitmapRect.right = center.x + hw;
            bitmapRect.bottom = center.y + hw;
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(centerBitmap, bitmapRect.left, bitmapRect.top, null);
    }

    private void drawValueText(Canvas canvas) {
        float pct = getSelectedPercentage();
        String label;
        // Values below 0.1 show "0.1", and values above 10 are rounded, so 47.6 shows "48". Values
        // in between use "#.#", so 3.46 shows "3.5" and 3.0 shows "3".
        if (pct < 0.1f) {
            label = String.valueOf(0.1f);
        } else if (pct > 10.0f) {
            label = String.valueOf(Math.round(pct));
        } else {
            label = percentFormat.format(pct);
        }
        float textHeight = valuePaint.descent() - valuePaint.ascent();
        float valWidth = valuePaint.measureText(label);
        float unitWidth = unitPaint.measureText("%");
        // Adding half the text height minus the descent to center.y centers the glyphs vertically.
        // totalWidth is half the combined width of the value and "%", so the pair is centered
        // horizontally.
        float baseline = (textHeight / 2.0f) - valuePaint.descent();
        float totalWidth = (valWidth + unitWidth) / 2.0f;
        canvas.drawText(label, center.x - totalWidth, center.y + baseline, valuePaint);
        canvas.drawText("%", (center.x - totalWidth) + valWidth, center.y + baseline, unitPaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(widthSpec);
        int size = MeasureSpec.getSize(widthSpec);
        int defaultSize = dimenToPixels(sizeRes);
        // MIN_VALUE is AT_MOST and 0 is UNSPECIFIED, so only an unspecified width falls back to
        // the default size. The height spec is ignored, and the result is always square.
        if (mode != Integer.MIN_VALUE && mode == 0) {
            size = defaultSize;
        }
        // Caps the size at twice the default. For example, with a 600px default, an exact 1500px
        // request becomes 1200px.
        int halfMax = defaultSize * 2;
        if (size > halfMax) {
            size = halfMax;
        }
        if (maxSize != 0 && size > maxSize) {
            size = maxSize;
        }
        setMeasuredDimension(size, size);
    }

    private int parseColor(String hex) {
        return Color.parseColor(hex);
    }

    private int dimenToPixels(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * The new array is always stored, but the index is applied, and a redraw requested, only if it
     * fits the array.
     */
    public void setData(float[] percentageArray, int selected) {
        setPercentageArray(percentageArray);
        setSelectedIndex(selected);
    }

    public void setPercentageArray(float[] array) {
        percentages = array;
    }

    public void setSelectedIndex(int index) {
        // An index at or past the array length is ignored, and the previous selection stays.
        if (percentages != null && index < percentages.length) {
            selectedIndex = index;
            invalidate();
        }
    }

    private float getSelectedPercentage() {
        // Without data this returns 0, which drawValueText shows as "0.1".
        if (percentages != null && selectedIndex < percentages.length) {
            return percentages[selectedIndex];
        }
        return 0.0f;
    }

    public void setMaxSizeRes(int resId) {
        setMaxSize(dimenToPixels(resId));
    }

    /**
     * A nonzero size is also written into the layout params as both width and height. Zero only
     * clears the measuring cap and leaves the params unchanged.
     */
    public void setMaxSize(int px) {
        maxSize = px;
        if (maxSize != 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(maxSize, maxSize);
            } else {
                params.width = maxSize;
                params.height = maxSize;
            }
            setLayoutParams(params);
        }
    }
}
