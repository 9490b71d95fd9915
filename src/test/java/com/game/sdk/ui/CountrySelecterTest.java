package com.game.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.PayUiFixture;
import com.game.sdk.TTWAppService;
import com.game.sdk.view.indexbar.IndexBar;
import com.game.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.game.sdk.PayUiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The country-code picker: the server's list, indexed by the first letter of each English name, returns the code
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountrySelecterTest {
    private CountrySelecterActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        PayUiFixture.drain();
    }

    @Before
    public void setUp() throws Exception {
        new PayUiFixture().initGame();
        TTWAppService.currentCountryCode = 0;
        activity = Robolectric.buildActivity(CountrySelecterActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(id(activity, "countryRecycleView"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6 && list.getChildCount() > 0);
    }

    static int id(Activity a, String name) {
        return MResource.getIdByName(a, "id", name);
    }

    private TextView row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id(activity, "country_name"));
    }

    @Test
    public void pickingACountryReturnsItsCode() {
        // often-used first, then the rest in the order of their English names
        assertEquals("常用国家", row(0).getText().toString());
        assertEquals("中国 +86", row(1).getText().toString());
        assertEquals("澳大利亚 +61", row(2).getText().toString());
        assertEquals("日本 +81", row(4).getText().toString());
        IndexBar indexBar = (IndexBar) activity.findViewById(id(activity, "indexBar"));
        assertEquals(Arrays.asList("↑", "A", "H", "J", "U"), indexBar.getIndexDatas());

        // the heading is no country
        ((android.view.View) row(0).getParent()).performClick();
        assertFalse(activity.isFinishing());

        ((android.view.View) row(4).getParent()).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(81, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
        assertEquals("日本", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals(81, TTWAppService.currentCountryCode);
    }

    @Test
    public void indexLetterShowsHintAndSearchFilters() {
        IndexBar indexBar = (IndexBar) activity.findViewById(id(activity, "indexBar"));
        TextView hint = (TextView) activity.findViewById(id(activity, "tvSideBarHint"));
        indexBar.layout(0, 0, 20, 500);
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 350, 0));
        assertEquals("J", hint.getText().toString());
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 350, 0));
        assertEquals(android.view.View.GONE, hint.getVisibility());

        ((EditText) activity.findViewById(id(activity, "country_search_edit"))).setText("美");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("美国 +1", row(0).getText().toString());
    }
}
