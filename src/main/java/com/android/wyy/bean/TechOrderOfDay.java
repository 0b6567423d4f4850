/*
 * Declares an empty class with no fields or methods.
 */
package com.android.wyy.bean;

public class TechOrderOfDay {
}
