package galvelor.social;

import android.content.Intent;

public class SnOdklruImpl extends SocialNetworkBase {

	public SnOdklruImpl(Helper helper) {
		super("ok", helper);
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
