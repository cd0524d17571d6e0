/*
 * Lists the user's friend groups and lets them create, rename and delete groups. groups is filled
 * from FriendDataStructure without its first entry, handed to FriendGroupManageAdapter, and
 * changed in place by the presenter's success callbacks, each followed by notifyDataSetChanged.
 * Requests go to FriendGroupManagePresenter, and answers come back through the
 * FriendGroupManageView methods, which show a toast on error or update the list and notify
 * FriendshipEvent on success. Tapping a row opens FriendGroupEditActivity for that group name, and
 * swiping a row reveals rename and delete.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.presenter.FriendGroupManagePresenter;
import com.garnetia.imsdk.presentation.viewinterface.FriendGroupManageView;
import com.garnetia.imsdk.ui.SwipeMenu;
import com.garnetia.imsdk.ui.SwipeMenuCreator;
import com.garnetia.imsdk.ui.SwipeMenuItem;
import com.garnetia.imsdk.ui.SwipeMenuListView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.FriendGroupManageAdapter;
import com.garnetia.imsdk.widget.EditDialog;
import com.garnetia.imsdk.widget.NewAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友分组管理界面
 */
public class FriendGroupManageActivity extends BaseActivity implements View.OnClickListener, FriendGroupManageView {
    private LinearLayout ll_mana_add_group;
    private TextView editGroupTitle, editGourpContent;
    private EditText et_content, et_add_content;
    private NewAlertDialog mAlerDialog;
    private EditDialog mEditDialog, editNameDialog;
    /**
     * The list the adapter shows; the add, rename and delete callbacks edit it in place, and the
     * positions from row clicks and swipe menus index into it.
     */
    private List<String> groups = new ArrayList<>();
    private SwipeMenuListView listView_fgm;
    private FriendGroupManageAdapter adapter;
    private int localWigth = 0;
    private int localHeigth = 0;

