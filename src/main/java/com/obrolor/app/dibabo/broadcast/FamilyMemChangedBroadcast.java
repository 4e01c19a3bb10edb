/*
 * Broadcast for a changed family member, optionally carrying the member as a serializable extra.
 * On receipt it copies the carried data into the logged-in user, the matching entries of
 * FamilyManager's list and the member this instance watches, so each receiving instance refreshes
 * those shared objects.
 */
package com.obrolor.app.dibabo.broadcast;

import android.content.Context;
import android.content.Intent;

import com.obrolor.app.dibabo.FamilyManager;
import com.obrolor.app.dibabo.LoginManager;
import com.obrolor.app.dibabo.model.UserModel;
import org.android.study.util.Constants;

public class FamilyMemChangedBroadcast extends Broadcast {
    private UserModel familyMember;

    public FamilyMemChangedBroadcast(Context pContext) {
        this(pContext, null);
    }

    public FamilyMemChangedBroadcast(Context pContext, UserModel familyMember) {
        super(pContext, FamilyMemChangedBroadcast.class.getName());
        this.familyMember = familyMember;
    }

    @Override
    public Intent createIntent() {
        Intent intent = super.createIntent();
        if (familyMember != null) intent.putExtra(Constants.EXTRA_FAMILY_MEMBER, familyMember);
        return intent;
    }

    @Override
    public boolean parseReceiverIntent(Context context, Intent intent) {
        if (!super.parseReceiverIntent(context, intent)) {
            return false;
        }

        UserModel changedMember = (UserModel) intent
                .getSerializableExtra(Constants.EXTRA_FAMILY_MEMBER);

        // 实时修改当前登录用户的信息
        UserModel current = LoginManager.getUserModel();
        if (changedMember != null && changedMember.equals(current)) {
            current.copyFromOther(changedMember);
        }

        // An instance built without a member accepts any change, and so does any intent without a
        // member extra.
        if (familyMember == null) return true;
        if (changedMember == null) return true;

        // 实时修改家庭成员的信息
        for (UserModel member : FamilyManager.getFamilyMembers()) {
            if (member.equals(changedMember)) {
                member.copyFromOther(changedMember);
            }
        }

        // 实时修改选中的家庭成员的信息（只在变化的正是它时）
        if (familyMember.equals(changedMember)) familyMember.copyFromOther(changedMember);

        // With both present, only a change to the watched member reaches the callback; other
        // members are updated without notice.
        return familyMember.equals(changedMember);
    }
}
