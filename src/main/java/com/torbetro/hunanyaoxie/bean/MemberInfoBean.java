/*
 * Member profile payload joining a User with one order record and one address record. OrderBean
 * keeps price, discount, real price, payment type, payment status and times as strings;
 * AddressBean holds receipt and header flags, company, taxpayer number, recipient details and
 * express tracking fields.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class MemberInfoBean {

    public User user;
    public OrderBean order;
    public AddressBean address;

    public static class OrderBean implements Serializable {

        public String id;
        public String u_id;
        public String price;
        public String pay_type;
        public String is_discounts;
        public String discounts_price;
        public String real_price;
        public String pay_time;
        public String sn;
        public String pay_status;
        public String create_time;
    }

    public static class AddressBean implements Serializable {
        public String id;
        public String u_id;
        /**
         * receipt, header and is_poster are integers while every other address field is a string.
         */
        public int receipt;
        public int header;
        public String code;
        public String address_company;
        public String taxpayers_num;
        public String detail_address;
        public String address_name;
        public String address_phone;
        public int is_poster;//是否邮寄证书 0否，1是
        public String express_sn;
        public String express_company;
        public String create_time;
    }


}