    private FriendGroupManagePresenter presenter;


    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_group_manage);
        setShownTitle(R.string.my_group_manager);
        setRightTextVisibility(true);
        setRightText(R.string.add_group_friend_manager);
        setBaseBackgroundColor(R.color.background);

    }

    @Override
    protected void findId() {
        ll_mana_add_group = (LinearLayout) findViewById(R.id.ll_mana_add_group);
        listView_fgm = (SwipeMenuListView) findViewById(R.id.listView_fgm);
    }

    @Override
    protected void addOnListener() {
        ll_mana_add_group.setOnClickListener(this);
        listView_fgm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendGroupManageActivity.this, FriendGroupEditActivity.class);
                // The position maps straight onto groups because the first entry was removed
                // before display.
                intent.putExtra("groupName", groups.get(position));
                startActivity(intent);
            }
        });
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new FriendGroupManagePresenter(this);
        // Every group from FriendDataStructure is copied in, then the first one is dropped below.
        groups.addAll(FriendDataStructure.getInstance().getGroups());
        adapter = new FriendGroupManageAdapter(this, groups, FriendGroupManageActivity.this);
        listView_fgm.setAdapter(adapter);
        // Removing index 0 means that group is never listed, opened, renamed or deleted here; e.g.
        // groups [g0, g1, g2] show as g1, g2, and row 0 means g1.
        if(groups != null && groups.size() > 0) {
            groups.remove(0);
        }
        adapter.notifyDataSetChanged();
        initEditDialog();
        swipeDelete();
    }

    /**
     * 添加好友分组对话框
     */
    public void initEditDialog() {
        // The add dialog is built once and reused; onClick clears any leftover text before each
        // show.
        mEditDialog = new EditDialog(this);
        et_add_content = (EditText) mEditDialog.getEditText();
        et_add_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//控制分组名称长度最多为10个字符
        et_add_content.setHint("分组名称不能空");
        mEditDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupsName = et_add_content.getText().toString().trim();
                if (!TextUtils.isEmpty(groupsName)) {
                    if (groupsName.length() > 10) {
                        Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_dialog_more), Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes and clears as soon as the request is sent; the outcome
                        // arrives later through createFriendGroupSucc or createFriendGroupError.
                        presenter.createFriendGroup(groupsName);
                        mEditDialog.dismiss();
                        et_add_content.setText("");
                    }
                } else {
                    //如果创建分组为空,显示提示
                    Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_dialog_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
                et_add_content.setText("");
            }
        });
        et_add_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions with no KeyEvent are left to default handling; an Enter key event
                // returns true so it is consumed and not passed on.
                if (event == null) {
                    return false;
                }
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * delete group
     *
     * @param position
     */
    public void deleteGroup(int position) {
        deleteDialog(position);
    }

    /**
     * 删除好友分组
     *
     * @param position
     */
    private void deleteDialog(final int position) {
        // The whole list and the row are passed; delFriendGroupSucc later gets the position back
        // and removes that entry.
        presenter.delFriendGroup(groups, position);
    }

    /**
     * 编辑分组名称
     *
     * @param position
     */
    public void editGroupName(final int position) {
        // A new dialog is built for each rename, filled with the row's current name.
        editNameDialog = new EditDialog(this);
        et_content = (EditText) editNameDialog.getEditText();
        editGroupTitle = (TextView) editNameDialog.getTextTitle();
        editGourpContent = (TextView) editNameDialog.getTextContent();
        final String oldGroupName = groups.get(position);
        editGroupTitle.setText(R.string.edit_group_dialog_title);
        editGourpContent.setText(R.string.edit_group_dialog_content);
        et_content.setText(oldGroupName);
        editNameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newGroupName = et_content.getText().toString().trim();
                // An unchanged name just closes the dialog with no request; a changed one must be
                // non-empty and at most 10 characters, e.g. "家人" passes and is sent with its
                // position.
                if (!newGroupName.equals(oldGroupName)) {
                    if (TextUtils.isEmpty(et_content.getText().toString().trim()))//如果为空提示用户
                    {
                        Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_dialog_null), Toast.LENGTH_SHORT).show();
                    } else {
                        if (newGroupName.length() > 10) {
                            Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_dialog_more), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog closes before any answer; editFriendGroupSucc later
                            // replaces the entry at this position.
                            presenter.editFriendGroup(oldGroupName, newGroupName, position);
                            editNameDialog.dismiss();
                        }
                    }
                } else {
                    editNameDialog.dismiss();
                }
            }
        });
        editNameDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNameDialog.dismiss();
            }
        });
        editNameDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The add row and the title's right text both open the same add dialog, first clearing any
        // text left from before.
        if (v.getId() == R.id.ll_mana_add_group) {
            if (!TextUtils.isEmpty(et_add_content.getText().toString().trim())) {
                et_add_content.setText("");
            }
            mEditDialog.show();
        } else if (v.getId() == R.id.tv_right) {
            if (!TextUtils.isEmpty(et_add_content.getText().toString().trim())) {
                et_add_content.setText("");
            }
            mEditDialog.show();
        }
    }

    /**
     * 好友分组向左滑动删除
     */
    private void swipeDelete() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Items are added rename first and delete second, which fixes the indexes 0 and 1 that
            // onMenuItemClick switches on.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        FriendGroupManageActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(80));
                // set item title
                openItem.setTitle("重命名");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        FriendGroupManageActivity.this);
                // set item background
                deleteItem.setBackground(R.color.btn_red_hover);
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView_fgm.setMenuCreator(creator);

        // step 2. listener item click event
        listView_fgm.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // open
                        editGroupName(position);
                        break;
                    case 1:
                        // delete
                        deleteGroup(position);
                        break;
                }
                return false;
            }
        });
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    @Override
    public void createFriendGroupError(int code) {
        // Two SDK error codes get their own messages; every other code falls back to the generic
        // create-failure text.
        switch (code) {
            case 32214:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_group_error_limit), Toast.LENGTH_SHORT).show();

                break;
            case 32218:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_group_error_existed), Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_group_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void createFriendGroupSucc(String name) {
        // On success, FriendshipEvent listeners are notified and the new name is appended at the
        // end of the shown list.
        FriendshipEvent.getInstance().OnAddFriendGroups(null);
        groups.add(name);
        adapter.notifyDataSetChanged();
        FriendshipEvent.getInstance().OnAddFriendGroups(null);
    }

    @Override
    public void groupNameNotNull() {
        Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_dialog_null), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void delFriendGroupError() {
        Toast.makeText(FriendGroupManageActivity.this, getString(R.string.get_member_group), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delFriendGroupSucc(int position) {
        // The name is read for the event before the entry is removed, because after removal the
        // position points at another group or past the end.
        FriendshipEvent.getInstance().OnDelFriendGroups(Collections.singletonList(groups.get(position)));
        groups.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void editFriendGroupError(int code) {
        // The same code-to-message mapping as creation, except that the fallback is the
        // rename-failure text.
        switch (code) {
            case 32214:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_group_error_limit), Toast.LENGTH_SHORT).show();

                break;
            case 32218:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.add_group_error_existed), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(FriendGroupManageActivity.this, getString(R.string.change_group_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void editFriendGroupSucc(String name, int position) {
        Toast.makeText(FriendGroupManageActivity.this, getString(R.string.change_group_succ), Toast.LENGTH_SHORT).show();
        FriendshipEvent.getInstance().OnAddFriendGroups(null);
        // Removing and reinserting at the same index replaces the name and keeps the order, e.g.
        // [a, b, c] with b renamed to d becomes [a, d, c].
        groups.remove(position);
        groups.add(position, name);
        adapter.notifyDataSetChanged();
        FriendshipEvent.getInstance().OnAddFriendGroups(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list each time the screen returns to the foreground, e.g. after coming back
        // from FriendGroupEditActivity.
        adapter.notifyDataSetChanged();

    }
}
