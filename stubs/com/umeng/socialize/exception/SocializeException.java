// Stand-in for the Umeng social SDK 3.x SocializeException (com.umeng.socialize.exception).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
