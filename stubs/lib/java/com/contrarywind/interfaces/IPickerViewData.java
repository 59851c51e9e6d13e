/*
 * Stand-in for Android-PickerView 4.1.x's com.contrarywind.interfaces.IPickerViewData (not served by any
 * registry). Written for this app from its callers: an item that tells the picker what text to show for it.
 * Items that do not implement it are shown with toString().
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
