/*
 * Wraps a list of news items under the data key.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

public class InfoTotalBean {
    public List<InfoBean> data;
}
