/*
 * Builds the personal-center screen. It fills two horizontal lists, viewing records and
 * collections, from background requests, and wires each menu row to the screen it opens. The
 * header follows Cache.USER_TYPE. Type "1" offers a one-tap login through CtAuth, whose result
 * passes through handlerLogin into tinayiRegisterAsy; that task copies the returned user data into
 * Cache and saved parameters, then redraws the header. The shared field flag tells
 * requestPermissions and onRequestPermissionsResult whether a granted camera permission should
 * start photo capture (1) or the scanner (2). Tapping the avatar runs pick or capture, then crop,
 * and the cropped bitmap is shown and saved to _head_icon.jpg for initView to reload.
 */
package com.cyvotix.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.adapter.CollectionAdapter;
import com.cyvotix.adapter.ViewRecordsAdapter;
import com.cyvotix.client.SysClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CircleImageView;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.glideview.GlideImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class UserFragment extends BaseFragment {
    /**
     * Menu rows; initView finds each one and gives each a click listener.
     */
    private RelativeLayout download, set, helper, feedback, xiangkanka, order, subscribe, prize, binding;
    private CircleImageView headIcon;
    private GlideImageView user_saoma;
    private LayoutInflater mInflater;
    private RecyclerView view_records_recyclerView, collection_recyclerView;
    private TextView text1, text2;
    private RelativeLayout user_view_records_more;
    private ImageView viewRecordsMore;
    private ViewRecordsAdapter viewRecordsAdapter;
    /**
     * CtAuth singleton, initialised in onCreateView; creatOtherLogin relies on that init having
     * run before it calls openAuthActivity.
     */
    private CtAuth ctAuth;
    /**
     * Message codes for handlerLogin, one for each callback of the AuthResultListener built in
     * creatOtherLogin.
     */
    private static final int SUCCESS_RESULT = 1;
    private static final int FAIL_RESULT = 2;
    private static final int CUSTOM_RESULT = 3;
    /**
     * Set by handlerLogin on a successful login and read by tinayiRegisterAsy.doInBackground, so
     * it must be assigned before that task is started.
     */
    private AuthResultModel successAuthResult;
    private UserClient userClient;
    /**
     * Written on the background thread by AsyCheckAuditUser and read back in its onPostExecute.
     */
    private Map<String, Object> auditStateInfo = new HashMap<String, Object>();
    private Map<String, Object> bindresInfo = new HashMap<String, Object>();
    /**
     * Response map of the viewing-record request; its "dataList" entry replaces viewrecodList.
     */
    private Map<String, Object> viewrecodresInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> viewrecodList = new ArrayList<Map<String, Object>>();
    /**
     * Response map of the collection request; its "dataList" entry replaces collectionList.
     */
    private Map<String, Object> collectionresInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> collectionList = new ArrayList<Map<String, Object>>();
    private CollectionAdapter collectionAdapter;
    private RelativeLayout user_collection_more;
    private ImageView collectionMore;
    public String accessToken;
    /**
     * Permission request code. It shares the value 1 with PHOTO_REQUEST_CAREMA without clashing,
     * because permission results arrive in onRequestPermissionsResult and activity results in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    /**
     * Request code used when AsyCheckAuditUser opens SetActivity; onActivityResult redraws the
     * header when that screen returns.
     */
    private static final int UNBINDING_GREQUEST_CODE = 5;
    private static final String PHOTO_FILE_NAME = "headIcon";
    /**
     * Activity-result codes for the avatar flow: capture, gallery pick and crop, each handled by a
     * case in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Device model, read by changeHeadIcon to choose which source list to show; it is set in
     * initView, so initView must run first.
     */
    private String PhoneModel;
    /**
     * Host activity, refreshed in onCreateView and afterSetContentView, and used for intents, the
     * permission check and the files directory.
     */
    private Activity activity;
    String partner = "";
    String group_name = "";
    /**
     * Selects what a granted camera permission starts: 1 opens takePhoto and 2 opens
     * MipcaActivityCapture. It starts at 2, changeHeadIcon sets it to 1, and the scan icon and the
     * type-2 login both set it back to 2.
     */
    int flag = 2;
    /**
     * Response map of the login binding call, filled in tinayiRegisterAsy.doInBackground and read
     * in its onPostExecute.
     */
    private Map<String, Object> logresInfo = new HashMap<String, Object>();
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the base class hands back no view does the fragment inflate fragment_user
        // itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_user, container, false);
        }
        // CtAuth is set up before initView, so the login taps wired by changeUserShow can open the
        // auth screen.
        ctAuth = CtAuth.getInstance();
        ctAuth.init(this.getActivity(), "YOUR_CTAUTH_APP_KEY");
        loadCache();
        activity = getActivity();
        // initView runs here and again from afterSetContentView. Each run starts both list
        // requests again and attaches new listeners.
        initView();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(this.getActivity());
    }

    @Override
    public void afterSetContentView() {
        activity = getActivity();
        initView();
    }

    private void initView() {
        // Read first, because changeHeadIcon compares against it.
        PhoneModel = android.os.Build.MODEL;
        // onPostExecute runs on the main thread only after initView returns, so
        // view_records_recyclerView is already assigned when the result arrives.
        new AsyGetViewRecodList().execute("");
        new Thread() {
            @Override
            public void run() {
                // The collection task is launched from a separate thread rather than directly from
                // here.
                new AsyGetCollectionList().execute("");
            }
        }.start();
        //观看记录界面数据initView
        text1 = (TextView) findViewById(R.id.text_1);
        text2 = (TextView) findViewById(R.id.text_2);
        viewRecordsMore = (ImageView) findViewById(R.id.img_jilu2);
        user_view_records_more = (RelativeLayout) findViewById(R.id.user_view_records_more); //观看记录更多布局
        collectionMore = (ImageView) findViewById(R.id.img_collection2);
        user_collection_more = (RelativeLayout) findViewById(R.id.user_collection_more); //收藏更多布局
        user_saoma = (GlideImageView) findViewById(R.id.user_saoma); //个人中心扫码图标展示
        // Must come after text1, text2 and user_saoma are looked up, since changeUserShow writes
        // to all three.
        changeUserShow();
        view_records_recyclerView = (RecyclerView) findViewById(R.id.view_records_recyclerView);
        // Horizontal layout, so records scroll sideways in one row.
        LinearLayoutManager viewRecordsLinearLayoutManager = new LinearLayoutManager(activity);
        viewRecordsLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view_records_recyclerView.setLayoutManager(viewRecordsLinearLayoutManager);
        // The arrow image and the whole row open the same screen. ButtonUtils.isFastClick drops a
        // tap that follows another too closely, so only one screen is pushed.
        viewRecordsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加快速响应(防止多次点击)
                if (!ButtonUtils.isFastClick(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ViewRecordsMoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        user_view_records_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加快速响应(防止多次点击)
                if (!ButtonUtils.isFastClick(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ViewRecordsMoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        //收藏界面数据initView
        collection_recyclerView = (RecyclerView) findViewById(R.id.collection_recyclerView);
        LinearLayoutManager collectionLinearLayoutManager = new LinearLayoutManager(activity);
        collectionLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        collection_recyclerView.setLayoutManager(collectionLinearLayoutManager);
        collectionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加快速响应(防止多次点击)
                if (!ButtonUtils.isFastClick(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CollectionMoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        user_collection_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加快速响应(防止多次点击)
                if (!ButtonUtils.isFastClick(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CollectionMoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        //相看卡数据initView
        xiangkanka = (RelativeLayout) findViewById(R.id.xiangkanka);
        xiangkanka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //我订单数据initView
        order = (RelativeLayout) findViewById(R.id.order);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, UserOrderActivity.class);
                startActivity(intent);
            }
        });

        //我订阅数据initView
        subscribe = (RelativeLayout) findViewById(R.id.subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, UserSubscriptionActivity.class);
                startActivity(intent);
            }
        });

        //我的奖品数据initView
        prize = (RelativeLayout) findViewById(R.id.prize);
        prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, UserPrizeActivity.class);
                startActivity(intent);
            }
        });

        //账号绑定数据initView
        binding = (RelativeLayout) findViewById(R.id.binding);
        binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, UserBindingActivity.class);
                startActivity(intent);
            }
        });

        //下载管理数据initView
        download = (RelativeLayout) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, DownLoadActivity.class);
                startActivity(intent);
            }
        });

        //设置数据initView
        set = (RelativeLayout) findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty USER_MDN counts as logged in. The audit check then runs first, and
                // SetActivity opens only after that check succeeds. A logged-out user goes
                // straight to SetActivity.
                if (Cache.USER_MDN != null && Cache.USER_MDN.length() > 0) {
                    new AsyCheckAuditUser().execute("");
                } else {
                    //未登录
                    Intent intent = new Intent();
                    intent.setClass(activity, SetActivity.class);
                    startActivity(intent);
                }
            }
        });

        //帮助数据initView
        helper = (RelativeLayout) findViewById(R.id.helper);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, HelperActivity.class);
                startActivity(intent);
            }
        });

        //意见反馈数据initView
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        //个人头像initView
        headIcon = (CircleImageView) findViewById(R.id.headIcon);
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeHeadIcon();
            }
        });
        // The crop branch of onActivityResult writes this file. It is shown only when present, so
        // a user who never set an avatar keeps the layout's default image.
        File file = new File(activity.getFilesDir(), "_head_icon.jpg");
        if (file.exists()) {
            headIcon.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * 更换用户头像信息
     */
    private void changeHeadIcon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("选择头像");
        String[] sources;
        // These two models get a different list resource. Only choices 0 (gallery) and 1 (camera)
        // are acted on; any other index just closes the dialog.
        if (PhoneModel.equals("HM 1S") || PhoneModel.equals("HM NOTE 1S")) {
            sources = getResources().getStringArray(R.array.picture_sources_special);
        } else {
            sources = getResources().getStringArray(R.array.picture_sources_common);
        }
        builder.setSingleChoiceItems(sources, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // The picked image comes back to onActivityResult under
                        // PHOTO_REQUEST_GALLERY.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        break;
                    }
                    case 1: {//拍照传头像
                        // flag is set before the permission check, so both the immediate path and
                        // a later grant choose takePhoto.
                        flag = PHOTO_REQUEST_CAREMA;
                        requestPermissions();
                        break;
                    }
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * When CAMERA is not yet granted, the system prompt is shown and the decision continues in
     * onRequestPermissionsResult. Otherwise it acts at once on flag; any flag other than 1 or 2
     * does nothing.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        } else {
            if (flag == 1) {
                takePhoto();
            } else if (flag == 2) {
                Intent intent = new Intent();
                intent.setClass(activity, MipcaActivityCapture.class);
                // CLEAR_TOP reuses an existing scanner screen in the task instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    //拍照画一张头像
    private void takePhoto() {
        File file;
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture needs mounted external storage. The photo goes to img.jpg in the external cache
        // dir, the same path onActivityResult reads back, and each capture overwrites it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(this.getActivity().getExternalCacheDir(), "img.jpg");
            if (!file.exists()) {
                try {
                    // A failed create is only logged; the camera is still launched with this file
                    // as its target.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // With EXTRA_OUTPUT set, the camera writes the full image to the file instead of
            // returning it in the result intent, which is why onActivityResult rebuilds the file
            // path.
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
            camera_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(camera_intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this.getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将File对象转换为Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        // Null arguments fail fast with a bare NullPointerException instead of failing inside
        // FileProvider.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.cyvotix.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            // An empty grantResults (cancelled prompt) or a denial leaves the screen unchanged. A
            // grant repeats the same flag dispatch as requestPermissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (flag == 1) {
                    takePhoto();
                } else if (flag == 2) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            // Other request codes are passed on to the base class untouched.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // -1 is Activity.RESULT_OK, so a cancelled capture skips cropping. The
                    // captured file is rebuilt from the same name takePhoto used.
                    if (resultCode == -1) {
                        File file = new File(this.getActivity().getExternalCacheDir(), "img.jpg");
                        // Same URI rule as getUriForFile: a content URI on API 24+ and a file URI
                        // below.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri mImageUri = FileProvider.getUriForFile(
                                    getContext(), "com.cyvotix.fileprovider", file);
                            crop(mImageUri);
                        } else {
                            crop(Uri.fromFile(file));
                        }
                    }
                } else {
                    Toast.makeText(this.getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // data is null when the picker is cancelled, and then nothing is cropped.
                if (data != null) {
                    Uri pictureUri = data.getData();
                    Log.e("图片路径？？", data.getData() + "");
                    crop(pictureUri);
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    Constants.indexStr = "4";
                    // Because crop asks for return-data, the cropped 250×250 bitmap arrives inline
                    // in the "data" extra rather than as a file.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    headIcon.setImageBitmap(bitmap);
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // The bitmap is encoded as JPEG at quality 100 into memory, then copied to
                        // _head_icon.jpg. openFileOutput writes into getFilesDir, the folder
                        // initView reads, and MODE_PRIVATE replaces any earlier avatar.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        FileOutputStream fileOutputStream = this.getActivity().openFileOutput("_head_icon.jpg", Context.MODE_PRIVATE);
                        outputStream.writeTo(fileOutputStream);
                        outputStream.close();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UNBINDING_GREQUEST_CODE:
                // On return from SetActivity the header is redrawn from the cache, whatever the
                // result code.
                changeUserShow();
                break;
            default:
                break;
        }
    }

    private void crop(Uri uri) {
        // Implicit crop intent. Its extras ask for a 1:1 selection scaled to 250×250 JPEG, with
        // face detection off and the bitmap returned inline. The result arrives under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24+ the source is a content URI, so the crop app needs read permission on it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Reloads the cache, then picks one of three header layouts by USER_TYPE. Type "1" shows login
     * prompts; type "2" shows phone, points and a scan icon; any other type shows phone and points
     * and hides the icon.
     */
    private void changeUserShow() {
        loadCache();
        if (Cache.USER_TYPE.equals("1")) {
            text1.setText("登录/注册");
            text2.setText("快速登录，多端同步");
            // For type "1", both text lines and the icon start the same login flow through
            // creatOtherLogin.
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creatOtherLogin();
                }
            });
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creatOtherLogin();
                }
            });
            user_saoma.setVisibility(View.VISIBLE); //个人中心扫码图标展示
            user_saoma.loadLocalImage(R.drawable.user_login, R.color.placeholder_color);
            user_saoma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creatOtherLogin();
                }
            });
        } else if (Cache.USER_TYPE.equals("2")) { // 根据用户身份，指定页面展示的布局或者参数
            user_saoma.setVisibility(View.VISIBLE); //个人中心扫码图标展示
            user_saoma.loadLocalImage(R.drawable.user_saoma, R.color.placeholder_color);
            user_saoma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastClick(getActivity())) {
                        // flag 2 makes a granted camera permission open the scanner rather than
                        // the photo capture.
                        flag = 2;
                        requestPermissions();
                    }
                }
            });
            text1.setText(Cache.USER_MDN);
            // A null or empty point value shows "积分: 0". For example, USER_INTEGTAL "120" shows
            // "积分: 120".
            if (Cache.USER_INTEGTAL != null && !Cache.USER_INTEGTAL.equals("")) {
                text2.setText("积分: " + Cache.USER_INTEGTAL);
            } else {
                text2.setText("积分: 0");
            }
        } else {
            text1.setText(Cache.USER_MDN);
            user_saoma.setVisibility(View.GONE); //个人中心扫码图标展示
            if (Cache.USER_INTEGTAL != null && !Cache.USER_INTEGTAL.equals("")) {
                text2.setText("积分: " + Cache.USER_INTEGTAL);
            } else {
                text2.setText("积分: 0");
            }
        }
    }

    @Override
    public void onResume() {
        // The header is rebuilt on every resume, so cache changes made on other screens appear on
        // return.
        changeUserShow();
        super.onResume();
    }

    /**
     * Dismisses the shared progressDialog and drops the reference so a later task can create a new
     * one.
     */
    private void exitActivity() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //退出程序，需要按两次退出键
    boolean isExit;
    /**
     * Any message reaching this handler ends the two-second exit window by clearing isExit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Double-press exit. A first press at time 0 sets isExit and schedules a reset at 2000 ms. A
     * second press at 1500 ms finds isExit true, sends the user to the home screen and ends the
     * process. A press at 2500 ms starts the cycle again.
     */
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * Fetches viewing records for Cache.USER_ID. doInBackground returns "0000" when the call
     * throws nothing and "0001" when it throws.
     */
    private class AsyGetViewRecodList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                UserClient userClient = new UserClient();
                viewrecodresInfo = userClient.getViewRecords(Cache.USER_ID);
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The list changes only when the call did not throw and the server resCode is
                // "0000". Any other outcome leaves the row as it was.
                if (result.equals("0000")
                        && viewrecodresInfo != null
                        && "0000".equals(viewrecodresInfo.get("resCode"))) {
                    viewrecodList = (List) viewrecodresInfo.get("dataList");
                    // An empty or missing dataList hides the row rather than showing an empty
                    // strip.
                    if (viewrecodList == null || viewrecodList.size() <= 0) {
                        view_records_recyclerView.setVisibility(View.GONE);
                    } else {
                        viewRecordsAdapter = new ViewRecordsAdapter(getActivity(), viewrecodList);
                        //最近引用适配器展示对应的视图
                        view_records_recyclerView.setAdapter(viewRecordsAdapter);
                        view_records_recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as AsyGetViewRecodList, for the collection row.
     */
    private class AsyGetCollectionList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                UserClient userClient = new UserClient();
                collectionresInfo = userClient.getCollection(Cache.USER_ID);
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Same check as the records task: no exception and resCode "0000", otherwise the
                // row is left alone.
                if (result.equals("0000")
                        && collectionresInfo != null
                        && "0000".equals(collectionresInfo.get("resCode"))) {
                    collectionList = (List) collectionresInfo.get("dataList");
                    if (collectionList == null || collectionList.size() <= 0) {
                        collection_recyclerView.setVisibility(View.GONE);
                    } else {
                        collectionAdapter = new CollectionAdapter(getActivity(), collectionList);
                        collection_recyclerView.setAdapter(collectionAdapter);
                        collection_recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the CtAuth login screen. Each callback is wrapped in a Message for handlerLogin, so
     * the follow-up runs on the handler's thread rather than inside the callback.
     */
    private void creatOtherLogin() {
        ctAuth.openAuthActivity(getActivity(), new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel authResultModel) {
                Message msg = new Message();
                msg.what = SUCCESS_RESULT;
                msg.obj = authResultModel;
                handlerLogin.sendMessage(msg);
            }

            @Override
            public void onFail(AuthResultModel authResultModel) {
                Message msg = new Message();
                msg.what = FAIL_RESULT;
                msg.obj = authResultModel;
                handlerLogin.sendMessage(msg);
            }

            @Override
            public void onCustomDeal() {
                Message msg = new Message();
                msg.what = CUSTOM_RESULT;
                handlerLogin.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerLogin = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case SUCCESS_RESULT: // 登录成功
                    successAuthResult = (AuthResultModel) msg.obj;
                    if (successAuthResult != null) {
                        showToast("登录成功,更新用户信息!", 4000);
                        new tinayiRegisterAsy().execute("");
                    }
                    break;
                case FAIL_RESULT: // 登录失败
                    intent.setClass(getActivity(), RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
                case CUSTOM_RESULT: // 自定义登录处理
                    intent.setClass(getActivity(), RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Sends the login result to the server, then copies the returned user into Cache and saved
     * parameters. The progress dialog shown in onPreExecute is always dismissed in the finally
     * block.
     */
    class tinayiRegisterAsy extends AsyncTask<String, Integer, Boolean> {
        private Map<String, Object> userInfo;
        private Map<String, Object> prodOffer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(getActivity(), "", "请稍候....", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
                userClient = new UserClient();
                // successAuthResult was set by handlerLogin just before this task started.
                logresInfo = userClient.userRegisterBindTianyi(Cache.USER_ID, successAuthResult);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean objects) {
            super.onPostExecute(objects);
            try {
                // A failed request or an empty response is reported as a server error.
                if (Boolean.TRUE.equals(objects) && !logresInfo.isEmpty()) {
                    // Only resCode "0000" counts as success; a missing code or any other value
                    // shows the error toast.
                    if (logresInfo.get("resCode") != null && logresInfo.get("resCode").equals("0000")) {
                        userInfo = (Map<String, Object>) logresInfo.get("userInfo");
                        prodOffer = (Map<String, Object>) logresInfo.get("prodOffer");
                        // The push alias is set to the server userId so pushes are addressed to
                        // this user.
                        JPushInterface.setAlias(getActivity().getApplicationContext(), userInfo.get("userId").toString(), null);
                        // userBasicInfo is persisted through savaInitParams, while the Cache
                        // fields get the same values as strings. A missing key becomes the text
                        // "null"; for example, no "nickName" sets USER_NICK_NAME to "null".
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
                        userBasicInfo.put("USER_ID", userInfo.get("userId"));
                        userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName"));
                        userBasicInfo.put("USER_SEX", userInfo.get("sex"));
                        userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday"));
                        userBasicInfo.put("user_account", userInfo.get("iptvAccount"));
                        userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
                        userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage"));
                        userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal"));
                        userBasicInfo.put("AREA_CODE", userInfo.get("areaCode"));
                        userBasicInfo.put("GOODGS_WATCHCODE", logresInfo.get("goodsWatchCode"));
                        Cache.USER_MDN = userInfo.get("userPhone") + "";
                        Cache.USER_ID = userInfo.get("userId") + "";
                        Cache.USER_NICK_NAME = userInfo.get("nickName") + "";
                        Cache.USER_SEX = userInfo.get("sex") + "";
                        Cache.USER_BIRTHDAY = userInfo.get("birthday") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.USER_ACCOUNT = userInfo.get("iptvAccount") + "";
                        Cache.USER_TYPE = userInfo.get("userType") + "";
                        Cache.HEAD_IMAGE = userInfo.get("headImage") + "";
                        Cache.USER_INTEGTAL = userInfo.get("integtal") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.GOODGS_WATCHCODE = logresInfo.get("goodsWatchCode") + "";
                        // Without a groupId from the server, the group defaults to "1".
                        if (userInfo.get("groupId") == null) {
                            Cache.USER_GROUP_ID = "1";
                        } else {
                            Cache.USER_GROUP_ID = userInfo.get("groupId").toString();
                        }
                        // Order lists are kept as lists in Cache and saved as JSON text.
                        Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>) logresInfo.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        Cache.INDEX_MOVIEORDER_LIST = (List<Map<String, Object>>) logresInfo.get("moveOrderList");
                        userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));
                        savaInitParams(userBasicInfo);
                        // Redraws the header now that USER_TYPE and the phone number have changed.
                        changeUserShow();
                        // For type "2" a non-empty prodOffer opens the binding prompt with its
                        // iptvAccount. Otherwise flag 2 sends the user through the camera check to
                        // the scanner.
                        if (userInfo.get("userType").toString().equals("2")){
                            flag = 2;
                            if (prodOffer != null && prodOffer.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                requestPermissions();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(getActivity(), "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT);
                toast.show();
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Fetches the user's audit state before opening settings; doInBackground returns "0000" when
     * the call throws nothing and "0001" when it throws.
     */
    private class AsyCheckAuditUser extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                SysClient sysClient = new SysClient();
                auditStateInfo = sysClient.checkAuditUser(Cache.USER_ID, Cache.USER_MDN);
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // SetActivity opens only when the call did not throw and resCode is "0000";
                // otherwise the tap has no visible effect.
                if (result.equals("0000") && auditStateInfo.get("resCode") != null &&
                        auditStateInfo.get("resCode").equals("0000")) {
                    Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                    // The audit state is kept in Cache and saved as a string.
                    Cache.AUDIT_STATE = auditStateInfo.get("auditUser") + "";
                    userBasicInfo.put("AUDIT_STATE", Cache.AUDIT_STATE);
                    // savaInitParams persists the value so it outlasts the in-memory Cache.
                    savaInitParams(userBasicInfo);
                    Intent intent = new Intent();
                    intent.setClass(activity, SetActivity.class);
                    // Started for a result under UNBINDING_GREQUEST_CODE, so onActivityResult
                    // redraws the header when settings close.
                    startActivityForResult(intent, UNBINDING_GREQUEST_CODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
