/*
 * Gson model of the order list reply; each DataBean is one order. pay_status is an int, while the
 * receipt and refund states stay strings, so code must compare them as text ("0".."4") and not as
 * numbers.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of the order list, parsed by Gson: {code, data: [order]}. pay_status 1 unpaid,
 * 2 paid, 3 failed, 4 cancelled, 5 refunded; is_receipt and refund_status "0" = none, "1".."4" =
 * under review, in progress, done, failed.
 */
public class MyOrderBean {

    /**
     * Null when the reply has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String order_name;
        private String year;
        private String price;
        private String pay_type;
        private String pay_time;
        /**
         * Left at 0 when absent, which matches none of the codes 1 to 5 in the class comment.
         */
        private int pay_status;
        private String is_receipt;
        private String refund_status;
        /**
         * Null when the reply omits it, and only worth reading once refund_status shows a refund.
         */
        private String refund_time;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_name() {
            return order_name;
        }

        public String getYear() {
            return year;
        }

        public String getPrice() {
            return price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public int getPay_status() {
            return pay_status;
        }

        public String getIs_receipt() {
            return is_receipt;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public String getRefund_time() {
            return refund_time;
        }
    }
}
