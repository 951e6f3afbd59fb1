/*
 * Score panel: a vertical LinearLayout with a "score" title above the number, stretched to this
 * group's full size. The points per cleared line (speedCoef) are fixed in the constructor from the
 * mode's saved speed. incScore adds lines times speedCoef to the stored current score, shows the
 * new total and hands the increment to dbManager. clear resets both the label and the stored
 * current score, while setScore changes only the label.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.settings.GameSettings;

public class ScoreView extends ViewGroup {

    Context context;
    TextView tvTitle;
    TextView tvScore;

    /**
     * Points per line: 20, 18, 15, 12 or 10 from fastest to slowest; it stays 0 if readSpeed
     * matches none of the five cases.
     */
    int speedCoef;

    DBManager dbManager;

    public ScoreView(Context context, GameManager gameManager, DBManager dbManager) {
        super(context);
        this.context = context;
        this.dbManager = dbManager;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        tvTitle.setTextColor(getResources().getColor(R.color.buttonText));
        tvTitle.setAllCaps(true);
        tvTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        tvTitle.setText(R.string.score);

        tvScore = new TextView(context);
        tvScore.setGravity(Gravity.CENTER);
        tvScore.setBackgroundColor(Color.WHITE);
        tvScore.setTextSize(17);
        tvScore.setText("0");

        layout.addView(tvTitle);
        layout.addView(tvScore);
        addView(layout);

        switch (dbManager.readSpeed()) {
            case GameSettings.SPEED_FASTEST: speedCoef = 20; break;
            case GameSettings.SPEED_FAST: speedCoef = 18; break;
            case GameSettings.SPEED_MEDIUM: speedCoef = 15; break;
            case GameSettings.SPEED_SLOW: speedCoef = 12; break;
            case GameSettings.SPEED_SLOWEST: speedCoef = 10; break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(
                    // Измеряемый ребёнок
                    child,
                    // Ширина ребёнка
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    // Высота ребёнка
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }

        // Each TextView gets half the panel height, with text sized to 70% of its own height in
        // pixels. For example, a 100 px panel gives 50 px rows and 35 px text once the new heights
        // are laid out.
        tvTitle.setHeight(getHeight() / 2);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tvTitle.getHeight() * 0.7));

        tvScore.setHeight(getHeight() / 2);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tvScore.getHeight() * 0.7));
    }

    public void incScore(int lines) {
        // The label shows the stored current score plus the new points, and only the increment
        // goes to writeScore. Example at medium speed with 30 stored: 2 lines give 2 × 15 = 30, so
        // the label reads 60 and writeScore receives 30.
        int score = dbManager.readCurrentScore() + lines * speedCoef;
        tvScore.setText(String.valueOf(score));
        dbManager.writeScore(lines * speedCoef);
    }

    public void clear() {
        tvScore.setText("0");
        dbManager.clearCurrentScore();
    }

    /**
     * Only the label changes; the stored score is left as it is.
     */
    public void setScore(int score) {
        tvScore.setText(String.valueOf(score));
    }

}
