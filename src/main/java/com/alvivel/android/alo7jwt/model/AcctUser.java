package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A user of the account service. The third-party accounts are in the response only when they were
 * asked for with include "thirdPartyUsers".
 */
public class AcctUser {

    @SerializedName("id")
    private String id;

    @SerializedName("passportId")
    private String passportId;

    @SerializedName("mobilePhone")
    private String mobilePhone;

    @SerializedName("thirdPartyUsers")
    private List<ThirdPartyInfo> thirdPartyInfos;

    /**
     * Never null: empty when nothing is bound or the list was not included.
     */
    public List<ThirdPartyInfo> getThirdPartyInfos() {
        return thirdPartyInfos == null ? Collections.<ThirdPartyInfo>emptyList() : thirdPartyInfos;
    }
}
