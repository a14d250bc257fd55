/*
 * A signature field for a CampoExtra: it inflates item_tipo_campo_firma, opens SignatureScreen to
 * capture a signature, shows the stored image through ZGallery and lets the user clear it after a
 * confirmation dialog. pathImagen holds the shared state. setValor and the delete dialog change it
 * and switch between the Firmar button and the Ver/Borrar pair, getValor returns it, and isValid
 * checks it. A captured signature reaches this object only through setValor. Every constructor
 * runs crearLayout first, because all other methods use the views it finds.
 */
package com.meltaria.nfc_tasks.items_campo_asig_manual;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.SignatureScreen;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.mzelzoghbi.zgallery.ZGallery;
import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;

public class TipoFirma implements ICampoExtraAsignacionManual {

    /**
     * Request code passed to startActivityForResult when SignatureScreen opens, so the host
     * activity receives the signature result under this value.
     */
    public static final int RESULT_FIRMA = 2345;

    /**
     * Empty when there is no signature. A value containing "http" is used as given; any other
     * value is a name resolved with getFileStreamPath.
     */
    private String pathImagen = "";
    private LinearLayout layout;
    private TextView tvEtiqueta;
    private Button btnFirmar, btnEliminar, btnVer;

    private Activity activity;
    private CampoExtra campoExtra;
    private String idAsignacionManual = "";

    /**
     * Picks the flag that makes the field required: obligatorio when false,
     * validarAlTerminarAsignacion when true. The label asterisk and isValid both follow it.
     */
    private boolean enGestion = false;

    /**
     * This form leaves enGestion false, so obligatorio decides whether a signature is required.
     */
    public TipoFirma(Activity activity, CampoExtra campoExtra, String idAsignacionManual) {
        this.activity = activity;
        this.campoExtra = campoExtra;
        this.idAsignacionManual = idAsignacionManual;
        pathImagen = "";
        crearLayout();
    }

    public TipoFirma(Activity activity, CampoExtra campoExtra, String idAsignacionManual, boolean enGestion) {
        this.activity = activity;
        this.campoExtra = campoExtra;
        this.enGestion = enGestion;
        this.idAsignacionManual = idAsignacionManual;
        pathImagen = "";
        crearLayout();
    }//constructor

    private void crearLayout() {

        // Inflated without a parent, so the caller must add getLayout() to a container itself.
        layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_tipo_campo_firma, null);
        tvEtiqueta = layout.findViewById(R.id.tvEtiqueta);
        // The label gets " *" only when the flag for the current mode equals 1, so an obligatorio
        // field outside gestion with etiqueta "Firma" shows "Firma *".
        if (campoExtra.getObligatorio() == 1 && !this.enGestion) {
            tvEtiqueta.setText(campoExtra.getEtiqueta() + " *");
        } else if (campoExtra.getValidarAlTerminarAsignacion() == 1 && this.enGestion) {
            tvEtiqueta.setText(campoExtra.getEtiqueta() + " *");
        } else {
            tvEtiqueta.setText(campoExtra.getEtiqueta());
        }

        // These lookups must come before setValor below, because setValor changes the buttons'
        // visibility.
        btnFirmar = layout.findViewById(R.id.btnFirmar);
        btnEliminar = layout.findViewById(R.id.btnBorrar);
        btnVer = layout.findViewById(R.id.btnVer);

        if (!enGestion) {
            btnEliminar.setEnabled(true);
            btnFirmar.setEnabled(true);
            btnVer.setEnabled(true);
        } else {
            if (campoExtra.getValor() != null && campoExtra.getValor().isEmpty()) {

            }
        }

        // A stored value restores the earlier signature, which shows Ver/Borrar and hides Firmar.
        if (campoExtra.getValor() != null) {
            setValor(campoExtra.getValor());
        }

        btnFirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignatureScreen.class);
                intent.putExtra("id", campoExtra.getId());
                intent.putExtra("idAsignacion", idAsignacionManual);
                activity.startActivityForResult(intent, RESULT_FIRMA);
            }
        });

        btnVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery gets a one-element list. An "http" path passes through as is, a
                // non-empty local name such as "f.png" becomes its absolute path in the files
                // directory, and an empty path gives "".
                ArrayList<String> lista = new ArrayList<>();
                lista.add(pathImagen.contains("http") ? pathImagen :
                        !pathImagen.isEmpty() ? activity.getFileStreamPath(pathImagen).getAbsolutePath() : "");
                ZGallery.with(activity, lista)
                        .setToolbarTitleColor(ZColor.WHITE)
                        .setGalleryBackgroundColor(ZColor.WHITE)
                        .setTitle("Firma")
                        .show();
            }
        });

        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Borrar Firma");
                builder.setMessage("¿Estás seguro que quieres borrar la firma?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming clears only the local path and restores Firmar; campoExtra is
                        // not touched here, so the next getValor returns "".
                        btnEliminar.setVisibility(View.GONE);
                        btnVer.setVisibility(View.GONE);
                        btnFirmar.setVisibility(View.VISIBLE);
                        pathImagen = "";
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //boton cancelar, no hacer nada
                    }
                });

                builder.show();
            }
        });

        //ocultar botones al crear el layout inicial
        if (pathImagen.isEmpty()) {
            btnVer.setVisibility(View.GONE);
            btnEliminar.setVisibility(View.GONE);
        }


    }//metodo crear layout

    @Override
    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    public String getValor() {
        return pathImagen;
    }

    /**
     * Returns true when the mode's flag is not 1. Otherwise a non-empty path is required, and as a
     * side effect the label turns rojo when the check fails and blanco when it passes.
     */
    @Override
    public boolean isValid() {
        boolean validacion;
        Log.d("TIPOFIRMA", "Validando los datos de firma. Path: " + pathImagen);
        if (!this.enGestion) {
            if (campoExtra.getObligatorio() == 1) {
                //si es obligatorio entonces se verifica si tiene una imagen o no
                validacion = !pathImagen.isEmpty();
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
                validacion = !pathImagen.isEmpty();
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

    /**
     * A current "http" path is replaced by any value, even "". Otherwise an empty value keeps the
     * current path: with "a.png" stored, setValor("") keeps "a.png". valor must be non-null unless
     * the current path contains "http". The buttons then follow the resulting path.
     */
    @Override
    public void setValor(String valor) {
        if (pathImagen.contains("http")) {
            pathImagen = valor;
        } else if (!valor.isEmpty()) {
            pathImagen = valor;
        }

        if (pathImagen.isEmpty()) {
            btnEliminar.setVisibility(View.GONE);
            btnVer.setVisibility(View.GONE);
            btnFirmar.setVisibility(View.VISIBLE);
        } else {
            btnEliminar.setVisibility(View.VISIBLE);
            btnVer.setVisibility(View.VISIBLE);
            btnFirmar.setVisibility(View.GONE);
        }
    }

    @Override
    public CampoExtra getCampoExtra() {
        return campoExtra;
    }

    @Override
    public String idAsignacionManual() {
        return idAsignacionManual;
    }

    /**
     * Constant that tells callers which kind of widget this is.
     */
    @Override
    public String getTipoCampo() {
        return CampoExtra.TIPO_FIRMA;
    }
}
