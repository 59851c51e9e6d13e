/*
 * Shows one single-choice question built from its arguments: a "num/allNum" counter, type, title
 * and a list of options split from text lines. Each option row is a map with a title and a
 * showtype: 0 is plain, 1 is highlighted and 2 is wrong. Answers are one-based option indexes as
 * strings. is_post selects the mode: 2 reveals the correct and user answers, 1 with a stored user
 * answer reveals them and locks further picks, and otherwise the user picks once through
 * onItemClick. getUserAnswer gives the caller the recorded choice.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.SingleChoiceAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单选题
 * A simple {@link Fragment} subclass.
 * Use the {@link SingleChoiceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SingleChoiceFragment extends BaseNewFragment implements OnItemClickListener {
    private static final String NUM = "num";//第几题
    private static final String AllNUM = "allNum";//总题数
    private static final String TYPE = "type";//题型
    private static final String TITLE = "title";//题目
    private static final String OPTIONS = "options";//选项
    private static final String ANSWER = "answer";//答案
    private static final String USERANSWER = "user_answer";//用户答题的答案
    private static final String ISPOST = "is_post";//考试有没有提交
    private View v;
    private String num;
    private String allNum;
    private String type;
    private String title;
    private String options;
    private String answer;
    private String user_answer;
    private int is_post;
    /**
     * Holds at most one entry, either preloaded from user_answer or added by onItemClick. Each
     * entry is a one-based index string.
     */
    private ArrayList<String> myAnswers;
    private ArrayList<String> rightAnswers;

    private MyRecyclerView recyclerView;
    private SingleChoiceAdapter adapter;
    private ArrayList<HashMap<String, String>> strings;
    private TextView question_type;
    private TextView numtV;
    private TextView question_title;
    private OnItemClickListener listener;
    /**
     * Letters are looked up by zero-based position, so a one-based index below 1 or above 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tags = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I"};
    private LinearLayout answers_ly;
    private TextView right_answers;
    private TextView my_answers;

    @Override
    protected void requestData() {

    }


    public SingleChoiceFragment() {
        // Required empty public constructor
    }

    public static SingleChoiceFragment newInstance(String num, String allNum, String type, String title,
                                                   String options, String answer, String user_answer, int is_post) {
        SingleChoiceFragment fragment = new SingleChoiceFragment();
        Bundle args = new Bundle();
        args.putString(NUM, num);
        args.putString(AllNUM, allNum);
        args.putString(TYPE, type);
        args.putString(TITLE, title);
        args.putString(OPTIONS, options);
        args.putString(ANSWER, answer);
        args.putString(USERANSWER, user_answer);
        args.putInt(ISPOST, is_post);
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
            options = getArguments().getString(OPTIONS);
            // A missing answer becomes "0". That index is -1, so no option matches it, none is
            // highlighted and no right answer is shown.
            answer = getArguments().getString(ANSWER) != null ? getArguments().getString(ANSWER) : "0";
            user_answer = getArguments().getString(USERANSWER);
            is_post = getArguments().getInt(ISPOST);
        }
        // The adapter receives this fragment as its click listener, so taps on option rows arrive
        // at onItemClick.
        listener = this;
        // This list is created in onCreate, not onCreateView, so a recorded choice survives a
        // rebuild of the view.
        myAnswers= new ArrayList<>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_single_choice, container, false);
            question_type = v.findViewById(R.id.question_type);
            numtV=v.findViewById(R.id.numtv);
            question_title = v.findViewById(R.id.question_title);
            recyclerView = v.findViewById(R.id.recyclerView);
            answers_ly=v.findViewById(R.id.answers_ly);
            right_answers=v.findViewById(R.id.right_answers);
            my_answers=v.findViewById(R.id.my_answers);
        }
        // strings and the adapter are rebuilt on every call, so showtype marks set by onItemClick
        // are recomputed from the arguments while myAnswers keeps the choice.
        strings = new ArrayList<>();
        numtV.setText(num+"/"+allNum);
        question_type.setText(type);
        question_title.setText(title);

        if (!TextUtils.isEmpty(options)) {
            // "\r\n" yields an empty element between the two breaks. Example: "A\r\nB" splits into
            // ["A", "", "B"] and is reduced to ["A", "B"].
            String lines[] = options.split("\n|\r");
            List<String> list = removeNullStringArray(lines);
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Example: answer "3" and user_answer "1" mark option 0 as 2 and option 2 as 1.
                // parseInt requires answer to be a single integer here.
                if (is_post==2){//考试提交后
                    map.put("showtype","0");//默认不展示对错
                    if (answer.equals(user_answer)){
                        if (i==Integer.parseInt(answer)-1) {
                           map.put("showtype", "1");//展示为高亮
                        }
                    }else {
                        if (i==Integer.parseInt(answer)-1){
                            map.put("showtype", "1");//1为高亮
                        }
                        if (!TextUtils.isEmpty(user_answer)&&i==Integer.parseInt(user_answer)-1){
                            map.put("showtype", "2");//2为错误
                        }
                    }
                }else if (is_post==1){//考试未提交
                    map.put("showtype","0");//默认不展示对错
                    // Before submission, nothing is revealed unless a stored user answer exists.
                    if (!TextUtils.isEmpty(user_answer)) {
                        if (answer.equals(user_answer)){
                            if (i==Integer.parseInt(answer)-1)   map.put("showtype", "1");//展示为高亮
                        }else {
                            //答案高亮
                            if (i==Integer.parseInt(answer)-1)   map.put("showtype", "1");//展示为高亮
                            //用户答错
                            if (i==Integer.parseInt(user_answer)-1)   map.put("showtype", "2");//展示为错误
                        }
                    }
                }else {
                    map.put("showtype","0");//默认不展示对错
                }
                map.put("title", list.get(i));
                strings.add(map);
            }
        }
        adapter = new SingleChoiceAdapter(mContext, strings,tags,listener);
        recyclerView.setAdapter(adapter);
        //正确答案
        if(!TextUtils.isEmpty(answer) && !answer.equals("0")) {
            rightAnswers=new ArrayList<>();
            if (answer.length() == 1) {//单项答案
                String tag = tags[(Integer.parseInt(answer) - 1)];
                right_answers.setText("正确答案：" + tag);
                rightAnswers.add(answer);
            } else {//多项答案
                String answers[] = answer.split(",");
                String right_answer = "";
                for (int i = 0; i < answers.length; i++) {
                    if (i == answers.length - 1) {
                        right_answer += tags[(Integer.parseInt(answers[i]) - 1)];
                    } else {
                        right_answer += tags[Integer.parseInt(answers[i]) - 1] + ", ";
                    }
                    rightAnswers.add(answers[i]);
                }
                right_answers.setText("正确答案：" + right_answer);
            }
        }
        //用户答案
        if (!TextUtils.isEmpty(user_answer)){
            if (user_answer.length()==1){//单项答案
                String tag=tags[(Integer.parseInt(user_answer)-1)];
                my_answers.setText("您的答案："+tag);
            }else { //多项答案
                String answers[]=user_answer.split(",");
                String my_answer="";
                for (int i = 0; i < answers.length; i++) {
                    if (i==answers.length-1){
                        my_answer+=tags[(Integer.parseInt(answers[i])-1)];
                    }else {
                        my_answer+=tags[Integer.parseInt(answers[i])-1]+", ";
                    }
                }
                my_answers.setText("您的答案："+my_answer);
            }

        }else {
            my_answers.setText("您的答案："+"");
        }
        if (is_post==2) answers_ly.setVisibility(View.VISIBLE);
        // Putting the stored answer into myAnswers makes onItemClick ignore further taps and lets
        // getUserAnswer return it.
        if (is_post==1&&!TextUtils.isEmpty(user_answer)){//考试未提交但是有答案时
            myAnswers.clear();
            myAnswers.add(user_answer);
            answers_ly.setVisibility(View.VISIBLE);
        }


        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) {
            vg.removeView(v);
        }
        return v;
    }

    /**
     * 移除数组中的空字段
     */
    public List removeNullStringArray(String[] data) {
        List<String> info = new ArrayList<String>();
        for (int i = 0 ; i < data.length ; i++){
            if (data[i] != null && data[i].length() != 0){
                info.add(data[i]);
            }
        }
        return info;
    }

    @Override
    public void onItemClick(int position) {
        //只能作答一次
        if(myAnswers.size()==0&&is_post!=2){
            answers_ly.setVisibility(View.VISIBLE);
            my_answers.setText("您的答案："+tags[position]);
            myAnswers.add(String.valueOf(position+1));
            if (String.valueOf(position+1).equals(answer)){
                strings.get(position).put("showtype","1");
            }else {
                strings.get(position).put("showtype","2");
                // The correct option is highlighted by index. This requires answer to be a single
                // numeric index within the list; a missing answer ("0") highlights none.
                if (!answer.equals("0")) strings.get(Integer.parseInt(answer)-1).put("showtype","1");
            }
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Joins the choices with commas, so ["3"] gives "3" and an empty list gives "".
     */
    public String getUserAnswer(){
        String result="";
        for (int i = 0; i < myAnswers.size(); i++) {
            if (i==myAnswers.size()-1){
                result+=myAnswers.get(i);
            }else {
                result+=myAnswers.get(i)+",";
            }
        }
        return result;
    }
}
