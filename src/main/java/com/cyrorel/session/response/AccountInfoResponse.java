package com.cyrorel.session.response;

/**
 * Home account lookup: the account name kept for the player (code 13101 when there is none), read
 * as RegisterSquenceResponse reads its suggested name.
 */
public class AccountInfoResponse extends RegisterSquenceResponse
{
    public AccountInfoResponse(String responseJson)
    {
        // No fields of its own. getAccount reads the "account" field of this reply.
        super(responseJson);
    }
}
