/*
 * Connects the app to Facebook through the SDK's Session API and reports every result back to the
 * Helper. Login opens or reopens the active session with a fixed permission list, and
 * statusCallback then branches: on open it creates the app-events logger and requests the user's
 * own profile, which sets the connected state and starts a two-step friend load; on close it
 * returns to idle. doCmd turns a command name plus JSON arguments into a request dialog, feed
 * dialog or score upload, and logEvent maps named events to SDK analytics calls. The userId and
 * eventLogger fields are filled only by that login chain and are read later by getValue and
 * logEvent.
 */
package galvelor.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.haxe.extension.Extension;
import org.json.JSONObject;

public class SnFacebookImpl extends SocialNetworkBase {
	
	/**
	 * Network id passed to the base class and to every onFbSendNotif call, so results are tagged
	 * as coming from this network.
	 */
	public final static String	SNID_FB			= "fb";
	
	private static String GRAPH_URL = "https://graph.facebook.com";
	/**
	 * Permissions asked for at every login; postScore checks this same list for
	 * Perm.PUBLISH_ACTIONS before it uploads anything.
	 */
	private static final List<String> PERMS = Arrays.asList(Perm.USER_FRIENDS, Perm.EMAIL);
	
	private final String appId = "YOUR_FACEBOOK_APP_ID";

	private final Activity mainActivity;
	/**
	 * The one callback handed to both session-open paths, so every login outcome is handled in a
	 * single place.
	 */
	private Session.StatusCallback statusCallback;
	/**
	 * Set from the loaded "me" profile; until then getValue("userId") returns null.
	 */
	private String userId;
	/**
	 * Created only when a session opens; logEvent drops events while it is still null.
	 */
	private AppEventsLogger eventLogger;
	
