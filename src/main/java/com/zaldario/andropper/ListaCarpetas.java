/*
 * Holds one image folder found by Qimages, which passes the same folder string as both path and
 * name.
 */
package com.zaldario.andropper;

public class ListaCarpetas {

    private String path_absoluto, nombre;

    public ListaCarpetas(String path_absoluto, String nombre) {
        this.path_absoluto = path_absoluto;
        this.nombre = nombre;
    }

    public String getPathAbsoluto() {
        return path_absoluto;
    }

    public String getNombre() {
        return nombre;
    }

}
