/*
 * Clicking the view feeds a tag from AsignacionesMock.getTagAleatorio to the activity's
 * nfcCheckpoint handler, which initIntentNfc built to pass tags on to check.
 */
package com.meltaria.nfc_tasks;

import android.view.View;

import com.meltaria.nfc_tasks.util.mocks.AsignacionesMock;

class TagAleatorioClickListener implements View.OnClickListener {
  final GestionAsignacionesManualesActivity activity;

  TagAleatorioClickListener(GestionAsignacionesManualesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.nfcCheckpoint.procesarTagLeido(AsignacionesMock.getTagAleatorio());
  }
}
