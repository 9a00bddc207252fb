/*
 * Holds the saved account list and the current account as shared static state, and mirrors the
 * list in two stores: BillingConfiguration and the external AccountFile, each holding the
 * AccountAes-encrypted list text. initAccountManager must run first; it reconciles the two stores,
 * decrypts the list and the current account, and maps legacy type codes. Each mutator rebuilds or
 * edits the list, puts the affected account first, and saves through saveAll. saveAll writes to
 * both stores unless the stored list failed to decrypt.
 */
package com.cyrorel.data;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.util.BillingConfiguration;

public class AccountManager {
    private static BillingConfiguration configuration;

    private static final int SAVE_MAX = Integer.MAX_VALUE;
    private static AccountList accountList;
    private static Account currentAccount;
    /** The stored list could not be read, so saving must not replace it. */
    private static boolean listUnreadable;

    /**
     * Whenever the file copy is non-empty it wins and is copied into configuration. A non-empty
     * configuration copy only fills an empty file, and with both empty the list starts empty.
     */
    public static void initAccountManager(Context context) {
        configuration = new BillingConfiguration(context);
        AccountFile accountFile = new AccountFile();
        String encrypt = configuration.getAccount();
        String sdEncrypt = accountFile.getAccount();
        String value;
        if (TextUtils.isEmpty(encrypt)) {
            if (!TextUtils.isEmpty(sdEncrypt)) {
                value = sdEncrypt;
                configuration.setAccount(sdEncrypt);
            } else {
                value = sdEncrypt;
            }
        } else {
            if (TextUtils.isEmpty(sdEncrypt)) {
                value = encrypt;
                accountFile.setAccount(encrypt);
            } else {
                value = sdEncrypt;
                configuration.setAccount(sdEncrypt);
            }
        }
        accountList = new AccountList();
        listUnreadable = false;
        try {
            if (!TextUtils.isEmpty(value))
                accountList = new AccountList(AccountAes.decrypt(value));
        } catch (Exception e) {
            // Keeps the empty list in memory. saveAll then skips writes so the undecryptable
            // stored text is not overwritten, until removeAllAccount resets the flag.
            listUnreadable = true;
        }
        try {
            // Any failure while decoding the stored current account is swallowed, leaving
            // currentAccount as it was.
            encrypt = configuration.getCurrentAccount();
            if (!TextUtils.isEmpty(encrypt)) {
                Account account = new Account(AccountAes.decrypt(encrypt));
                // Raw stored types are compared before update runs, so legacy codes such as "1"
                // and "0" do not match here. A random current account whose saved entry is common
                // is replaced by that entry and persisted.
                Account cacheAccount = accountList.getAccount(account.getAid());
                if (cacheAccount != null
                        && account.getType().equals("type.random")
                        && cacheAccount.getType().equals("type.common")) {
                    setCurrentAccount(cacheAccount);
                } else {
                    currentAccount = account;
                }

            }
        } catch (Exception e) {
        }
        // Type codes are rewritten in memory only; both stores keep the old codes until the next
        // saveAll.
        for (Account account : accountList.getAll()) {
            update(account);
        }
        if (currentAccount != null) {
            update(currentAccount);
        }
    }

    // Maps legacy numeric type codes to type names.
    private static void update(Account account) {
        if(account.getType().equals("0"))
            account.setType("type.common");
        else if(account.getType().equals("1"))
            account.setType("type.random");
        else if(account.getType().equals("2"))
            account.setType("type.facebook");
        else if(account.getType().equals("11"))
            account.setType("type.google");
        else if(account.getType().equals("12"))
            account.setType("type.amazon");
    }

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(Account account) {
        currentAccount = account;
        // Persists at once in configuration, separately from the list.
        String encrypt = AccountAes.encrypt(account.toString());
        configuration.setCurrentAccount(encrypt);
    }

    public static void clearCurrentAccount() {
        currentAccount = null;
        configuration.setCurrentAccount("");
    }

    /**
     * Clears the current account, then, if accountList.getAccount finds a saved entry for the id,
     * makes that entry current and persists it again.
     */
    public static void clearCurrentAccount(String accountId) {
        currentAccount = null;
        configuration.setCurrentAccount("");

        Account savedAccount = accountList.getAccount(accountId);
        if(savedAccount!=null){

            setCurrentAccount(savedAccount);
        }

    }

