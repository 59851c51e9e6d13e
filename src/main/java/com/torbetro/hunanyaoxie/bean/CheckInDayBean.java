/*
 * Serializable type with no fields of its own.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class CheckInDayBean implements Serializable {
}
