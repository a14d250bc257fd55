/*
 * Contract for one input widget built from a CampoExtra: it exposes the inflated layout, current
 * value, validation, owning assignment id and field type.
 */
package com.meltaria.nfc_tasks.items_campo_asig_manual;

import android.widget.LinearLayout;

import com.meltaria.nfc_tasks.modelo.CampoExtra;

public interface ICampoExtraAsignacionManual {

    public LinearLayout getLayout();

    public String getValor();

    public boolean isValid();

    public void setValor(String valor);

    public CampoExtra getCampoExtra();

    public String idAsignacionManual();

    public String getTipoCampo();
}
