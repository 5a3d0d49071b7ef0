/*
 * Callback that receives a list of SocialProfile objects in one call.
 */
package galvelor.social;

import java.util.List;

public interface ProfilesCallback {
    void onUsers(List<SocialProfile> profiles);
}
