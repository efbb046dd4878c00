/*
 * Answer to a password change by mobile, with only the common status and message.
 */
package com.fentetix.task.bean;

public class PasswordModifyByMobileBean extends BaseBean {
}
