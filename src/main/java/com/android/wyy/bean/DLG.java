/*
 * Serializable marker class with no fields or methods of its own.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class DLG implements Serializable {

}
