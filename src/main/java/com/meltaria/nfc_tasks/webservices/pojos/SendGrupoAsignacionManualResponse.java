/*
 * Reply to sending a manual-assignment group, from which only the inherited success flag is read.
 */
package com.meltaria.nfc_tasks.webservices.pojos;


public class SendGrupoAsignacionManualResponse extends GenericResponse {
}
