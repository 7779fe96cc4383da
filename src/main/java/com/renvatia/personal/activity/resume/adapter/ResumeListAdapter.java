/*
 * An adapter for ResumeActivity's list in which a bean with id 0 is drawn as a "create" row and
 * every other bean as a resume card with avatar, name, type-specific fields and Chinese/English
 * buttons. The create row opens a choice dialog that starts one of two creation activities for a
 * result. Card buttons call back into the activity to switch language, open a rename dialog, or
 * post a delete request. Rename and delete show a loading dialog, post through HttpBuilder,
 * dismiss it in the callbacks, and on success change the shared list and refresh or clear the
 * local copy kept under "RESUME_LIST_DATA".
 */
package com.renvatia.personal.activity.resume.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.resume.CreateFullTimeResumeActivity;
import com.renvatia.personal.activity.resume.CreateInternshipResumeActivity;
import com.renvatia.personal.activity.resume.ResumeActivity;
import com.renvatia.personal.activity.resume.bean.ResumeListBean;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResumeListAdapter extends BaseAdapter {

    /**
     * Typed as ResumeActivity, not a plain Context, because the adapter calls its zhEn, remove and
     * startActivityForResult methods.
     */
    private ResumeActivity mContext;
    private final LayoutInflater mInflater;
    /**
     * The same list the activity passed in; delete and rename change it in place before
     * notifyDataSetChanged.
     */
    private List<ResumeListBean> rlbs = null;
    /**
     * Each call to showLoadingDialog replaces this reference, so dismissLoadingDialog only closes
     * the most recently created dialog.
     */
    private Dialog loadingDialog;

    public ResumeListAdapter(ResumeActivity mContext, List<ResumeListBean> rlbs) {
        this.mContext = mContext;
        this.rlbs = rlbs;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return rlbs.size();
    }

    @Override
    public ResumeListBean getItem(int position) {
        return rlbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is captured as final so the click listeners below read the id and data it had
        // when the row was bound.
        final ResumeListBean bean = rlbs.get(position);
        View view = null;
        if (bean.getId() == 0) {
            //简历列表默认为0表示创建简历的Item
            view = mInflater.inflate(R.layout.item_resume_list_create, null);
            view.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogList();
                }
            });
        } else {
            // Each card is inflated fresh on every call; the holder only groups the lookups for
            // this one bind and is never stored as a tag.
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_resume_list, null);
            holder.headImg = (ImageView) view.findViewById(R.id.headImg);
            holder.btnDelete = (TextView) view.findViewById(R.id.btnDelete);
            holder.tvResumeType = (TextView) view.findViewById(R.id.tvResumeType);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvDuty = (TextView) view.findViewById(R.id.tvDuty);
            holder.tvResumeName = (TextView) view.findViewById(R.id.tvResumeName);
            holder.tvCompletion = (TextView) view.findViewById(R.id.tvCompletion);
            holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
            holder.tvWorkExp = (TextView) view.findViewById(R.id.tvWorkExp);
            holder.tvCurrentStatus = (TextView) view.findViewById(R.id.tvCurrentStatus);
            holder.tvSalary = (TextView) view.findViewById(R.id.tvSalary);
            holder.btnUpdateResumeName = (ImageView) view.findViewById(R.id.btnUpdateResumeName);
            holder.btnZh = (TextView) view.findViewById(R.id.btnZh);
            holder.btnEn = (TextView) view.findViewById(R.id.btnEn);
            // The avatar is loaded with the shared options from getRequestOptions, so it is
            // circle-cropped and shows default_loading while loading or on error.
            Glide.with(mContext).asBitmap().apply(getRequestOptions()).load(bean.getAvatar()).into(holder.headImg);
            holder.tvName.setText(bean.getJobseeker());
            holder.tvDuty.setText("求职：" + bean.getDuty());
            holder.tvCompletion.setText("完成度:" + bean.getCompletion() + "%");
            holder.tvResumeName.setText("" + bean.getName());
            holder.tvArea.setText("" + bean.getCity_label());
            if (bean.getResume_type() == 1) {
                //实习简历
                holder.tvResumeType.setText("类型：实习简历");
                holder.tvWorkExp.setText("工作:" + bean.getWeekday_label());
                holder.tvCurrentStatus.setVisibility(View.GONE);
                holder.tvSalary.setText("期望薪资" + bean.getDaily_wage());
            } else {
                //全职合作简历
                holder.tvResumeType.setText("类型：全职简历");
                holder.tvWorkExp.setText(bean.getWork_year_label());
                holder.tvCurrentStatus.setText("" + bean.getJob_status_label());
                holder.tvSalary.setText("期望薪资" + bean.getSalary_label());
            }
            if (bean.getLanguage_type() == 1) {

            }
            //标识语言状态
            switch (bean.getLanguage_type()) {
                case 1:
                    holder.btnZh.setTextColor(Color.parseColor("#ff9000"));
                    holder.btnEn.setTextColor(Color.parseColor("#cccccc"));
                    holder.btnZh.setBackground(mContext.getResources().getDrawable(R.drawable.resume_stroke_ff9000));
                    holder.btnEn.setBackground(mContext.getResources().getDrawable(R.drawable.resume_stroke_cccccc));
                    break;
                case 2:
                    holder.btnEn.setTextColor(Color.parseColor("#ff9000"));
                    holder.btnZh.setTextColor(Color.parseColor("#cccccc"));
                    holder.btnEn.setBackground(mContext.getResources().getDrawable(R.drawable.resume_stroke_ff9000));
                    holder.btnZh.setBackground(mContext.getResources().getDrawable(R.drawable.resume_stroke_cccccc));
                    break;
            }
            // The position captured here is the row index at bind time, and the activity's zhEn
            // receives it together with true for Chinese or false for English.
            holder.btnZh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.zhEn(true, position);
                }
            });
            holder.btnEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.zhEn(false, position);
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> maps = new HashMap<>();
                    // The request identifies the resume by its id sent as a string under "rid".
                    maps.put("rid", bean.getId() + "");
                    deleteResumeById(position, maps);
                }
            });
            holder.btnUpdateResumeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEditText(position);
                }
            });
        }

        return view;
    }

    /**
     * 修改简历名称
     *
     * @param position
     * @param map      1. rid：int | 2. name：人才简历名称
     */
    private void updateResumeNameById(final int position, final Map<String, String> map) {
        // The loading dialog is shown before the request and is dismissed in both the success and
        // the error callbacks.
        showLoadingDialog("正在修改中...");
        new HttpBuilder("resume/saveName")
                .params(map)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String response) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(response, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // The new name is written into the local bean and shown at once, and
                            // the list is then fetched again so the saved copy matches the server.
                            rlbs.get(position).setName(map.get("name"));
                            notifyDataSetChanged();
                            //将人才简历列表信息保存到本地
                            getResumeList();
                        } else {
                            Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Toast.makeText(mContext, "修改失败，服务器异常，请重试", Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }
                })
                .post();
    }

    /**
     * 删除用户简历（根据rid）
     *
     * @param position
     * @param map      rid：int
     */
    private void deleteResumeById(final int position, final Map<String, String> map) {
        // The delete flow uses the same loading-dialog pattern as rename: shown here, dismissed in
        // both callbacks.
        showLoadingDialog("正在删除中...");
        new HttpBuilder("resume/delResum")
                .params(map)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String response) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(response, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // The removed entry is replaced by a new bean at the end, so the list
                            // size stays the same, and the activity is told to remove the same
                            // position before the adapter redraws.
                            rlbs.remove(position);
                            rlbs.add(new ResumeListBean());
                            mContext.remove(position);
                            notifyDataSetChanged();
                            //清除本地保存的人才简历列表信息
                            SPHelper.removeKey(App.getInstane(), "RESUME_LIST_DATA");
                        } else {
                            Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).error(new com.renvatia.personal.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                Toast.makeText(mContext, "删除失败，服务器异常，请重试", Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }).post();
    }

    /**
     * 获取用户下的所有人简历
     */
    private void getResumeList() {
        // This request has no error callback; on failure nothing is saved and the old local copy
        // stays.
        new HttpBuilder("resume/getResumeListByUid")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String response) {
                        // Callers have usually dismissed the dialog already, and this call then
                        // does nothing because dismissLoadingDialog checks isShowing.
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(response, BaseResponse.class);
                        if (base.getStatus() == 1) {
                            // Only a successful status with non-empty data overwrites the saved
                            // list.
                            if (!TextUtils.isEmpty(base.getData()))
                                SPHelper.saveString(App.getInstane(), "RESUME_LIST_DATA", base.getData());
                        }
                    }
                })
                .post();
    }

    /**
     * 简历名称修改弹出框
     *
     * @param position
     */
    private void dialogEditText(final int position) {
        View dView = mInflater.inflate(R.layout.dialog_edit_resume_name, null);
        // Theme id 0 makes the builder use the context's default alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 0);
        builder.setView(dView);
        builder.create();
        // show() builds and displays the dialog, and the returned Dialog is kept so the buttons
        // can dismiss it.
        final Dialog dialog = builder.show();
        final EditText etResumeName = dView.findViewById(R.id.etResumeName);
        // The field starts with the current name so the user edits it instead of typing it again.
        etResumeName.setText(rlbs.get(position).getName());
        dView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dView.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty or only whitespace is ignored and the dialog stays open;
                // otherwise the trimmed text is sent with the resume's id.
                if (!TextUtils.isEmpty(etResumeName.getText().toString().trim())) {
                    dialog.dismiss();
                    Map<String, String> maps = new HashMap<>();
                    maps.put("rid", rlbs.get(position).getId() + "");
                    maps.put("name", etResumeName.getText().toString().trim());
                    updateResumeNameById(position, maps);
                }
            }
        });
    }

    /**
     * 创建简历弹出框
     */
    private void dialogList() {
        // The index of the chosen item decides which activity starts: 0 opens internship creation
        // and 1 opens full-time creation.
        final String[] items = {"实习简历", "全职/合作简历"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 0);
        builder.setIcon(R.mipmap.app_logo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Both choices use request code 0, so the activity's result handler cannot
                        // tell them apart by code.
                        mContext.startActivityForResult(new Intent(mContext, CreateInternshipResumeActivity.class), 0);
                        break;
                    case 1:
                        mContext.startActivityForResult(new Intent(mContext, CreateFullTimeResumeActivity.class), 0);
                        break;
                }
                // The toast shows the label of the chosen item, found by the same index.
                Toast.makeText(mContext, items[which], Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * 等待dialog
     *
     * @param msg 提示消息
     */
    public void showLoadingDialog(String msg) {
        // A new dialog is built on every call; it can be cancelled with back but not by touching
        // outside, and its window background is made transparent so only the loading layout shows.
        loadingDialog = new Dialog(mContext, R.style.progress_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(R.layout.loading_layout);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msgText = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        msgText.setText(msg);
        loadingDialog.show();
    }

    /**
     * 隐藏dialog
     */
    public void dismissLoadingDialog() {
        // The null check covers calls made before any loading dialog was created, and the
        // isShowing check avoids dismissing a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //返回RequestOptions
    private RequestOptions getRequestOptions() {
        // The same options serve as placeholder and error image, so a missing or failed avatar
        // shows default_loading.
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.mipmap.default_loading);
        options.placeholder(R.mipmap.default_loading);
        return options;
    }

    /**
     * Groups the card's view references found in getView so the binding code can reach them by
     * name.
     */
    class ViewHolder {
        ImageView headImg;
        TextView tvResumeType, tvName, tvDuty, tvResumeName, tvCompletion,
                btnZh, btnEn;

        TextView tvArea, tvWorkExp, tvCurrentStatus, tvSalary, btnDelete;
        ImageView btnUpdateResumeName;
    }
}
