/*
 * Manages a Google Play Games and Drive app-folder connection, and a navigation drawer, for game
 * screens that extend this class. A GoogleApiClient built in onCreate is connected on resume when
 * auto-login is on and the stored preference is not DEACTIVATED, and is disconnected in onStop.
 * Actions that need the connection either run at once or save a pending request code in mOnConnect
 * and start a login; onConnected then replays that request and clears it. A failed connection
 * turns auto-login off and starts a resolution whose result comes back through onActivityResult as
 * RC_SIGN_IN. The score, achievement and event helpers do nothing unless the client is connected
 * and the preference is ACTIVATED.
 */
package com.belredex.erebor.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.belredex.erebor.R;
import com.belredex.erebor.about.AboutActivity;
import com.belredex.erebor.game.achievements.AchievementsActivity;
import com.belredex.erebor.game.events.EventsActivity;
import com.belredex.erebor.level.editor.LevelEditorActivity;
import com.belredex.erebor.play.BaseActivity;
import com.belredex.erebor.preferences.Preferences;
import com.belredex.erebor.preferences.PreferencesActivity;

import static com.belredex.erebor.play.PlayGamesStatus.ACTIVATED;
import static com.belredex.erebor.play.PlayGamesStatus.DEACTIVATED;

/**
 * Subclasses call bindGameToolbar after setting a layout that holds toolbar, drawer_layout and
 * navigation_view; until then the drawer menu is not updated.
 */
