/*
 * Collects a written report and photos for one order step, posts the text, and hands the photos to
 * a background upload service. The intent key joins the order and step with an underscore.
 * PreferenceManager also uses that key to keep the draft text, the chosen photo paths and the
 * upload queue. refreshPhoto rebuilds the grid from the stored path list at start and on every
 * resume, so photos that the camera or album add in onActivityResult appear once the screen
 * resumes. The confirm button checks text length and network type, and sendReport posts only when
 * at least one photo is stored.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.CancelModel;
import com.sohu.focus.home.biz.model.IdenInfoModel;
import com.sohu.focus.home.biz.model.ProcessReportAdd;
import com.sohu.focus.home.biz.model.ProcessReportDetail;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.LibIOUtil;
import com.sohu.focus.home.biz.utils.NetWorkUtil;
import com.sohu.focus.home.biz.utils.PictureUtil;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;
import com.sohu.focus.home.biz.view.dialog.IdenPopView;
import com.sohu.focus.home.biz.widget.AutoHeightGridView;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoAlblumUtil;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoInfoModel;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoSerializable;
import com.sohu.focus.home.biz.widget.photoalblum.PhotoZoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderProjectAddReport extends BaseActivity {
    private EditText projectContentET;
    private AutoHeightGridView groupGridView;
    private IdenPopView popView;
    private String itemname;
    /**
     * Count of photos already stored. refreshPhoto sets it, and it is passed to the album picker.
     */
    private int selectPhotoNum;
    private MyAdapter adapter;
    private PictureUtil pictureUtil;
    private View confirm;
    private View saveDraft;
    private ImageView img;
    private String orderId;
    private String stepId;
    /**
     * Grid contents: the stored photo paths, followed by the ADDPHOTO marker while fewer than nine
     * are stored.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Marker value placed in list and in the tile tags, used to tell the add tile apart from a
     * file path.
     */
    private final String ADDPHOTO = "123456";
    /**
     * Target file of the current camera shot. onActivityResult reads it back, and it is kept
     * across recreation.
     */
    private String currentPath;
    private String order_project_key;
    private ProgressDialog mProgressDialog;
    /**
     * When 1, the existing report text is fetched from the server to prefill the editor. It
     * defaults to 0 when the extra is absent.
     */
    private int isDisagree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_project_finish);
        order_project_key = getIntent().getStringExtra("order_project_key");
        // The key must contain an underscore. For example, "123_4" gives order 123 and step 4,
        // while a key without one fails at index 1.
        orderId = order_project_key.split("_")[0];
        stepId = order_project_key.split("_")[1];
        itemname = getIntent().getStringExtra("itemname");
        isDisagree = getIntent().getIntExtra("disagree", 0);
        // Restores the camera path, so a result that arrives after the activity was recreated can
        // still find its file.
        if (savedInstanceState != null) {
            currentPath = savedInstanceState.getString("currentPath");
        }
        initTitle();
        initView();
        img = (ImageView) findViewById(R.id.imgview);

    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));

        projectContentET = (EditText) findViewById(R.id.content);
        if (CommonUtils.notEmpty(itemname)) {
            ((TextView) findViewById(R.id.order_one)).setText(itemname);
        }
        groupGridView = (AutoHeightGridView) findViewById(R.id.groupGridView);
        adapter = new MyAdapter(this);
        groupGridView.setAdapter(adapter);
        groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tag holds the tile's path as set in getView, so comparing it with ADDPHOTO
                // tells the add tile from a photo.
                if (view.findViewById(R.id.item).getTag().toString()
                        .equals(ADDPHOTO)) {
                    CommonUtils.softKeyWordShow(false, OrderProjectAddReport.this, projectContentET);
                    setPopData();
                    popView.showAtLocation((View) findViewById(R.id.confirm),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // The add tile is always last, so position indexes the stored path list
                    // directly. The zoom screen receives the same key to read that list.
                    Intent intent = new Intent(OrderProjectAddReport.this, PhotoZoomActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("order_project_key", order_project_key);
                    startActivity(intent);
                }
            }
        });
        pictureUtil = new PictureUtil(this);
        popView = new IdenPopView(this, null);
        popView.setOnClickPopViewListener(new IdenPopView.ClickListeners() {

            @Override
            public void onClick(IdenInfoModel model) {
                popView.dismiss();
                // Id "1" is the camera entry built by setPopData; any other id opens the album
                // picker.
                if (model.getId().equals("1")) {
                    // Each shot gets a new file named after the current time in milliseconds, so
                    // successive shots do not overwrite each other.
                    currentPath = LibIOUtil.getUploadCameraPath(
                            OrderProjectAddReport.this,
                            String.valueOf(System.currentTimeMillis()));
                    pictureUtil.takePicture(currentPath);
                } else {
                    PhotoAlblumUtil.startSelectMuPhoto(OrderProjectAddReport.this,
                            selectPhotoNum);
                }
            }

            @Override
            public void onClickCancel(CancelModel model) {
            }
        });

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String text = projectContentET.getText().toString();
                if (CommonUtils.notEmpty(text)) {
                    // 先进行字数确认
                    if (text.length() > 300) {
                        showToast("字数不能超过300");
                    } else if (PreferenceManager.getInstance()
                            .getUploadPathList(order_project_key).size() > 0) {
                        // 再判断当前网络情况
                        int networkStatus = NetWorkUtil
                                .getNetType(OrderProjectAddReport.this);
                        // A getNetType value of -1 is handled as no connection and 0 as mobile
                        // data, as the dialogs show. Any other value sends at once.
                        if (networkStatus == -1) {
                            new FocusAlertDialog.Builder(
                                    OrderProjectAddReport.this)
                                    .setMessage("当前无网络")
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.confirm, null)
                                    .create().show();
                        } else if (networkStatus == 0) {
                            new FocusAlertDialog.Builder(
                                    OrderProjectAddReport.this)
                                    .setMessage("当前为移动网络，确认上传图片吗")
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.confirm,
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    sendReport(text);
                                                }
                                            }).setNegativeButton(R.string.cancel, null)
                                    .create().show();
                        } else {
                            sendReport(text);
                        }
                    } else {
                        // With no stored photos, the network check is skipped and sendReport shows
                        // its own at-least-one-photo message.
                        sendReport(text);
                    }
                } else {
                    CommonUtils.makeToast("请输入内容");
                }

            }
        });
        saveDraft = findViewById(R.id.savedraft);
        saveDraft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The draft is stored under the same key, so reopening this step restores the
                // text. Photos are already kept there separately.
                PreferenceManager.getInstance().saveDraftContent(order_project_key,
                        projectContentET.getText().toString());
                showToast("保存草稿成功");
                finish();

            }
        });
        // These options must be built before refreshPhoto below, because the adapter's getView
        // uses them for every photo tile.
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.photo_load_fail).considerExifParams(true)
                .build();
        if (PreferenceManager.getInstance().hasDraftContent(order_project_key)) {
            projectContentET.setText(PreferenceManager.getInstance()
                    .getDraftContent(order_project_key));
        }
        // A saved draft fills the editor first. When the redo flag is 1, non-empty server text
        // replaces it once the request finishes.
        if (isDisagree == 1) {
            new Request<ProcessReportDetail>(this)
                    .url(UrlUtils.getUrlGetProcessReport(orderId, stepId))
                    .cache(false).clazz(ProcessReportDetail.class)
                    .listener(new ResponseListener<ProcessReportDetail>() {

                        @Override
                        public void loadFromCache(ProcessReportDetail cacheResponse,
                                long dataTime) {

                        }

                        @Override
                        public void loadFinish(ProcessReportDetail response, long dataTime) {
                            // Server text replaces the editor only when it is non-empty, so an
                            // empty reply leaves any draft in place.
                            if (response != null && response.getData() != null
                                    && CommonUtils.notEmpty(response.getData().getContent())) {
                                projectContentET.setText(response.getData().getContent());
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // A failed preload only reports the error; the editor keeps the draft
                            // or stays empty.
                            mProgressDialog.dismiss();
                            CommonUtils.netErrorTost(errorCode);
                        }
                    }).exec();
        }
        refreshPhoto();

    }

    private void refreshPhoto() {
        // The list is rebuilt from the store rather than appended to, so repeated calls never
        // duplicate entries. Example: three stored paths give selectPhotoNum 3 and a four-entry
        // list with the add tile last. Nine paths give nine tiles and no add tile.
        list.clear();
        list.addAll(PreferenceManager.getInstance().getUploadPathList(
                order_project_key));
        selectPhotoNum = list.size();
        if (list.size() < 9) {
            list.add(list.size(), ADDPHOTO);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 应该每次都去读取存储中的值
        if (adapter != null) {
            // Re-reading the store here picks up paths appended in onActivityResult, which runs
            // before onResume.
            refreshPhoto();
        }
    }

    /**
     * The camera's file path outlives this screen being killed while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPath", currentPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera return: the path is stored only when the file was really written, so a
            // cancelled shot adds nothing.
            case PictureUtil.REQUEST_CODE_TAKE_PICTURE:
                // 表明是拍照回来的
                File file = new File(currentPath);
                if (file.exists()) {
                    PreferenceManager.getInstance().appendUploadPath(
                            order_project_key, currentPath);
                }
                break;
            // The album picks: every chosen absolute path is appended in order.
            case PhotoAlblumUtil.SELECT_PHOTO:
                if (data != null && data.hasExtra("photolist")) {
                    PhotoSerializable photo = (PhotoSerializable) data
                            .getSerializableExtra("photolist");
                    if (photo != null) {
                        List<PhotoInfoModel> select = photo.getList();
                        if (select.size() != 0) {
                            for (int i = 0; i < select.size(); i++) {
                                PreferenceManager.getInstance()
                                        .appendUploadPath(order_project_key,
                                                select.get(i).getPath_absolute());
                            }

                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    private void sendReport(final String content) {
        // The store is re-read here rather than the grid, so the check matches what will be queued
        // for upload.
        if (PreferenceManager.getInstance().getUploadPathList(order_project_key)
                .size() == 0) {
            // 必选一张图片
            new FocusAlertDialog.Builder(OrderProjectAddReport.this)
                    .setMessage("请至少选择一张图片")
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).create().show();
        } else {
            mProgressDialog.show();
            // Only the report text is URL-encoded; the order and step ids are used as they came in
            // the intent key.
            String post = "content=" + UrlUtils.encode(content) + "&order_no=" + orderId
                    + "&step_id=" + stepId;
            new Request<ProcessReportAdd>(this)
                    .url(UrlUtils.getUrlAddProcessReport()).cache(false)
                    .clazz(ProcessReportAdd.class).method(Method.POST)
                    .postContent(post)
                    .listener(new ResponseListener<ProcessReportAdd>() {

                        @Override
                        public void loadFromCache(ProcessReportAdd cacheResponse,
                                long dataTime) {

                        }

                        @Override
                        public void loadFinish(ProcessReportAdd response, long dataTime) {
                          mProgressDialog.dismiss();
                          // On error code 0, the draft is cleared and the key plus the new report
                          // id is queued for upload, e.g. "123_4_88" for report 88. Then the
                          // service is started by its action name and the order detail screen is
                          // flagged to refresh.
                          if (response.getErrorCode() == 0) {
                              PreferenceManager.getInstance().deleteDraftContent(
                                      order_project_key);
                              // 通知后台上传服务处理
                              PreferenceManager
                                      .getInstance()
                                      .appendProjectToUpload(
                                              order_project_key
                                                      + "_"
                                                      + response.getData()
                                                              .getReport_id());
                              Intent uploadService = new Intent(
                                      "com.sohu.focus.home.biz.action.UPLOAD_SERVICE");
                              startService(uploadService);
                              showToast("提交成功");
                              AppApplication.getInstance()
                              .setRefreshOrderDetail(true);
                              finish();
                          } else if (response.getErrorCode() == -1003) {
                              showToast("您输入的内容有敏感词，请修改后在提交");
                          } else {
                              showToast("提交失败");
                          }

                      }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // A network failure leaves the draft, the photos and the text
                            // untouched, so the user can retry.
                            mProgressDialog.dismiss();
                            CommonUtils.netErrorTost(errorCode);
                        }
                    }).exec();
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        // 初始化中间内容部分
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.setMiddleMainText(R.string.add_report);

        // 初始化左侧图标
        mTitleHelper.showLeftImg();
        mTitleHelper.setLeftImg(R.drawable.btn_back);
        mTitleHelper.setLeftImgListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the text decides whether to ask for confirmation. Photos stay in the store
                // either way, so leaving does not discard them.
                String content = projectContentET.getText().toString();
                if (CommonUtils.notEmpty(content)) {
                    new FocusAlertDialog.Builder(OrderProjectAddReport.this)
                            .setMessage("放弃本次填写吗")
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Adapter over the shared list field. Each item is the stored path itself, and getItemId
     * returns the position.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        @SuppressWarnings("unused")
        private Context context;

        MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int item) {
            return list.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through ViewHolder, so the tag and image are reset on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.order_doing_finish_photo_item, null);
                viewHolder.item = (ImageView) convertView
                        .findViewById(R.id.item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String path = list.get(position);
            viewHolder.item.setTag(path);
            if (path.equals(ADDPHOTO)) {
                viewHolder.item.setImageResource(R.drawable.add_photo);
            } else {
                viewHolder.item.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://"+list.get(position),avatarOptions));
            }
            return convertView;
        }
    }

    /**
     * Caches the tile's ImageView so that recycled rows skip the lookup.
     */
    class ViewHolder {
        public ImageView item;
    }

    /**
     * Builds the two chooser entries each time the add tile is tapped. Id "1" must match the
     * camera check in the pop listener.
     */
    protected void setPopData() {
        List<IdenInfoModel> list = new ArrayList<IdenInfoModel>();
        IdenInfoModel cameraModel = new IdenInfoModel();
        IdenInfoModel albumModel = new IdenInfoModel();
        cameraModel.setId("1");
        cameraModel.setTxt("拍照");
        albumModel.setId("2");
        albumModel.setTxt("从手机相册选择");
        list.add(cameraModel);
        list.add(albumModel);
        popView.setData(list);
    }

    /**
     * Used by MyAdapter.getView; assigned in initView before the first refresh.
     */
    private DisplayImageOptions avatarOptions;
}
