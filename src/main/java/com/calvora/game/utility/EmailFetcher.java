package com.calvora.game.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EmailFetcher {

	/**
	 * The names (emails) of the device's Google accounts, in the order the account manager gives.
	 */
	public List<String> getAllGmailAccounts(Context con) {
		List<String> emails = new ArrayList<String>();
		Account[] accounts = AccountManager.get(con).getAccountsByType("com.google");
		for (Account account : accounts) {
			emails.add(account.name);
		}
		return emails;
	}
}
