package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of the app's activities: an AppCompatActivity with the back navigation hook.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns true when back may leave the screen. Screens with their own history take the step
     * themselves and return false.
     */
    public boolean handleBackNavigation() {
        return true;
    }
}
