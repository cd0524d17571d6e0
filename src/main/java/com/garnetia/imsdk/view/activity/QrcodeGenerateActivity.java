/*
 * Shows the current user's name, id and optional title details, plus a QR code that encodes the id
 * together with the user's avatar. processDatas reads herenId, nickName and userType from the
 * launching intent and strips the environment prefix from the id. It then passes either a cached
 * avatar bitmap or null to initData. initData runs the avatar through BitmapUtils.makeRoundCorner
 * on a worker thread and calls creatQR, which renders a 500x500 image into a file and loads that
 * file into the ImageView on the UI thread. processDatas writes to views that findId assigns, so
 * findId must have run first.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.BitmapUtils;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.util.QRCodeUtil;

import java.io.File;

/**
 * 生成二维码
 */
public class QrcodeGenerateActivity extends BaseActivity {
    /**
     * 头部返回键
     */
    private RelativeLayout rl_back_icon, rl_net_notice;
    /**
     * 昵称，账号，绑定手机号,二维码
     */
    private TextView mTv_RichScan, mTv_telephone, mTv_userName, mTv_hospitalCode, mTv_positionName, mTv_HD, mTv_addressBook, mTv_titleRight,
            mTv_titleName;
    private EditText mEt_telephone;
    private ImageView mImg_RichScan;
    private View mV_telephone, mV_RichScan;
    private String mLoginHerenId;
    private String nickName;
    private String userType; //用户类型，"2" 时显示职称和医院科室
    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_qrcode_generate);
        setShownTitle(R.string.add_friend);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }



    @Override
    protected void findId() {
        mTv_userName = (TextView) findViewById(R.id.tv_addPatient_RichScan_name);
        mTv_positionName = (TextView) findViewById(R.id.tv_addPatient_RichScan_titleName);
        mTv_HD = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospitalAndDepartment);
        mTv_hospitalCode = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospital_ID);
        mImg_RichScan = (ImageView) findViewById(R.id.img_addPatient_RichScan_qr);
        rl_net_notice = (RelativeLayout) findViewById(R.id.rl_net_notice);
        // 删除右侧图标
        iv_right.setVisibility(View.GONE);
        tv_title.setText(R.string.scan_qrcode);
    }

    private void initData(final Bitmap head) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mLoginHerenId is read on the worker thread, and processDatas assigns it before
                // calling initData.
                creatQR(mLoginHerenId, BitmapUtils.makeRoundCorner(head));
            }
        }).start();
    }

    private void creatQR(final String content, Bitmap bitmap) {
        // The current milliseconds in the name make each call write a new file rather than
        // overwrite an earlier one; the directory comes from getFileRoot.
        String filePath = getFileRoot(QrcodeGenerateActivity.this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        final Bitmap bt = bitmap;
        final String picpath = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When this returns false, the ImageView keeps its previous content. On success,
                // the image is read back from the written file.
                boolean success = QRCodeUtil.createQRImage(content, 500, 500, bt, picpath);
                if (success) {
                    QrcodeGenerateActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // View updates must run on the UI thread, so the decoded file is set
                            // inside runOnUiThread.
                            mImg_RichScan.setImageBitmap(BitmapFactory.decodeFile(picpath));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void addOnListener() {
    }

    private void showRichScanInfo(){
        // Written as "2".equals so that a missing extra gives null and simply hides both fields.
        if ("2".equals(userType)) {
            mTv_positionName.setVisibility(View.VISIBLE);
            mTv_HD.setVisibility(View.VISIBLE); // 医院和科室
        } else {
            mTv_positionName.setVisibility(View.GONE);
            mTv_HD.setVisibility(View.GONE); // 医院和科室
        }



    }

    // 获取文件存储目录路径，外部存储不可用时使用内部目录
    private String getFileRoot(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, so both checks fall
        // through to the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    protected void processDatas() {
        String userInfo = getIntent().getStringExtra("herenId");
        nickName = getIntent().getStringExtra("nickName");
        userType = getIntent().getStringExtra("userType");
        mTv_userName.setText(nickName);
        mLoginHerenId = userInfo;
        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(type);
        // When the id begins with the current environment's prefix, the first four characters are
        // dropped; otherwise the id is shown and encoded unchanged.
        if(userInfo != null && userInfo.startsWith(prefix)){
           mLoginHerenId =  userInfo.substring(4);
        }
        mTv_hospitalCode.setText(mLoginHerenId);
        showRichScanInfo();

        // The avatar lookup uses the unstripped userInfo, while the QR content uses the stripped
        // id. Without an avatar, initData still runs, with null.
        if (GlideUtil.isExsitAvatar(userInfo)) {
            initData(GlideUtil.getBitmapByTencentId(userInfo));
        } else {
            initData(null);
        }


    }

}
