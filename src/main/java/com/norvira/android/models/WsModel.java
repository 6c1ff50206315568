/*
 * Marker interface that makes implementing model types Serializable and declares a
 * serialVersionUID constant.
 */
package com.norvira.android.models;

import java.io.Serializable;

public abstract interface WsModel extends Serializable{
    static final long serialVersionUID = 1L;
}
