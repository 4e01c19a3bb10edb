/*
 * Request wrapper that sends an invite code to the family accept-invite endpoint; it yields no
 * result object, since parseResultJson always returns null.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

public class AcceptInviteAPI extends HttpAPI<Void>
{
    public AcceptInviteAPI()
    {
        super(HttpConfig.TAG_FAMILY_ACCEPT_INVITE);
    }

    public void setRequestParams(String code)
    {
        putRequestParam("inviteCode", code);
    }

    @Override
    protected Void parseResultJson(JSONObject resultJson) throws Exception
    {
        return null;
    }
}
