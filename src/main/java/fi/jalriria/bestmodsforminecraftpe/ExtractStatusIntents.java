/*
 * Builds the intent that reports a change in an install's extract status, carrying the install id
 * under "install_id"; forPack only unwraps the pack's id and defers to forInstallId.
 */
package fi.jalriria.bestmodsforminecraftpe;

import android.content.Intent;

import fi.jalriria.appdata.Install;

public class ExtractStatusIntents {

    public static Intent forPack(Install pack) {
        return forInstallId(pack.getId());
    }

    public static Intent forInstallId(int installId) {
        Intent intent = new Intent("fi.jalriria.intent.action.ACTION_EXTRACT_STATUS_UPDATED");
        intent.putExtra("install_id", installId);
        return intent;
    }

}
