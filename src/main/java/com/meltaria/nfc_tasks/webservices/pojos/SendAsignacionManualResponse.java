package com.meltaria.nfc_tasks.webservices.pojos;


/**
 * Polo para la respuesta generada al enviar una asignacion manual
 */
public class SendAsignacionManualResponse extends GenericResponse {
}
