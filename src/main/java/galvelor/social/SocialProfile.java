/*
 * Holds one user's profile as public string fields and renders it either as text for logging or as
 * a JSON object or string. toJson builds on toJsonObject, so both carry the same eight keys.
 */
package galvelor.social;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialProfile {

    /**
     * Every field starts as an empty string, so an unfilled profile still writes each key.
     */
    public String uid = "";

    public String fname = "";

    public String sname = "";

    public String imgs = "";

    public String sex = "";

    public String ha = "";

    public String link = "";

    public String email = "";

    @Override
    public String toString() {
        return "SocialProfile{" +
                "uid='" + uid + '\'' +
                ", fname='" + fname + '\'' +
                ", sname='" + sname + '\'' +
                ", imgs='" + imgs + '\'' +
                ", sex='" + sex + '\'' +
                ", ha='" + ha + '\'' +
                ", link='" + link + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    public  JSONObject toJsonObject() {
        JSONObject r = new JSONObject();
        try {
            r.put("uid", uid);
            r.put("fname", fname);
            r.put("sname", sname);
            r.put("imgs", imgs);
            r.put("sex", sex);
            r.put("ha", ha);
            r.put("link", link);
            r.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    public String toJson() {
        JSONObject r = toJsonObject();
        return r.toString();
    }
}
