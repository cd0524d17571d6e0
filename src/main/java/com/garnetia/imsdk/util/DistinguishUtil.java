/*
 * Parses a profile signature as JSON to get a user type string and maps that type to drawable
 * resources. Only "2" selects the doctor pictures; any other value, including "", gets the patient
 * ones.
 */
package com.garnetia.imsdk.util;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;

/** Doctor ("2") or patient ("1"): from the profile's signature, and the pictures that show it. */
public class DistinguishUtil {

    /** The "A" of the signature's JSON, or "". */
    public static String getUserTypeFromSignature(String signature) {
        try {
            JSONObject json = JSONObject.parseObject(signature);
            // A null parse result is handled like a missing key.
            String type = json == null ? null : json.getString("A");
            return type == null ? "" : type;
        } catch (RuntimeException e) {
            // Malformed JSON yields "" instead of throwing.
            return "";
        }
    }

    /** The badge under the avatar. */
    public static int getAvatarBottom(String userType) {
        return "2".equals(userType) ? R.drawable.ic_doctor_bottom : R.drawable.ic_patient_bottom;
    }

    public static int getDefaultAvatar(String userType) {
        return "2".equals(userType) ? R.drawable.avatar_doctor_normal : R.drawable.avatar_patient_normal;
    }
}
