/*
 * Checks MessageDbHelper's query, update and delete against three seeded rows, each with a person
 * id, an order id and a doctor name. Selections are passed as a column array together with a value
 * array. The cases are no selection, one column with one value, one column with several values,
 * and several columns with one value each. One seeded name contains an apostrophe, so every branch
 * has to handle a quote inside a value.
 */
package com.drarodor.cloud2.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class MessageDbHelperTest {
    private static final String TABLE = MessageDbHelper.tableName;
    private MessageDbHelper db;

    @Before
    public void setUp() {
        // Seeds p1 with order 1, p2 with order 2 and p3 with order 1; the shared order id is what
        // the two-column cases tell apart.
        db = new MessageDbHelper(RuntimeEnvironment.getApplication());
        add("p1", "1", "Ann");
        add("p2", "2", "O'Neil");
        add("p3", "1", "Bob");
    }

    private void add(String psnId, String orderId, String docName) {
        ContentValues v = new ContentValues();
        v.put(MessageDbHelper.KEY_PSN_ID, psnId);
        v.put(MessageDbHelper.KEY_ORDER_ID, orderId);
        v.put(MessageDbHelper.KEY_DOC_NAME, docName);
        db.insert(TABLE, v);
    }

    /**
     * Reads only the psn-id column, passing "id" as the last argument, and closes the cursor
     * itself. The asserts expect rows in insertion order, p1 before p2.
     */
    private List<String> psnIds(String[] selection, String[] values) {
        Cursor c = db.query(TABLE, selection, values, new String[]{MessageDbHelper.KEY_PSN_ID}, "id");
        List<String> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    @Test
    public void queryBranches() {
        assertEquals(3, psnIds(null, null).size());
        assertEquals("[p2]", psnIds(new String[]{MessageDbHelper.KEY_DOC_NAME}, new String[]{"O'Neil"}).toString());
        // One column with two values matches either value, so p1 and p2 both come back.
        assertEquals("[p1, p2]", psnIds(new String[]{MessageDbHelper.KEY_PSN_ID}, new String[]{"p1", "p2"}).toString());
        // Two columns pair with two values by position. Order 1 with Bob selects only p3, even
        // though p1 also has order 1.
        assertEquals("[p3]", psnIds(new String[]{MessageDbHelper.KEY_ORDER_ID, MessageDbHelper.KEY_DOC_NAME},
                new String[]{"1", "Bob"}).toString());
        assertEquals("[p2]", psnIds(new String[]{MessageDbHelper.KEY_ORDER_ID, MessageDbHelper.KEY_DOC_NAME},
                new String[]{"2", "O'Neil"}).toString());
    }

    @Test
    public void updatePairsValuesWithSelections() {
        Vector<ContentValues> values = new Vector<>();
        ContentValues read = new ContentValues();
        read.put(MessageDbHelper.KEY_READ, "1");
        values.add(read);
        Vector<String[]> where = new Vector<>();
        where.add(new String[]{"O'Neil"});
        // The Vector of ContentValues and the Vector of value arrays are paired by index. Here the
        // one set marks as read the rows whose doctor name is O'Neil.
        db.update(TABLE, values, new String[]{MessageDbHelper.KEY_DOC_NAME}, where);
        assertEquals("[p2]", psnIds(new String[]{MessageDbHelper.KEY_READ}, new String[]{"1"}).toString());

        where.set(0, new String[]{"1", "Ann"});
        // The same ContentValues is now paired with order 1 and Ann, which also marks p1 and
        // leaves p1 and p2 read.
        db.update(TABLE, values, new String[]{MessageDbHelper.KEY_ORDER_ID, MessageDbHelper.KEY_DOC_NAME}, where);
        assertEquals("[p1, p2]", psnIds(new String[]{MessageDbHelper.KEY_READ}, new String[]{"1"}).toString());

        // A null selection with null values updates every row, so all three become read.
        db.update(TABLE, values, null, null);
        assertEquals(3, psnIds(new String[]{MessageDbHelper.KEY_READ}, new String[]{"1"}).size());
    }

    @Test
    public void deleteBranches() {
        db.delete(TABLE, new String[]{MessageDbHelper.KEY_DOC_NAME}, new String[]{"O'Neil"});
        assertEquals("[p1, p3]", psnIds(null, null).toString());
        db.delete(TABLE, new String[]{MessageDbHelper.KEY_ORDER_ID, MessageDbHelper.KEY_DOC_NAME}, new String[]{"1", "Bob"});
        assertEquals("[p1]", psnIds(null, null).toString());
        add("p4", "4", "Cy");
        // Two values on one column delete both p1 and p4, which leaves the table empty.
        db.delete(TABLE, new String[]{MessageDbHelper.KEY_PSN_ID}, new String[]{"p1", "p4"});
        assertEquals(0, psnIds(null, null).size());
        add("p5", "5", "Di");
        // A null selection deletes everything, including the row just added.
        db.delete(TABLE, null, null);
        assertEquals(0, psnIds(null, null).size());
    }
}