	public SnFacebookImpl(Helper helper) {
		
		super(SNID_FB, helper);
		// Set in the constructor so the id is in place before internalLogin opens any session.
		Settings.setApplicationId(appId);
		Settings.setIsDebugEnabled(false);
		
		mainActivity = Extension.mainActivity;
		
		statusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				helper.info("<statusCallback>: session=" + session + ", state=" + state + ", exception=" + exception);
				
				// Open state creates the logger before the asynchronous "me" request, and the
				// connected state waits for that request to return. Closed state resets to idle
				// and notifies at once. Any other state, such as one still opening, is only
				// logged.
				if (state.isOpened()) {
					helper.info("onLogin. snCode: " + snCode);
					createEventLogger();
					loadMeConnect();
				} else if (state.isClosed()) {
					helper.info("onClosed auth. snCode: " + snCode);
					setIdleState();
					helper.onConnectionChange(snCode);
				}
			}
		};
	}
	
	@Override
	protected void internalLoginFromCache() {
	}
	
	@Override
	protected void internalLogin() {
		helper.info("<internalLogin>");
	
		try {
			Session session = Session.getActiveSession();
			// A session that exists but is neither opened nor closed is reopened; any other case
			// opens a new active session. Both ask for the full PERMS list.
			if(session != null && !session.isOpened() && !session.isClosed()){
				helper.info("Session exists, trying to restore it");
				session.openForRead(new Session.OpenRequest(mainActivity)
						.setPermissions(PERMS)
						.setCallback(statusCallback));
			}else{
				helper.info("Session doesn't exists, trying to create it");
				Session.openActiveSession(mainActivity, true, PERMS, statusCallback);
			}
		} catch (Throwable e) {
			helper.info("<internalLogin>: ERROR:" + e.toString());
		}
	}
	
	@Override
	protected void internalLogout() {
		try {
			Session session = Session.getActiveSession();
			// Closing drives statusCallback's closed branch, which sets idle and notifies the
			// helper; an already closed session is left as it is.
			if (!session.isClosed()) {
				session.close();
			}
		} catch (Throwable e) {
			helper.info("<internalLogout>: ERROR:" + e.toString());
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.info("<onActivityResult>: requestCode" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		try {
			Session activeSession = Session.getActiveSession();
			if (activeSession != null) {
				helper.info("<onActivityResult>: activeSession!=null");
				activeSession.onActivityResult(mainActivity, requestCode, resultCode, data);
			}
		} catch (Throwable e) {
			helper.info("<onActivityResult>: ERROR:" + e.toString());
		}
	
		return true;
	}
	
	@Override
	public void loadFriends() {
		helper.info("<loadFriends>");
		try {
			Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
				
				@Override
				public void onCompleted(final List<GraphUser> appUsers, Response appUserListResponse) {
					Request.newMyInvitableFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
						
						@Override
						public void onCompleted(List<GraphUser> invUsers, Response invUserListResponse) {
							try {
								List<SocialProfile> friends = new ArrayList<SocialProfile>();
								
								if (appUsers != null) {
									for (int i = 0; i < appUsers.size(); i++) {
										friends.add(convertUser(appUsers.get(i)));
									}
								}
								
								if (invUsers != null) {
									for (int i = 0; i < invUsers.size(); i++) {
										friends.add(convertInvitableUser(invUsers.get(i)));
									}
								}
								
								setFriends(friends);
								helper.onFriendsChange(snCode);
							} catch (Throwable e) {
								helper.info("<convertFriends>: ERROR:" + e.toString());
							}
						}
					}).executeAsync();
				}
			}).executeAsync();
		} catch (Throwable e) {
			helper.info("<loadFriends>: ERROR:" + e.toString());
		}
	}
	
	@Override
	public String getValue(String valueName) {
		String result = null;
		if ("userId".equals(valueName)) {
			result = userId;
		} else if ("appId".equals(valueName)) {
			result = appId;
		} else if ("accessToken".equals(valueName) && Session.getActiveSession() != null) {
			result = Session.getActiveSession().getAccessToken();
		}
		return result;
	}
	
	private void createEventLogger()
	{
		try {
			eventLogger = AppEventsLogger.newLogger(mainActivity, appId);
			AppEventsLogger.activateApp(mainActivity, appId);
		} catch (Throwable e) {
			helper.info("<createEventLogger>: ERROR:" + e.toString());
		}
	}
	
	/**
	 * Last step of login. A returned user sets userId, the profile and the connected state, then
	 * loads friends. A null user counts as a failed login: the state goes back to idle and a
	 * connection change is sent, so listeners see the attempt end.
	 */
	private void loadMeConnect() {
		helper.info("<loadMeConnect>");
		try {
			Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response meResponse) {
					if (user != null) {
						try {
							SocialProfile profile = convertUser(user);
							userId = profile.uid;
							setMe(profile);
							// The connected state is set only after the profile and userId are stored, so
							// listeners told of the connection change can already read them.
							setState(Helper.STATE_CONNECTED);
							
							helper.onConnectionChange(snCode);
							helper.onMeChange(snCode);
							
							loadFriends();
						} catch (Throwable e) {
							helper.info("<loadMeConnect>: ERROR:" + e.toString());
						}
					} else {
						helper.error("<loadMeConnect> ERROR: " + meResponse.toString());
						
						setIdleState();
						helper.onConnectionChange(snCode);
					}
				}
			}).executeAsync();
		} catch (Throwable e) {
			helper.info("<loadMeConnect>: ERROR:" + e.toString());
		}		
	}
	
	/**
	 * Maps an app-using friend or the user. Gender "male" and "female" become "m" and "f"; any
	 * other value, or a missing one (optString gives ""), becomes null. The picture URL is built
	 * from the id, not read from the JSON.
	 */
	private SocialProfile convertUser(GraphUser user) {
		SocialProfile res = new SocialProfile();
		
		res.uid = user.getId();
		
		JSONObject json = user.getInnerJSONObject();
		
		String sex = json.optString("gender");
		res.sex = sex.equals("male") ? "m" : sex.equals("female") ? "f" : null;
		
		res.imgs = getImageUrl(res.uid, "square");
		
		res.ha = "t";
		
		// Splits on single spaces and keeps the first and last tokens: "Ann Marie Lee" gives fname
		// "Ann" and sname "Lee", and "Ann" gives sname "". A missing name yields one empty token,
		// so fname is "". The else branch is reached only when the name is all spaces, because
		// split then drops every empty token.
		String[] fullName = json.optString("name").split(" ");
		if (fullName.length > 0) {
			res.fname = fullName[0];
			res.sname = fullName.length > 1 ? fullName[fullName.length - 1] : "";
		} else {
			res.fname = "";
			res.sname = "";
		}
		
		res.link = json.optString("link");
		res.email = json.optString("email");
		
		return res;
	}
	
	/**
	 * Invitable friends get their id from the raw JSON and their picture from the nested
	 * picture.data.url. imgs stays unset when either object is missing. ha "f" tells them apart
	 * from app users.
	 */
	private SocialProfile convertInvitableUser(GraphUser user) {
		SocialProfile res = new SocialProfile();
		
		JSONObject json = user.getInnerJSONObject();
		res.uid = json.optString("id");
		
		String[] fullName = json.optString("name").split(" ");
		if (fullName.length > 0) {
			res.fname = fullName[0];
			res.sname = fullName.length > 1 ? fullName[fullName.length - 1] : "";
		} else {
			res.fname = "";
			res.sname = "";
		}
		
		JSONObject picture = json.optJSONObject("picture");
		if (picture != null) {
			JSONObject pictureData = picture.optJSONObject("data");
			if (pictureData != null) {
				res.imgs = pictureData.optString("url");
			}
		}
	
		res.ha = "f";
		
		res.link = json.optString("link");
		res.email = json.optString("email");
		
		return res;
	}
	
	private String getImageUrl(String id, String type) {		
		// Example: id "42" and type "square" give GRAPH_URL + "/42/picture?type=square"; a null
		// type leaves off the query.
		String res = GRAPH_URL + "/" + id + "/picture" + (type != null ? "?type=" + type : "");
		return res;
	}
	
	/**
	 * Uploads only when PERMS holds the publish permission; otherwise it only logs a warning. The
	 * request is built and started on Extension.callbackHandler, and its completion callback does
	 * nothing but log the response.
	 */
	private void postScore(final String value) {
		helper.info("<postScore>: value=" + value);
		
		if (PERMS.indexOf(Perm.PUBLISH_ACTIONS) == -1) {
			helper.info("<postScore>: WARN: haven't perms");
		} else {
			Extension.callbackHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Request request = Request.newUploadScore(Session.getActiveSession(), value, new Request.Callback() {
							
							@Override
							public void onCompleted(Response response) {
								helper.info("<postScore>: SUCCESS:" + response.toString());
							}
						});
						
						helper.info("<postScore>: request=" + request.toString());
						
						request.executeAsync();
					} catch (Throwable e) {
						helper.info("<postScore>: ERROR:" + e.toString());
					}
				}
			});
		}
	}
	
	
	/**
	 * Optional fields are added only when non-empty, so null and "" both leave the key out. The
	 * dialog is built and shown on the UI thread. Each outcome ends in exactly one onFbSendNotif:
	 * true with comma-joined recipient ids only when the result holds "request"; an error, a
	 * cancel, a missing bundle or an exception reports false with null.
	 */
	private void sendRequest(String notificationText, String ids, String refer, String object_id, String action_type) {
		final Bundle params = new Bundle();
		params.putString("message", notificationText);
		params.putString("to", ids);
		
		if (!TextUtils.isEmpty(refer)) {
			params.putString("data", refer);
		}
		if (!TextUtils.isEmpty(object_id)) {
			params.putString("object_id", object_id);
		}
		if (!TextUtils.isEmpty(action_type)) {
			params.putString("action_type", action_type);
		}
		helper.info("<fbAppSendRequest>: " + params.toString());
	
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(mainActivity, Session.getActiveSession(), params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									helper.info("<fbAppSendRequest>: Request cancelled");
								} else {
									helper.info("<fbAppSendRequest>: Network Error");
								}
								
								 helper.onFbSendNotif(SNID_FB, false, null);
							} else {
								if (values != null) {
									String request = values.getString("request");
	
									if (request != null) {
										try {
											List<String> uids = new ArrayList<String>();
											// Recipients come back under keys of the form to[n].
											// They are joined in keySet iteration order, so the id
											// string may not follow index order.
											for (String key : values.keySet()) {
												if (key.contains("to[")) {
													uids.add(values.get(key).toString());
												}
											}
											
											String requestIds = TextUtils.join(",", uids);
											
											helper.info("<fbAppSendRequest>: Request sent: " + requestIds);
											helper.onFbSendNotif(SNID_FB, true, requestIds);
										} catch (Throwable e) {
											helper.info("<fbAppSendRequest>: ERROR:" + e.toString());
											helper.onFbSendNotif(SNID_FB, false, null);
										}
									} else {
										helper.info("<fbAppSendRequest>: Request cancelled");
										helper.onFbSendNotif(SNID_FB, false, null);
									}
								} else {
									helper.info("<fbAppSendRequest>: Request cancelled");
									helper.onFbSendNotif(SNID_FB, false, null);
								}
							}
						}
					}).build();
				requestsDialog.show();
			}
		});
	}
	
	/**
	 * Shows the feed dialog on the UI thread. A present post_id means the post was sent. Unlike
	 * sendRequest, the outcome is only logged and the helper gets no callback.
	 */
	public void publishInStream(String notificationText, String attachment, String link){
		final Bundle params = new Bundle();
		params.putString("message", notificationText);
		
		if (!TextUtils.isEmpty(attachment)) {
			params.putString("picture", attachment);
		}
		if (!TextUtils.isEmpty(link)) {
			params.putString("link", link);
		}

		helper.info("<fbAppStream>: " + params.toString());
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				WebDialog requestsDialog = new WebDialog.FeedDialogBuilder(mainActivity, Session.getActiveSession(), params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								helper.info("<fbAppStream>: Post cancelled");
							} else {
								helper.info("<fbAppStream>: Network Error");
							}
						} else {
							String postId = values.getString("post_id");
							if (postId != null) {
								helper.info("<fbAppStream>: Post sent");
							} else {
								helper.info("<fbAppStream>: Post cancelled");
							}
						}
					}
				}).build();
				requestsDialog.show();
			}
		});
	}
	
	@Override
	public void doCmd(String cmd, final String argumentsJson) {
		helper.info("<fbDoCmd>: cmd:" + cmd + " argumentsJson: " + argumentsJson);
		
		try {
			if ("fbAppSendRequest".equals(cmd)) {
				JSONObject args = new JSONObject(argumentsJson);
				String notificationText = args.getString("notificationText");
				String ids = args.getString("ids");
				
				String refer;
				// isNull is true for both a missing key and an explicit JSON null. Either way
				// refer becomes Java null, whereas optString on a JSON null would give the text
				// "null".
				if (args.isNull("refer")) {
					refer = null;
				} else {
					refer = args.optString("refer");
				}
				
				String object_id;
				if (args.isNull("object_id")) {
					object_id = null;
				} else {
					object_id = args.optString("object_id");
				}

                String action_type;
                if(args.isNull("action_type")){
                    action_type = null;
                }else{
                    action_type = args.optString("action_type");
                }

				sendRequest(notificationText, ids, refer, object_id, action_type);
			} else if ("fbAppStream".equals(cmd)) {
				JSONObject args = new JSONObject(argumentsJson);
				String notificationText = args.getString("notificationText");
				String attachment = args.getString("attachment");
				String link = args.optString("link");

				publishInStream(notificationText, attachment, link);
			} else if ("fbAppPublishScore".equals(cmd)) {
				// The score is passed on as a string, without checking it is a number.
				String score = new JSONObject(argumentsJson).getString("score");
				postScore(score);
			} else {
				super.doCmd(cmd, argumentsJson);
			}
	
		} catch (Throwable e) {
			helper.info("<doCmd>: ERROR:" + e.toString());
		}
	}

	@Override
	public void onResume() {
		AppEventsLogger.activateApp(mainActivity, appId); 
	}

	@Override
	public void onPause() {
		// Matching deactivation call on every pause, paired with the activation in onResume.
		AppEventsLogger.deactivateApp(mainActivity, appId);
	}

	@Override
	public void logEvent(final String eventJson) {
		helper.info("<fblogEvent>: eventJson:" + eventJson);
		
		if(eventLogger == null){
			helper.info("<fblogEvent>: ERROR: eventLogger is null");
			return;
		}

		Extension.callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject args = new JSONObject(eventJson);
					String eventName = args.getString("eventName");
					
					if(eventName.equals("completedTutorial")){
						eventLogger.logEvent("fb_mobile_tutorial_completion");
					}else if(eventName.equals("achievedLevel")){
						String level = args.getString("level");
						
						Bundle parameters = new Bundle();
						parameters.putString("fb_level", level);
						eventLogger.logEvent("fb_mobile_level_achieved", parameters);
					}else if(eventName.equals("unlockedAchievement")){
						String description = args.getString("description");
						
						Bundle parameters = new Bundle();
						parameters.putString("fb_description", description);
						eventLogger.logEvent("fb_mobile_achievement_unlocked", parameters);
					}else if(eventName.equals("logPurchase")){
						String contentId = args.getString("contentId");						
						double amount = args.getDouble("amount");
						String currencyCode = args.getString("currency");
						
						Bundle parameters = new Bundle();
						parameters.putString("fb_content_id", contentId);
						// BigDecimal.valueOf uses the double's shortest decimal form, so 0.99
						// stays 0.99. Currency.getInstance throws for an unknown ISO 4217 code
						// such as "XYZ", and the catch below logs it. Example:
						// {"eventName":"logPurchase","contentId":"gem","amount":0.99,"currency":"USD"}.
						eventLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currencyCode), parameters);
					}else if(eventName.equals("customEvent")){
						String eventId = args.getString("eventId");
						// The caller's eventId is used as the event name as it stands, with no
						// parameters.
						eventLogger.logEvent(eventId);
					}else{
						helper.info("<fblogEvent>: Unknown eventName: " + eventName);
					}
				} catch (Throwable e) {
					helper.info("<fblogEvent>: ERROR:" + e.toString());
				}
			}
		});
	}
}
