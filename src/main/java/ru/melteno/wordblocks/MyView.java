/*
 * Custom view that splits its height into two coloured bands and draws one centred line of text in
 * each. The split point is height times wordsRatio: the top band holds titleText on titleBg, and
 * the bottom band holds wordsText on wordsBg. Colours, sizes and texts come from XML attributes
 * read once in init. init also measures the text widths and heights that onDraw uses for
 * placement.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View {
    private String titleText;
    private String wordsText;
    private int titleColor;
    private int wordsColor;
    private int titleBg;
    private int wordsBg;
    /**
     * Fraction of the height given to the top band; 0 leaves no title band and 1 leaves no words
     * band.
     */
    private float wordsRatio;

    private float titleTextSize;
    private float wordsTextSize;
    /**
     * Cached by invalidateTextPaintAndMeasurements, which only init calls, so the texts and sizes
     * stay fixed for the view's life.
     */
    private float titleTextWidth;
    private float titleTextHeight;
    private float wordsTextWidth;
    private float wordsTextHeight;

    Paint titlePaint;
    Paint titleTextPaint;
    Paint wordsPaint;
    Paint wordsTextPaint;

    public MyView(Context context) { // это нужно для создания нового компонента в ручную
        super(context);
        init(null, 0);
    }

    public MyView(Context context, AttributeSet attrs) {  // этот конструктор нужно использовать для отображения нового компонента в xml сверстанном интерфейсе программы
        super(context, attrs);
        init(attrs, 0);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Any attribute missing from XML keeps the field's default: 0 for colours, ratio and sizes,
     * and an empty string for the texts.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // загрузка атрибутов //второй параметр - имя ресурсу, которое мы задавали в attrs.xml
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyView, defStyle, 0);

        titleText = typedArray.getString(R.styleable.MyView_textTitle);
        wordsText = typedArray.getString(R.styleable.MyView_textWords);
        if (titleText == null) titleText = "";
        if (wordsText == null) wordsText = "";

        titleColor = typedArray.getColor(R.styleable.MyView_titleColor, titleColor);
        wordsColor = typedArray.getColor(R.styleable.MyView_wordsColor, wordsColor);

        titleBg = typedArray.getColor(R.styleable.MyView_titleBackground, titleBg);
        wordsBg = typedArray.getColor(R.styleable.MyView_wordsBackground, wordsBg);

        wordsRatio = typedArray.getFloat(R.styleable.MyView_wordsRatio, wordsRatio);

        titleTextSize = typedArray.getDimension(R.styleable.MyView_titleTextSize, titleTextSize);
        wordsTextSize = typedArray.getDimension(R.styleable.MyView_wordsTextSize, wordsTextSize);

        // Recycling must come after the last read from typedArray.
        typedArray.recycle();
        // кисти для фона и текста
        titlePaint = new Paint();
        titlePaint.setColor(titleBg);

        titleTextPaint = new Paint();
        titleTextPaint.setColor(titleColor);

        wordsPaint = new Paint();
        wordsPaint.setColor(wordsBg);

        wordsTextPaint = new Paint();
        wordsTextPaint.setColor(wordsColor);

        invalidateTextPaintAndMeasurements();
    }

    private void invalidateTextPaintAndMeasurements() {
        titleTextPaint.setTextSize(titleTextSize);
        titleTextWidth = titleTextPaint.measureText(titleText);
        Paint.FontMetrics fontMetricsTitle = titleTextPaint.getFontMetrics();
        // Three times the sum of bottom and leading. onDraw uses it as the title baseline's y from
        // the top edge, so the title sits at a fixed distance from the top whatever the view's
        // height.
        titleTextHeight = (fontMetricsTitle.bottom + fontMetricsTitle.leading) * 3;

        wordsTextPaint.setTextSize(wordsTextSize);
        wordsTextWidth = wordsTextPaint.measureText(wordsText);
        Paint.FontMetrics fontMetricsWords = wordsTextPaint.getFontMetrics();
        // Three times the font's bottom metric; onDraw uses half of it to push the words baseline
        // below the band's middle.
        wordsTextHeight = fontMetricsWords.bottom * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int pWidth = getWidth();
        float pHeight = getHeight();
        // The local wordsTextHeight is the bottom band's height and shadows the field, which is
        // reached as this.wordsTextHeight. Example: height 200 and ratio 0.4 give split 80 and a
        // band of 120; with a field of 30 and no top padding, the baseline is 80 + 60 + 15 = 155.
        float split = pHeight * wordsRatio, wordsTextHeight = pHeight - split;
        canvas.drawRect(0, 0, pWidth, split, titlePaint);
        // Horizontal centring: a width of 300 and a text width of 100 put the text's left edge at
        // 100.
        canvas.drawText(
                titleText,
                (float) pWidth/2 - titleTextWidth/2,
                this.titleTextHeight,
                titleTextPaint);

        canvas.drawRect(0, split, pWidth, pHeight, wordsPaint);
        canvas.drawText(
                wordsText,
                (float) pWidth/2 - wordsTextWidth/2,
                getPaddingTop() + split + wordsTextHeight/2 + this.wordsTextHeight/2,
                wordsTextPaint);
    }
}
