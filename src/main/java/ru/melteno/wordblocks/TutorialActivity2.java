/*
 * Full-screen, portrait tutorial pager like TutorialActivity, but each page is inflated from the
 * page_tutorial layout instead of built in code. The static adapter keeps parallel animation and
 * description lists indexed by page and fills the inflated image and text views. It turns
 * placeholder tokens in the text into inline icons through this file's ReplacesModel. It also
 * wires the page's left and right arrows to step the pager with wrap-around.
 */
package ru.melteno.wordblocks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TutorialActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tutorial);


        ViewPager viewPager = findViewById(R.id.vpTutorial);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this);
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

    /**
     * Static, so it holds no reference to the activity beyond the context passed in; all resources
     * are loaded through that context.
     */
    public static class TutorialPagerAdapter extends PagerAdapter {
        /**
         * Page count comes from this list, and descriptions is read at the same index, so both
         * lists must keep the same length and order. There are seven pages, and the first two
         * share one animation.
         */
        Vector<Integer> animations = new Vector<>();
        Vector<Integer> descriptions = new Vector<>();
        /**
         * Only its size is read, as the loop bound over ReplacesModel.values().
         */
        Map<String, Integer> replaces = new HashMap<>();
        Context context;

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
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false, so the inflated page takes container's layout params without
            // being attached; it is added explicitly below, as the pager expects from
            // instantiateItem.
            ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.page_tutorial, container, false);

            ImageView iv = vg.findViewById(R.id.ivPageTutorial);
            iv.setBackground(context.getResources().getDrawable(R.drawable.tutorial_border));
            // The cast below requires each drawable in animations to be an AnimationDrawable;
            // start runs its frames as soon as the page is built.
            iv.setImageDrawable(context.getResources().getDrawable(animations.get(position)));
            ((AnimationDrawable)iv.getDrawable()).start();

            TextView tv=vg.findViewById(R.id.tvPageTutorial);
            SpannableString spannableString=new SpannableString(context.getResources().getString(descriptions.elementAt(position)));
            // Replace each placeholder token with its icon
           for (int i = 0; i < replaces.size(); i++) {
                // Runs once per entry of the replaces map (4), taking the token and icon from the
                // enum constant at the same index.
                ReplacesModel r = ReplacesModel.values()[i];
                Drawable d = context.getResources().getDrawable(r.getImg());
                // Icons are square, 1.2 times the text size that tv carries from page_tutorial,
                // floored: 30 px text gives 36 by 36.
                d.setBounds(0, 0, (int) Math.floor(tv.getTextSize() * 1.2), (int) Math.floor(tv.getTextSize() * 1.2));
                final String strReplaced = r.getStrReplaced();
                final int lenReplaced = strReplaced.length();
                int startIndex = 0;
                while (startIndex < spannableString.length()) {
                    // Each occurrence gets its own ImageSpan over the full token, and all of them
                    // share d. The search then restarts one character after the match start, and a
                    // miss sets startIndex to the length to end the loop. In "a %down% b", %down%
                    // is spanned over 2 to 8.
                    startIndex = spannableString.toString().indexOf(strReplaced, startIndex);
                    if (startIndex > -1) {
                        ImageSpan span = new ImageSpan(d);
                        spannableString.setSpan(span, startIndex, startIndex + lenReplaced, Spannable.SPAN_COMPOSING);
                        startIndex = startIndex + 1;
                    } else startIndex = spannableString.length();
                }
            }
            tv.setText(spannableString);

            vg.findViewById(R.id.ivPageTutorialLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager vp = (ViewPager) container;
                    // position is fixed when the page is built; page 0 wraps to the last page,
                    // index 6.
                    if (position > 0) vp.setCurrentItem(position - 1);
                    else vp.setCurrentItem(getCount() - 1);
                }
            });

            vg.findViewById(R.id.ivPageTutorialRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPager vp = (ViewPager) container;
                    // From the last page the right arrow wraps to page 0.
                    if (position < getCount() - 1) vp.setCurrentItem(position + 1);
                    else vp.setCurrentItem(0);
                }
            });
            // destroyItem removes this same view, which is also the key object isViewFromObject
            // compares by identity.
            container.addView(vg);

            return vg;
        }

        @Override
        public int getCount() {
            return animations.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Token-to-icon pairs, walked by index; keep at least as many constants as the replaces map
     * has entries.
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
     * Finishes the activity; the single View parameter matches the form a layout onClick attribute
     * requires.
     */
    public void closeActivity(View view) {
        finish();
    }
}
