/*
 * Shows one multiple-choice question and records which options the user confirms. newInstance
 * packs the question into arguments, and onCreate copies them into fields. Each onCreateView run
 * turns the comma-separated, 1-based answer strings into lists. It then marks every option row
 * with a "showtype" for MoreChoiceAdapter: "0" for plain, "1" for correct or picked before
 * confirming, and "2" for picked but wrong. While the confirm button is visible, onItemClick
 * toggles option numbers in myAnswers. Confirming copies them into myAffirmAnswers and reveals the
 * marks, and getUserAnswer hands that confirmed set back to the host.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.MoreChoiceAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoiceFragment extends BaseNewFragment implements OnItemClickListener {
    /**
     * Argument keys; newInstance and onCreate must use the same key for each value, or the field
     * reads back null (or 0 for is_post).
     */
    private static final String NUM = "num";
    private static final String AllNUM = "allNum";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String OPTIONS = "options";
    private static final String ANSWER = "answer";
    private static final String USERANSWER = "user_answer";
    private static final String ISPOST="is_post";

    private String num;//第几题
    private String allNum;//共有几题
    private String type;//题目类型
    private String title;//题目
    private String options;//题目选项
    private String answer;//正确答案

    private TextView question_type, numtV, question_title;
    private MyRecyclerView recyclerView;
    private MoreChoiceAdapter adapter;
    private ArrayList<HashMap<String, String>> strings;
    private LinearLayout answers_ly;
    private TextView right_answers;//正确答案
    private TextView my_answers;//我的答案
    private TextView affirm;//确认答案按钮
    private View v;
    /**
     * The letter for option number n is tags[n-1], so numbers 1 to 9 map to A to I; answer strings
     * hold the numbers and the screen shows the letters.
     */
    private String[] tags = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    private OnItemClickListener listener;
    /**
     * myAnswers is the live selection changed by taps, while myAffirmAnswers changes only on
     * confirm or when a saved answer is loaded; both hold option numbers as strings such as "2".
     */
    private ArrayList<String> myAnswers;//用户选择的答案
    private ArrayList<String> rightAnswers;//正确答案
    private ArrayList<String> myAffirmAnswers;//用户确认的答案
    private String user_answer;//用户上次的答案
    private int is_post;//提交状态

    /**
     * Every value goes into the arguments bundle rather than fields, so it survives when the
     * system recreates the fragment through its no-argument constructor.
     */
    public static ChoiceFragment newInstance(String num, String allNum, String type, String title, String options, String answer,String user_answer,int is_post){
        ChoiceFragment fragment=new ChoiceFragment();
        Bundle bundle=new Bundle();
        bundle.putString(NUM,num);
        bundle.putString(AllNUM,allNum);
        bundle.putString(TYPE,type);
        bundle.putString(TITLE,title);
        bundle.putString(OPTIONS,options);
        bundle.putString(ANSWER,answer);
        bundle.putString(USERANSWER,user_answer);
        bundle.putInt(ISPOST,is_post);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            num=getArguments().getString(NUM);
            allNum=getArguments().getString(AllNUM);
            type=getArguments().getString(TYPE);
            title=getArguments().getString(TITLE);
            options=getArguments().getString(OPTIONS);
            answer=getArguments().getString(ANSWER);
            user_answer=getArguments().getString(USERANSWER);
            is_post=getArguments().getInt(ISPOST);
        }

        // These lists outlive onCreateView; a recreated view fills them from user_answer afresh.
        myAnswers=new ArrayList<>();
        myAffirmAnswers=new ArrayList<>();
        // The adapter receives this fragment as its item click callback, so a tap on an option row
        // reaches onItemClick.
        listener=this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view and its widgets are looked up only once and kept in v; everything after this
        // block runs on each call, rebuilding rows and adapter from the fields.
        if (v==null){
            v = inflater.inflate(R.layout.fragment_choice, container, false);

            question_type= (TextView) v.findViewById(R.id.question_type);
            numtV=v.findViewById(R.id.numtv);
            question_title= (TextView) v.findViewById(R.id.question_title);
            recyclerView= (MyRecyclerView) v.findViewById(R.id.recyclerView);
            answers_ly= (LinearLayout) v.findViewById(R.id.answers_ly);
            right_answers= (TextView) v.findViewById(R.id.right_answers);
            my_answers= (TextView) v.findViewById(R.id.my_answers);
            affirm= (TextView) v.findViewById(R.id.affirm);
        }

        numtV.setText(num+"/"+allNum);//第几题
        question_type.setText(type);//题型
        question_title.setText(title);
        strings=new ArrayList<>();
        // Builds rightAnswers and the label: answer "1,3" gives ["1","3"] and the letters "A, C",
        // while a one-character answer such as "2" skips the split and gives "B".
        if (!TextUtils.isEmpty(answer)){//正确答案
            rightAnswers=new ArrayList<>();
            if (answer.length()==1){
                right_answers.setText("正确答案："+tags[Integer.parseInt(answer)-1]);
                rightAnswers.add(answer);
            }else {
                String[] s=answer.split(",");
                String string="";
                for (int i=0;i<s.length;i++){
                    rightAnswers.add(s[i]);
                    if (i==s.length-1){
                        string+=tags[Integer.parseInt(s[i])-1];
                    }else{
                        string+=tags[Integer.parseInt(s[i])-1]+", ";
                    }
                }
                right_answers.setText("正确答案："+string);
            }
        }
        // A saved user_answer fills both lists the same way, so it counts as already confirmed and
        // getUserAnswer returns it unless confirm runs again.
        if (!TextUtils.isEmpty(user_answer)){//用户上次答案
            myAnswers.clear();
            myAffirmAnswers.clear();
            if (user_answer.length()==1){
                my_answers.setText("您的答案："+tags[Integer.parseInt(user_answer)-1]);
                myAnswers.add(user_answer);
                myAffirmAnswers.add(user_answer);
            }else {
                String[] s=user_answer.split(",");
                String string="";
                for (int i=0;i<s.length;i++){
                    myAnswers.add(s[i]);
                    myAffirmAnswers.add(s[i]);
                    if (i==s.length-1){
                        string+=tags[Integer.parseInt(s[i])-1];
                    }else{
                        string+=tags[Integer.parseInt(s[i])-1]+", ";
                    }
                }
                my_answers.setText("您的答案："+string);
            }
        }else{
            my_answers.setText("您的答案：");
        }
        // With is_post 2 the answer panel shows and the button hides whatever was answered; with 1
        // confirming stays possible only when no earlier answer exists; any other value changes
        // neither widget.
        if (is_post==2){
            answers_ly.setVisibility(View.VISIBLE);
            affirm.setVisibility(View.GONE);
        }
        if (is_post==1){
            if (!TextUtils.isEmpty(user_answer)){
                answers_ly.setVisibility(View.VISIBLE);
                affirm.setVisibility(View.GONE);
            }else{
                answers_ly.setVisibility(View.GONE);
                affirm.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(options)){
            // Splitting on either line-break character turns "\r\n" into an empty piece, so
            // "x\r\ny" gives ["x","","y"]; removeNullStringArray drops it, keeping list position i
            // as option number i+1.
            String[] lines=options.split("\n|\r");
            List optionList=removeNullStringArray(lines);
            for (int i=0;i<optionList.size();i++){
                HashMap<String,String> hashMap=new HashMap<>();
                // Once an answer is locked, each correct option gets "1", then "2" overrides it
                // for options the user picked that are not correct; with is_post 1 and no earlier
                // answer, or any other value, every row starts plain.
                if (is_post==2){
                    hashMap.put("showtype","0");
                    if (rightAnswers.contains(String.valueOf(i+1))) {
                        hashMap.put("showtype","1");
                    }
                    if (myAnswers.contains(String.valueOf(i+1))&&!rightAnswers.contains(String.valueOf(i+1))){
                        hashMap.put("showtype","2");
                    }
                }else if (is_post==1){
                    hashMap.put("showtype","0");
                    if(!TextUtils.isEmpty(user_answer)){
                        if (rightAnswers.contains(String.valueOf(i+1))) {
                            hashMap.put("showtype","1");
                        }
                        if (myAnswers.contains(String.valueOf(i+1))&&!rightAnswers.contains(String.valueOf(i+1))){
                            hashMap.put("showtype","2");
                        }
                    }
                }else{
                    hashMap.put("showtype","0");
                }
                hashMap.put("title",(String)optionList.get(i));
                strings.add(hashMap);
            }
        }
        // A new adapter is made on each call because strings was rebuilt above.
        adapter=new MoreChoiceAdapter(mContext,strings,tags,listener);
        recyclerView.setAdapter(adapter);


        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmed answers replace the earlier ones, so confirming again (the button shows
                // again on a recreated view) adds no duplicates.
                myAffirmAnswers.clear();
                myAffirmAnswers.addAll(myAnswers);
                // With nothing selected the toast asks for a choice and returns, leaving
                // myAffirmAnswers empty and the button still visible.
                if (myAffirmAnswers.size()==0){
                    Toast.makeText(mContext,"请选择多选题选项",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The label lists letters in tap order, so taps on 3 then 1 give "C, A"; only
                // getUserAnswer sorts.
                String ss="";
                for (int j=0;j<myAnswers.size();j++){
                    if (j==myAnswers.size()-1){
                        ss +=tags[Integer.parseInt(myAnswers.get(j))-1];
                    }else{
                        ss +=tags[Integer.parseInt(myAnswers.get(j))-1]+", ";
                    }
                }
                my_answers.setText("您的答案："+ss);
                answers_ly.setVisibility(View.VISIBLE);
                affirm.setVisibility(View.GONE);

                //正确  rightAnswers  下标
                for (int k=0;k<rightAnswers.size();k++){
                    // Option number to row index is number minus one, so "3" addresses row 2.
                    int i=Integer.parseInt(rightAnswers.get(k))-1;
                    strings.get(i).put("showtype","1");
                }
                for (int i=0;i<myAnswers.size();i++){
                    int j=Integer.parseInt(myAnswers.get(i))-1;
                    if (!rightAnswers.contains(myAnswers.get(i))){
                        strings.get(j).put("showtype","2");
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Because v is reused across calls, it may still be attached to an earlier container; a
        // view can have only one parent, so it is detached before being returned.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }



    /**
     * 把字符串数组中的null值和空字符串过滤掉
     * @param strArray
     */
    public List removeNullStringArray(String[] strArray){
        //新建一个数组列表，用于存放非空字符串
        List<String> strList = new ArrayList<String>();

        //遍历数组并判断，把非空的值放入数组列表
        for(int i = 0; i < strArray.length; i++){
            if(strArray[i] == null || strArray[i].length() == 0){
                continue;//如果为空，则忽略，继续循环
            }else{
                strList.add(strArray[i]);
            }
        }

        return strList;
    }

    /**
     * Nothing is fetched here; the fragment works only from its arguments.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onItemClick(int position) {
        // Taps change the selection only while the confirm button is visible. With is_post 2 a tap
        // can only remove a selected number and reset its row to plain.
        if(is_post==2){
            if (myAnswers.contains(String.valueOf(position+1))){
                if (affirm.getVisibility()==View.VISIBLE&&myAnswers.contains(String.valueOf(position+1))){
                    for (int i=0;i<myAnswers.size();i++){
                        if(myAnswers.get(i).equals(String.valueOf(position+1))){
                            myAnswers.remove(i);
                            break;
                        }
                    }
                    strings.get(position).put("showtype","0");
                    adapter.notifyDataSetChanged();
                }
            }
        }else {
            // An unselected option is added and shown as "1". A selected one has its first
            // matching entry removed and its row reset to "0", so each number appears in myAnswers
            // at most once.
            if (affirm.getVisibility()==View.VISIBLE&&!myAnswers.contains(String.valueOf(position+1))){
                strings.get(position).put("showtype","1");
                adapter.notifyDataSetChanged();
                myAnswers.add(String.valueOf(position+1));
            }else{
                if (affirm.getVisibility()==View.VISIBLE&&myAnswers.contains(String.valueOf(position+1))){
                    for (int i=0;i<myAnswers.size();i++){
                        if(myAnswers.get(i).equals(String.valueOf(position+1))){
                            myAnswers.remove(i);
                            break;
                        }
                    }
                    strings.get(position).put("showtype","0");
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }


    /**
     * Joins the confirmed option numbers with commas in option order, e.g. ["4","2"] gives
     * "2,4", as the right answer is written; empty when nothing was confirmed.
     */
    public String getUserAnswer(){//获取用户确认的答案
        // Sorting happens in place on myAffirmAnswers and compares strings, which matches numeric
        // order for the single-digit numbers used here.
        java.util.Collections.sort(myAffirmAnswers);
        String userAnswer="";
        for (int i=0;i<myAffirmAnswers.size();i++){
            if(i!=myAffirmAnswers.size()-1){
                userAnswer=userAnswer+myAffirmAnswers.get(i)+",";
            }else{
                userAnswer=userAnswer+myAffirmAnswers.get(i);
            }
        }
        return userAnswer;
    }


}
