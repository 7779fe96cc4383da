/*
 * Lets the user start a search by typing a term or tapping a hot or history tag, and every path
 * opens SearchResultActivity with the term in the "KEY_WORD" extra. Hot tags are a JSON string
 * array cached through SPHelper under "HOT_SEARCH_TAG". onCreate first draws them from that cache,
 * then posts to "data/posHotWord" to refresh the cache. History tags are re-read from
 * "HISTORY_SEARCH_TAG" on every onResume, so changes stored while another screen was open show up
 * on return. Each history tag carries a delete button that rewrites the stored list.
 */
package com.renvatia.personal.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvatia.personal.App;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.bean.BaseResponse;
import com.renvatia.personal.retrofit.HttpBuilder;
import com.renvatia.personal.retrofit.interfaces.Success;
import com.renvatia.personal.utils.SPHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText etSearch = null;

    /**
     * Set only when cached hot-tag data exists, so both hot-tag fields stay null until initHotTag
     * finds data.
     */
    private TagFlowLayout tagsHot = null;
    /**
     * getSearchHotTag treats a null adapter as "hot tags not yet shown" and builds them then.
     */
    private TagAdapter tagsHotAdapter = null;

    /**
     * Rebuilt on every onResume that finds stored history.
     */
    private TagFlowLayout tagsHistory = null;
    private TagAdapter tagsHistoryAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Listeners must be attached before any tag or key event can arrive.
        initTitle();

        // Draws cached hot tags at once; the network refresh below may arrive later or fail.
        initHotTag();

        getSearchHotTag();
    }

    private void initTitle() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is not trimmed here, so a term of only spaces passes this check and
                    // is sent on.
                    if (TextUtils.isEmpty(etSearch.getText())) {
                        Toast.makeText(SearchActivity.this, "请输入搜索词", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("KEY_WORD", etSearch.getText().toString());
                        startActivity(intent);
                    }
                }
                // Returning false leaves the IME action unconsumed.
                return false;
            }
        });
    }

    private void initHotTag() {
        // Nothing is drawn when the cache is empty; in that case the hot-tag section is built only
        // after the request succeeds.
        final String jsonData = SPHelper.readString(App.getInstane(), "HOT_SEARCH_TAG");
        if (!TextUtils.isEmpty(jsonData)) {
            // Expects a JSON array of strings, e.g. ["Java","Android"] gives two tags at positions
            // 0 and 1.
            final String[] strs = JSON.parseObject(jsonData, String[].class);

            tagsHot = (TagFlowLayout) findViewById(R.id.tagsHot);
            // The array is final and captured so the click listener maps a tag position to the
            // same string that was drawn there.
            tagsHotAdapter = new TagAdapter<String>(strs) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflates against tagsHot without attaching, so the tag gets the parent's
                    // layout params while the flow layout adds the view itself.
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv_search_tag, tagsHot, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tagsHot.setAdapter(tagsHotAdapter);
            tagsHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("KEY_WORD", strs[position]);
                    startActivity(intent);
                    return false;
                }
            });
        }
    }

    /**
     * Called from onResume, so each time the screen returns it parses the stored list again and
     * replaces the adapter; with no stored history the previous adapter stays.
     */
    private void initHistoryTag() {
        String str = SPHelper.readString(App.getInstane(), "HISTORY_SEARCH_TAG");
        if (!TextUtils.isEmpty(str)) {
            // The parsed list is shared by the adapter, the delete button and the click listener,
            // so a removal is seen by all three.
            final List<String> strs = JSON.parseArray(str, String.class);
            tagsHistory = (TagFlowLayout) findViewById(R.id.tagsHistory);
            tagsHistoryAdapter = new TagAdapter<String>(strs) {
                @Override
                public View getView(FlowLayout parent, int position, final String s) {
                    View tagView = getLayoutInflater().inflate(R.layout.tv_delete_tag, tagsHistory, false);
                    TextView tvText = (TextView) tagView.findViewById(R.id.tvText);
                    tvText.setText(s);
                    tagView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // remove(Object) drops the first equal string; with ["a","b","a"],
                            // deleting an "a" tag leaves ["b","a"].
                            strs.remove(s);
                            // The shortened list is saved before the redraw, so the deletion
                            // survives leaving the screen.
                            SPHelper.saveString(App.getInstane(), "HISTORY_SEARCH_TAG", JSON.toJSONString(strs));
                            tagsHistoryAdapter.notifyDataChanged();
                        }
                    });
                    return tagView;
                }
            };
            tagsHistory.setAdapter(tagsHistoryAdapter);
            tagsHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    // Reads from the live list, so positions stay correct after deletions and a
                    // redraw.
                    intent.putExtra("KEY_WORD", strs.get(position));
                    startActivity(intent);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building history here instead of in onCreate picks up terms saved while
        // SearchResultActivity was open.
        initHistoryTag();
    }

    private void getSearchHotTag() {
        // params is inherited from BaseActivity and shared between requests, so it is emptied
        // before this request is built.
        params.clear();
        new HttpBuilder("data/posHotWord")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(String model) {
                        dismissLoadingDialog();
                        BaseResponse base = JSON.parseObject(model, BaseResponse.class);
                        // Only a status of 1 with non-empty data replaces the cache; any other
                        // reply leaves the old hot tags untouched.
                        if (base.getStatus() == 1 && !TextUtils.isEmpty(base.getData())) {
                            SPHelper.saveString(App.getInstane(), "HOT_SEARCH_TAG", base.getData());
                            // If tags were already drawn from the old cache, the new data is only
                            // stored and appears on the next onCreate.
                            if (tagsHotAdapter == null) {
                                initHotTag();
                            }
                        }
                    }
                })
                .error(new com.renvatia.personal.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // Shows a fixed server-error toast; cached hot tags stay on screen.
                        Toast.makeText(SearchActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                }).post();
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle any clicks it owns before this screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Same check as the keyboard search action: empty text shows a toast, otherwise
                // the untrimmed text is sent.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    Toast.makeText(SearchActivity.this, "请输入搜索词", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("KEY_WORD", etSearch.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }
}
