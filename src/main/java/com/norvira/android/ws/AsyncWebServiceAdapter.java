/*
 * Runs an IWebService call on an Android AsyncTask and hands the outcome back on the main thread.
 * Each public method stores the listeners in fields of the adapter, then starts one of three inner
 * tasks that fetch an array, a single model or a raw string in doInBackground. onPostExecute
 * checks whether the result carries error code 401, which WebService produces for an HTTP 401, and
 * calls the token listener in that case, otherwise the completion listener with the result and the
 * caller's type value. The listeners are fields read only when a task finishes, so another call on
 * the same adapter replaces them for tasks still running.
 */
package com.norvira.android.ws;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.models.ErrorCodeModel;
import com.norvira.android.models.WsModel;

import java.io.IOException;

public class AsyncWebServiceAdapter<T extends WsModel> {

	/**
	 * Written by the background tasks; the array and object fields keep their last value between
	 * calls on this adapter.
	 */
	T resultObject;
	T[] resultArray;
	WebServiceCallCompleteListener wsccl;
	WebServiceCheckTokenListener wsctk;
	Exception exception;
	
	public AsyncWebServiceAdapter() {
		
	}

	/**
	 * The type value plays no part in the request; it is passed back unchanged in onCallComplete
	 * so one listener can tell calls apart.
	 */
	public void getResponseArray(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type) {
		this.wsccl = wsccl;
		new AsyncArrayAdapter(type).execute(webservice);
		
	}

    public void getResponseArrayWithCheckTokenExpired(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type, WebServiceCheckTokenListener wsctk) {
        this.wsccl = wsccl;
        this.wsctk = wsctk;
        new AsyncArrayAdapter(type).execute(webservice);

    }

	public void getResponseObject(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type) {
		this.wsccl = wsccl;
		new AsyncObjectAdapter(type).execute(webservice);
	}

    public void getResponseObjectWithCheckTokenExpired(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type, WebServiceCheckTokenListener wsctk) {
        this.wsccl = wsccl;
        this.wsctk = wsctk;
        new AsyncObjectAdapter(type).execute(webservice);
    }
	
	public void getResponseString(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type) {
		this.wsccl = wsccl;
		new AsyncPlainStringAdapter(type).execute(webservice);
	}

	public void getResponseStringWithCheckTokenExpired(IWebService<T> webservice, WebServiceCallCompleteListener wsccl, int type, WebServiceCheckTokenListener wsctk) {
		this.wsccl = wsccl;
		this.wsctk = wsctk;
		new AsyncPlainStringAdapter(type).execute(webservice);
	}

	class AsyncArrayAdapter extends AsyncTask<Object, Void, T[]> {
		
		int type = -1;

		public AsyncArrayAdapter(int type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(T[] result) {

			ErrorCodeModel error = null;
			// A null or empty array goes to onCallComplete as null; otherwise the first element is
			// read as an ErrorCodeModel, which is how the synthetic [{"code":401}] body built by
			// WebService is spotted.
			if (result != null && result.length > 0) {
				if (result != null)
					error = (ErrorCodeModel) result[0];

				// 401 means the session token has expired
				if (error != null && error.getCode() == 401) {
					wsctk.onExpiredToken();
				} else {
					wsccl.onCallComplete(result, this.type);
				}
			} else {
				wsccl.onCallComplete(null, this.type);
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected T[] doInBackground(Object... params) {
			IWebService<T> ws = (IWebService<T>) params[0];
			try {
				resultArray = (T[]) ws.getResponseArray();
			} catch (IOException e) {
				// An IOException is logged and recorded, then falls through to return whatever
				// resultArray holds, while the parse and state errors return null.
				exception = e;
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (OpendroidException e) {
				e.printStackTrace();
				return null;
			}
			return (resultArray != null) ? resultArray : null;
		}

	}
	
	class AsyncObjectAdapter extends AsyncTask<Object, Void, Object> {
		
		int type = -1;
		
		public AsyncObjectAdapter(int type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {

			ErrorCodeModel error = null;
			if (result != null) {
				error = (ErrorCodeModel) result;
			}

			// 401 means the session token has expired
			if (error != null && error.getCode() == 401) {
				wsctk.onExpiredToken();
			} else {
				wsccl.onCallComplete(result, this.type);
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			IWebService<T> ws = (IWebService<T>) params[0];
			try {
				// A JsonSyntaxException thrown by WebService.getResponseObject, which does not
				// catch it, ends here as a null result.
				resultObject = (T) ws.getResponseObject();
			} catch (IOException e) {
				exception = e;
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (OpendroidException e) {
				e.printStackTrace();
				return null;
			}
			return (resultObject != null) ? resultObject : null;
		}

	}
	
	class AsyncPlainStringAdapter extends AsyncTask<Object, Void, String> {
		
		int type = -1;

		public AsyncPlainStringAdapter(int type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

			ErrorCodeModel error = null;
			Gson gson = new Gson();
			try {
				// The raw string is parsed only to look for code 401, as in the body {"code":401};
				// a null string parses to null and text that does not fit throws, so both reach
				// onCallComplete with the original string.
				error = gson.fromJson(result, ErrorCodeModel.class);
			} catch (JsonSyntaxException e) {
				error = null;
			}
			// 401 means the session token has expired
			if (error != null && error.getCode() == 401) {
				wsctk.onExpiredToken();
			} else {
				wsccl.onCallComplete(result, this.type);
			}

		}

		@Override
		protected String doInBackground(Object... params) {
			String resultString = null;

			@SuppressWarnings("unchecked")
			IWebService<T> ws = (IWebService<T>) params[0];
			try {
				resultString = ws.getResponseString();
			} catch (IOException e) {
				exception = e;
				e.printStackTrace();
			}

			return (resultString != null) ? resultString : null;
		}

	}
}
