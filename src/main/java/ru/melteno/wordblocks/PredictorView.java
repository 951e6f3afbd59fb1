/*
 * Small preview grid that shows a figure's blocks. The constructor fills a predictorNumOfRows by
 * predictorNumOfColumns array of Cell views, with one horizontal LinearLayout per row inside a
 * vertical one. That single layout is the group's only child, stretched to its full size and
 * placed at the top-left corner. setFigure resets every cell with a new empty Cell and then copies
 * the figure's cells in at shifted positions; clear does only the reset.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.melteno.wordblocks.figures.Figure;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * Класс, который отображает маленькие блоки фигуры на экране
 */
public class PredictorView extends ViewGroup {

    // Родительский контекст
    Context context;

    GameManager gameManager;

    /**
     * Indexed [row][column], that is [y][x], in both setFigure and clear.
     */
    Cell[][] cells;

    public PredictorView(Context context, GameManager gameManager) {
        super(context);
        this.context = context;
        this.gameManager = gameManager;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        cells = new Cell[GameSettings.predictorNumOfRows][GameSettings.predictorNumOfColumns];
        // Цикл пробегает по рядам
        for (int i = 0; i < GameSettings.predictorNumOfRows; i++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            // Цикл пробегает по ячейкам ряда
            for (int j = 0; j < GameSettings.predictorNumOfColumns; j++) {
                cells[i][j] = new Cell(context);
                cells[i][j].setCellSize(GameSettings.predictorCellSize);
                line.addView(cells[i][j]);
            }
            layout.addView(line);
        }
        addView(layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // The child gets exactly this group's size, whatever spec modes were passed in.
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
    }

    /** Показ фигуры на поле */
    public void setFigure(final Figure figure) {
        // Отчищаем поле перед отрисовкой новой фигуры
        for (int x = 0; x < GameSettings.predictorNumOfColumns; x++) {
            for (int y = 0; y < GameSettings.predictorNumOfRows; y++) {
                // The reset comes before drawing, so no block of the previous figure is left in
                // the grid.
                cells[y][x].replace(new Cell(context));
                cells[y][x].invalidate();
            }
        }

        // Отрисовка фигуры
        for (int i = 0; i < figure.getSize(); i++) {
            // Maps field coordinates into the grid: x is shifted back by half the field width and
            // then forward by 2, and y forward by 2. With a 10-column field, a figure cell at (5,
            // 0) lands at grid (2, 2). Results outside the grid throw
            // ArrayIndexOutOfBoundsException.
            int x = figure.getFigureCell(i).getX() - GameSettings.fieldNumOfColumns / 2 + 2;
            int y = figure.getFigureCell(i).getY() + 2;

            cells[y][x].replace(figure.getFigureCell(i).getCell());
            cells[y][x].invalidate();
        }
    }

    /** Очистка вью предиктора */
    public void clear() {
        // Отчищаем поле
        for (int x = 0; x < GameSettings.predictorNumOfColumns; x++) {
            for (int y = 0; y < GameSettings.predictorNumOfRows; y++) {
                cells[y][x].replace(new Cell(context));
                cells[y][x].invalidate();
            }
        }
    }
}
