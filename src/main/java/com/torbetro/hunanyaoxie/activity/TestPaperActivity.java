/*
 * Shows an exam paper as one swipeable page per question, loaded from the exam endpoint for the
 * year and pid passed in the intent, and submits the answers with a count of right answers to the
 * exam record endpoint. getExam parses the response, picks a fragment type for each question,
 * fills the shared fragment and title lists, and then setFragments attaches the adapter and
 * restores the last page. On submit or on leaving, getQuestions copies each fragment's current
 * answer into submitPapers and serialises them into questions. Leaving through back or home asks
 * first, then stores the page and answers in SPUtils under keys ending in pid, which the next load
 * reads back. When is_post is 2 the paper is read-only: submit is hidden, nothing is saved and
 * nothing is restored.
 */
package com.torbetro.hunanyaoxie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.TestPagerBean;
import com.torbetro.hunanyaoxie.fragment.ChoiceFragment;
import com.torbetro.hunanyaoxie.fragment.DetermineFragment;
import com.torbetro.hunanyaoxie.fragment.SingleChoiceFragment;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestPaperActivity extends BaseNewActivity {
    private Toolbar mToolbar;
    private TextView mCountDown;
    private ViewPager mViewpager;
    private TextView mLastQuestion;
    private TextView mSubmit;
    private TextView mNextQuestion;
    /**
     * Pages for the ViewPager, one for each question of type 1, 2 or 3, in question order; handed
     * to tabStripAdapter before getExam fills it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Page titles, added in getExam alongside the fragments.
     */
    private ArrayList<String> userChannelList = new ArrayList<String>();
    /**
     * Index of the page on screen, kept current by the page listener; used for the previous and
     * next bounds and saved on exit.
     */
    private int currentPosition = 0;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    private String cuYear;
    private String pid;
    /**
     * 2 marks a paper that was already handed in: submit is hidden, back leaves without saving,
     * saved answers are ignored, and the value is also passed to every fragment.
     */
    private int is_post;
    private View tag_v;
    /**
     * Questions as the server sent them; getQuestions writes the fragments' answers into these
     * before scoring and saving.
     */
    private List<TestPagerBean.DataBean.QuestionsBean> submitPapers;
    /**
     * Number of questions whose user answer equals the answer string, computed on submit and sent
     * both to the server and to the result screen.
     */
    private int right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_activity);
        submitPapers = new ArrayList<>();
        // Missing extras become empty strings, so getExam sends pid only when one was given.
        cuYear = getIntent().getStringExtra("cuYear") != null ? getIntent().getStringExtra("cuYear") : "";
        pid = getIntent().getStringExtra("pid") != null ? getIntent().getStringExtra("pid") : "";
        is_post = getIntent().getIntExtra("is_post", 0);
        initViews();
        // The adapter is built while both lists are still empty; getExam fills them, and
        // setFragments attaches the adapter afterwards.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(),
                userChannelList, fragments);
        getExam();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mCountDown = (TextView) findViewById(R.id.count_down);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mLastQuestion = (TextView) findViewById(R.id.last_question);
        mSubmit = (TextView) findViewById(R.id.submit);
        tag_v = findViewById(R.id.tag_v);
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLastQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds check: on page 0 a toast is shown instead of moving.
                if (currentPosition == 0) {
                    ToastUtil.showLong(TestPaperActivity.this, "已经是第一道题了");
                } else {
                    mViewpager.setCurrentItem(currentPosition - 1, true);
                }
            }
        });
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page is fragments.size() - 1; for example, with 10 questions, page 9
                // shows the toast.
                if (currentPosition == fragments.size() - 1) {
                    ToastUtil.showLong(TestPaperActivity.this, "已经是最后一道题了");
                } else {
                    mViewpager.setCurrentItem(currentPosition + 1, true);
                }
            }
        });
        // A handed-in paper cannot be submitted again, so the button and its tag view are hidden.
        if (is_post == 2) {
            mSubmit.setVisibility(View.GONE);
            tag_v.setVisibility(View.GONE);
        } else {
            mSubmit.setVisibility(View.VISIBLE);
            tag_v.setVisibility(View.VISIBLE);
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers are collected from the fragments first so the comparison below sees the
                // current choices. For example, 3 questions with two user answers matching their
                // answer strings give right = 2.
                getQuestions();
                right = 0;
                for (int i = 0; i < submitPapers.size(); i++) {
                    if (submitPapers.get(i).getUser_answer().equals(submitPapers.get(i).getAnswer()))
                        right += 1;
                }
                exam_record();
            }
        });
    }

    private void setFragments() {
        mViewpager.setAdapter(tabStripAdapter);
        // Gap of 4dp between pages, converted to pixels; at a display density of 2.0 that is 8px.
        mViewpager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        // The offscreen limit equals the question count, so every page's fragment stays created
        // while paging, which lets getQuestions read answers from all of them.
        mViewpager.setOffscreenPageLimit(fragments.size());
        // Page saved by exit for this pid; the default of 0 leaves the pager on the first page.
        int position = (int) SPUtils.get(TestPaperActivity.this, "test_pager_positon" + pid, 0);
        if (position != 0) {
            mViewpager.setCurrentItem(position, false);
        }
    }


    private void getExam() {
        showProgressDialog("加载中", "", true);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("year", cuYear);
        if (!TextUtils.isEmpty(pid))
            map.put("pid", pid);
        String sendData = SendData.getSendData(map, this);
        // The token goes in a Bearer header, and the body is the map encoded by SendData.
        Api.getDefault().exam("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (new HttpResultCode(TestPaperActivity.this, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        // Each step returns quietly unless the body is an object, code is 200,
                        // data is an object and questions is an array. A code other than 200 shows
                        // the server message in a dialog that closes the screen.
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                String data = jsonObject.getString("data");
                                if (!AppUtils.isJsonObject(data)) {
                                    return;
                                }
                                JSONObject dataJson = new JSONObject(data);
                                dataJson = AppUtils.filterNull(dataJson);
                                if (dataJson.has("questions")) {
                                    if (AppUtils.getJSONType(dataJson.getString("questions")) != AppUtils
                                            .JSON_TYPE.JSON_TYPE_ARRAY) {
                                        return;
                                    }
                                    Gson gson = new Gson();
                                    // Gson reads the whole raw response, not the null-filtered
                                    // copy used for the checks above.
                                    TestPagerBean testPagerBean = gson.fromJson(json, TestPagerBean.class);
                                    // pid is replaced by the server's value, so the SPUtils keys
                                    // for restoring and saving, and the submit request, all use
                                    // it.
                                    pid = testPagerBean.getData().getPid();
                                    List<TestPagerBean.DataBean.QuestionsBean> beans = testPagerBean.getData().getQuestions();
                                    // submitPapers keeps the server's list even when beans is
                                    // swapped for the saved list below; getQuestions later writes
                                    // the fragment answers into it.
                                    submitPapers = beans;
                                    // Resume from the answers saved when the paper was last left (not once handed in)
                                    String testPaperString = (String) SPUtils.get(TestPaperActivity.this, "test_pager_questions" + pid, "");
                                    if (is_post != 2 && !TextUtils.isEmpty(testPaperString))
                                        beans = gson.fromJson(testPaperString, new TypeToken<List<TestPagerBean.DataBean.QuestionsBean>>() {
                                        }.getType());
                                    // An empty paper shows the tip dialog, whose button closes the
                                    // screen.
                                    if (beans.size() == 0) {
                                        showTip("暂无试题");
                                    } else {
                                        for (int i = 0; i < beans.size(); i++) {
                                            TestPagerBean.DataBean.QuestionsBean questionsBean = beans.get(i);
                                            int qtype = beans.get(i).getQtype();
                                            // The title uses the zero-based index, while the
                                            // fragments get i + 1 as their number and the list
                                            // size as the total.
                                            userChannelList.add("第" + i + "题");
                                            // Type 1 builds a single-choice page, 2 a
                                            // multiple-choice page and 3 a true/false page; any
                                            // other type adds a title but no fragment.
                                            if (qtype == 1) {
                                                SingleChoiceFragment singleChoiceFragment = SingleChoiceFragment.newInstance(String.valueOf(i + 1),
                                                        String.valueOf(beans.size()), "单选题", questionsBean.getTitle(),
                                                        questionsBean.getOptions(), questionsBean.getAnswer(), questionsBean.getUser_answer(), is_post);
                                                fragments.add(singleChoiceFragment);
                                            } else if (qtype == 2) {
                                                ChoiceFragment choiceFragment = ChoiceFragment.newInstance(String.valueOf(i + 1), String.valueOf
                                                        (beans.size()), "多选题", questionsBean.getTitle(),
                                                        questionsBean.getOptions(), questionsBean.getAnswer(), questionsBean.getUser_answer(), is_post);
                                                fragments.add(choiceFragment);
                                            } else if (qtype == 3) {
                                                DetermineFragment determineFragment = DetermineFragment.newInstance(String.valueOf(i + 1)
                                                        , String.valueOf(beans.size()), "判断题", questionsBean.getTitle(), questionsBean.getAnswer(), questionsBean.getUser_answer(), is_post);
                                                fragments.add(determineFragment);
                                            }
                                        }
                                        // The adapter is attached only after both lists are
                                        // filled.
                                        setFragments();
                                    }

                                }
                            } else {
                                showTip(jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A network failure is only logged, and the screen stays without pages.
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    private void showTip(String text) {
        final CustomDialogUitl customBgDialog = new CustomDialogUitl(this,
                R.layout.study_finsh_dialog);
        TextView message = (TextView) customBgDialog.findViewById(R.id.center_message);
        // The dialog shows only the title text and one confirm button; the cancel view is hidden,
        // and both buttons close the activity.
        message.setVisibility(View.GONE);
        TextView title = (TextView) customBgDialog.findViewById(R.id.title);
        TextView leftTextView = (TextView) customBgDialog.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) customBgDialog.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.base_color_normal));
        title.setText(text);
        rightTextView.setText("确定");
        leftTextView.setText("取消");
        // Back and outside taps cannot dismiss it, so the confirm button is the only way out.
        customBgDialog.setCancelable(false);
        customBgDialog.setCanceledOnTouchOutside(false);
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPaperActivity.this.finish();
                customBgDialog.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPaperActivity.this.finish();
                customBgDialog.cancel();
            }
        });
        customBgDialog.show();
    }

    /**
     * JSON of submitPapers with the user answers, set by getQuestions; it stays null while the
     * paper has no questions.
     */
    private String questions;

    /**
     * Sends pid, the answers JSON and the right count; getQuestions must run first so that
     * questions and right are current.
     */
    private void exam_record() {
        showProgressDialog("加载中", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("questions", questions);
        map.put("right", String.valueOf(right));
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().exam_record("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (new HttpResultCode(TestPaperActivity.this, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // On success the result screen gets the total and right counts as
                                // strings. Request code 240 pairs with onActivityResult, which
                                // closes this screen when the result screen returns 240. The
                                // ExamSuss event carries pid to any subscribers.
                                Intent intent = new Intent(TestPaperActivity.this, ExamResultActivity.class);
                                intent.putExtra("allNum", String.valueOf(submitPapers.size()));
                                intent.putExtra("rightNum", String.valueOf(right));
                                startActivityForResult(intent, 240);
                                EventBus.getDefault().post(new EventCenter.ExamSuss(pid));
                            } else {
                                ToastUtil.showLong(TestPaperActivity.this, jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                KLog.v(t.getLocalizedMessage());
                dismissProgressDialog();
            }
        });
    }

    private void getQuestions() {
        if (submitPapers.size() > 0) {
            for (int i = 0; i < submitPapers.size(); i++) {
                // Each question is paired with the fragment at the same index; the qtype and
                // instanceof checks skip any pair whose kinds differ, leaving that answer
                // unchanged.
                if (submitPapers.get(i).getQtype() == 1 && fragments.get(i) instanceof SingleChoiceFragment) {
                    String userAnswer = ((SingleChoiceFragment) fragments.get(i)).getUserAnswer();
                    submitPapers.get(i).setUser_answer(userAnswer);
                } else if (submitPapers.get(i).getQtype() == 2 && fragments.get(i) instanceof ChoiceFragment) {
                    String userAnswer = ((ChoiceFragment) fragments.get(i)).getUserAnswer();
                    submitPapers.get(i).setUser_answer(userAnswer);
                } else if (submitPapers.get(i).getQtype() == 3 && fragments.get(i) instanceof DetermineFragment) {
                    String userAnswer = ((DetermineFragment) fragments.get(i)).getUserAnswer();
                    submitPapers.get(i).setUser_answer(userAnswer);
                }
            }
            questions = new Gson().toJson(submitPapers);
        }

    }

    /**
     * Confirmation before leaving a paper that has not been handed in. On OK, the current answers
     * and page are stored under keys ending in pid, so getExam and setFragments resume from them
     * next time.
     */
    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style
                .custom_dialog);
        builder.setMessage("确定退出当前练习么？");
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getQuestions();
                SPUtils.put(TestPaperActivity.this, "test_pager_positon" + pid, currentPosition);
                SPUtils.put(TestPaperActivity.this, "test_pager_questions" + pid, questions);
                dialog.dismiss();
                TestPaperActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A read-only paper has nothing to save, so the home button closes it directly.
            if (is_post == 2) {
                finish();
            } else {
                exit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the default finish cannot skip the exit
        // dialog; other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_post == 2) {
                finish();
            } else {
                exit();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理其他activity关闭之后的相关操作
        if (requestCode == 240 && resultCode == 240) {
            // Only the result screen opened from exam_record, returning 240, closes this screen as
            // well.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
