/*
 * Full-screen, portrait tutorial that shows paged slides in a ViewPager. The inner adapter keeps
 * two parallel lists, animation drawables and description strings, where index i of each belongs
 * to page i. It builds every page's views in code when the pager asks for them. Each description
 * has its placeholder tokens swapped for inline icons, using ReplacesModel's token-to-drawable
 * pairs. Left and right arrows on each page move the pager one step and wrap around at both ends.
 */
package ru.melteno.wordblocks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ru.melteno.wordblocks.settings.GameSettings;
import ru.melteno.wordblocks.settings.GameStatistics;

public class TutorialActivity extends Activity {
    SharedPreferences preferences;
    GameStatistics gameStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tutorial);

        gameStatistics = new GameStatistics();
        preferences = getSharedPreferences("game_settings", Context.MODE_PRIVATE);

        ViewPager viewPager = findViewById(R.id.vpTutorial);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this);
        // The adapter gets this activity as its context; the close button's listener later casts
        // that context back to TutorialActivity to finish it.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public class TutorialPagerAdapter extends PagerAdapter {
        /**
         * Page count comes from this list, and descriptions is read at the same position, so it
         * must hold at least as many entries. Both hold seven entries, and the first two share one
         * animation.
         */
        Vector<Integer> animations = new Vector<>();
        Vector<Integer> descriptions = new Vector<>();
        /**
         * Only its size is used by instantiateItem, as the bound of a loop over
         * ReplacesModel.values(); the tokens and icons themselves come from the enum.
         */
        Map<String, Integer> replaces = new HashMap<>();
        private Context context;

        TutorialPagerAdapter(Context c) {
            context = c;

            animations.add(R.drawable.tutorial_main_animation);
            animations.add(R.drawable.tutorial_main_animation);
            animations.add(R.drawable.tutorial_move_animation);
            animations.add(R.drawable.tutorial_rotate_animation);
            animations.add(R.drawable.tutorial_killer_animation);
            animations.add(R.drawable.tutorial_ghost_animation);
            animations.add(R.drawable.tutorial_bomb_animation);

            descriptions.add(R.string.tutorial_main_description);
            descriptions.add(R.string.tutorial_main2_description);
            descriptions.add(R.string.tutorial_move_description);
            descriptions.add(R.string.tutorial_rotate_description);
            descriptions.add(R.string.tutorial_killer_description);
            descriptions.add(R.string.tutorial_ghost_description);
            descriptions.add(R.string.tutorial_bomb_description);

            replaces.put("%left%", R.drawable.arrow_left);
            replaces.put("%down%", R.drawable.arrow_down);
            replaces.put("%right%", R.drawable.arrow_right);
            replaces.put("%rotate%", R.drawable.rotate);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough to match them.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a vertical stack: the animated image on top, then a row with the left
            // arrow, the scrolling description and the right arrow.
            LinearLayout page = new LinearLayout(context);
            page.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llTitle = new LinearLayout(context);
            llTitle.setOrientation(LinearLayout.VERTICAL);
            llTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
            llTitle.setHorizontalGravity(Gravity.END);

            Button closeButton = new Button(context);
            closeButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            closeButton.setText(R.string.close);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tutorial_close_text_size));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TutorialActivity) context).finish();
                }
            });
            llTitle.addView(closeButton);

            ImageView imageView = new ImageView(context);
            // Weight 1 here and on llDesc lets the image and the description row share the page's
            // spare height.
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            lpImage.setMargins(GameSettings.pxFromDp(20, context), GameSettings.pxFromDp(20, context), GameSettings.pxFromDp(20, context), GameSettings.pxFromDp(20, context));
            imageView.setLayoutParams(lpImage);
            imageView.setBackground(TutorialActivity.this.getResources().getDrawable(R.drawable.tutorial_border));
            // The drawable at this position must be an AnimationDrawable, or the cast on the next
            // line throws ClassCastException; start begins its frames as soon as the page is
            // built.
            imageView.setImageDrawable(TutorialActivity.this.getResources().getDrawable(animations.elementAt(position)));
            ((AnimationDrawable) imageView.getDrawable()).start();

            LinearLayout llDesc = new LinearLayout(context);
            llDesc.setOrientation(LinearLayout.HORIZONTAL);
            llDesc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            llDesc.setGravity(Gravity.CENTER);

            ImageView leftArrow = new ImageView(context);
            leftArrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
            leftArrow.setImageDrawable(TutorialActivity.this.getResources().getDrawable(R.drawable.arrow_tutorial_left));
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager vp = (ViewPager) container;
                    // position is captured from when the page was built; from the first page (0)
                    // the left arrow wraps to the last, getCount() - 1 = 6.
                    if (position > 0) vp.setCurrentItem(position - 1);
                    else vp.setCurrentItem(getCount() - 1);
                }
            });

            TextView tvDesc = new TextView(context);
            tvDesc.setGravity(Gravity.CENTER);
            tvDesc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tutorial_description_text_size));
            tvDesc.setTextColor(0xFFFFFFFF);
            SpannableString spannableString = new SpannableString(TutorialActivity.this.getResources().getString(descriptions.elementAt(position)));

            // Replace each placeholder token with its icon
            for (int i = 0; i < replaces.size(); i++) {
                // The loop bound is the map's size (4), and ReplacesModel.values() must have at
                // least that many entries, or values()[i] throws. Each token gets its own
                // drawable, sized to a square 1.2 times the text size and floored: 40 px text
                // gives 48 by 48.
                ReplacesModel r = ReplacesModel.values()[i];
                Drawable d = context.getResources().getDrawable(r.getImg());
                d.setBounds(0, 0, (int) Math.floor(tvDesc.getTextSize() * 1.2), (int) Math.floor(tvDesc.getTextSize() * 1.2));
                final String strReplaced = r.getStrReplaced();
                final int lenReplaced = strReplaced.length();
                int startIndex = 0;
                while (startIndex < spannableString.length()) {
                    // The search resumes from the previous match. Each match gets its own
                    // ImageSpan covering the whole token, and all spans for one token share the
                    // drawable d. For "go %left% now", %left% (6 chars) is found at 3 and spanned
                    // over 3 to 9, and the search restarts at 4.
                    startIndex = spannableString.toString().indexOf(strReplaced, startIndex);
                    if (startIndex > -1) {
                        ImageSpan span = new ImageSpan(d);
                        spannableString.setSpan(span, startIndex, startIndex + lenReplaced, Spannable.SPAN_COMPOSING);
                        // Advancing by one can't find the same match again, because indexOf then
                        // starts past its first character.
                        startIndex = startIndex + 1;
                    } else startIndex = spannableString.length();
                }
            }
            tvDesc.setText(spannableString);

            ImageView rightArrow = new ImageView(context);
            rightArrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
            rightArrow.setImageDrawable(TutorialActivity.this.getResources().getDrawable(R.drawable.arrow_tutorial_right));
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager vp = (ViewPager) container;
                    // Mirror of the left arrow: from the last page the right arrow wraps to page
                    // 0.
                    if (position < getCount() - 1) vp.setCurrentItem(position + 1);
                    else vp.setCurrentItem(0);

                }
            });

            llDesc.addView(leftArrow);

            ScrollView scroll = new ScrollView(context);
            scroll.addView(tvDesc);
            scroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
            llDesc.addView(scroll);
            llDesc.addView(rightArrow);
            page.addView(imageView);
            page.addView(llDesc);
            // The pager expects the page to be added to container here; destroyItem removes the
            // same view.
            container.addView(page);

            return page;
        }

        @Override
        public int getCount() {
            // Seven pages, one per animation entry.
            return animations.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are shown; every position gets an empty title.
            return "";
        }
    }

    /**
     * Token-to-icon pairs used for the description text. instantiateItem walks values() by index,
     * so the constant order fixes the order in which tokens are replaced. The count must not drop
     * below the replaces map's size.
     */
    public enum ReplacesModel {
        REPLACE_1("%left%", R.drawable.arrow_left),
        REPLACE_2("%down%", R.drawable.arrow_down),
        REPLACE_3("%right%", R.drawable.arrow_right),
        REPLACE_4("%rotate%", R.drawable.rotate);

        private String strReplaced;
        private int img;

        ReplacesModel(String strReplaced, int img) {
            this.strReplaced = strReplaced;
            this.img = img;
        }

        public String getStrReplaced() {
            return strReplaced;
        }

        public int getImg() {
            return img;
        }
    }

    /**
     * Finishes the activity; the single View parameter gives it the form a layout onClick
     * attribute needs.
     */
    public void closeActivity(View view) {
        finish();
    }
}
