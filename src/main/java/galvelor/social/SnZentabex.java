package galvelor.social;

import android.content.Intent;

public class SnZentabex extends SocialNetworkBase {

	public SnZentabex(Helper helper) {
		super("drg", helper);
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
