package galvelor.social;

import android.content.Intent;

public class SnVkcomImpl extends SocialNetworkBase {

	public SnVkcomImpl(Helper helper) {
		super("vk", helper);
	}

	@Override
	protected void internalLogin() {
	}

	@Override
	protected void internalLogout() {
	}

	@Override
	protected void internalLoginFromCache() {
	}

	@Override
	public void loadFriends() {
	}

	@Override
	public String getValue(String valueName) {
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}
}
