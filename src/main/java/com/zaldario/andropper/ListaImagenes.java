/*
 * Holds one MediaStore image row read by Qimages: file path, size in bytes, id, modification time
 * kept as the column's text, and mime type. The path_relativo slot receives the row's bucket
 * display name column.
 */
package com.zaldario.andropper;

public class ListaImagenes {

    private String path_absoluto, modificado, id, path_relativo, mime;
    private long tamano;
    private boolean duplicado;

    public ListaImagenes(String path_absoluto,
                         long tamano,
                         String id,
                         String modificado,
                         String path_relativo,
                         String mime) {

        this.path_absoluto = path_absoluto;
        this.tamano = tamano;
        this.id = id;
        this.modificado = modificado;
        this.path_relativo = path_relativo;
        this.mime = mime;
    }

    public String getPathAbsoluto() {
        return path_absoluto;
    }

    public String getModificado() {
        return modificado;
    }

    public long getTamano() {
        return tamano;
    }

    public String getId() {
        return id;
    }

    public String getPathRelativo() {
        return path_relativo;
    }

    public String getMime() {
        return mime;
    }
}
