package org.ralteto.de.lobgesangwjg;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities that show the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
