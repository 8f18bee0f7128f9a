package com.zaldario.andropper;

/**
 * Callback of the background tasks (Qimages, CargaImagen), called on the main thread once the work
 * is done.
 */
public interface AsyncResponse {
    void processFinish(Object output);
}
