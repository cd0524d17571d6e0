/*
 * Tests SearchActivity with Robolectric. The map intent is checked through
 * SearchMainActivityTest.assertOpensMap, and history is read either from the list adapter or
 * straight from the MapNaviglibrary preferences, where HistoryLabels keeps the names each followed
 * by a comma. The list is read back only on resume, hence pause().resume() before each history
 * check.
 */
package com.brivavex.sdkmap.ui;

import static com.brivavex.sdkmap.ui.SearchMainActivityTest.assertOpensMap;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search screen: a keyword, a preset label or a history entry opens the map; history is newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static String history(SearchActivity search) {
        ListView list = search.findViewById(R.id.brivavex_histry_listview);
        StringBuilder names = new StringBuilder();
        // Footer views are left out of the count so only history entries are joined, each followed
        // by a comma to match the stored format.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(',');
        }
        return names.toString();
    }

    private static View historyRow(SearchActivity search, int position, int id) {
        ListView list = search.findViewById(R.id.brivavex_histry_listview);
        // Asks the adapter for a fresh row view instead of a laid-out child, so the row need not
        // be on screen.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void aKeywordOrALabelOpensTheMapAndGoesToTheFrontOfTheHistory() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText keyword = search.findViewById(R.id.brivavex_et_keyword);
        keyword.setText("眼科");
        // The search IME action submits the keyword, as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpensMap(search, "眼科", 1);
        ((GridView) search.findViewById(R.id.brivavex_gridview_array)).performItemClick(null, 1, 0);
        assertOpensMap(search, "取药", 1);

        // History shows only after resume, with the newest search, 取药, first.
        controller.pause().resume();
        assertEquals("取药,眼科,", history(search));
        // Tapping the older entry, 眼科, searches it again and moves it to the front.
        historyRow(search, 1, R.id.brivavex_item_name).performClick();
        assertOpensMap(search, "眼科", 1);
        controller.pause().resume();
        assertEquals("眼科,取药,", history(search));
    }

    @Test
    public void historyEntriesAreDeletedOneByOneOrClearedTogether() {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("MapNaviglibrary", Context.MODE_PRIVATE);
        // Seeds history in the stored format before the activity starts; the middle entry is then
        // deleted.
        prefs.edit().putString("HistoryLabels", "ATM,取药,眼科,").commit();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("ATM,取药,眼科,", history(search));

        historyRow(search, 1, R.id.brivavex_img_delete).performClick();
        assertEquals("ATM,眼科,", prefs.getString("HistoryLabels", null));
        ((TextView) search.findViewById(R.id.brivavex_clear_txt)).performClick();
        // Clearing stores an empty string rather than removing the key, and it hides the history
        // section.
        assertEquals("", prefs.getString("HistoryLabels", null));
        assertEquals(View.GONE, search.findViewById(R.id.brivavex_histry_layout).getVisibility());
    }
}
