/*
 * Picker items for a three-level address choice: province, city within it, area within that. Each
 * level implements IPickerViewData, so the picker shows its name. The nested classes are static
 * and keep no links to parent or child lists, so those lists are built and kept outside these
 * beans.
 */
package com.torbetro.hunanyaoxie.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One province of the address picker, filled from address.json (id = key, name = value); its
 * cities and their areas are the nested types.
 */
public class AddressBean implements IPickerViewData {

    /**
     * The key from address.json, kept as text.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns whatever setName stored, or null if it was never set.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Static, so a city does not hold its province.
     */
    public static class CityBean implements IPickerViewData {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        /**
         * Static, so an area does not hold its city or province.
         */
        public static class AreaBean implements IPickerViewData {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
