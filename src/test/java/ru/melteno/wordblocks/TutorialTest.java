/*
 * Robolectric tests walk both tutorials through their seven ViewPager pages: TutorialActivity2,
 * opened from Reference, and TutorialActivity. walk checks on each page that the animation is
 * running and that every control token in the description is drawn as an ImageSpan icon. It then
 * steps with the arrow images, wrapping in both directions, and closes the screen. page finds a
 * page among the pager's built children by matching its description text.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.melteno.wordblocks.MainMenuTest.idle;
import static ru.melteno.wordblocks.MainMenuTest.tap;
import static ru.melteno.wordblocks.MainMenuTest.views;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both tutorials: seven pages, each an animation and a description whose tokens show as
 * icons; the arrows wrap around; the close button ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Listed in page order: index n is the description expected on page n.
     */
    private static final int[] DESCRIPTIONS = {R.string.tutorial_main_description,
            R.string.tutorial_main2_description, R.string.tutorial_move_description,
            R.string.tutorial_rotate_description, R.string.tutorial_killer_description,
            R.string.tutorial_ghost_description, R.string.tutorial_bomb_description};
    /**
     * Tokens that must appear as icons, one ImageSpan over each occurrence.
     */
    private static final List<String> TOKENS = Arrays.asList("%left%", "%down%", "%right%", "%rotate%");

    /** The page of the given position among the pager's children, found by its description. */
    private static View page(ViewPager pager, int position) {
        String description = pager.getContext().getString(DESCRIPTIONS[position]);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            for (TextView tv : views(page, TextView.class))
                if (!(tv instanceof Button) && tv.getText().toString().equals(description)) return page;
        }
        // Only children the pager has already built are searched.
        throw new AssertionError("page " + position + " is not built");
    }

    /** Walks all pages with the right arrow, checking each, then back from page 0 to the last. */
    private static ViewPager walk(Class<? extends Activity> type) {
        Activity tutorial = Robolectric.buildActivity(type).setup().get();
        idle();
        ViewPager pager = tutorial.findViewById(R.id.vpTutorial);
        assertEquals(7, pager.getAdapter().getCount());
        Set<String> seen = new HashSet<>();
        for (int position = 0; position < 7; position++) {
            assertEquals(position, pager.getCurrentItem());
            View page = page(pager, position);
            // In tree order, image 0 is the animation, 1 is the left arrow and 2 is the right
            // arrow, as the taps below use them.
            List<ImageView> images = views(page, ImageView.class);
            assertTrue(images.get(0).getDrawable() instanceof AnimationDrawable);
            assertTrue(((AnimationDrawable) images.get(0).getDrawable()).isRunning());
            TextView description = null;
            // The last non-button TextView on the page is taken as its description.
            for (TextView tv : views(page, TextView.class)) if (!(tv instanceof Button)) description = tv;
            Spanned text = (Spanned) description.getText();
            // Every token in the text is covered by an icon of its own control.
            int tokens = 0;
            for (String token : TOKENS)
                for (int at = text.toString().indexOf(token); at >= 0; at = text.toString().indexOf(token, at + 1)) {
                    ImageSpan[] spans = text.getSpans(at, at + token.length(), ImageSpan.class);
                    assertEquals(1, spans.length);
                    assertEquals(at, text.getSpanStart(spans[0]));
                    assertEquals(at + token.length(), text.getSpanEnd(spans[0]));
                    tokens++;
                }
            // The text may carry no icon beyond the ones over tokens.
            assertEquals(tokens, text.getSpans(0, text.length(), ImageSpan.class).length);
            // Counts distinct descriptions that contain at least one token; four are expected.
            if (tokens > 0) seen.add(text.toString());
            // The right arrow steps forward, and on page 6 it wraps back to page 0.
            tap(images.get(2));
        }
        assertEquals("right arrow on the last page wraps to the first", 0, pager.getCurrentItem());
        assertEquals("pages with %left% %down% %right% %rotate%", 4, seen.size());
        // The left arrow on page 0 goes to page 6, then from 6 to 5, so wrapping must not break
        // ordinary stepping.
        tap(views(page(pager, 0), ImageView.class).get(1));
        assertEquals("left arrow on the first page wraps to the last", 6, pager.getCurrentItem());
        tap(views(page(pager, 6), ImageView.class).get(1));
        assertEquals(5, pager.getCurrentItem());

        tap(tutorial.findViewById(R.id.bCloseTutorial));
        // The close button must finish the activity.
        assertTrue(tutorial.isFinishing());
        return pager;
    }

    @Test
    public void referenceTutorialPagesFromLayout() {
        walk(TutorialActivity2.class);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void gameTutorialPagesBuiltInCode() {
        ViewPager pager = walk(TutorialActivity.class);
        // In this tutorial the first TextView on page 5 is its description, and its size must
        // match the dimension at xhdpi.
        TextView description = views(page(pager, 5), TextView.class).get(0);
        assertEquals(pager.getResources().getDimension(R.dimen.tutorial_description_text_size), description.getTextSize(), 0.01f);
    }
}
