/*
 * Gson model of the member profile reply. Every field is a read-only String under the server's own
 * name, and there are no setters. The address is held twice: as display names in province, city
 * and county, and as lookup ids in province_id, city_id and area_id.
 */
package com.torbetro.hunanyaoxie.bean;

/**
 * Whole reply of Api.userinfo, parsed by Gson: {code, data: profile}. sex, certification_type,
 * education, ethnic, profession_ranks and politics_status are ids from the matching asset files;
 * province_id, city_id and area_id are ids of address.json.
 */
public class UserBean {

    /**
     * Gson leaves this null when the reply has no data member, so check it before calling
     * getData().getName() or any other getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String phone;
        private String idcard;
        private String sex;
        private String certification_type;
        private String certification_number1;
        private String certification_number2;
        private String email;
        private String company;
        /**
         * These three are names for display. The *_id fields below are the values to use when
         * looking up address.json.
         */
        private String province;
        private String city;
        private String county;
        /**
         * The ids are Strings, so compare them with equals() and do not parse them to numbers.
         */
        private String province_id;
        private String city_id;
        private String area_id;
        private String education;
        private String major;
        private String graduate_school;
        private String ethnic;
        private String profession_ranks;
        private String politics_status;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getSex() {
            return sex;
        }

        public String getCertification_type() {
            return certification_type;
        }

        public String getCertification_number1() {
            return certification_number1;
        }

        public String getCertification_number2() {
            return certification_number2;
        }

        public String getEmail() {
            return email;
        }

        public String getCompany() {
            return company;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getEducation() {
            return education;
        }

        public String getMajor() {
            return major;
        }

        public String getGraduate_school() {
            return graduate_school;
        }

        public String getEthnic() {
            return ethnic;
        }

        public String getProfession_ranks() {
            return profession_ranks;
        }

        public String getPolitics_status() {
            return politics_status;
        }
    }
}
