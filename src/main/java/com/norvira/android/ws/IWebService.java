/*
 * Contract for a blocking web service call returning an array, a single object or a raw string;
 * the async adapter runs one per task.
 */
package com.norvira.android.ws;

import com.google.gson.JsonSyntaxException;
import com.norvira.android.models.WsModel;

import java.io.IOException;

public interface IWebService<T extends WsModel> {

    Object[] getResponseArray() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException;

    Object getResponseObject() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException;

    String getResponseString() throws IOException;

}
