package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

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
        assertEquals(fromType, intent.getIntExtra("fromtype", 0));
    }

    @Test
    public void categoriesGroupsAndTheWholeMapOpenTheMapAndTheSearchBoxOpensSearch() {
        SearchMainActivity home = Robolectric.buildActivity(SearchMainActivity.class).setup().visible().get();
        GridView categories = home.findViewById(R.id.brivavex_gridview_icons);
        assertEquals(8, categories.getCount());
        categories.performItemClick(null, 5, 0);
        assertOpensMap(home, "取药", 1);

        ListView groups = home.findViewById(R.id.brivavex_infolistview);
        assertEquals(6, groups.getCount());
        View clinics = groups.getChildAt(2);
        assertEquals("诊疗区", ((TextView) clinics.findViewById(R.id.brivavex_label_name)).getText().toString());
        clinics.findViewById(R.id.brivavex_button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView eyes = ((GridView) clinics.findViewById(R.id.brivavex_gridview_array)).getChildAt(7).findViewById(R.id.brivavex_title_sub);
        assertEquals("眼科", eyes.getText().toString());
        eyes.performClick();
        assertOpensMap(home, "眼科", 1);

        home.findViewById(R.id.brivavex_all_map).performClick();
        assertOpensMap(home, "", -1);
        home.toSearch(null);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
