// Stand-in for the Umeng social SDK 3.x SocializeEntity (com.umeng.socialize.bean): a callback
// parameter type only.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
