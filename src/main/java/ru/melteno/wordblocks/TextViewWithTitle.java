/*
 * Custom ViewGroup that turns styled XML attributes into a fixed title-plus-scrolling-text block.
 * Each constructor stores the context and calls init. init reads the attributes into fields,
 * creates the child views, then hands off to attachChildren, which styles the children from those
 * fields and nests them. Measuring passes this view's own specs straight to its child, and layout
 * pins each child to the top-left corner at its measured size.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Container that builds a title TextView above a scrolling body TextView inside a vertical
 * LinearLayout. The children are created, styled and attached once, in init.
 */
public class TextViewWithTitle extends ViewGroup {
    TextView tvWords;
    TextView tvTitle;
    LinearLayout llWords;
    ScrollView scrollView;
    private float mTextWidth;
    private float mTextHeight;
    /**
     * Used to create the children; each constructor assigns it before calling init, because init
     * passes it to every new child view.
     */
    Context context;

    private String titleText;
    private String wordsText;
    private int titleColor;
    private int wordsColor;
    private int titleBg;
    private int wordsBg;
    /**
     * Pixel values from getDimension, so attachChildren applies them with COMPLEX_UNIT_PX to avoid
     * a second unit conversion.
     */
    private float titleTextSize;
    private float wordsTextSize;
    private float wordsRatio;

    public TextViewWithTitle(Context context) {
        super(context);
        this.context=context;
        init(null, 0);
    }

    public TextViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs, 0);
    }

    public TextViewWithTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child coordinates are relative to this view, so each child starts at (0,0) whatever
            // this view's own left and top are.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * Reads the styled attributes of R.styleable.TextViewWithTitle. Colors and sizes fall back to
     * the current field values, which are still zero here. titleText and wordsText stay null when
     * the attribute is absent.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TextViewWithTitle, defStyle, 0);

        titleText = a.getString(R.styleable.TextViewWithTitle_titleText);
        wordsText = a.getString(R.styleable.TextViewWithTitle_wordsText);
        titleColor = a.getColor(R.styleable.TextViewWithTitle_titleColor, titleColor);
        wordsColor = a.getColor(R.styleable.TextViewWithTitle_wordsColor, wordsColor);
        titleBg = a.getColor(R.styleable.TextViewWithTitle_titleBackground, titleBg);
        wordsBg = a.getColor(R.styleable.TextViewWithTitle_wordsBackground, wordsBg);
        wordsRatio = a.getFloat(R.styleable.TextViewWithTitle_wordsRatio, wordsRatio);
        titleTextSize=a.getDimension(R.styleable.TextViewWithTitle_titleTextSize, titleTextSize);
        wordsTextSize=a.getDimension(R.styleable.TextViewWithTitle_wordsTextSize, wordsTextSize);

        // Recycling must come after the last read, since the TypedArray can't be used once
        // recycled.
        a.recycle();

        llWords = new LinearLayout(context);
        llWords.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        scrollView = new ScrollView(context);

        tvWords = new TextView(context);
        invalidateTextPaintAndMeasurements();
        attachChildren();
    }

    private void invalidateTextPaintAndMeasurements() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the same specs this view received; super.onMeasure then sets this view's
        // size from those specs, not from the children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void attachChildren() {
        llWords.setOrientation(LinearLayout.VERTICAL);
        llWords.setGravity(Gravity.CENTER_HORIZONTAL);

        // Title styling reads the fields set in init, so this method must run after the attributes
        // are loaded.
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(titleBg);
        tvTitle.setTextColor(titleColor);
        tvTitle.setAllCaps(true);
        tvTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // The size is already in pixels from getDimension; a missing attribute leaves it at 0.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tvTitle.setText(titleText);

        tvWords.setGravity(Gravity.CENTER_HORIZONTAL);
        tvWords.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordsTextSize);
        tvWords.setText(wordsText);

        // Nesting order sets the look: the words text scrolls inside scrollView, and the title is
        // added to the vertical layout first so it sits above.
        scrollView.addView(tvWords);
        llWords.addView(tvTitle);
        llWords.addView(scrollView);
        addView(llWords);
    }
}
