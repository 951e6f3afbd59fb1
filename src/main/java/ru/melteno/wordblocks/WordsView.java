/*
 * Panel that shows a titled, scrolling list of words, newest first, and keeps the list's text
 * stored through DBManager. The constructor builds a vertical layout with a styled title over a
 * scroll view. Measuring forces the child to exactly this view's size, and layout scales the title
 * and text sizes from the view's height. setWord, clear and restore keep the stored text and the
 * displayed text in step.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.melteno.wordblocks.data.DBManager;

public class WordsView extends ViewGroup{
    TextView tvWords;
    TextView tvTitle;
    Context context;
    DBManager dbManager;

    public WordsView(Context context, final GameManager gameManager, DBManager dbManager) {
        super(context);
        this.context=context;
        this.dbManager=dbManager;
        LinearLayout llWords = new LinearLayout(context);
        llWords.setOrientation(LinearLayout.VERTICAL);
        llWords.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llWords.setGravity(Gravity.CENTER_HORIZONTAL);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        tvTitle.setTextColor(getResources().getColor(R.color.buttonText));
        tvTitle.setAllCaps(true);
        tvTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        tvTitle.setText(R.string.words);

        ScrollView scrollView = new ScrollView(context);

        tvWords = new TextView(context);
        tvWords.setGravity(Gravity.CENTER_HORIZONTAL);
        tvWords.setText("");

        scrollView.addView(tvWords);
        llWords.addView(tvTitle);
        llWords.addView(scrollView);
        addView(llWords);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
       int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the spec sizes whatever their mode, and gives each child exactly that size.
        this.setMeasuredDimension(parentWidth, parentHeight);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // Sizes follow the height: a 500 px view gets a 50 px title. The text sizes then come from
        // the title's laid-out height, so a 50 px title gives 35 px title text and 30 px word
        // text.
        tvTitle.setHeight((int) (0.1 * getHeight()));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tvTitle.getHeight() * 0.7));
        tvWords.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tvTitle.getHeight()*0.6));
    }

    public void setWord(String word){
        // The newest word goes on top: with "cat\n" shown, adding "dog" gives "dog\ncat\n", and
        // the whole list is written back each time.
        String words=word+"\n"+tvWords.getText();
        dbManager.writeWords(words);
        tvWords.setText(words);
    }

    public void clear(){
        tvWords.setText("");
        // Clears the stored copy too, so a later restore shows an empty list.
        dbManager.writeWords("");
    }

    public void restore(){
        tvWords.setText(dbManager.readWords());
    }
}
