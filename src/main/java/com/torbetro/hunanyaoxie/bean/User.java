/*
 * Keeps the logged-in member for the older screens as one fastjson-serialised object in shared
 * preferences. getInstance parses the stored JSON on every call and setUser writes the whole
 * object back. A change made through a setter therefore reaches storage only after setUser is
 * called with that object. The other members are plain getters and setters whose names match the
 * server's field names, which fastjson uses when reading and writing.
 */
package com.torbetro.hunanyaoxie.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.utils.SPUtil;

/**
 * The logged-in member of the older screens, kept as JSON in SPUtil "USER_INFO" (filled by
 * fastjson from the login, register and member-info replies).
 */
public class User {

    /**
     * getInstance and setUser must both use this same key, or a stored user would never be read
     * back.
     */
    private static final String KEY_USER_INFO = "USER_INFO";

    /** 会员 id */
    private String u_id;
    /** 会话令牌，随请求的 data 发送 */
    private String token;
    private String name;
    private String phone;
    private String idcard;
    /** 证件类型 id (CertificateTypeListBean) */
    private String type_id;
    private String email;
    private String company;
    private String company_address;
    private String provinceid;
    private String cityid;
    private String areaid;
    /** 学历，edu_array 的下标 */
    private String schooling;
    private String professional;
    private String graduate_school;
    /** 民族，ethnic_array 的下标 */
    private String ethnic;
    /** level_array 的下标 */
    private String level;
    /** politics_status_array 的下标 */
    private String politics_status;
    /** "1" 为会员 */
    private String is_member;
    /** 选课类型："0" 未选，"1"/"3" 面授，"2" 网络 */
    private String course_type;
    /** 赠送学分 */
    private String giving_score;
    /** 发票抬头：1 个人，2 单位 */
    private int header;

    /**
     * The stored user, read afresh each time; an empty User when nobody is logged in.
     */
    public static User getInstance() {
        // Each call parses the JSON again, so two calls return two separate objects. A setter used
        // on one of them is not seen by the other until setUser stores it.
        String json = SPUtil.getShareStringData(KEY_USER_INFO);
        User user = null;
        // An absent or empty string means nobody is stored, so parsing is skipped.
        if (!TextUtils.isEmpty(json)) {
            // If parsing yields null, the next line replaces it with an empty User.
            user = JSON.parseObject(json, User.class);
        }
        // Callers never receive null. With nothing stored they get a new User whose String fields
        // are all null, so code must test fields such as token rather than the reference.
        return user == null ? new User() : user;
    }

    /**
     * The context is not used; this overload only delegates to getInstance().
     */
    public static User getInstance(Context context) {
        return getInstance();
    }

    /**
     * Stores the user (fastjson, SPUtil USER_INFO).
     */
    public static void setUser(User user) {
        // A null argument clears the store by writing an empty string, which getInstance then
        // reads as nobody logged in.
        if (user == null) {
            SPUtil.setShareStringData(KEY_USER_INFO, "");
            return;
        }
        // Replaces the whole stored object rather than merging with it, so a User built from
        // scratch overwrites every field saved earlier.
        SPUtil.setShareStringData(KEY_USER_INFO, JSON.toJSONString(user));
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getSchooling() {
        return schooling;
    }

    public void setSchooling(String schooling) {
        this.schooling = schooling;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getGraduate_school() {
        return graduate_school;
    }

    public void setGraduate_school(String graduate_school) {
        this.graduate_school = graduate_school;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPolitics_status() {
        return politics_status;
    }

    public void setPolitics_status(String politics_status) {
        this.politics_status = politics_status;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getGiving_score() {
        return giving_score;
    }

    public void setGiving_score(String giving_score) {
        this.giving_score = giving_score;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
