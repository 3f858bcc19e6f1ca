package com.belredex.erebor.play;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.belredex.erebor.R;
import com.belredex.erebor.about.AboutActivity;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.preferences.PreferencesActivity;

/**
 * Activity class to extends for any
 * game play activity. It contains the
 * Google Api Client connection
 * parameters as well as some others.
 */

public abstract class GamePlayActivity extends BaseActivity
  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = GamePlayActivity.class.getSimpleName();

  /**
   * Request codes for activity results and actions after connecting.
   */
  private static final int RC_NOTHING = 0; // No request code.
  /**
   * RC_SHOW_* values are only kept in mOnConnect to pick the step after connecting; RC_SIGN_IN and
   * RC_ACHIEVEMENTS are the request codes sent with startActivityForResult.
   */
  private static final int RC_SHOW_ACHIEVEMENTS = 1; // Achievements Request code.
  private static final int RC_SHOW_TUTORIAL = 2; // Tutorial Show request code.
  private static final int RC_SIGN_IN = 1000; // Sign in request code.
  private static final int RC_ACHIEVEMENTS = 1001;

  @Nullable
  private GoogleApiClient mGoogleApiClient;
  private DrawerLayout mDrawer;

  /**
   * True if already resolving connection failure.
   * Helps to prevent re-attempts to resolving same connection failure.
   */
  private boolean mResolvingConnectionFailure = false;

  /**
   * Set to RC_SHOW_ACHIEVEMENTS when user press Achievements button
   * or RC_SHOW_TUTORIAL when logging in on resume.
   */
  private int mOnConnect = 0;

  /**
   * Automatically log into Google Play Games on onResume() (default).
   * Initially set to true.
   */
  private boolean mAutoLogin = true;

  /**
   * Navigation View.
   */
  private NavigationView mNavigationView;

  /*
   * (non-Javadoc)
   * @see android.support.v7.app.AppCompatActivity#onResume()
   */
  @Override
  protected void onResume() {

    super.onResume();

    // With auto login off, neither login nor the tutorial runs on resume. The preference holds an
    // ordinal, so it is compared with ordinal().
    if (isAutoLoginEnabled()) {

      // First check if user decided to use google play games last time
      if (Preferences.useGoogleGames(this) == PlayGamesStatus.DEACTIVATED.ordinal()) {
        logout();
      } else { // If not, ask login as default
        login(RC_SHOW_TUTORIAL);
      }

      // Show tutorial if not successful on login
      if (mOnConnect != RC_SHOW_TUTORIAL) {
        // login() sets mOnConnect to RC_SHOW_TUTORIAL before the asynchronous connect, so the
        // tutorial shows here only after logout(); otherwise onConnected() shows it.
        showTutorial();
      }

    }

  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Starts with the signed-out menu until onConnected() switches it. Does nothing while
    // mNavigationView is still null.
    showGooglePlayMenuOn(false);
  }

  /**
   * Returns whether auto login is enabled.
   */
  private boolean isAutoLoginEnabled() {
    return mAutoLogin;
  }

  /**
   * Enables to automatically cancel the AutoLogin
   *
   * @param autoLogin Boolean value
   */
  protected void setAutoLogin(boolean autoLogin) {
    this.mAutoLogin = autoLogin;
  }

  /**
   * Log into Google Play
   *
   * @param afterLogin int with the representing value
   *                   of what the program should do after logging in.
   */
  private void login(int afterLogin) {
    // Must be set before connecting, because onConnected() reads it to decide the next step.
    this.mOnConnect = afterLogin;

    if (mGoogleApiClient != null) {

      // An existing client, for example one disconnected in onStop(), is reused instead of built
      // again.
      mGoogleApiClient.reconnect();

    } else {

      mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

      mGoogleApiClient.connect();

    }
  }

  /**
   * Logout from Google Play Games
   */
  private void logout() {
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      // signOut needs a connected client, so it runs before disconnect. If the client exists but
      // is not connected, it is kept and the preference is not changed.
      Games.signOut(mGoogleApiClient);
      mGoogleApiClient.disconnect();
      mGoogleApiClient = null;
      Preferences.setGoogleGames(this, PlayGamesStatus.DEACTIVATED);
    }
    // Do not need to review mOnConnect here.

    showGooglePlayMenuOn(false);
  }

  /**
   * Shows the Achievements in Google Play Games
   * This method is called from the navigation menu
   * listener.
   */
  private void showAchievements() {
    // Otherwise it logs in with RC_SHOW_ACHIEVEMENTS, and onConnected() calls this method again
    // once connected.
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
        && Preferences.useGoogleGames(this) == PlayGamesStatus.ACTIVATED.ordinal()) {
      startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
          RC_ACHIEVEMENTS);
    } else {
      login(RC_SHOW_ACHIEVEMENTS);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.FragmentActivity#onStop()
   */
  @Override
  protected void onStop() {
    // The client is kept, so login() on the next resume can reconnect it.
    super.onStop();

    // Disconnect from google play on stop
    if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
  }

  // Google Apis Client Callbacks ---------------------------------------------------------

  /*
   * (non-Javadoc)
   * @see GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
   */
  @Override
  public void onConnected(Bundle bundle) {

    // Any successful connection marks Play Games ACTIVATED, so the next onResume() logs in again.
    // mOnConnect is reset to RC_NOTHING afterwards, so a later reconnect does not repeat the
    // action.
    Log.v(TAG, "Connected to Google Play");
    Preferences.setGoogleGames(this, PlayGamesStatus.ACTIVATED);

    // Checks what to do after connecting
    if (mOnConnect == RC_SHOW_ACHIEVEMENTS) {
      showAchievements();
    } else if (mOnConnect == RC_SHOW_TUTORIAL) {
      showTutorial();
    }

    // Sets default value
    this.mOnConnect = RC_NOTHING;

    // Showing Google play visible now
    showGooglePlayMenuOn(true);
  }

  /*
   * (non-Javadoc)
   * @see GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)
   */
  @Override
  public void onConnectionSuspended(int cause) {
    // Attempt to reconnect
    if (mGoogleApiClient != null) mGoogleApiClient.connect();
    // The signed-out menu stays until onConnected() runs again.
    showGooglePlayMenuOn(false);
  }

  // Google Apis Client Failed Connection Callback --------------------------------------------

  /*
   * (non-Javadoc)
   * @see GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
   */
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    // Blocks repeated failure callbacks while the sign-in UI is open. The flag is cleared only
    // when the RC_SIGN_IN result arrives.
    if (mResolvingConnectionFailure) {
      Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
    } else {
      // True only when a resolution activity was started. After an error dialog or a failed send
      // the flag stays false.
      mResolvingConnectionFailure = resolveConnectionFailure(connectionResult, RC_SIGN_IN);
      showGooglePlayMenuOn(false);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, Intent)
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case RC_SIGN_IN:
        // Cleared whatever the result, so the next failure can start a new resolution.
        mResolvingConnectionFailure = false;
        if (resultCode == RESULT_OK) {
          if (mGoogleApiClient != null) mGoogleApiClient.connect();
        } else {
          showResultError(requestCode, resultCode);
        }
        break;
      case RC_NOTHING:
      default:
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showResultError(int requestCode, int resultCode) {
    Dialog errorDialog;

    // The three sign-in result codes get their own message. Any other code, such as
    // RESULT_CANCELED, falls back to the Play services availability dialog.
    switch (resultCode) {
      case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
        errorDialog = makeSimpleDialog(R.string.sign_in_failed);
        break;
      case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
        errorDialog = makeSimpleDialog(R.string.license_failed);
        break;
      case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
        errorDialog = makeSimpleDialog(R.string.app_misconfigured);
        break;
      default:
        // No proper value received. This could be RESULT_CANCELED.
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int errorCode = api.isGooglePlayServicesAvailable(this);
        errorDialog = api.getErrorDialog(this, errorCode, requestCode, null);
    }

    // getErrorDialog may return null. Play Games is then turned off and the tutorial is shown
    // instead.
    if (errorDialog != null) {
      errorDialog.show();
    } else {
      // Google Play Games failed, so deactivate it.
      Preferences.setGoogleGames(this, PlayGamesStatus.DEACTIVATED);
      Log.e(TAG, "Fail to identify error.");
      showTutorial();
    }
  }

  /**
   * The resolution result arrives in onActivityResult() with signInClient as its request code.
   */
  private boolean resolveConnectionFailure(ConnectionResult result, int signInClient) {
    boolean resolved = false;

    // Result has resolution.
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(this, signInClient);
        resolved = true;
      } catch (IntentSender.SendIntentException e) {
        // The intent was canceled before it was sent.
        // Attempt to connect again.
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
      }
    } else {
      GoogleApiAvailability api = GoogleApiAvailability.getInstance();
      int errorCode = result.getErrorCode();
      Dialog dialog = api.getErrorDialog(this, errorCode, signInClient);

      if (dialog != null) {
        dialog.show();
      }
    }

    return resolved;
  }

  private Dialog makeSimpleDialog(@StringRes int prompt) {
    return (new AlertDialog.Builder(this)).setMessage(prompt)
        .setNeutralButton(android.R.string.ok, null)
        .create();
  }

  /**
   * Enables to unlock an Achievement but only if is Google Play Games activated.
   *
   * @param achievementId is the String Resource of the achievement.
   */
  public void unlockAchievements(String achievementId) {
    // Silently does nothing when not connected or not activated; the unlock is not kept for later.
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
        && Preferences.useGoogleGames(this) == PlayGamesStatus.ACTIVATED.ordinal()) {
      Games.Achievements.unlock(mGoogleApiClient, achievementId);
    }
  }

  /**
   * Enables to set the Step on an achievement.
   * Also checks if Google Play Games are activated.
   *
   * @param achievementId        Id the achievement.
   * @param currentStepsAchieved The current steps on the achievement.
   */
  protected void setAchievementStep(String achievementId, int currentStepsAchieved) {
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
        && Preferences.useGoogleGames(this) == PlayGamesStatus.ACTIVATED.ordinal()) {
      Games.Achievements.setSteps(mGoogleApiClient, achievementId, currentStepsAchieved);
    }
  }

  /**
   * Must run after a layout with toolbar, drawer_layout and navigation_view is set, otherwise
   * findViewById returns null and binding the drawer fails.
   */
  protected void bindGameToolbar() {

    // Gets the basic toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();

    // Add back button to the Toolbar
    if (bar != null) {
      bar.setTitle("");
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeButtonEnabled(true);
    }

    // Bind drawer
    mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.open_menu, R.string.close_menu);
    mDrawer.addDrawerListener(toggle);
    mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override
      public void onDrawerOpened(View drawerView) {

      }

      @Override
      public void onDrawerClosed(View drawerView) {

      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });
    // Syncs the toggle icon with the drawer's current open or closed state after the listener is
    // attached.
    toggle.syncState();

    // Navigation View
    mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
    mNavigationView.setNavigationItemSelectedListener(
        new NavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // Every known id closes the drawer, including boards and events, which do nothing. An
            // unknown id returns false and leaves the drawer open.
            boolean close = true;
            switch (menuItem.getItemId()) {
              case R.id.about:
                showAbout();
                break;
              case R.id.settings:
                showSettings();
                break;
              case R.id.trophy:
                showAchievements();
                break;
              case R.id.login_google:
                login(RC_NOTHING);
                break;
              case R.id.logoff_google:
                // The toast shows even when no client is connected.
                showDisconnectedToast();
                logout();
                break;
              case R.id.boards:
                break;
              case R.id.events:
                break;
              default:
                close = false;
            }
            if (close) mDrawer.closeDrawer(Gravity.START);
            return close;
          }
        });
  }

  private void showDisconnectedToast() {
    Toast.makeText(this, R.string.disconnected, Toast.LENGTH_SHORT).show();
  }

  private void showAbout() {
    Intent intent = new Intent(this, AboutActivity.class);
    startActivity(intent);
  }

  private void showSettings() {
    Intent intent = new Intent(this, PreferencesActivity.class);
    startActivity(intent);
  }

  private void showGooglePlayMenuOn(boolean isVisible) {
    // This is null before bindGameToolbar(). The menu must contain both items, or findItem returns
    // null.
    if (mNavigationView != null) {
      Menu menuNav = mNavigationView.getMenu();
      menuNav.findItem(R.id.nav_google_play_on).setVisible(isVisible);
      menuNav.findItem(R.id.nav_google_play_off).setVisible(!isVisible);
    }
  }

}
