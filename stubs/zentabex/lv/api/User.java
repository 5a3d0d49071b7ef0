/*
 * Stand-in for the zentabex API (sign-in and billing service, see README): skeleton.
 */
package zentabex.lv.api;

public class User {
}
