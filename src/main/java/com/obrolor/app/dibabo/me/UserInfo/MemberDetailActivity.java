/*
 * Edits one family member, passed as a UserModel in the launch intent, and saves it. Each dialog
 * writes its choice straight into the model, redraws the labels through setupUserInfo, and sets
 * hasChanged the first time a value differs. Saving adds the member when it has no model id, or
 * updates it only if hasChanged. Then, if an avatar was picked, the file is uploaded with the
 * member id. finishActivity sends a family-member change broadcast when hasChanged is set, then
 * closes.
 */
package com.obrolor.app.dibabo.me.UserInfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.sso.AddFamilyMemberAPI;
import com.obrolor.app.dibabo.api.sso.ChangeAvatarAPI;
import com.obrolor.app.dibabo.api.sso.UpdateFamilyMemberAPI;
import com.obrolor.app.dibabo.broadcast.FamilyMemChangedBroadcast;
import com.obrolor.app.dibabo.model.UserModel;

import java.io.File;

import org.android.study.media.MediaItem;
import org.android.study.media.MediaOptions;
import org.android.study.media.MediaPickerActivity;
import org.android.study.util.DialogUtils;
import org.android.study.util.ImageUtils;
import org.android.study.util.ScreenUtils;
import org.android.study.util.StringUtils;
import org.android.study.util.Constants;

