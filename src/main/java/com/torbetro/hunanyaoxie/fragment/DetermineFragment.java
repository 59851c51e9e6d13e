/*
 * Shows one true-or-false question. Its number, total, type, title, correct answer, stored user
 * answer and a mode flag go into the fragment arguments in newInstance, are read back in onCreate,
 * and drive the labels, icons and colours set in onCreateView. Answers are coded "1" for true; the
 * label code treats any other value as false, while the mode-1 branches test for "2". The two
 * option icons record a tap only while myAnswers is empty and the mode is not 2. getUserAnswer
 * joins whatever myAnswers holds so a caller can collect the result.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;

import java.util.ArrayList;

public class DetermineFragment extends Fragment {
    /**
     * Keys for the argument Bundle; each one pairs with a field below and is written in
     * newInstance and read in onCreate.
     */
    private static final String NUM = "num";
    private static final String AllNUM= "allNum";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String ANSWER = "answer";
    private static final String ISPOST="is_post";
    private static final String USERANSWER = "user_answer";
    private String num;
    private String allNum;
    private String type;
    private String title;
    private String answer;
    private String user_answer;
    /**
     * Mode flag: 2 reveals the correct answer and blocks taps, 1 restores a stored user answer,
     * and any other value leaves the icons alone until the user taps one.
     */
    private int is_post;
    private View rootView;
    private TextView question_type;
    private TextView question_title;
    private ImageView right_iv;
    private TextView right;
    private ImageView err_iv;
    private TextView err;
    private TextView numtV;
    private TextView right_answers;

    private LinearLayout answers_ly;
    private TextView my_answers;
    /**
     * Recorded answers; its size gates both click handlers, and getUserAnswer reads it.
     */
    private ArrayList<String> myAnswers;


    /**
     * Values travel in the arguments Bundle rather than constructor fields, so the framework can
     * hand them back when it recreates the fragment.
     */
    public static DetermineFragment newInstance(String num,String allNum, String type, String title, String answer,String user_answer,int is_post) {
        DetermineFragment fragment = new DetermineFragment();
        Bundle args = new Bundle();
        args.putString(NUM, num);
        args.putString(AllNUM, allNum);
        args.putString(TYPE, type);
        args.putString(TITLE, title);
        args.putString(ANSWER, answer);
        args.putString(USERANSWER,user_answer);
        // getInt returns 0 when the key is missing, so a fragment built without newInstance runs
        // in neither mode 1 nor mode 2.
        args.putInt(ISPOST,is_post);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            num = getArguments().getString(NUM);
            allNum = getArguments().getString(AllNUM);
            type = getArguments().getString(TYPE);
            title = getArguments().getString(TITLE);
            answer = getArguments().getString(ANSWER);
            user_answer=getArguments().getString(USERANSWER);
            is_post=getArguments().getInt(ISPOST);
        }
        // A new list is made on each onCreate, so answers tapped before a recreation are not kept.
        myAnswers=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so inflating and view lookups happen once, while the texts,
        // highlights and listeners below are reapplied on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_determine, container, false);
            question_type = (TextView) rootView.findViewById(R.id.question_type);
            numtV= (TextView) rootView.findViewById(R.id.numtv);

            question_title= (TextView) rootView.findViewById(R.id.question_title);
            right_iv= (ImageView) rootView.findViewById(R.id.right_iv);
            right= (TextView) rootView.findViewById(R.id.right);
            err_iv= (ImageView) rootView.findViewById(R.id.err_iv);
            err= (TextView) rootView.findViewById(R.id.err);
            answers_ly= (LinearLayout) rootView.findViewById(R.id.answers_ly);

            right_answers= (TextView) rootView.findViewById(R.id.right_answers);
            my_answers= (TextView) rootView.findViewById(R.id.my_answers);
        }
        // For example, num "3" and allNum "20" show as "3/20".
        numtV.setText(num+"/"+allNum);
        question_type.setText(type);
        question_title.setText(title);
        // The correct-answer label reads true only for "1"; every other value reads false.
        if (answer.equals("1")){
            right_answers.setText("正确答案：对");
        }else {
            right_answers.setText("正确答案：错");
        }

        // An empty or null stored answer leaves the label with nothing after the colon.
        if (!TextUtils.isEmpty(user_answer)){
            if (user_answer.equals("1")){
                my_answers.setText("您的答案：对");
            }else {
                my_answers.setText("您的答案：错");
            }

        }else {
            my_answers.setText("您的答案：");
        }

        // Mode 2 gives the correct option the select_right icon and base colour, and the other
        // option the select_err icon and font_ff93d colour.
        if (is_post==2){//显示答案
            if (!TextUtils.isEmpty(answer)){
                if (answer.equals("1")){
                    right_iv.setBackgroundResource(R.mipmap.select_right);
                    right.setTextColor(getResources().getColor(R.color.base_color_normal));
                    err_iv.setBackgroundResource(R.mipmap.select_err);
                    err.setTextColor(getResources().getColor(R.color.font_ff93d));
                }else {
                    right_iv.setBackgroundResource(R.mipmap.select_err);
                    right.setTextColor(getResources().getColor(R.color.font_ff93d));
                    err_iv.setBackgroundResource(R.mipmap.select_right);
                    err.setTextColor(getResources().getColor(R.color.base_color_normal));
                }
            }
        }else if (is_post==1){
            if (!TextUtils.isEmpty(user_answer)){
                if (user_answer.equals("1")&&answer.equals("1")){
                    right_iv.setBackgroundResource(R.mipmap.select_right);
                    right.setTextColor(getResources().getColor(R.color.base_color_normal));
                }else if (user_answer.equals("2")&&answer.equals("2")){
                    err_iv.setBackgroundResource(R.mipmap.select_right);
                    err.setTextColor(getResources().getColor(R.color.base_color_normal));
                }else if (user_answer.equals("1")&&answer.equals("2")){
                    right_iv.setBackgroundResource(R.mipmap.select_err);
                    right.setTextColor(getResources().getColor(R.color.font_ff93d));
                    err_iv.setBackgroundResource(R.mipmap.select_right);
                    err.setTextColor(getResources().getColor(R.color.base_color_normal));
                }else if (user_answer.equals("2")&&answer.equals("1")){
                    right_iv.setBackgroundResource(R.mipmap.select_right);
                    right.setTextColor(getResources().getColor(R.color.base_color_normal));
                    err_iv.setBackgroundResource(R.mipmap.select_err);
                    err.setTextColor(getResources().getColor(R.color.font_ff93d));
                }
            }
        }



        // In mode 2 the answer panel shows even when the user gave no answer.
        if (is_post==2){
            answers_ly.setVisibility(View.VISIBLE);
        }
        // Putting the stored answer into myAnswers blocks later taps and lets getUserAnswer return
        // it.
        if (is_post==1&&!TextUtils.isEmpty(user_answer)){
            myAnswers.add(user_answer);
          answers_ly.setVisibility(View.VISIBLE);
        }

        // A tap on the true option counts only when nothing is recorded yet and the mode is not 2.
        // If the correct answer is "1", only this option is marked right. Otherwise this option is
        // marked wrong and the false option is marked right. The tap records "1".
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAnswers.size()==0&&is_post!=2){
                    if (answer.equals("1")){
                        right_iv.setBackgroundResource(R.mipmap.select_right);
                        right.setTextColor(getResources().getColor(R.color.base_color_normal));
                    }else {
                        right_iv.setBackgroundResource(R.mipmap.select_err);
                        right.setTextColor(getResources().getColor(R.color.font_ff93d));
                        err_iv.setBackgroundResource(R.mipmap.select_right);
                        err.setTextColor(getResources().getColor(R.color.base_color_normal));
                    }
                    my_answers.setText("您的答案：对");
                    answers_ly.setVisibility(View.VISIBLE);
                    myAnswers.add("1");

                }
            }
        });
        // Mirrors the true option's handler. If the correct answer is "1", this option is marked
        // wrong and the true option right; otherwise only this option is marked right. The tap
        // records "2".
        err_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAnswers.size()==0&&is_post!=2){
                    if (answer.equals("1")){
                        right_iv.setBackgroundResource(R.mipmap.select_right);
                        right.setTextColor(getResources().getColor(R.color.base_color_normal));
                        err_iv.setBackgroundResource(R.mipmap.select_err);
                        err.setTextColor(getResources().getColor(R.color.font_ff93d));
                    }else {
                        err_iv.setBackgroundResource(R.mipmap.select_right);
                        err.setTextColor(getResources().getColor(R.color.base_color_normal));

                    }
                    my_answers.setText("您的答案：错");
                    answers_ly.setVisibility(View.VISIBLE);
                    myAnswers.add("2");
                }
            }
        });
        // The cached view may still be attached to the container from an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Joins the recorded answers with commas and no trailing comma: ["1"] gives "1", ["1","2"]
     * gives "1,2", and an empty list gives "".
     */
    public String getUserAnswer(){

        String result="";
        for (int i = 0; i <myAnswers.size() ; i++) {
            if (i==myAnswers.size()-1){
                result+=myAnswers.get(i);
            }else {
                result+=myAnswers.get(i)+",";
            }

        }
        return result;
    }



}
