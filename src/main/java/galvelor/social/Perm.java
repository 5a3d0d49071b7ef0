/*
 * Groups permission-name string constants, visible only inside the galvelor.social package.
 */
package galvelor.social;

class Perm {
    public static final String EMAIL = "email";
    public static final String USER_FRIENDS = "user_friends";
    public static final String USER_LIKES = "user_likes";
    public static final String PUBLISH_ACTIONS = "publish_actions";
}
