/*
 * A numeric-entry field for a CampoExtra: it inflates item_tipo_campo_numero, labels it with the
 * etiqueta, and keeps the value only in an EditText. getValor and setValor read and write that
 * EditText directly, so the text on screen is the value. isValid checks only that the text is
 * non-empty, using obligatorio outside gestion and validarAlTerminarAsignacion inside it. The
 * constructors build the views first, and every other method relies on them.
 */
package com.meltaria.nfc_tasks.items_campo_asig_manual;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.CampoExtra;

public class TipoNumero implements ICampoExtraAsignacionManual {

    private LinearLayout layout;
    private EditText etValor;
    private TextView tvEtiqueta;

    private Activity activity;
    private CampoExtra campoExtra;
    private String idAsignacionManual;

    /**
     * Chooses the required-flag rule for both the asterisk and isValid. The three-argument
     * constructor leaves it false.
     */
    private boolean enGestion = false;

    public TipoNumero(Activity activity, CampoExtra campoExtra, String idAsignacionManual) {
        this.activity = activity;
        this.campoExtra = campoExtra;
        this.idAsignacionManual = idAsignacionManual;
        crearLayout();
    }//constructor

    public TipoNumero(Activity activity, CampoExtra campoExtra, String idAsignacionManual, boolean enGestion) {
        this.activity = activity;
        this.campoExtra = campoExtra;
        this.idAsignacionManual = idAsignacionManual;
        this.enGestion = enGestion;
        crearLayout();
    }

    private void crearLayout() {
        // Inflated without a parent, so the caller must attach the returned layout.
        layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_tipo_campo_numero, null);
        tvEtiqueta = layout.findViewById(R.id.tvEtiqueta);

        // " *" marks a required field: obligatorio == 1 outside gestion, or
        // validarAlTerminarAsignacion == 1 inside it. For etiqueta "Km" the first case shows "Km
        // *".
        if (campoExtra.getObligatorio() == 1 && !this.enGestion) {
            tvEtiqueta.setText(campoExtra.getEtiqueta() + " *");
        } else if (campoExtra.getValidarAlTerminarAsignacion() == 1 && this.enGestion) {
            tvEtiqueta.setText(campoExtra.getEtiqueta() + " *");
        } else {
            tvEtiqueta.setText(campoExtra.getEtiqueta());
        }

        etValor = layout.findViewById(R.id.etValor);

        if (!enGestion) {
            etValor.setEnabled(true);
        } else {
            if (campoExtra.getValor() != null && campoExtra.getValor().isEmpty()) {

            }
        }

        // A null value leaves the EditText as the layout defines it. Any other stored value,
        // including "", is written in.
        if (campoExtra.getValor() != null) {
            etValor.setText(campoExtra.getValor());
        }
    }

    @Override
    public LinearLayout getLayout() {
        return this.layout;
    }

    @Override
    public String getValor() {
        return etValor.getText().toString();
    }

    /**
     * Returns true when the mode's flag is not 1. Otherwise the field is valid only if the text is
     * non-empty; the label turns rojo or blanco to match, so calling this also updates the screen.
     */
    @Override
    public boolean isValid() {
        boolean validacion;
        if (!this.enGestion) {
            if (campoExtra.getObligatorio() == 1) {
                //es obligatorio entonces comprobar si la cadena esta vacia o no
                validacion = !etValor.getText().toString().isEmpty();
                if (!validacion) {
                    tvEtiqueta.setTextColor(activity.getResources().getColor(R.color.rojo));
                } else {
                    tvEtiqueta.setTextColor(activity.getResources().getColor(R.color.blanco));
                }
                return validacion;

            } else {//no es obligatorio entonces validar
                return true;
            }
        } else {
            if (campoExtra.getValidarAlTerminarAsignacion() == 1) {
                validacion = !etValor.getText().toString().isEmpty();
                if (!validacion) {
                    tvEtiqueta.setTextColor(activity.getResources().getColor(R.color.rojo));
                } else {
                    tvEtiqueta.setTextColor(activity.getResources().getColor(R.color.blanco));
                }
                return validacion;
            } else {//no es obligatorio entonces validar
                return true;
            }
        }


    }

    @Override
    public void setValor(String valor) {
        // Writes straight into the EditText, which replaces whatever the user typed.
        etValor.setText(valor);
    }

    @Override
    public CampoExtra getCampoExtra() {
        return this.campoExtra;
    }

    @Override
    public String idAsignacionManual() {
        return this.idAsignacionManual;
    }

    @Override
    public String getTipoCampo() {
        return CampoExtra.TIPO_NUMERO;
    }
}
