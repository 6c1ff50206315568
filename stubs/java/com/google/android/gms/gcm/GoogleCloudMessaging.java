// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), written for
// this project: only the members the app calls are here. There is no push service: register
// returns an id made on this install, and messages arrive as the broadcast intent Android would
// deliver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String PREFS = "gcm_standin";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns the registration id of this app for the given senders: the package name, the
     * senders and an id made once per install (kept in shared preferences), so it stays the same
     * for the same senders until the app's data is cleared.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        StringBuilder senders = new StringBuilder();
        for (String sender : senderIds) {
            if (sender == null || sender.length() == 0) {
                throw new IOException("INVALID_SENDER");
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(sender);
        }
        return "gcm-" + context.getPackageName() + "-" + installId() + "-"
                + Integer.toHexString(senders.toString().hashCode());
    }

    private String installId() {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_INSTALL_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTALL_ID, id).commit();
            }
            return id;
        }
    }

    /** The extra "message_type" of a received message intent, MESSAGE_TYPE_MESSAGE if absent. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
