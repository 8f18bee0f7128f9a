/*
 * Holds one trashed image's content Uri, size and file path, and can be serialized. The Uri is
 * transient, so after deserialization getUri rebuilds it from the string copy made in the
 * constructor, which needs a non-null uri.
 */
package com.zaldario.andropper;

import android.net.Uri;

import java.io.Serializable;

public class ListaPapelera implements Serializable {

    private transient Uri uri;
    private Long tamano;
    private String path;
    private String uristring;

    public ListaPapelera(Uri uri, Long tamano, String path) {
        this.uri = uri;
        this.tamano = tamano;
        this.path = path;
        uristring = uri.toString();
    }

    public Uri getUri() {
        if (uri == null){
            return Uri.parse(uristring);
        } else {
            return uri;
        }
    }

    public Long getTamano() {
        return tamano;
    }

    public String getPath() {
        return path;
    }

}
