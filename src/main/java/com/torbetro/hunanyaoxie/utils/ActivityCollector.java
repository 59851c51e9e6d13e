/*
 * Tracks live activities in one static list so code anywhere can finish some or all of them.
 * Activities are registered with addActivity and dropped with removeActivity, and the list keeps
 * registration order, so its last entry is the most recently added one. The finish methods mostly
 * just request finish() and leave entries in the list; only clearActivitiesExceptThis removes them
 * itself.
 */
package com.torbetro.hunanyaoxie.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity集合的控制类
 */
public class ActivityCollector {

    /**
     * Registration order matters: GetTopActivity returns the last element.
     */
    private static ArrayList<Activity> activities = new ArrayList<>();
    private static Stack<Activity> mActivityStack;


    /**
     * Duplicates are ignored, so an activity appears at most once and keeps the position of its
     * first registration.
     */
    public static void addActivity(Activity activity) {
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Compares exact runtime classes, so subclasses of cls are finished while every instance of
     * cls itself is kept.
     */
    public static void finishAllExcept(Class cls) {
        for (Activity activity : activities) {
            if (activity.getClass() != cls) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes only the first tracked activity whose class is exactly cls, then stops; all other
     * activities keep running.
     */
    public static void finishExcept(Class cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }
        }
    }

    /**
     * finish() only schedules closing and System.exit(0) ends the process right after, so the
     * activities' teardown callbacks may not run.
     */
    public static void finishAllAndExit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * 关闭当前activity以外的所有activity
     */
    public static void clearActivitiesExceptThis(Activity ac) {

        // Removing shifts later items left, so i-- re-reads the same index. Example with [A, B, C]
        // and ac of class C: A is removed at 0, B moves to 0 and is removed, C moves to 0 and is
        // kept.
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            // Matches by simple class name, so every instance sharing ac's simple name is kept,
            // not just ac.
            if (!ac.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                activity.finish();
                activities.remove(activity);
                i--;
            }
        }
    }

    /**
     * 关闭所有activity并提示重新登录
     */
    public static void clearAllThenLogin(Context context) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        Toast.makeText(context, "手机内存不足，请重新登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes the first activity whose class is exactly cls, even if it is already finishing.
     */
    public static void finish(Context context, Class cls){
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                activity.finish();
                break;
            }
        }
    }

    /**
     * Returns null when nothing is registered.
     */
    public static Activity GetTopActivity() {
        return activities.size() <= 0 ? null : activities.get(activities.size() - 1);
    }

    public static int size(){
        return activities== null?0:activities.size() ;
    }
}