public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the media picker; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_CROP = 101;
	private ImageView avatarImageView;
	private UserModel userModel;
	private UpdateFamilyMemberAPI updateMemberAPI;
	private AddFamilyMemberAPI addMemberAPI;
	private ChangeAvatarAPI changeAvatarAPI;
	/**
	 * Local file of the picked avatar. When it is non-null, an upload runs after the member is
	 * saved, because the upload needs the member id.
	 */
	private File avatarFile;
	/**
	 * Sticky flag: the dialogs only test it while it is false, so once true it stays true even if
	 * a later edit restores the old value. It decides whether an update is sent and whether the
	 * change broadcast goes out.
	 */
	private boolean hasChanged;

	public static void open(Context context, UserModel userModel) {
		Intent intent = new Intent(context, MemberDetailActivity.class);
		intent.putExtra(Constants.EXTRA_USER_MODEL, userModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_personinfo);
		setOnClickListener(this, R.id.info_member_address, R.id.info_member_Avatar, R.id.info_member_role,
				R.id.info_member_Name, R.id.info_member_birthday, R.id.info_member_sex, R.id.header_tv_opt);
		bindReturnButton();
		setNextOpt("保存");
		// 获取userModel
		userModel = (UserModel) getIntent().getSerializableExtra(Constants.EXTRA_USER_MODEL);
		// Child members hide the role row and all other members hide the sex row; both branches
		// set the same title.
		if (userModel.isChildRole()) {
			findViewById(R.id.info_member_role).setVisibility(View.GONE);
			setPageTitle("个人信息");
		} else {
			findViewById(R.id.info_member_sex).setVisibility(View.GONE);
			setPageTitle("个人信息");
		}
		avatarImageView = (ImageView) findViewById(R.id.avatarImageView);
		setupUserInfo();
	}

	/**
	 * Redraws every label from the model, so after each edit the screen matches what will be
	 * submitted.
	 */
	private void setupUserInfo() {
		if (StringUtils.isNotEmpty(userModel.getAvatar())) {
			ImageView avatarView = (ImageView) findViewById(R.id.avatarImageView);
			ImageUtils.loadImage(avatarView, userModel.getAvatar());
		}
		setTextView(R.id.roleTextView, userModel.getMemberName());
		setTextView(R.id.nameTextView, userModel.getRealName());
		setTextView(R.id.sexTextView, userModel.getSexDesc());
		setTextView(R.id.birthdayTextView, userModel.getBirthdayString());
		setTextView(R.id.addressTextView, userModel.getAddress());
		if (StringUtils.isNotEmpty(userModel.getAvatar())) {
			ImageUtils.loadImage(avatarImageView, userModel.getAvatar());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_tv_opt:
			submitUserInfo();
			break;
		case R.id.info_member_Avatar:
			// Allows one picture, cropped, with no video; the result comes back to
			// onActivityResult under REQUEST_CROP.
			MediaOptions options = new MediaOptions.Builder().setMaxSelectCount(1).setIsCropped(true).setIsVideo(false).build();
			MediaPickerActivity.open(this, REQUEST_CROP, options);
			break;
		case R.id.info_member_role:
			showRoleSelectDialog();
			break;
		case R.id.info_member_Name:
			showInputNameDialog();
			break;
		case R.id.info_member_sex:
			selectSexDialog();
			break;
		case R.id.info_member_birthday:
			setupBirthdayDialog();
			break;
		case R.id.info_member_address:
			showInputAddressDialog();
			break;
		}
	}

	private void setupBirthdayDialog() {
		// Dividing by 1000 turns milliseconds into seconds, the unit passed to the picker here
		// (1,234,567 ms becomes 1,234). A stored birthday of 0 counts as unset, so the picker then
		// opens at the current time.
		long timestamp = System.currentTimeMillis() / 1000;
		if (userModel.getBirthday() != 0) {
			timestamp = userModel.getBirthday();
		}
		DatePickerDialog dialog = DialogUtils.createDatePickerDialog(context, timestamp,
				new DialogUtils.OnDatePickerCompleteListener() {
					@Override
					public void onDatePickerComplete(DatePickerDialog dialog, long timestamp) {
						// The picked value is compared with the stored birthday before it is
						// overwritten; otherwise the comparison would always match.
						if (!hasChanged) {
							hasChanged = timestamp != userModel.getBirthday();
						}
						userModel.setBirthday(timestamp);
						setupUserInfo();
					}
				});
		dialog.show();
	}

	private void selectSexDialog() {
		// sexType and sexTexts share indexes, so the tapped index picks the code that matches the
		// shown text.
		final String[] sexType = new String[]{UserModel.SEX_MAN, UserModel.SEX_FEMALE};
		String[] sexTexts = new String[]{UserModel.getSexDesc(UserModel.SEX_MAN),UserModel.getSexDesc(UserModel.SEX_FEMALE)};
		// Any member that is not a man preselects the second option, SEX_FEMALE.
		int selectedIndex = userModel.isMan() ? 0 : 1;
		Dialog dialog = DialogUtils.createSingleChoiceDialog(context, "性别选择", sexTexts, selectedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (!hasChanged) {
							hasChanged = !sexType[which].equals(userModel.getSex());
						}
						userModel.setSex(sexType[which]);
						setupUserInfo();
					}
				});
		dialog.show();
	}

	private void showRoleSelectDialog() {
		String[] rolesText = new String[] { "爸爸", "妈妈" };
		// Dad preselects option 0 and any other role preselects option 1.
		int selectedIndex = userModel.isDadRole() ? 0 : 1;
		Dialog dialog = DialogUtils.createSingleChoiceDialog(context, "角色选择", rolesText, selectedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Option 0 maps to ROLE_TYPE_DAD and option 1 to ROLE_TYPE_MUM, matching the order
						// of rolesText.
						String roleType = which == 0 ? UserModel.ROLE_TYPE_DAD : UserModel.ROLE_TYPE_MUM;

						if (!hasChanged) {
							hasChanged = !roleType.equals(userModel.getRoleType());
						}

						userModel.setRoleType(roleType);
						setupUserInfo();
					}
				});
		dialog.show();
	}

	private void showInputNameDialog() {
		// The EditText is wrapped in a FrameLayout so 15 dp of padding on the left, top and right
		// insets it inside the dialog; the bottom padding is 0.
		FrameLayout layout = new FrameLayout(context);
		final EditText editText = new EditText(context);
		layout.addView(editText);
		int padding = ScreenUtils.dipToPx(context, 15);
		layout.setPadding(padding, padding, padding, 0);
		editText.setText(userModel.getRealName());
		new AlertDialog.Builder(this).setTitle("请输入姓名").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel has a null listener, so only confirm writes back; an empty field
						// is stored as an empty name.
						String realName = editText.getText().toString();
						if (!hasChanged) {
							hasChanged = !realName.equals(userModel.getRealName());
						}
						userModel.setRealName(realName);
						setupUserInfo();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showInputAddressDialog() {
		FrameLayout layout = new FrameLayout(context);
		final EditText editText = new EditText(context);
		layout.addView(editText);
		int padding = ScreenUtils.dipToPx(context, 15);
		layout.setPadding(padding, padding, padding, 0);
		editText.setText(userModel.getAddress());
		new AlertDialog.Builder(this).setTitle("请输入地址").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same flow as the name dialog: the address is compared, then stored, and
						// an empty field stores an empty address.
						String address = editText.getText().toString();
						if (!hasChanged) {
							hasChanged = !address.equals(userModel.getAddress());
						}
						userModel.setAddress(address);
						setupUserInfo();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void submitUserInfo() {
		// An empty model id marks a member not yet on the server, like the new child made by the
		// member list. Adding always sends a request. An existing member is updated only when
		// hasChanged; otherwise it goes straight to the avatar step.
		if (StringUtils.isEmpty(userModel.getModelId())) {
			if (addMemberAPI == null) {
				addMemberAPI = new AddFamilyMemberAPI();
			}
			addMemberAPI.setRequestParams(userModel);
			// Failures from this call and the others go to this activity's onFailure.
			addMemberAPI.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI api) {
					// The new id is stored before onSubmitInfoSuccess, so the avatar upload and
					// the broadcast both carry it.
					userModel.setModelId(addMemberAPI.getLastResult());
					// A new member is a change, so the list hears of it.
					hasChanged = true;
					onSubmitInfoSuccess();
				}
			}, this);
		} else {
			if (hasChanged) {
				if (updateMemberAPI == null) {
					updateMemberAPI = new UpdateFamilyMemberAPI();
				}
				updateMemberAPI.setRequestParams(userModel);
				updateMemberAPI.invoke(new HttpAPI.OnSuccessCallback() {
					@Override
					public void onSuccess(HttpAPI api) {
						onSubmitInfoSuccess();
					}
				}, this);
			} else {
				onSubmitInfoSuccess();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CROP == requestCode && resultCode == RESULT_OK) {
			// Only the first picked item is used, matching the picker's limit of one.
			MediaItem mediaItem = MediaPickerActivity.getMediaItemSelected(data).get(0);
			avatarFile = mediaItem.getFile();
			// The cache entry for the URI is removed before setupUserInfo loads it again. The
			// local URI stands in the model until a successful upload replaces it.
			ImageUtils.removeFromCache(mediaItem.getItemUri());
			userModel.setAvatar(mediaItem.getItemUri());
			setupUserInfo();
		}
	}

	private void onSubmitInfoSuccess() {
		if (avatarFile != null) {
			if (changeAvatarAPI == null) {
				changeAvatarAPI = new ChangeAvatarAPI();
			}
			changeAvatarAPI.setRequestParams(userModel.getModelId(), avatarFile);
			changeAvatarAPI.invoke(new HttpAPI.OnSuccessCallback() {
				@Override
				public void onSuccess(HttpAPI api) {
					// 修改了头像
					hasChanged = true;
					// The server result replaces the local URI in the model, so the broadcast
					// carries the uploaded avatar.
					userModel.setAvatar(changeAvatarAPI.getLastResult());
					finishActivity();
				}
			}, this);
		} else {
			finishActivity();
		}
	}

	private void finishActivity() {
		// Without any recorded change nothing is broadcast, so the member list does not reload.
		if (hasChanged) {
			new FamilyMemChangedBroadcast(context, userModel).send();
		}
		finish();
	}

	/**
	 * Shared failure handler for the add, update and avatar calls, and the base handling runs
	 * first. Only an avatar failure still closes the screen, since the member itself was already
	 * saved; a failed add or update leaves the screen open.
	 */
	@Override
	public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
		super.onFailure(api, error, errorMsg);
		if (api == changeAvatarAPI) {
			// 头像修改失败
			finishActivity();
		}
	}
}
