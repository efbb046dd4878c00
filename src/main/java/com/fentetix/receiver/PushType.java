/*
 * Integer codes for msgType; JPushReceiver turns only 0, 1, 2 and 4 into notifications and drops
 * all others.
 */
package com.fentetix.receiver;

public interface PushType {
	public static final int TYPE_NO_LOGIN = 0;
	public static final int TYPE_MAIL = 1;
	public static final int TYPE_RECOMMEND = 2;
	public static final int TYPE_SEARCH = 3;
	public static final int TYPE_SALES_ACTIVITY = 4;
    
    public static final int TYPE_DO_NOTHING = 999999;
    
    /**
     * 315001 用户有新注册
     */
    public static final int TYPE_SIMPLE_REGISTER = 315001;
}
