/*
 * Gives every screen a toolbar and a left navigation drawer whose rows come from
 * getNavDrawerConfiguration, which subclasses may override to change the layout or items. onCreate
 * builds the configuration first, then the views from it. A tapped row's position is looked up in
 * the configuration's item array, and that item's id goes to onNavItemSelected, which starts the
 * matching screen without a transition. The drawer toggle created in onCreate is synced in
 * onPostCreate and consulted for the home button. The login dialog reports back by casting its
 * host to this class, which forwards the typed credentials to LoginActivity.
 */
package com.zenrerio.boards.ie.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;

/**
 * Base of every drawer screen: builds the layout, toolbar and drawer from
 * getNavDrawerConfiguration() and hands a tapped item's id to onNavItemSelected; both default to
 * the standard drawer. It also holds the
 * feedback mail and the login dialog shared by the screens.
 */
public abstract class AbstractNavDrawerActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Shared by onCreate, onPostCreate and onOptionsItemSelected; null until onCreate runs.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private NavDrawerActivityConfiguration navConf;

    /**
     * The standard drawer: account, home, browse, search, about, feedback and settings when signed
     * in; login, sign-up, home, browse, search, about and feedback otherwise.
     */
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Ids 100 to 108 must match the cases in onNavItemSelected.
        NavDrawerItem userProfile = NavMenuItem.create(100, BoardsApplication
                .getUserNameFromPreferences(), getResources().getString(R.string.profile_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text),
                getResources().getString(R.string.my_forums_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem logIn = NavMenuItem.create(102, getResources().getString(R.string.login_text),
                getResources().getString(R.string.login_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text),
                getResources().getString(R.string.browse_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text),
                getResources().getString(R.string.search_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem register = NavMenuItem.create(105, getResources().getString(R.string.signup_text),
                getResources().getString(R.string.register_icon), getResources().getColor(
                R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about),
                getResources().getString(R.string.info_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback),
                getResources().getString(R.string.feedback_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings),
                getResources().getString(R.string.settings_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);

        NavDrawerItem[] menu;

        // The choice is made when the screen is created, so signing in or out changes the drawer
        // only for screens created afterwards. When signed in, row 0 is the account item showing
        // the saved username, which is empty if none was saved. When signed out, rows 0 and 1 are
        // login and sign-up.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[] { userProfile, home, browse, search, about, feedback, settings };
        } else {
            menu = new NavDrawerItem[] { logIn, register, home, browse, search, about, feedback };
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // The adapter gets the same menu array as setNavItems, which keeps row positions and item
        // indexes aligned for selectItem.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this,
                R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    /**
     * Handles the ids of the standard drawer; any other id does nothing. Subclasses override it to
     * change one case and pass the rest to super, as LoginOptionsActivity does for 102.
     */
    protected void onNavItemSelected(final int id) {
        switch (id) {
            case 100:
                startActivity(new Intent(this, UserInfoActivity.class));
                // No animation, so moving between drawer screens looks like the content changing
                // in place.
                overridePendingTransition(0, 0);
                break;
            case 101:
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 102:
                startActivity(new Intent(this, LoginOptionsActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 103:
                startActivity(new Intent(this, ForumNavigationActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 104:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 105:
                startActivity(new Intent(this, SignupActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 106:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 107:
                // Feedback starts no screen of this app, so no transition is overridden.
                sendMail();
                break;
            case 108:
                startActivity(new Intent(this, SortableListViewActivity.class));
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so an override such as HomeActivity's can swap the main
        // layout. A subclass's own onCreate code runs after all of this and can inflate into the
        // finished layout.
        navConf = getNavDrawerConfiguration();
        setContentView(navConf.getMainLayout());

        // The main layout must hold a Toolbar with id toolbar. getSupportActionBar is null until
        // this call, and subclasses rely on it to set titles.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Up and home are enabled so the toggle has a home button on which to draw the drawer
        // indicator and from which to receive taps.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(navConf.getDrawerLayoutId());
        mDrawerLayout.setDrawerShadow(navConf.getDrawerShadow(), GravityCompat.START);

        mDrawerList = (ListView) findViewById(navConf.getLeftDrawerId());
        mDrawerList.setAdapter(navConf.getBaseAdapter());
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Created here, but its indicator only shows after syncState in onPostCreate. It also
        // listens to the drawer, so the icon follows opening and closing.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                navConf.getDrawerOpenDesc(), navConf.getDrawerCloseDesc());
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the drawer indicator in place of the up arrow.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void selectItem(int position) {
        // When signed out, tapping position 1 gives register, id 105, which starts SignupActivity;
        // when signed in, position 1 gives home, id 101.
        NavDrawerItem selectedItem = navConf.getNavItems()[position];
        onNavItemSelected(selectedItem.getId());
        // The drawer is closed after the new screen is started, so it is shut if the user comes
        // back here.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Feedback: opens the user's mail app on a message to the feedback address.
     */
    protected void sendMail() {
        // ACTION_SENDTO with a mailto Uri limits the choices to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
    }

    protected void showLoginDialog() {
        // The tag lets the fragment manager find this dialog. The dialog calls back into whichever
        // AbstractNavDrawerActivity hosts it.
        new LoginDialogFragment().show(getSupportFragmentManager(), "LoginTag");
    }

    /**
     * Log in pressed: LoginActivity signs in with the typed credentials.
     */
    public void onDialogPositiveClick(DialogFragment dialog) {
        Dialog loginDialog = dialog.getDialog();
        // The fields are looked up in the dialog's own view, the dialog_login layout set in
        // LoginDialogFragment, not in the activity.
        EditText usernameField = (EditText) loginDialog.findViewById(R.id.username);
        EditText passwordField = (EditText) loginDialog.findViewById(R.id.password);

        Intent intent = new Intent(this, LoginActivity.class);
        // Passed as plain string extras named username and password; empty fields give empty
        // strings.
        intent.putExtra("username", usernameField.getText().toString());
        intent.putExtra("password", passwordField.getText().toString());
        startActivity(intent);
    }

    /**
     * Cancel pressed: the dialog just closes.
     */
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * Asks for username and password and answers through the hosting activity's
     * onDialogPositiveClick / onDialogNegativeClick.
     */
    public static class LoginDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // getActivity must be an AbstractNavDrawerActivity, since both buttons cast it to one.
            // The layout is inflated without a parent because the AlertDialog supplies one.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.login_text)
                    .setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null))
                    .setPositiveButton(R.string.login_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AbstractNavDrawerActivity) getActivity()).onDialogPositiveClick(LoginDialogFragment.this);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AbstractNavDrawerActivity) getActivity()).onDialogNegativeClick(LoginDialogFragment.this);
                        }
                    })
                    .create();
        }
    }
}