public abstract class GamePlayActivity extends BaseActivity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = GamePlayActivity.class.getSimpleName();

	/**
	 * Activity request codes: RC_SIGN_IN is used for the resolution flow and its error dialogs,
	 * and RC_LEADERBOARD for the leaderboard screen.
	 */
	private static final int RC_SIGN_IN = 100;
	private static final int RC_SHOW_TUTORIAL = 2;
	private static final int RC_LEADERBOARD = 3;

	/**
	 * Values kept in mOnConnect that name the action to run once connected; RC_NOTHING means none
	 * is pending. These are never passed to startActivityForResult.
	 */
	private static final int RC_NOTHING = 0;
	private static final int RC_EVENTS = 102;
	private static final int RC_LEADERBOARDS = 103;
	private static final int RC_ACHIEVEMENTS = 1001;

	private DrawerLayout mDrawer;
	private NavigationView mNavigationView;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity is showing, so that a second failure callback does not
	 * start another one; cleared when the RC_SIGN_IN result arrives.
	 */
	private boolean mResolvingConnectionFailure = false;
	private int mOnConnect = RC_NOTHING;
	/**
	 * Cleared by any connection failure, which stops onResume and onConnectionSuspended from
	 * reconnecting. Set again by onConnected or by subclasses through setAutoLogin.
	 */
	private boolean mAutoLogin = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is only built here; the first connection attempt comes from login() in
		// onResume.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the menu for the current state before any reconnection starts.
		showGooglePlayMenuOn(mGoogleApiClient.isConnected());
		if (mAutoLogin) {
			// The preference is stored as an int, so it is compared with the enum ordinal.
			if (Preferences.useGoogleGames(this) == DEACTIVATED.ordinal()) {
				logout();
			} else {
				login();
				// Overwrites any pending action with the tutorial request, which onConnected reads
				// when the connection is reported.
				mOnConnect = RC_SHOW_TUTORIAL;
			}
		}
	}

	/**
	 * Saves the action to replay in onConnected, then starts the connection.
	 */
	private void login(int request) {
		mOnConnect = request;
		login();
	}

	/**
	 * When not connected, a connection already in progress only gets a toast, otherwise
	 * reconnect() starts one. When already connected and auto-login is on, connect() is called
	 * again.
	 */
	private void login() {
		if (!mGoogleApiClient.isConnected()) {
			if (mGoogleApiClient.isConnecting()) {
				Toast.makeText(this, R.string.connecting, Toast.LENGTH_SHORT).show();
			} else {
				mGoogleApiClient.reconnect();
			}
		} else if (mAutoLogin) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Acts only when connected. Storing DEACTIVATED makes later resumes call logout instead of
	 * login; when not connected, the preference is left unchanged.
	 */
	private void logout() {
		if (mGoogleApiClient.isConnected()) {
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			Preferences.setGoogleGames(this, DEACTIVATED);
			showGooglePlayMenuOn(false);
		}
	}

	@Nullable
	protected GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	/**
	 * Needs both a live connection and an ACTIVATED preference. Otherwise it saves RC_LEADERBOARDS
	 * and logs in, and onConnected calls this method again after storing ACTIVATED, so the second
	 * call passes the check.
	 */
	private void showLeaderboards() {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			showLeaderboard(R.string.leaderboard_won_games);
		} else {
			mOnConnect = RC_LEADERBOARDS;
			login();
		}
	}

	/**
	 * Same pattern as showLeaderboards, with RC_EVENTS as the pending action.
	 */
	private void showEvents() {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			Intent intent = new Intent(this, EventsActivity.class);
			startActivity(intent);
		} else {
			mOnConnect = RC_EVENTS;
			login();
		}
	}

	/**
	 * Same pattern as showLeaderboards, with RC_ACHIEVEMENTS as the pending action.
	 */
	protected void showAchievements() {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			Intent intent = new Intent(this, AchievementsActivity.class);
			startActivity(intent);
		} else {
			mOnConnect = RC_ACHIEVEMENTS;
			login();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onResume, which reconnects on return when auto-login is on.
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.v(TAG, "Connected to Google Play");
		// Stored before the switch so that the replayed show methods pass their preference check.
		Preferences.setGoogleGames(this, ACTIVATED);
		switch (mOnConnect) {
			case RC_SHOW_TUTORIAL:
				showTutorial();
				break;
			case RC_ACHIEVEMENTS:
				showAchievements();
				break;
			case RC_EVENTS:
				showEvents();
				break;
			case RC_LEADERBOARDS:
				showLeaderboards();
				break;
		}
		// Cleared after the replay, so a later reconnection does not run the same action again.
		mOnConnect = RC_NOTHING;
		mAutoLogin = true;
		showGooglePlayMenuOn(true);
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.v(TAG, "Connection suspended");
		if (mAutoLogin) {
			mGoogleApiClient.connect();
		}
		showGooglePlayMenuOn(false);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Turned off first, so that no resume or suspension retries while the failure is being
		// handled.
		mAutoLogin = false;
		if (mResolvingConnectionFailure) {
			Log.d(TAG, "Ignoring connection failure; already resolving.");
		} else {
			// Holds true only when a resolution activity was actually started.
			mResolvingConnectionFailure = resolveConnectionFailure(connectionResult, RC_SIGN_IN);
		}
		showGooglePlayMenuOn(false);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Only RC_SIGN_IN is handled: RESULT_OK reconnects, and any other response is turned into
		// an error dialog.
		switch (request) {
			case RC_SIGN_IN:
				mResolvingConnectionFailure = false;
				if (response == RESULT_OK) {
					mGoogleApiClient.connect();
				} else {
					showResultError(request, response);
				}
				break;
		}
		super.onActivityResult(request, response, data);
	}

	/**
	 * The three Games result codes each get a fixed message. For any other response, the dialog
	 * comes from the current Play services status. When no dialog results, DEACTIVATED is stored
	 * so the next resume logs out rather than retrying.
	 */
	private void showResultError(int request, int response) {
		Dialog dialog;
		switch (response) {
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
				dialog = makeSimpleDialog(R.string.sign_in_failed);
				break;
			case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
				dialog = makeSimpleDialog(R.string.license_failed);
				break;
			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
				dialog = makeSimpleDialog(R.string.app_misconfigured);
				break;
			default:
				GoogleApiAvailability api = GoogleApiAvailability.getInstance();
				int errorCode = api.isGooglePlayServicesAvailable(this);
				dialog = api.getErrorDialog(this, errorCode, request, null);
				break;
		}
		if (dialog != null) {
			dialog.show();
		} else {
			Preferences.setGoogleGames(this, DEACTIVATED);
			Log.e(TAG, "Fail to identify error.");
		}
	}

	/**
	 * Returns true only after the resolution intent has been sent; every other path returns false,
	 * so a later failure can try again.
	 */
	private boolean resolveConnectionFailure(ConnectionResult result, int request) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, request);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the code retries a plain connection.
				mGoogleApiClient.connect();
			}
		} else {
			GoogleApiAvailability api = GoogleApiAvailability.getInstance();
			int errorCode = result.getErrorCode();
			// With no resolution available, the library's error dialog for the code is shown, if
			// it gives one.
			Dialog dialog = api.getErrorDialog(this, errorCode, request);
			if (dialog != null) {
				dialog.show();
			}
		}
		return false;
	}

	/**
	 * Not cancelable, so only the OK button closes it.
	 */
	private Dialog makeSimpleDialog(@StringRes int message) {
		return new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * The string resource holds the leaderboard id. Unlike showLeaderboards, this method does
	 * nothing when not connected and never logs in.
	 */
	protected void showLeaderboard(@StringRes int id) {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
						getString(id)), RC_LEADERBOARD);
		}
	}

	protected void sendLeaderboardScore(@StringRes int id, long score) {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(id), score);
		}
	}

	public void unlockAchievements(@StringRes int id) {
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal()) {
			Games.Achievements.unlock(mGoogleApiClient, getString(id));
		}
	}

	protected void setAchievementStep(@StringRes int id, int step) {
		// Negative steps are ignored; zero passes the guard.
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal() && step >= 0) {
			Games.Achievements.setSteps(mGoogleApiClient, getString(id), step);
		}
	}

	protected void addAchievementStep(@StringRes int id, int step) {
		// Only positive increments are sent; zero or a negative value is ignored.
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal() && step > 0) {
			Games.Achievements.increment(mGoogleApiClient, getString(id), step);
		}
	}

	/**
	 * Adds one to the event.
	 */
	public void incrementEvent(@StringRes int id) {
		incrementEvent(id, 1);
	}

	protected void incrementEvent(@StringRes int id, int increment) {
		// Only positive increments are sent.
		if (mGoogleApiClient.isConnected() && Preferences.useGoogleGames(this) == ACTIVATED.ordinal() && increment > 0) {
			Games.Events.increment(mGoogleApiClient, getString(id), increment);
		}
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

	protected void bindGameToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawer,
				toolbar, R.string.open_menu, R.string.close_menu);
		mDrawer.addDrawerListener(drawerToggle);
		// Every callback of this listener is empty.
		mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) { }

			@Override
			public void onDrawerOpened(View drawerView) { }

			@Override
			public void onDrawerClosed(View drawerView) { }

			@Override
			public void onDrawerStateChanged(int newState) { }
		});
		// Brings the toggle icon in line with the drawer's current open or closed state.
		drawerToggle.syncState();
		mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
		mNavigationView.setNavigationItemSelectedListener(new NavigationView
				.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				// Handled items close the drawer; unknown ids return false.
				boolean handled = true;
				switch (item.getItemId()) {
					case R.id.logoff_google:
						// The toast shows even though logout does nothing when not connected.
						showDisconnectedToast();
						logout();
						break;
					case R.id.login_google:
						// Passing RC_NOTHING clears any pending action, so a manual login only
						// connects.
						login(RC_NOTHING);
						break;
					case R.id.boards:
						showLeaderboards();
						break;
					case R.id.trophy:
						showAchievements();
						break;
					case R.id.events:
						showEvents();
						break;
					case R.id.level_editor:
						showLevelEditor();
						break;
					case R.id.settings:
						showSettings();
						break;
					case R.id.about:
						showAbout();
						break;
					default:
						handled = false;
						break;
				}
				if (handled) {
					mDrawer.closeDrawer(GravityCompat.START);
				}
				return handled;
			}
		});
	}

	private void showLevelEditor() {
		// Finishes this screen before opening the editor, so back does not return to it.
		finish();
		startActivity( new Intent(this, LevelEditorActivity.class));
	}

	protected void setAutoLogin(boolean flag) {
		mAutoLogin = flag;
	}

	/**
	 * Does nothing before bindGameToolbar has set mNavigationView. Exactly one of the two Play
	 * menu entries is visible at a time.
	 */
	private void showGooglePlayMenuOn(boolean on) {
		if (mNavigationView != null) {
			Menu menuNav = mNavigationView.getMenu();
			menuNav.findItem(R.id.nav_google_play_on).setVisible(on);
			menuNav.findItem(R.id.nav_google_play_off).setVisible(!on);
		}
	}

}
