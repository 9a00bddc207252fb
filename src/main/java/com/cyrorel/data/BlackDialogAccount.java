package com.cyrorel.data;

/**
 * A login waiting to be confirmed: the account to save once the game reports loginSuccess, plus
 * the third-party values handed to the game.
 */
public class BlackDialogAccount {
    /**
     * Every field starts null except isRegister, which defaults to "0".
     */
    public Account account;
    public String userName;
    public String userId;
    public String token;
    public String tokenBusiness;
    public String secret;
    public String thumbnailImagePath;
    public String profileImagePath;
    /** "1" for a newly registered account */
    public String isRegister = "0";
}
