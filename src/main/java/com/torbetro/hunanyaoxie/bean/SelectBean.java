package com.torbetro.hunanyaoxie.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * An option list from the assets (sex.json, education.json, ticket_type.json, ...), parsed by
 * fastjson: {"RECORDS": {"RECORD": [{"id": "1", "name": "男"}, ...]}}.
 */
public class SelectBean {

    public RecordsBean RECORDS;

    public static class RecordsBean {
        public List<DataBean> RECORD;
    }

    public static class DataBean implements IPickerViewData {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
