/*
 * Stand-in for the zentabex API (sign-in and billing service, see README): a zentabex user as the
 * API gives it, read from its JSON (id, name, surname, avatar, sex "male"/"female", link, app_user).
 */
package zentabex.lv.api;

import org.json.JSONObject;

public class User {

	private final JSONObject json;

	public User(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getSurname() {
		return json.optString("surname");
	}

	public String getAvatar() {
		return json.optString("avatar");
	}

	public String getSex() {
		return json.optString("sex");
	}

	public String getLink() {
		return json.optString("link");
	}

	public boolean isAppUser() {
		return json.optBoolean("app_user");
	}
}
