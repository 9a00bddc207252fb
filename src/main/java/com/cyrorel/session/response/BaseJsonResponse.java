package com.cyrorel.session.response;

/**
 * A reply read only for its code and message.
 */
public class BaseJsonResponse extends AbstractBaseResponse
{
    public BaseJsonResponse(String responseJson)
    {
        super();

        // Subclasses call super(responseJson), so code and message are read before their own
        // fields.
        setResponseJson(responseJson);
    }

    /**
     * The same text as getMessage.
     */
    public String getResponseMessage()
    {
        return getMessage();
    }
}
