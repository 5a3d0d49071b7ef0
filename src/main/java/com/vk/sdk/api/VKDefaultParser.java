package com.vk.sdk.api;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiModel;

import org.json.JSONObject;

/**
 * Parser, that can parse responses and build models for that responses. It can be used as a default parser.
 */
public class VKDefaultParser extends VKParser {

    private final Class<? extends VKApiModel> mModelClass;

    public VKDefaultParser(Class<? extends VKApiModel> objectModel) {
        this.mModelClass = objectModel;
    }

    @Override
    public Object createModel(JSONObject object) {
        VKApiModel apiModel = null;
        try {
            // Needs a public no-argument constructor on the model class; otherwise newInstance
            // throws and the result is null.
            apiModel = this.mModelClass.newInstance();
            apiModel.parse(object);
        } catch (Exception e) {
            if (VKSdk.DEBUG)
                e.printStackTrace();
            apiModel = null;
        }
        return apiModel;
    }
}