    public static AccountList getAccountList() {
        return accountList;
    }

    /**
     * Replaces any entry whose account name matches case-insensitively, e.g. "Bob" replaces "bob".
     * An empty type inherits the replaced entry's type, or else becomes type.common.
     */
    public static void setAccount(Account currentAccount) {
        AccountList accountList = getAccountList();
        AccountList result = new AccountList();
        Account oldAccount = null;
        for (Account account : accountList.getAll()) {
            if (!account.getAccount().equalsIgnoreCase(currentAccount.getAccount())) {
                result.add(account);
            } else {
                oldAccount = account;
            }
        }
        if (currentAccount.getType().length() == 0) {
            if (oldAccount != null) {
                currentAccount.setType(oldAccount.getType());
            } else {
                currentAccount.setType("type.common");
            }
        }

        setCurrentAccount(currentAccount);

        result.addFirst(currentAccount);
        // Drops one entry, the last non-random one, when the list is full; with SAVE_MAX at
        // Integer.MAX_VALUE this runs only once the list reaches that size.
        if (result.length() >= SAVE_MAX) {
            for (int i = result.length() - 1; i >= 0; i--) {
                Account temp = result.getAll().get(i);
                if (!temp.getType().equals("type.random")) {
                    result.remove(temp);
                    break;
                }
            }
        }

        AccountManager.accountList = result;

        saveAll(result);
    }

    public static Account getRandomAccount() {
        AccountList accountList = getAccountList();
        for (Account account : accountList.getAll()) {
            if (account.getType().equals("type.random")) {
                return account;
            }
        }
        return null;
    }

    /**
     * Drops every existing type.random entry before adding this one first, so the list keeps at
     * most one random account.
     */
    public static void setRandomAccount(Account currentAccount) {
        currentAccount.setType("type.random");
        setCurrentAccount(currentAccount);
        AccountList accountList = getAccountList();
        AccountList result = new AccountList();
        for (Account account : accountList.getAll()) {
            if (!account.getType().equals("type.random")) {
                result.add(account);
            }
        }

        result.addFirst(currentAccount);
        if (result.length() >= SAVE_MAX) {
            for (int i = result.length() - 1; i >= 0; i--) {
                Account temp = result.getAll().get(i);
                if (!temp.getType().equals("type.random")) {
                    result.remove(temp);
                    break;
                }
            }
        }
        AccountManager.accountList = result;
        saveAll(result);
    }

    /**
     * Edits the shared list in place rather than rebuilding it, and forces the type to
     * type.common.
     */
    public static void setBindAccount(Account currentAccount) {
        currentAccount.setType("type.common");
        setCurrentAccount(currentAccount);
        AccountList accountList = getAccountList();
        accountList.remove(currentAccount);
        accountList.addFirst(currentAccount);
        AccountManager.accountList = accountList;
        saveAll(accountList);
    }

    /**
     * Removes every entry whose account name matches case-insensitively; the current account is
     * left as it is.
     */
    public static void removeAccount(Account value) {
        AccountList accountList = getAccountList();
        AccountList result = new AccountList();
        for (Account account : accountList.getAll()) {
            if (!account.getAccount().equalsIgnoreCase(value.getAccount())) {
                result.add(account);
            }
        }
        AccountManager.accountList = result;
        saveAll(result);
    }

    private static void saveAll(AccountList accountList) {
        if (listUnreadable) {
            return;
        }
        String allAccount = AccountAes.encrypt(accountList.toString());
        configuration.setAccount(allAccount);
        // A fresh AccountFile re-creates the folder and file before writing if they were deleted.
        AccountFile accountFile = new AccountFile();
        accountFile.setAccount(allAccount);
    }

    /**
     * Empties memory and both stores and clears listUnreadable, so later saves write again; an
     * exception is printed and the remaining steps are skipped.
     */
    public static void removeAllAccount() {
        try {
            AccountManager.clearCurrentAccount();
            accountList = new AccountList();
            listUnreadable = false;
            configuration.setAccount("");
            AccountFile accountFile = new AccountFile();
            accountFile.setAccount("");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
