/*
 * Gives subclass activities two shared actions: opening the third-party licenses screen, and
 * showing a tutorial dialog gated by a stored preference. Closing the dialog in any way turns that
 * preference off.
 */
package com.belredex.erebor.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.belredex.erebor.R;
import com.belredex.erebor.about.thirds.ThirdPartiesActivity;
import com.belredex.erebor.preferences.Preferences;

/**
 * Base Activity containing shared features/methods between many activities.
 */

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Method to open third parties licenses intent
   */
  protected void openThirdParties() {
    Intent intent = new Intent(this, ThirdPartiesActivity.class);
    startActivity(intent);
  }

  /**
   * Show tutorial if it has not been dismissed yet.
   */
  protected void showTutorial() {
    // No dialog is built or shown when the preference says the tutorial is off.
    if (Preferences.showTutorial(this)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.tutorial);
      builder.setMessage(R.string.tutorial_message);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Preferences.setTutorial(BaseActivity.this, false);
        }
      });
      // Back press or an outside tap skips the OK listener, so the flag is cleared here too; after
      // OK, both listeners run.
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          Preferences.setTutorial(BaseActivity.this, false);
        }
      });
      builder.show();
    }
  }
}
