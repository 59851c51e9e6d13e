/*
 * Base for the older screens. onCreate registers the page with ActivityCollector and then runs the
 * three hooks in a fixed order, so a subclass sets its layout in initView before setListener or
 * initData touch any view. Every skip variant goes through buildIntent and putExtra, which copy
 * parallel key and value arrays into the Intent by the runtime type of each value.
 */
package com.torbetro.hunanyaoxie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torbetro.hunanyaoxie.utils.ActivityCollector;

import java.io.Serializable;

/**
 * 旧版页面的基类：onCreate 里依次调用 initView、setListener、initData，并提供页面跳转。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before the hooks run, so subclasses can use it from initView on.
     */
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 登记到 ActivityCollector，finishExcept 等才能找到本页
        ActivityCollector.addActivity(this);
        initView(savedInstanceState);
        setListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so ActivityCollector stops listing a page that is
        // being torn down.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /** 设置布局、绑定控件。 */
    protected void initView(Bundle savedInstanceState) {
    }

    /** 设置监听，此时 initView 建好的控件和适配器已经可用。 */
    protected void setListener() {
    }

    /** 加载数据。 */
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void skip(Class<?> cls, boolean finishSelf) {
        // With empty arrays the loop in buildIntent adds no extras.
        skip(new String[0], new Serializable[0], cls, finishSelf);
    }

    public void skip(String key, Serializable value, Class<?> cls, boolean finishSelf) {
        skip(new String[]{key}, new Serializable[]{value}, cls, finishSelf);
    }

    /**
     * 打开 cls，keys[i] 对应的附加数据为 values[i]；finishSelf 为 true 时关闭本页。
     */
    public void skip(String[] keys, Serializable[] values, Class<?> cls, boolean finishSelf) {
        startActivity(buildIntent(keys, values, cls));
        if (finishSelf) {
            finish();
        }
    }

    public void skipForResult(String[] keys, Serializable[] values, Class<?> cls, int requestCode) {
        startActivityForResult(buildIntent(keys, values, cls), requestCode);
    }

    private Intent buildIntent(String[] keys, Serializable[] values, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // keys.length drives the loop, so values must be at least as long as keys; a shorter
        // values array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.length; i++) {
            putExtra(intent, keys[i], values[i]);
        }
        return intent;
    }

    /**
     * 按值的实际类型放入，接收方可用 getStringExtra、getIntExtra、getBooleanExtra 读取。
     */
    public static void putExtra(Intent intent, String key, Serializable value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            // Unboxed to int so the receiver can read it with getIntExtra; stored through the
            // Serializable branch it would only come back from getSerializableExtra.
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else {
            // Any other type, including null, is stored as a Serializable extra.
            intent.putExtra(key, value);
        }
    }
}
