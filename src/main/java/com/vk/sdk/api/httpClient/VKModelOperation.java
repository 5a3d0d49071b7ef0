/*
 * Extends the JSON operation so that, once the base post-processing succeeds, the response JSON is
 * turned into a model by a parser. The parser is either passed in directly or built as a default
 * parser from a model class, and the result is stored in the public parsedModel field.
 */
package com.vk.sdk.api.httpClient;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKDefaultParser;
import com.vk.sdk.api.VKParser;
import com.vk.sdk.api.model.VKApiModel;

import org.json.JSONObject;

/**
 * Аналог VKHTTPOperation, но предназначен для api методов, ответы на которые могут быть преобразованны в модель VKApiModel
 */
public class VKModelOperation extends VKJsonOperation {
	protected final VKParser mParser;
	public Object parsedModel;


	public VKModelOperation(VKHttpClient.VKHTTPRequest uriRequest, Class<? extends VKApiModel> modelClass) {
		super(uriRequest);
		mParser = new VKDefaultParser(modelClass);
	}

	public VKModelOperation(VKHttpClient.VKHTTPRequest uriRequest, VKParser parser) {
		super(uriRequest);
		mParser = parser;
	}

	@Override
	protected boolean postExecution() {
		boolean result;
		// Parsing runs only when the base step succeeded and a parser exists, so a null parser
		// passed to the second constructor makes the operation report failure.
		if (super.postExecution() && this.mParser != null) {
			try {
				JSONObject responseJson = getResponseJson();
				// The default parser returns null rather than throwing when parsing fails, so with
				// it the result can be true while parsedModel is null.
				this.parsedModel = this.mParser.createModel(responseJson);
				result = true;
			} catch (Exception exception) {
				if (VKSdk.DEBUG)
					exception.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
	
}
