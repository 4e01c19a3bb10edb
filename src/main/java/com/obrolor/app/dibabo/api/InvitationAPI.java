/*
 * Request wrapper for the family invite endpoint. It takes no parameters and returns an
 * InvitationModel built from the response's "dataset" object.
 */
package com.obrolor.app.dibabo.api;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;
import com.obrolor.app.dibabo.model.InvitationModel;

import org.json.JSONObject;

public class InvitationAPI extends HttpAPI<InvitationModel>
{
    public InvitationAPI()
    {
        super(HttpConfig.TAG_FAMILY_INVITE);
    }

    @Override
    protected InvitationModel parseResultJson(JSONObject resultJson) throws Exception
    {
        // content, downloadURL and inviteCode are read with getString, so if any of them is
        // missing a JSONException ends parsing and no model is returned.
        JSONObject jsonObject = resultJson.getJSONObject("dataset");
        InvitationModel invitationModel = new InvitationModel();
        invitationModel.setContent( jsonObject.getString("content"));
        invitationModel.setDownloadURL(jsonObject.getString("downloadURL"));
        invitationModel.setInviteCode(jsonObject.getString("inviteCode"));
        return invitationModel;
    }
}
