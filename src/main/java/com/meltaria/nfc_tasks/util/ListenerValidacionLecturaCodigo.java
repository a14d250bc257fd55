/*
 * Callback pair: a failure path carrying a message and a completion path.
 */
package com.meltaria.nfc_tasks.util;

public interface ListenerValidacionLecturaCodigo {
    void fallo(String message);
    void completa();

}
