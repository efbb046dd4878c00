/*
 * Holds one eagerly made AccountManager. logout marks the stored accounts offline, then clears the
 * static session that RequestManager reads for its cookie.
 */
package com.fentetix.manager;

import com.fentetix.db.dao.AccountDao;
import com.fentetix.system.FenteTix;

public class AccountManager {

	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	/** Signs the member out: no account stays online and the session is dropped. */
	public void logout() {
		AccountDao.getInstance().setOffline();
		FenteTix.loginAccount = null;
	}
}
