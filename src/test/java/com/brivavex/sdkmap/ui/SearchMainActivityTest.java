/*
 * Tests SearchMainActivity's category grid, its expandable group list, the whole-map button and
 * the search box. assertOpensMap is shared with the search screen tests: it reads the last started
 * intent and checks its class, title and fromtype. One part checks that rebinding a row during its
 * opening animation leaves the adapter's items in place.
 */
package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hospital navigation's home: categories and groups from brivavex_retrieveFiles.json, each opening the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    static void assertOpensMap(Activity from, String title, int fromType) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MapMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        // A missing fromtype reads as 0, so an intent without it still fails when 1 or -1 is
        // expected.
        assertEquals(fromType, intent.getIntExtra("fromtype", 0));
    }

    @Test
    public void categoriesGroupsAndTheWholeMapOpenTheMapAndTheSearchBoxOpensSearch() {
        SearchMainActivity home = Robolectric.buildActivity(SearchMainActivity.class).setup().visible().get();
        GridView categories = home.findViewById(R.id.brivavex_gridview_icons);
        assertEquals(8, categories.getCount());
        // Category 5 of the eight is 取药.
        categories.performItemClick(null, 5, 0);
        assertOpensMap(home, "取药", 1);

        ListView groups = home.findViewById(R.id.brivavex_infolistview);
        assertEquals(6, groups.getCount());
        View clinics = groups.getChildAt(2);
        assertEquals("诊疗区", ((TextView) clinics.findViewById(R.id.brivavex_label_name)).getText().toString());
        // Tapping the header expands the group. Idling then lays out its inner grid, so the eighth
        // child, 眼科, can be clicked.
        clinics.findViewById(R.id.brivavex_button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView eyes = ((GridView) clinics.findViewById(R.id.brivavex_gridview_array)).getChildAt(7).findViewById(R.id.brivavex_title_sub);
        assertEquals("眼科", eyes.getText().toString());
        eyes.performClick();
        assertOpensMap(home, "眼科", 1);

        // The first group's row is bound to the second group before its opening animation ends.
        LabelAdapter labels = (LabelAdapter) groups.getAdapter();
        ListItem first = labels.getListItem(0);
        ListItem second = labels.getListItem(1);
        View row = groups.getChildAt(0);
        // Opens group 0 and takes its grid's running animation, then rebinds the same row view to
        // position 1, as list recycling would.
        row.findViewById(R.id.brivavex_button_layout).performClick();
        Animation opening = row.findViewById(R.id.brivavex_gridview_array).getAnimation();
        labels.getView(1, row, groups);
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Driving the animation past its end by hand runs its end handling after the rebind. The
        // item that was opened must stay open, and both items must keep their positions in the
        // adapter.
        opening.getTransformation(now, new Transformation());
        opening.getTransformation(now + 1000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isOpen);
        assertSame(first, labels.getListItem(0));
        assertSame(second, labels.getListItem(1));

        // The whole map opens with an empty title and fromtype -1.
        home.findViewById(R.id.brivavex_all_map).performClick();
        assertOpensMap(home, "", -1);
        home.toSearch(null);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
