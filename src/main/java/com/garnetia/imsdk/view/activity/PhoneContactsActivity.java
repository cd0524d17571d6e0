/*
 * Reads the phone's contacts on a background thread and shows them in a ListView sorted by pinyin,
 * with a letter side bar for jumping. getPhoneBook fills datas and reports the outcome to mHandler
 * on the main thread. On success, toRefreshUI calls removeDuplicate, which hands the distinct list
 * to toArray; toArray keeps only entries that have both a name and a number, getData turns those
 * into PersonBean rows with pinyin initials, and initUI sorts and binds them. The progress dialog
 * created in processDatas is dismissed at each end of this chain, so it must exist before
 * getPhoneBook runs.
 */
package com.garnetia.imsdk.view.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.PersonBean;
import com.garnetia.imsdk.model.PhoneContactsInfo;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.GetPhoneContactsUtil;
import com.garnetia.imsdk.util.PingYinUtil;
import com.garnetia.imsdk.util.ProgressDialogUtil;
import com.garnetia.imsdk.view.adapter.SortAdapter;
import com.garnetia.imsdk.widget.PinyinComparator;
import com.garnetia.imsdk.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * @Description：手机通讯录页面
 */
public class PhoneContactsActivity extends BaseActivity {

    private static int GET_CONTACTS_SUCCE = 1;
    /**
     * No initializer, so this is 0; handleMessage only compares arg1 against GET_CONTACTS_SUCCE,
     * so any value other than 1 is treated as failure.
     */
    private static int GET_CONTACTS_FAIL;
    private List<PersonBean> data;
    private ListView listView;
    private SideBar sidebar;
    private TextView dialog;
    private SortAdapter sortadapter;
    private List<PhoneContactsInfo> datas, dat;
    private ProgressDialog progressDialog;
    private ArrayList<PhoneContactsInfo> arrayList;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_phone_contacts);
        setShownTitle(R.string.phone_con_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        sidebar = (SideBar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.listview);
        dialog = (TextView) findViewById(R.id.dialog);
    }

    @Override
    protected void addOnListener() {
    }

    @Override
    protected void processDatas() {
        datas = new ArrayList<>();
        progressDialog = ProgressDialogUtil.init(PhoneContactsActivity.this, null, getString(R.string.phone_book_get_data));
        getPhoneBook();
    }

    /**
     * 异步加载手机联系人
     */
    private void getPhoneBook() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread and replaces the empty list from processDatas; any
                    // exception from the lookup is turned into a GET_CONTACTS_FAIL message
                    // instead.
                    datas = GetPhoneContactsUtil.getContacts(PhoneContactsActivity.this);
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = GET_CONTACTS_SUCCE;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = GET_CONTACTS_FAIL;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main looper and
     * handleMessage may touch the dialog and views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == GET_CONTACTS_SUCCE) {
                toRefreshUI();
            } else {
                progressDialog.dismiss();
                Toast.makeText(PhoneContactsActivity.this, "查询失败,请检查通讯录访问权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler handler = new Handler();

    private void toRefreshUI() {
        // Posts a second time to the main thread, so the list work runs after the current message
        // has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty lookup ends the chain here, with the dialog dismissed and a toast
                // shown.
                if (datas.size() > 0) {
                    removeDuplicate();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(PhoneContactsActivity.this, "您手机无联系人，添加后再试啊~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 去重操作
     */
    public void removeDuplicate() {
        dat = new ArrayList<>();
        HashSet set = new HashSet();
        List newList = new ArrayList();
        // The HashSet keeps the first occurrence of each element that PhoneContactsInfo's equals
        // and hashCode treat as equal, and newList preserves the original order.
        Iterator iter = datas.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        dat.clear();
        dat.addAll(newList);
        toArray(dat);
    }

    /**
     * List集合转化为Array集合
     */
    public void toArray(List<PhoneContactsInfo> list) {
        arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PhoneContactsInfo phoneContactsInfo = new PhoneContactsInfo();
            // An entry failing either check is removed and i is decremented so the element shifted
            // into slot i is still examined. For example, with [A, no-name, B], removal at i=1
            // moves B to index 1, i drops to 0, and the loop increments back to 1 to check B.
            if (list.get(i).getName() != null && !list.get(i).getName().isEmpty()) {
                if (list.get(i).getPhoneNumber() != null && !list.get(i).getPhoneNumber().isEmpty()) {
                    phoneContactsInfo.setName(list.get(i).getName());
                    phoneContactsInfo.setPhoneNumber(list.get(i).getPhoneNumber());
                    arrayList.add(phoneContactsInfo);
                } else {
                    list.remove(i);
                    i--;
                }
            } else {
                list.remove(i);
                i--;
            }
        }
        data = getData(arrayList);
        initUI();
    }

    private void initUI() {
        sidebar.setTextView(dialog);
        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = sortadapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // Sorting must happen before the adapter is built so the adapter's letter positions match
        // the displayed order.
        Collections.sort(data, new PinyinComparator());
        sortadapter = new SortAdapter(this, data);
        listView.setAdapter(sortadapter);
        progressDialog.dismiss();
    }

    /**
     * 为ListView填充数据
     */
    private List<PersonBean> getData(ArrayList<PhoneContactsInfo> arrayList) {
        List<PersonBean> sortData = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            int isnum = -1;
            if (arrayList.get(i).getName() == null || arrayList.get(i).getName().isEmpty()) {
                isnum = 1;
            }
            if (isnum == 1) {
                Toast.makeText(this, "您联系人里面有非法字符，无法获取通讯录，请手动添加联系人~", Toast.LENGTH_SHORT).show();
                finish();
            }
            String pinYin = PingYinUtil.getPingYin(arrayList.get(i).getName());
            // Takes the first pinyin character, uppercased. A pinyin of "wang" gives "W"; one
            // starting with "1" fails [A-Z], so that row is grouped under "#".
            String firstword = pinYin.substring(0, 1).toUpperCase();
            PersonBean sortModel = new PersonBean();
            sortModel.setName(arrayList.get(i).getName());
            sortModel.setPhoneNumber(arrayList.get(i).getPhoneNumber());
            sortModel.setPinYin(pinYin);
            if (firstword.matches("[A-Z]")) {
                sortModel.setFirstPinYin(firstword);
            } else {
                sortModel.setFirstPinYin("#");
            }
            sortData.add(sortModel);
        }
        return sortData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
