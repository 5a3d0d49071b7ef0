/*
 * Callback that receives a set of user id strings, so no id repeats.
 */
package galvelor.social;

import java.util.Set;

public interface ProfilesIdsCallback {
    void onUserIds(Set<String> ids);
}
