/*
 * Shows a group's notice or introduction text read-only, taken from the launching intent, with a
 * character counter under it. The base activity's hooks run in order: layout, view lookup, then
 * processDatas, which picks the title and limit from the notice extra and fills the text and
 * counter from the text extra.
 */
package com.garnetia.imsdk.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;

public class GroupTextShowActivity extends BaseActivity {

    private TextView group_text_show;
    private TextView group_text_show_count;
    private String groupNotice = null;
    private String groupText = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_text_show);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        group_text_show = (TextView)findViewById(R.id.group_text_show);
        group_text_show_count = (TextView)findViewById(R.id.group_text_show_count);
    }

    @Override
    protected void addOnListener() {

    }

    @Override
    protected void processDatas() {

        groupNotice = getIntent().getStringExtra("groupNotice");
        groupText = getIntent().getStringExtra("groupText");

        // A non-empty groupNotice extra selects notice mode with a limit of 100; otherwise
        // introduction mode uses 80. The counter starts at zero here, so it still has a value when
        // no text arrives.
        if(!TextUtils.isEmpty(groupNotice)){
            setShownTitle(R.string.group_notice_title);
            group_text_show_count.setText("0/100");
        }else{
            setShownTitle(R.string.group_interface_title);
            group_text_show_count.setText("0/80");
        }

        if(!TextUtils.isEmpty(groupText)){
            // The literal "空" counts as no text: the field is blanked, and the counter keeps its
            // 0/limit value and its default colour.
            if(groupText.equals("空")){
                group_text_show.setText("");
            }else{
                group_text_show.setText(groupText);

                // Length is shown over the limit chosen above, so a 12-character notice gives
                // "12/100", and the counter turns green_white whenever real text is present.
                if(!TextUtils.isEmpty(groupNotice)){
                    group_text_show_count.setText(groupText.length()+"/100");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                }else{
                    group_text_show_count.setText(groupText.length()+"/80");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                }
            }
        }
    }

}
