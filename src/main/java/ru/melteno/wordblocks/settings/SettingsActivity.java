/*
 * Shows a full-screen portrait settings page whose rows are built in code and bound straight to
 * the game_settings preferences. Each row is a SettingsItem, a custom ViewGroup wrapping a
 * horizontal LinearLayout with a weighted title. CheckItem adds a checkbox that writes a boolean
 * key, and SpinnerItem adds a spinner that writes the chosen position as an int. onCreate adds a
 * music row and a sound row with defaults from GameSettings, so other code reading those keys sees
 * a change once it is applied.
 */
package ru.melteno.wordblocks.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.melteno.wordblocks.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Container from the layout that receives the rows in the order they are added.
     */
    LinearLayout llmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //прописываем указание вывода активити на
        //весь экран
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //фиксация вертикальной ориентации экрана
        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        //кастомизация титулки
        this.setTitle("Настройки");

        //получение настроечной информации
        SharedPreferences game_settings = getSharedPreferences
                ( GameSettings.GAME_SETTINGS, MODE_PRIVATE);

        setContentView( R.layout.activity_settings);

        llmain = findViewById( R.id.llsettings);

        //параметры разметки, одинаковые для всех item
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object serves both rows; the margins are in pixels.
        params.setMargins(15, 15, 15, 15);

        // A missing key shows the GameSettings default, and the key is written only once the box
        // is touched.
        CheckItem musicItem = new CheckItem(this, game_settings,
                GameSettings.MUSIC, GameSettings.DEF_MUSIC);
        musicItem.setLayoutParams(params);
        musicItem.setTitleItem("Музыка");
        llmain.addView(musicItem);

        CheckItem soundItem = new CheckItem(this, game_settings,
                GameSettings.SOUND, GameSettings.DEF_SOUND);
        soundItem.setLayoutParams(params);
        soundItem.setTitleItem("Звук");
        llmain.addView(soundItem);

    }

    /**
     * Base row with exactly one child, llitem; subclasses add their controls to llitem after the
     * title.
     */
    private class SettingsItem extends ViewGroup {

        LinearLayout llitem;
        TextView titleTextView;
        LinearLayout.LayoutParams titleParams;

        public SettingsItem(Context context) {
            super(context);
            llitem = new LinearLayout(context);
            llitem.setPadding(15, 15, 15, 15);
            llitem.setOrientation(LinearLayout.HORIZONTAL);

            //привязываем параметры напрямую
            titleParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With weight 1 the title takes the leftover width, which pushes controls added later
            // to the right end.
            titleParams.weight = 1;//коэффициент веса назначен единичным
            //расположение по центру
            titleParams.gravity = Gravity.CENTER_VERTICAL;

            titleTextView = new TextView(context);
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setTextColor(Color.BLACK);
            titleTextView.setTextSize(16);

            llitem.addView(titleTextView);
            llitem.setBackgroundResource(R.drawable.line);//фон элемента
            addView(llitem);
        }

        public void setTitleItem(String title) {
            titleTextView.setText(title);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int childHeight = 0;
            int maxHeight = 0;

            //определяем высоту каждого ребенка
            for (int i = 0; i < getChildCount(); i++) {
                // Each child gets the row's width spec and an unspecified height, so it reports
                // its natural height.
                final View child = getChildAt(i);
                child.measure ( widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));
                //пересчет высоты с учетом пэддинга
                childHeight = child.getMeasuredHeight() + getPaddingTop() +
                                getPaddingBottom();
                // The row's height becomes the tallest child plus this view's top and bottom
                // padding; for example, a 60 px child with no padding yields an exact 60.
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                }
            }
            //новая высота
            heightMeasureSpec=(maxHeight != 0) ? MeasureSpec.makeMeasureSpec ( maxHeight, MeasureSpec.EXACTLY )
                    : heightMeasureSpec;
            // With no children maxHeight stays 0 and the incoming spec is kept; the inherited
            // onMeasure then records the size from the specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }

        }
    }

    /**
     * Heading row whose title is centered horizontally and upper-cased.
     */
    private class SettingsTitle extends SettingsItem {
        public SettingsTitle(Context context, String title) {
            super(context);
            llitem.setLayoutParams(new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Changes the params object already set on the title, so the new gravity applies when
            // the title is next laid out.
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            setTitleItem(title.toUpperCase());
        }

    }

    /**
     * Row whose checkbox mirrors one boolean preference key.
     */
    private class CheckItem extends SettingsItem{
        Context context;
        SharedPreferences preferences;
        String setting;

        CheckBox checkBox;

        public CheckItem(Context context, SharedPreferences preferences,
                         String setting, boolean defaultValue) {
            super(context);
            this.context = context;
            this.preferences = preferences;
            this.setting = setting;

            checkBox = new CheckBox(context);
            checkBox.setChecked(preferences.getBoolean(setting, defaultValue));
            // The listener returns true for every event, so the CheckBox never toggles itself and
            // only this code flips it.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    performClick();
                    // Acting only on ACTION_DOWN flips the state once per tap, even though the up
                    // event also arrives.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!checkBox.isChecked()) {
                            setChecked();
                        } else {
                            setUnChecked();
                        }
                    }
                    return true;
                }
            });
            llitem.addView(checkBox);
        }

        /**
         * setChecked and setUnChecked keep the box and the stored value in step; apply writes the
         * change in the background.
         */
        void setChecked () {
            checkBox.setChecked(true);
            preferences.edit().putBoolean(setting, true).apply();
        }

        void setUnChecked () {
            checkBox.setChecked(false);
            preferences.edit().putBoolean(setting, false).apply();
        }
    }

    /**
     * Row with a spinner over a string-array resource. The stored int is a list position, so
     * reordering the array changes what saved values mean.
     */
    private class SpinnerItem extends SettingsItem {

        Context context;
        SharedPreferences preferences;
        int def;
        String setting;

        public SpinnerItem(Context context, SharedPreferences preferences,
                           String setting, int def, int spinner_array) {
            super(context);
            this.context = context;
            this.preferences = preferences;
            this.setting = setting;
            this.def = def;

            //контейнер добавим специально, чтобы заполнить место
            LinearLayout spinnerContainer = new LinearLayout(context);
            spinnerContainer.setOrientation(LinearLayout.HORIZONTAL);

            Spinner spinner = new Spinner (context);
            ArrayAdapter<CharSequence> adapter =
                    ArrayAdapter.createFromResource ( context, spinner_array,
                            android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            //кастомизация спиннера
            spinner.setPopupBackgroundResource(R.drawable.line);
            // Shows the stored position, or def when the key is absent.
            spinner.setSelection(preferences.getInt(setting, def));//сразу выставим значение из настройки
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onItemSelectedFunc(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    onNothingSelectedFunc();
                }
            });

            ImageView dropDown = new ImageView(context);
            dropDown.setImageDrawable(getResources().getDrawable(R.drawable.arrow_drop_down_black_24dp));

            spinnerContainer.addView(spinner);

            llitem.addView(spinnerContainer);
        }

        /**
         * Protected hooks: a subclass can change how a selection is saved, and by default nothing
         * happens when nothing is selected.
         */
        protected void onItemSelectedFunc(AdapterView<?> parent, View view, int position, long id) {
            preferences.edit().putInt(setting, position).apply();
        }

        protected void onNothingSelectedFunc() { }
    }
}
