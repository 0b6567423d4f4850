// Stand-in for the Umeng social SDK 3.x SinaSsoHandler (com.umeng.socialize.sso): no Sina client
// exists on the host, so it carries nothing.
package com.umeng.socialize.sso;

public class SinaSsoHandler {
}
