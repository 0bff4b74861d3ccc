/*
 * Hosts the app's screens in one fragment container driven by a bottom navigation bar, and forces
 * the German locale before the layout is inflated. A process-wide database handler is created and
 * passed to SharedObj only when SharedObj does not hold one yet. The chosen tab is kept in static
 * fields. When the activity is created again in the same process, it re-selects that tab instead
 * of showing the hymn entry screen.
 */
package org.ralteto.de.lobgesangwjg;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * -1 means no tab has been chosen yet in this process, and being static it outlives a
     * recreated activity.
     */
    static int curItemID = -1;
    static Fragment curFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String languageToLoad  = "de";
        Locale locale = new Locale(languageToLoad);
        // Locale and configuration are set before setContentView so the layout resolves German
        // resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);

        if (SharedObj.myDBHandler == null) {
            SharedObj.myDBHandler = new SQLDBHandler(this);
            SharedObj.retrieveFromDB(SharedObj.myDBHandler);
        }

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment selectedFragment = null;
                // Each tab builds a new fragment rather than reusing curFragment, and records its
                // id for later re-selection.
                switch (item.getItemId()) {
                    case R.id.action_enterHymn:
                        selectedFragment = HymnFragment.newInstance();
                        curFragment = selectedFragment;
                        curItemID = item.getItemId();
                        break;
                    case R.id.action_search:
                        selectedFragment = SearchFragment.newInstance();
                        curFragment = selectedFragment;
                        curItemID = item.getItemId();
                        break;
                    case R.id.action_favorites:
                        selectedFragment = FavoriteFragment.newInstance();
                        curFragment = selectedFragment;
                        curItemID = item.getItemId();
                        break;
                    case R.id.action_Info:
                        selectedFragment = AboutUsFragment.newInstance();
                        curFragment = selectedFragment;
                        curItemID = item.getItemId();
                        break;

                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, selectedFragment);
                // Each switch is pushed onto the back stack, though the back key is ignored below.
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
        });

        if (curItemID >= 0) {
            navigation.setSelectedItemId(curItemID);
        }
        else {
            // On first start the hymn entry screen is shown without marking any tab as chosen.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, HymnFragment.newInstance());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    /**
     * Empty body, so the back key neither pops fragment entries nor finishes the activity.
     */
    @Override
    public void onBackPressed() {}

}
