/*
 * Shows the user's profile summary (avatar, name, city, major, school and resume completion) from
 * a JSON cache kept in SPHelper under "MY_INFO", and routes taps to the resume, feedback, help and
 * settings screens or to an avatar picker. onCreateView binds the views, paints the cache through
 * initSourceData, then calls getMyInfo. A successful reply to that call overwrites the cache and
 * repaints. onResume repeats the fetch at most once every 15 seconds, tracked by aDate. Tapping
 * the avatar asks for camera and storage permission on API 23 and above before opening a 720×720
 * cropping picker, and setNewheadImg lets callers swap the avatar shown.
 */
package com.renvatia.personal.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.my.FeedBackActivity;
import com.renvatia.personal.activity.my.HelpActivity;
import com.renvatia.personal.activity.my.SettingActivity;
import com.renvatia.personal.activity.resume.ResumeActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.bean.MyInfoBean;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.Date;
import java.util.List;

//我
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Time of the last onResume-triggered fetch; it starts at construction, so an onResume within
     * 15 seconds of creation does not fetch again and leaves the onCreateView call to cover it.
     */
    private Date aDate = new Date();
    private ImageView headImg;
    private TextView tvName,tvArea,tvZhuanye,tvSchool;
    private TextView tvTips,tvCompletion;
    /**
     * Profile last parsed by initSourceData; it stays null until a non-empty cache parses, which
     * is why setNewheadImg checks it before updating.
     */
    private MyInfoBean my;

    /**
     * Receiver for onButtonPressed; onDetach sets it to null, after which onButtonPressed does
     * nothing.
     */
    private OnFragmentInteractionListener mListener;

    public MyFragment() {}

    /**
     * The two strings go in the arguments Bundle rather than in fields, so the framework restores
     * them when it recreates the fragment and onCreate reads them again.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        headImg = (ImageView)view.findViewById(R.id.headImg);
        headImg.setOnClickListener(this);

        tvName = (TextView)view.findViewById(R.id.tvName);
        tvArea = (TextView)view.findViewById(R.id.tvArea);
        tvZhuanye = (TextView)view.findViewById(R.id.tvZhuanye);
        tvSchool = (TextView)view.findViewById(R.id.tvSchool);
        tvTips = (TextView)view.findViewById(R.id.tvTips);
        tvCompletion = (TextView)view.findViewById(R.id.tvCompletion);
        view.findViewById(R.id.btnEditResume).setOnClickListener(this);
        view.findViewById(R.id.btnMyResumeLayout).setOnClickListener(this);
        view.findViewById(R.id.btnFeedBackLayout).setOnClickListener(this);
        view.findViewById(R.id.btnHelpLayout).setOnClickListener(this);
        view.findViewById(R.id.btnSettingLayout).setOnClickListener(this);

        // The cached profile is painted first so the screen is filled before any network reply;
        // getMyInfo then refreshes both the cache and the views.
        initSourceData();
        getMyInfo();
        return view;
    }

    //初始化UI
    public void initSourceData(){


        // A missing or empty cache only shows tvTips and leaves the other views unchanged.
        String jsonDatas = SPHelper.readString(App.getInstane(), "MY_INFO");
        if (!TextUtils.isEmpty(jsonDatas)){
            tvTips.setVisibility(View.GONE);
            // Any failure while parsing or binding is caught and dropped, leaving tvTips hidden
            // and the views filled only up to the failing step.
            try {
                my = JSON.parseObject(jsonDatas, MyInfoBean.class);
                // Glide.with(this) ties the avatar load to this fragment's lifecycle.
                Glide.with(MyFragment.this).asBitmap().apply(requestOptions).load(my.getAvatar()).into(headImg);
                tvName.setText(my.getJobseeker());
                tvArea.setText(my.getCity_label());
                tvZhuanye.setText(my.getMajor());
                tvSchool.setText(my.getSchool());

                // A completion of 80 shows as 简历完整度80%, while null shows 简历完整度0 with no percent
                // sign.
                if (my.getCompletion() != null){
                    tvCompletion.setText("简历完整度"+my.getCompletion()+"%");
                }else {
                    tvCompletion.setText("简历完整度0");
                }
            }catch (Exception ex){ }
        }else {

            tvTips.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        // Both resume entries, btnEditResume and btnMyResumeLayout, open the same ResumeActivity.
        switch (v.getId()){
            case R.id.btnEditResume:
                startActivity(new Intent(mActivity, ResumeActivity.class));
                break;
            case R.id.btnMyResumeLayout:
                startActivity(new Intent(mActivity, ResumeActivity.class));
                break;
            case R.id.btnFeedBackLayout:
                startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
            case R.id.btnHelpLayout:
                startActivity(new Intent(mActivity, HelpActivity.class));
                break;
            case R.id.btnSettingLayout:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.headImg:
                // Runtime permissions are requested through Acp from API 23 on; otherwise the
                // picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Acp shows the system prompt. The picker opens only from onGranted, and a
                    // denial lists the refused permissions in a toast.
                    Acp.getInstance(mActivity).request(new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    // Asks for a single image cropped square to 720×720; 123 is
                                    // the request code the picker's result comes back under.
                                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                                    option.titleResId = R.string.set_head_image;
                                    option.crop = true;
                                    option.multiSelect = false;
                                    option.cropOutputImageWidth = 720;
                                    option.cropOutputImageHeight = 720;
                                    PickImageHelper.pickImage(mActivity, 123, option);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    Toast.makeText(mActivity, permissions.toString() + "权限拒绝", Toast.LENGTH_SHORT).show();
                                }
                            });
                }else {
                    // Below API 23, permissions are granted at install, so the same picker options
                    // are applied without a prompt.
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.set_head_image;
                    option.crop = true;
                    option.multiSelect = false;
                    option.cropOutputImageWidth = 720;
                    option.cropOutputImageHeight = 720;
                    PickImageHelper.pickImage(mActivity, 123, option);
                }
                break;

        }
    }

    @Override   public void onResume() {
        super.onResume();

        //距上次请求超过15秒才重新请求接口
        long seconds = (int) (new Date().getTime() - aDate.getTime()) / 1000;
        if (seconds > 15){
            aDate = new Date();
            getMyInfo();
        }
    }

    /**
     * Posts to resume/myFirst tagged with this fragment. Only a reply with status 1 and non-empty
     * data is cached and repainted, so any other reply leaves the old cache on screen.
     */
    private void getMyInfo() {
        new HttpBuilder("resume/myFirst").tag(this).success(new Success() {
            @Override
            public void Success(String t) {

                BaseResponse base = JSON.parseObject(t, BaseResponse.class);
                if (base.getStatus() == 1){
                    if (!TextUtils.isEmpty(base.getData())){
                        SPHelper.saveString(App.getInstane(), "MY_INFO", base.getData());
                        initSourceData();
                    }
                }
            }
        }).post();
    }

    //修改头像
    public void setNewheadImg(String newHeadImg){

        // Only the in-memory profile changes; the cached JSON keeps the old avatar, so a later
        // initSourceData call repaints from the cache and replaces this image.
        if (my != null){
            my.setAvatar(newHeadImg);
        }

        Glide.with(mActivity).asBitmap().apply(requestOptions).load(newHeadImg).into(headImg);
    }

    /**
     * Only forwards to the superclass; the picker result with code 123 is not consumed in this
     * method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the uri to mListener when one is set.
     */
    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback type through which onButtonPressed hands a Uri out of the fragment.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
