/*
 * Event types for EventBus, kept as static nested classes. The field-less ones signal by their
 * type alone. SetYear, WxapiPay, AddStudy, DeleStudy and ExamSuss carry values that are set only
 * in the constructor, since these classes have no setters, and are read through getters.
 * Subscribers tell events apart by class, so each new kind of event needs its own class.
 */
package com.torbetro.hunanyaoxie.base;

/**
 * EventBus 事件。
 */
public class EventCenter {

    /** 登录成功（LoginActivity、IdentityVerificationActivity 发出）。 */
    public static class LoginSucceed {
    }

    /** 退出登录。 */
    public static class ExitSucceed {
    }

    /** 切到主页的"专业学习"页。 */
    public static class EnterCourse {
    }

    /** 新版安装包已下载完，由 MainActivity 去安装。 */
    public static class InstallApp {
    }

    /** 人脸核验通过。 */
    public static class AvatarSuss {
    }

    /** 人脸核验失败。 */
    public static class AvatarFail {
    }

    /** 订单有变化，刷新订单列表。 */
    public static class RefreshMyOrder {
    }

    /** 支付完成后关闭课程清单页。 */
    public static class CloseActivity {
    }

    /** 服务器给出的年度列表，JSON 数组 [{"year":"2020",...},...]。 */
    public static class SetYear {
        /**
         * Kept as raw JSON text; parsing is left to the subscriber.
         */
        private String years;

        public SetYear(String years) {
            this.years = years;
        }

        public String getYears() {
            return years;
        }
    }

    /** 微信支付结果：0 成功，-1 失败，-2 用户取消。 */
    public static class WxapiPay {
        /**
         * Compared against the plain int codes in the class comment.
         */
        private int errCode;

        public WxapiPay(int errCode) {
            this.errCode = errCode;
        }

        public int getErrCode() {
            return errCode;
        }
    }

    /** 加入学习：课程 id 与学时。 */
    public static class AddStudy {
        private String courseId;
        /**
         * Held as the string the sender gives; nothing here converts it to a number.
         */
        private String core;

        public AddStudy(String courseId, String core) {
            this.courseId = courseId;
            this.core = core;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCore() {
            return core;
        }
    }

    /** 取消学习：课程 id 与学时。 */
    public static class DeleStudy {
        private String courseId;
        private String core;

        public DeleStudy(String courseId, String core) {
            this.courseId = courseId;
            this.core = core;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCore() {
            return core;
        }
    }

    /** 试卷已交卷。 */
    public static class ExamSuss {
        /**
         * Identifies the paper that was handed in.
         */
        private String pid;

        public ExamSuss(String pid) {
            this.pid = pid;
        }

        public String getPid() {
            return pid;
        }
    }
}
